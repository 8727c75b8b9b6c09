/*
 * Robolectric tests of the storage permission flow that AppActivity starts through
 * JBYPermissionHelper. A missing permission is requested at launch. A denial while a rationale
 * would still show leads to asking again. A final denial shows a dialog that leads to the app's
 * settings, and each return from settings without the permission shows the dialog again. A
 * permission granted before launch is never requested.
 */
package cn.zalleLia.classes;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;

import com.calrevia.byds.AppActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PermissionTest {
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    /**
     * One denied result, matching the single permission requested.
     */
    private static final int[] DENIED = {PackageManager.PERMISSION_DENIED};

    @Test
    public void deniedStorageIsAskedAgainOrSentToSettingsUntilGranted() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // The launch request, made during onCreate.
        ShadowActivity.PermissionsRequest first = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{STORAGE}, first.requestedPermissions);

        // Denied while the system would still explain it: asked again.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        activity.onRequestPermissionsResult(first.requestCode, first.requestedPermissions, DENIED);
        ShadowActivity.PermissionsRequest second = shadowOf(activity).getLastRequestedPermission();
        // A different request object shows that a second request was made.
        assertNotSame(first, second);

        // Denied for good: the dialog sends the player to the app's settings.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, false);
        activity.onRequestPermissionsResult(second.requestCode, second.requestedPermissions, DENIED);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("存储权限不可用", shadowOf(dialog).getTitle().toString());
        // The positive button starts the app details settings screen for a result.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());

        // Back from settings still without it: the dialog again; with it: no dialog.
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        // A different dialog shows that a new one appeared after the canceled return.
        assertNotSame(dialog, again);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        // With the permission granted, the return from settings shows no dialog, so the latest one
        // is still the earlier one.
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_OK, null);
        assertSame(again, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void grantedStorageIsNotRequested() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // Granted before launch, so no request is made.
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }
}
