/*
 * The launcher activity sets up the permission, device info, analytics, pay and WeChat helpers in
 * onCreate. It then relays each lifecycle, new-intent, activity-result and permission-result
 * callback to JBYPluginWrapper after the framework has handled it. Any listener registered with
 * the wrapper therefore follows this activity without overriding it. PermissionTest and PayTest
 * drive the permission and pay flows through these relays.
 */
package com.calrevia.byds;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.zalleLia.classes.JBYPayHelper;
import cn.zalleLia.classes.JBYPermissionHelper;
import cn.zalleLia.classes.JBYPluginWrapper;
import cn.zalleLia.classes.JBYUMHelper;
import cn.zalleLia.classes.util.DeviceInfoUtil;

import com.lib.libwxlogin.WxHelper;

/**
 * The launcher: starts each helper and forwards every lifecycle call to JBYPluginWrapper.
 */
public class AppActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The permission list is set before DoInit, so DoInit checks storage; PermissionTest shows
        // it requesting storage at launch when storage is not granted.
        JBYPermissionHelper.getInstance().permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
        JBYPermissionHelper.getInstance().DoInit(this);
        DeviceInfoUtil.getInstance().DoInit(this);
        JBYUMHelper.getInstance().DoInit(this);
        // The pay helper is set up here, so anything it needs, such as JBYSdkContents.byServerId
        // in PayTest, must be set before the activity is created.
        JBYPayHelper.getInstance().doInit(this);
        WxHelper.getInstance().initWX(this);
    }

    @Override
    protected void onStart() {
        // super comes first because Activity requires it, and listeners then run after the
        // framework's own start; the other relays keep the same order.
        super.onStart();
        JBYPluginWrapper.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        JBYPluginWrapper.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        JBYPluginWrapper.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        JBYPluginWrapper.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        JBYPluginWrapper.onRestart();
    }

    @Override
    protected void onDestroy() {
        // Listeners run after super.onDestroy, so they see an activity that is already destroyed.
        super.onDestroy();
        JBYPluginWrapper.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this intent instead of the one that first
        // launched the activity.
        setIntent(intent);
        JBYPluginWrapper.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results reach the wrapper, so a helper that started an activity for a result, such as
        // the settings screen in PermissionTest, gets its answer.
        JBYPluginWrapper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission answers go to listeners here; PermissionTest calls this method to feed in
        // denials.
        JBYPluginWrapper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
