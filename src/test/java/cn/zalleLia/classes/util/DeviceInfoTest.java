/*
 * Exercises DeviceInfoUtil and AppActivity under Robolectric, each test on a freshly built
 * AppActivity. It covers the device id and its copy in a file at the root of external storage, the
 * battery level and wifi state returned as strings, the app name, the clipboard, renaming and
 * existence checks for app files, and room links that reach the game. What the game was told is
 * read back through GameScripts.all, which lists the scripts logged for the JavaScript bridge. The
 * first two tests differ only in whether the storage permission is granted before or after the id
 * is made.
 */
package cn.zalleLia.classes.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Environment;

import com.calrevia.byds.AppActivity;
import com.calrevia.byds.GameScripts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {

    @Test
    public void deviceAnswersFromTheDeviceAndKeepsItsIdInSharedStorage() throws Exception {
        // The grant comes before the activity is built, so the first getDeviceUID call can already
        // write the shared copy.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();

        String id = new DeviceInfoUtil().getDeviceUID(activity);
        File shared = new File(Environment.getExternalStorageDirectory(), "com.calrevia.byds_uuid.txt");
        // readString compares the whole file, so the file must hold the id and nothing else, not
        // even a line break.
        assertEquals(id, Files.readString(shared.toPath()));
        // A second, new DeviceInfoUtil gives the same id, so the id does not live only in the
        // instance that made it.
        assertEquals(id, new DeviceInfoUtil().getDeviceUID(activity));

        shadowOf((BatteryManager) activity.getSystemService(Context.BATTERY_SERVICE)).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 64);
        // With the capacity property set to 64, batteryLevel answers "64" as a string, not a
        // number.
        assertEquals("64", DeviceInfoUtil.getInstance().batteryLevel(activity));
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Robolectric's networks carry no type names; a device's say "WIFI" and "MOBILE".
        for (NetworkInfo network : connectivity.getAllNetworkInfo()) {
            boolean wifi = network.getType() == ConnectivityManager.TYPE_WIFI;
            ReflectionHelpers.setField(network, "mTypeName", wifi ? "WIFI" : "MOBILE");
        }
        // A wifi network that exists but is not connected gives "false"; once its state is
        // CONNECTED the same call gives "true".
        assertEquals("false", DeviceInfoUtil.isWifiEnabled(activity));
        shadowOf(connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI)).setConnectionStatus(NetworkInfo.State.CONNECTED);
        assertEquals("true", DeviceInfoUtil.isWifiEnabled(activity));
        assertEquals("Game", DeviceInfoUtil.getInstance().getAppName(activity));
    }

    @Test
    public void idMadeBeforeTheStorageGrantGetsItsSharedCopyOnTheGrant() throws Exception {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        String id = DeviceInfoUtil.getInstance().getDeviceUID(activity);
        File shared = new File(Environment.getExternalStorageDirectory(), "com.calrevia.byds_uuid.txt");
        // Without the grant an id is still returned, but no shared file is written.
        assertFalse(shared.exists());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The permission result is handed to the activity directly, with the grant already in
        // place, and the activity then writes the id made earlier rather than a new one.
        activity.onRequestPermissionsResult(10071, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(id, Files.readString(shared.toPath()));
    }

    @Test
    public void clipboardRoundTripsAndFilesAreRenamedOnlyOntoFreeNames() throws Exception {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        DeviceInfoUtil device = DeviceInfoUtil.getInstance();
        // An empty clipboard reads as an empty string, not null.
        assertEquals("", device.getPrimaryClips(activity));
        device.setClipboard(activity, "ROOM-4711");
        assertEquals("ROOM-4711", device.getPrimaryClips(activity));

        File dir = activity.getFilesDir();
        File save = new File(dir, "save.dat");
        Files.writeString(save.toPath(), "1");
        Files.writeString(new File(dir, "taken.dat").toPath(), "2");
        // Renaming onto a taken name returns false and leaves save.dat in place, since the next
        // rename of the same file succeeds.
        assertFalse(device.rename(save, "taken.dat"));
        assertTrue(device.rename(save, "free.dat"));
        assertTrue(device.bsdcardFileExist(dir, "free.dat"));
        assertFalse(device.bsdcardFileExist(dir, "save.dat"));
    }

    @Test
    public void roomLinkOfANewIntentReachesTheGameOnResume() throws Exception {
        ActivityController<AppActivity> app = Robolectric.buildActivity(AppActivity.class).setup();
        // The link arrives through newIntent while the activity is paused; its room id reaches the
        // game as a shareRoomID script once resume runs.
        app.pause().newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("byds://open?roomid=5150"))).resume();
        JavaToJsUtils.emitSystemEvent("roomJoined", null);
        // The room id script comes before the event emitted afterwards, and the null event data
        // reaches the game as an empty string.
        assertEquals(List.of("shareRoomID(\"5150\");", "cc.systemEvent.emit(\"roomJoined\",\"\");"), GameScripts.all());
    }

    @Test
    public void linkWithoutRoomIdTellsTheGameNothing() throws Exception {
        // The query key here is room, not roomid, so no script at all is sent.
        Robolectric.buildActivity(AppActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("byds://open?room=5150"))).setup();
        assertTrue(GameScripts.all().isEmpty());
    }
}
