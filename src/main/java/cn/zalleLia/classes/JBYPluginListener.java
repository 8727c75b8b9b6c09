/*
 * Each method mirrors the Activity callback of the same name and arguments, so the activity can
 * pass its own arguments on unchanged.
 */
package cn.zalleLia.classes;

import android.content.Intent;

/**
 * Receives the launcher activity's lifecycle calls, which JBYPluginWrapper hands to every
 * registered listener.
 */
public interface JBYPluginListener {
    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onRestart();

    void onDestroy();

    void onNewIntent(Intent intent);

    /**
     * Returns a boolean, but JBYPluginWrapper discards it and calls every listener regardless.
     */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
