/*
 * Requests Android runtime permissions and keeps asking until they are granted or the user is sent
 * to the app's settings page. DoInit stores the activity, registers a lifecycle listener with
 * JBYPluginWrapper and, if the permissions array has entries, starts a request with code
 * PERMISSIONS. The listener handles the answer: when something is denied, it asks again if a
 * rationale may still be shown. Otherwise it shows a non-cancelable dialog that opens settings
 * with code GOTOSET, and on return from settings it checks again. Below API level 23, every check
 * passes and nothing is requested.
 */
package cn.zalleLia.classes;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class JBYPermissionHelper {

	private Activity _activity;

	private AlertDialog dialog;

	private static JBYPermissionHelper mInstance;

	public static JBYPermissionHelper getInstance() {
		if (mInstance == null) {
			mInstance = new JBYPermissionHelper();
		}
		return mInstance;
	}

	/**
	 * Empty by default, so DoInit requests nothing unless this is filled in before it runs.
	 * onActivityResult also checks against this array.
	 */
	public String[] permissions = {};
	/**
	 * These two request codes let the listener tell a permission result apart from a return from
	 * the settings screen.
	 */
	private static final int PERMISSIONS = 10123;
	private static final int GOTOSET = 10124;

	public void DoInit(Activity context) {
		_activity = context;
		addActivityListener();
		if (permissions.length > 0) {
			requestPermission(context, permissions, PERMISSIONS);
		}

	}

	/**
	 * Does nothing for an empty array, below API 23, or when every permission is already held.
	 * Otherwise it asks the system, whose answer arrives in the listener's
	 * onRequestPermissionsResult. The request is always made through _activity, not act.
	 */
	public void requestPermission(Activity act, String[] perms, int requestCode) {
		if (perms.length <= 0) {
			return;
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (!hasPermissions(act, perms)) {
				startRequestPermission(perms, requestCode);
			}
		}
	}

	public boolean checkPermission(String[] perms) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			return hasPermissions(_activity,
					perms);
		}
		return true;
	}

	private void startRequestPermission(String[] perms, int requestCode) {
		ActivityCompat.requestPermissions(_activity, perms, requestCode);
	}

	/**
	 * Returns false at the first permission that is not granted, and an empty list counts as all
	 * granted. A null context throws only from API 23 up, because the version check comes first.
	 */
	public boolean hasPermissions(Context context, String... perms) {
		// Always return true for SDK < M, let the system deal with the
		// permissions
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return true;
		}
		if (context == null) {
			throw new IllegalArgumentException(
					"Can't check permissions for null context");
		}

		for (String perm : perms) {
			if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {

				return false;
			}
		}

		return true;
	}

	/**
	 * The dialog can only be left through its button, which opens settings. It is not stored in
	 * the dialog field.
	 */
	public void showDialogTipUserGoToAppSettting() {
		new AlertDialog.Builder(_activity).setTitle("存储权限不可用")
				.setMessage("请在-应用设置-权限-中，允许使用存储权限来保存用户数据")
				.setPositiveButton("立即开启", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						goToAppSetting();
					}
				}).setCancelable(false).show();
	}

	private void goToAppSetting() {
		Intent intent = new Intent();
		intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		// The package URI points the settings screen at this app. Returning from it reaches
		// onActivityResult with code GOTOSET.
		Uri uri = Uri.fromParts("package", _activity.getPackageName(),
				null);
		intent.setData(uri);
		_activity.startActivityForResult(intent, GOTOSET);

	}

	private JBYPluginListener permissionListener = new JBYPluginListener() {

		@Override
		public void onNewIntent(Intent intent) {

		}

		@Override
		public void onDestroy() {

		}

		@Override
		public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
			if (requestCode == GOTOSET) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					// Here permissions is the outer field. Only when all of its entries are held
					// is an open dialog dismissed; an empty array counts as held.
					if (!hasPermissions(_activity, permissions)) {
						showDialogTipUserGoToAppSettting();
					} else {
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
					}
				}
			}
			return false;
		}

		@Override
		public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

			if (requestCode == PERMISSIONS) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

					// Here the parameter permissions shadows the field, so the re-request below
					// repeats exactly the set the system just reported on.
					boolean somedenyed = checkContains(grantResults, PackageManager.PERMISSION_DENIED);
					List<String> checkPermissionList = new ArrayList<>();
					for (int i = 0; i < permissions.length; i++) {
						String p = permissions[i];
						if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
							checkPermissionList.add(p);
						}
					}
					// 判断被拒绝的权限是否还能再次申请
					boolean canAskAgain = someDeniedPermissionCanBeAskedAgain(
							_activity, checkPermissionList);

					// Nothing happens when everything was granted.
					// shouldShowRequestPermissionRationale is false after a permanent denial,
					// which sends the flow to the settings dialog instead of another request.
					if (somedenyed) {
						if (canAskAgain) {
							// true表示再次申请
							requestPermission(_activity, permissions,
									PERMISSIONS);
						} else {
							// false表示手动开启
							showDialogTipUserGoToAppSettting();
						}
					}
				}
			}
		}

		@Override
		public void onStart() {

		}

		@Override
		public void onResume() {

		}

		@Override
		public void onPause() {

		}

		@Override
		public void onStop() {

		}

		@Override
		public void onRestart() {

		}
	};

	private void addActivityListener() {
		JBYPluginWrapper.addListener(permissionListener);
	}

	/**
	 * True as soon as any listed permission may still show a rationale; an empty list gives false.
	 */
	public boolean someDeniedPermissionCanBeAskedAgain(Activity act,
			List<String> perms) {
		for (String deniedPermission : perms) {
			if (act.shouldShowRequestPermissionRationale(deniedPermission)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Linear scan; an empty array gives false.
	 */
	public boolean checkContains(int[] intArray, int key) {
		for (int i = 0; i < intArray.length; i++) {
			if (intArray[i] == key) {
				return true;
			}
		}
		return false;
	}

}
