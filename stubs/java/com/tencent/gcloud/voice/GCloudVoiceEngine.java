// Stand-in for the voice chat SDK engine (com.tencent.gcloud.voice.GCloudVoiceEngine): a single
// engine that init binds to the application context and activity. No voice service exists here.
package com.tencent.gcloud.voice;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class GCloudVoiceEngine {

    private static GCloudVoiceEngine instance;

    private Context context;
    private Activity activity;

    private GCloudVoiceEngine() {
    }

    public static synchronized GCloudVoiceEngine getInstance() {
        if (instance == null) {
            instance = new GCloudVoiceEngine();
        }
        return instance;
    }

    /**
     * Binds the engine to the context and activity; a later call rebinds it to the new ones.
     */
    public void init(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
        Log.i("GCloudVoiceEngine", "voice engine bound to " + context.getPackageName()
                + " / " + activity.getClass().getSimpleName());
    }

    /**
     * Test hook: the activity given to the last init, null before it.
     */
    public Activity getActivity() {
        return activity;
    }
}
