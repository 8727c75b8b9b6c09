/*
 * Stand-in for the Cocos2d-x engine's Cocos2dxJavascriptJavaBridge (the engine is not part of
 * this project). The game's script engine is not here: evalString logs each script under the tag
 * "Cocos2dxJavascriptJavaBridge", which is where a run or a test reads what the game was told.
 */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {
    public static final String TAG = "Cocos2dxJavascriptJavaBridge";

    public static void evalString(String value) {
        // Any thread works here; the engine needs its GL thread.
        Log.i(TAG, value);
    }
}
