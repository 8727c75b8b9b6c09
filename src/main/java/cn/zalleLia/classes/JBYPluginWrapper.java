/*
 * A static registry: listeners stay in one process-wide list, because nothing here removes them.
 * Each static dispatch method walks that list on the caller's thread and passes the activity's
 * arguments on unchanged.
 */
package cn.zalleLia.classes;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands each lifecycle call of the launcher activity to every registered listener, in the order
 * they were added. A listener added again keeps its first place and is called once.
 */
public class JBYPluginWrapper {
    /**
     * A listener that registers another listener from inside a callback changes the list during
     * the loop, and the for-each then throws ConcurrentModificationException.
     */
    private static final List<JBYPluginListener> listeners = new ArrayList<>();

    public static void addListener(JBYPluginListener listener) {
        // contains compares with equals, so two distinct but equal listeners count as one. A null
        // listener can be added once and would then throw on every dispatch.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void onStart() {
        // An exception from one listener ends the loop, so the listeners after it miss that call.
        for (JBYPluginListener listener : listeners) {
            listener.onStart();
        }
    }

    public static void onResume() {
        for (JBYPluginListener listener : listeners) {
            listener.onResume();
        }
    }

    public static void onPause() {
        for (JBYPluginListener listener : listeners) {
            listener.onPause();
        }
    }

    public static void onStop() {
        for (JBYPluginListener listener : listeners) {
            listener.onStop();
        }
    }

    public static void onRestart() {
        for (JBYPluginListener listener : listeners) {
            listener.onRestart();
        }
    }

    /**
     * Listeners are not dropped here, so a later activity instance dispatches to the same ones.
     */
    public static void onDestroy() {
        for (JBYPluginListener listener : listeners) {
            listener.onDestroy();
        }
    }

    public static void onNewIntent(Intent intent) {
        for (JBYPluginListener listener : listeners) {
            listener.onNewIntent(intent);
        }
    }

    /**
     * Each listener's boolean result is ignored, so every listener sees every result, even one
     * that an earlier listener handled.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (JBYPluginListener listener : listeners) {
            listener.onActivityResult(requestCode, resultCode, data);
        }
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (JBYPluginListener listener : listeners) {
            listener.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
