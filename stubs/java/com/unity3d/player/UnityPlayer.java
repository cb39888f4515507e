// Stand-in for the Unity engine's player view (an engine: not rebuilt). It shows a plain dark
// screen where the game would draw, and logs what is sent to the game.
package com.unity3d.player;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {

    private static final String TAG = "Unity";

    public UnityPlayer(Context context) {
        super(context);
        setBackgroundColor(Color.DKGRAY);
    }

    /**
     * Only logs, unlike Unity's player, where resume restarts the engine after a pause.
     */
    public void resume() {
        Log.d(TAG, "resume");
    }

    /** Hands a message to a game object's method in the game; here it is logged. */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.d(TAG, "UnitySendMessage " + gameObject + "." + method + ": " + message);
    }
}
