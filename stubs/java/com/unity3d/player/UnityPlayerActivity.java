// Stand-in for the game engine's host activity (com.unity3d.player.UnityPlayerActivity): a plain
// Activity whose content is an empty view where the engine would draw. The game activity
// (ZLPlayerActivity) extends it and relies only on the normal Activity behaviour.
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

public class UnityPlayerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The engine view: nothing draws into it here, but it takes focus like the player view does.
        FrameLayout playerView = new FrameLayout(this);
        playerView.setFocusable(true);
        setContentView(playerView);
        playerView.requestFocus();
    }
}
