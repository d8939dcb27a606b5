// Stand-in for the push platform's receiving service
// (com.google.firebase.messaging.FirebaseMessagingService): an android.app.Service that takes no
// binding; a subclass gets each push through onMessageReceived and dropped pushes through
// onDeletedMessages. No push service runs here: a test hands a RemoteMessage to onMessageReceived.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Called for each message received; nothing to do unless a subclass handles it.
     */
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    /**
     * Called when the server dropped pending messages; nothing to do unless a subclass handles it.
     */
    public void onDeletedMessages() {
    }
}
