// Stand-in for the Unity engine's player view (not served, not rebuilt): a plain FrameLayout that
// logs, under the tag "Unity", each call the host activity makes, so a run shows what the engine got.
package com.unity3d.player;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;
import android.view.InputEvent;
import android.view.View;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {

    private static final String TAG = "Unity";

    public UnityPlayer(Context context) {
        super(context);
    }

    public View getView() {
        return this;
    }

    /**
     * Only logs here; the real player pauses the engine.
     */
    public void pause() {
        Log.i(TAG, "pause");
    }

    public void resume() {
        Log.i(TAG, "resume");
    }

    public void quit() {
        Log.i(TAG, "quit");
    }

    public void lowMemory() {
        Log.i(TAG, "lowMemory");
    }

    public void configurationChanged(Configuration newConfig) {
        Log.i(TAG, "configurationChanged " + newConfig.orientation);
    }

    public void windowFocusChanged(boolean hasFocus) {
        Log.i(TAG, "windowFocusChanged " + hasFocus);
    }

    public boolean injectEvent(InputEvent event) {
        Log.i(TAG, "injectEvent " + event);
        return true;
    }

    // The message the game would get: method on the named game object, with its argument.
    public static void UnitySendMessage(String gameObject, String method, String arg) {
        // Only logs here; the real call delivers the message to the running game.
        Log.i(TAG, gameObject + "." + method + "(" + arg + ")");
    }
}
