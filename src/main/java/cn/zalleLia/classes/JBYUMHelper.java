/*
 * Wraps the UMStatistics analytics library and Bugly for the game. DoInitApplication sets both up
 * from the Application, using keys from JBYSdkContents. DoInit stores the game activity in a
 * static field and registers a listener with JBYPluginWrapper that reports resume and pause to
 * UMStatistics. The event and kill-process calls pass that stored activity, so DoInit must come
 * first.
 */
package cn.zalleLia.classes;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.callenia.bugly.BuglyUtil;
import com.callenia.umstatistics.UMStatistics;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;

public class JBYUMHelper {

	private static JBYUMHelper mInstance;

	public static JBYUMHelper getInstance() {
		if (mInstance == null) {
			mInstance = new JBYUMHelper();
		}
		return mInstance;
	}

	public void DoInitApplication(Application context) {
		UMStatistics.getInstance().DoInitApplication(context,
				JBYSdkContents.UM_APPKEY,
				JBYSdkContents.bySpreadID,
				JBYSdkContents.UMENG_MESSAGE_SECRET);

		BuglyUtil.doInit(context);
	}

	public void onEvent(String ID, String name) {
		UMStatistics.getInstance().onEvent(gameActivity, ID, name);
	}

	/**
	 * str must be a JSON object, and each value is stored as its JSON text, so strings keep their
	 * quotes. For example, {"lv":3,"n":"a"} gives lv -> 3 and n -> "a" with the quotes included.
	 * Input that fails to parse or is not an object ends the call without any event.
	 */
	public void onEventObject(String ID, String str){
		try {
			JsonObject data = (JsonObject) new JsonParser().parse(str);
			Map<String, String> maps = new HashMap<>();
			for (String key : data.keySet()) {
				maps.put(key, data.get(key).toString());
			}
			UMStatistics.getInstance().onEventObject(gameActivity, ID, maps);
		}catch (Exception e){
		}
	}

	public void umSetPlayerLevel(int level) {
		UMStatistics.getInstance().umSetPlayerLevel(level);
	}

	public void umOnProfileSignOff() {
		UMStatistics.getInstance().umOnProfileSignOff();
	}

	public void umOnProfileSignIn(String id) {
		UMStatistics.getInstance().umOnProfileSignIn(id);
	}

	public void umOnKillProcess(){
		UMStatistics.getInstance().umOnKillProcess(gameActivity);
	}

	/**
	 * Static and shared by every caller. It stays null until DoInit runs, and the listener reads
	 * it each time a callback fires.
	 */
	private static Activity gameActivity;

	public void DoInit(Activity activity) {
		// Registering before the field is set still works, because the callbacks read gameActivity
		// only when they run.
		addActivityListener();
		gameActivity = activity;
	}

	private JBYPluginListener umLifecircleListener = new JBYPluginListener() {

		@Override
		public void onStop() {

		}

		@Override
		public void onStart() {

		}

		@Override
		public void onResume() {
			UMStatistics.getInstance().onResume(gameActivity);
		}

		@Override
		public void onRestart() {

		}

		@Override
		public void onPause() {
			UMStatistics.getInstance().onPause(gameActivity);
		}

		@Override
		public void onNewIntent(Intent intent) {

		}

		@Override
		public void onDestroy() {

		}

		@Override
		public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
			return false;
		}

		@Override
		public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

		}

	};

	private void addActivityListener() {
		JBYPluginWrapper.addListener(umLifecircleListener);
	}

}
