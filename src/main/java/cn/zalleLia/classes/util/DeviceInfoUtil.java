/*
 * Keeps a per-install device id and answers small device queries (battery, Wi-Fi, clipboard, app
 * name, files) for the game, through one lazily created shared instance. getDeviceUID looks for
 * the id in memory first, then in a text file on shared storage, then in the app's private data
 * directory. Only if all three are empty does it build a new id from the Wi-Fi MAC plus the time
 * and a random number, and write it back. DoInit must run first: it registers a lifecycle listener
 * and stores the activity that the listener reads later. On each resume the listener passes any
 * roomid query parameter of the launch intent to JavaScript. After the storage permission is
 * granted, it writes the id to shared storage.
 */
package cn.zalleLia.classes.util;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;

import cn.zalleLia.classes.JBYPermissionHelper;
import cn.zalleLia.classes.JBYPluginListener;
import cn.zalleLia.classes.JBYPluginWrapper;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

public class DeviceInfoUtil {

    /**
     * Request code matched in the listener's permission callback; results with any other code are
     * ignored.
     */
    private static final int THIRDSDK_PERMISSION_CODE = 10071;
    /**
     * Static so the anonymous listener can reach it; stays null until DoInit, and onResume does
     * nothing while it is null.
     */
    private static Activity gameActivity;
    private static DeviceInfoUtil mInstance = null;
    private static String thirdSDKPermissions[] = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * Permission set checked in getDeviceUID before deciding whether the id may also go to shared
     * storage.
     */
    private static String WRITE_EXTERNAL_STORAGE[] = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    private  static final String BY_NATIVE_GLOBAL_PACKAGE_NAME = "ffqd!.tgby.tebiebb".replace("!","");
    /**
     * Package name of another app whose shared-storage id file getFishGameUUid reads; the '!'
     * characters are removed before use.
     */
    private String GLOBAL_PACKAGE_NAME = "com!.by.fishgame".replace("!","");
    /**
     * Filled from the activity on every getDeviceUID call, even a cached one; the permission
     * callback builds the shared file name from it.
     */
    private String LOCAL_PACKAGE_NAME = "";
    /**
     * Empty means no id is loaded yet; once set, getDeviceUID returns it without touching any
     * file.
     */
    private String static_uuid = ""; //设备唯一id
    /**
     * Starts true and is only ever set to false, on Android M and later when the storage
     * permission is missing; after that it stays false for this instance.
     */
    private boolean bCanReadSDCard = true; //是否可以读取sdcard


    /**
     * 获取单例模式对象
     * @return
     */
    public static DeviceInfoUtil getInstance() {
        // Created on first use without locking; every later call gets that same instance.
        if(mInstance == null) {
            mInstance = new DeviceInfoUtil();
        }
        return mInstance;
    }

    /**
     * 作其它无关初始化工作
     * @param appActivity
     */
    public void DoInit(Activity appActivity) {
        // Registers the lifecycle listener, then keeps the activity that the listener reads on
        // resume and on permission results.
        addActivityListener();
        gameActivity = appActivity;
    }

    /*
     *获取设备唯一UUID
     */
    public String getDeviceUID(Activity appActivity) {
        // Set before the cache check so the package name is known even when the cached id is
        // returned.
        LOCAL_PACKAGE_NAME = appActivity.getApplicationContext().getPackageName();
        if (static_uuid.length() > 0) {
            return static_uuid;
        }

        // Shared-storage file is named after the package, e.g. package a.b gives a.b_uuid.txt in
        // the external storage root; txtContent returns empty here without the storage permission.
        String sdCardPath = LOCAL_PACKAGE_NAME+"_uuid.txt";
        String uuidInSdCard = txtContent(sdCardPath, true);
        if(uuidInSdCard.length() > 0) {
            static_uuid = uuidInSdCard;
            return uuidInSdCard;
        }
        // Private copy under the app's data directory, read without any permission check.
        String datadataPath = "/data/data/"+LOCAL_PACKAGE_NAME+"/uuid.txt";
        String uuidInPrivateDir = txtContent(datadataPath, false);
        if(uuidInPrivateDir.length() > 0) {
            static_uuid =uuidInPrivateDir;
            return uuidInPrivateDir;
        }

        WifiManager wifiManager = (WifiManager) appActivity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wInfo = wifiManager.getConnectionInfo();
        String m_szWLANMAC = wInfo.getMacAddress();
        Random random ;
        // Only on Android M and later can a missing runtime permission block the shared-storage
        // write below.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            boolean sdRet = JBYPermissionHelper.getInstance().checkPermission(WRITE_EXTERNAL_STORAGE);
            if(!sdRet){
                bCanReadSDCard = false;
            }
        }

        // A null MAC becomes an empty string so the concatenation below never contains the text
        // null.
        if (m_szWLANMAC == null)
            m_szWLANMAC = "";
        // The short id starts empty, so the branch below runs and fills it with the current time
        // in milliseconds plus a random int.
        String m_szDevIDShort = "";
        //设备标识为空时用时间加随机数代替
        if(m_szDevIDShort.isEmpty() || m_szDevIDShort.endsWith("0000000000")){
            random = new Random();
            // Example: 1000 ms plus a random 25 gives "1025"; a negative random lowers the sum,
            // and the long addition cannot overflow int.
            m_szDevIDShort = (System.currentTimeMillis() + random.nextInt()) + "";
            if(m_szDevIDShort.length() > 32) {
                m_szDevIDShort = m_szDevIDShort.substring(0, 32);
            }
        }

        // The id is the MAC text followed by the digits, e.g. MAC "" and "1025" give "1025".
        String m_szLongID = m_szWLANMAC + m_szDevIDShort;
        if (m_szLongID.trim().equals("")){
            random = new Random();
            long randomRst = System.currentTimeMillis() + random.nextInt();
            m_szLongID = randomRst + "";
            if(m_szLongID.length() > 32) {
                m_szLongID = m_szLongID.substring(0, 32);
            }
        }
        static_uuid = m_szLongID;
        // The private copy is always written; the shared copy only when the storage permission was
        // not found missing.
        writeTxtContent(datadataPath, static_uuid, false);
        if(bCanReadSDCard) {
            writeTxtContent(sdCardPath, static_uuid, true);
        }
        return static_uuid;
    }

    /*
     *读取文件内容
     *@param filePath 文件名路径，@param isSaveInSD boolean true,//文件放在sd卡上  false,放在data/data//目录下
     *@return String 返回值
     */
    public String txtContent(String filePath, boolean isSaveInSD) {

        // An empty string is the result for a denied permission, a missing file and a read error
        // alike.
        String res = "";
        if(isSaveInSD) {
            String[] sdPermissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
            // Only the shared-storage read is gated by the permission; private-directory reads
            // skip this check.
            boolean sdRet = JBYPermissionHelper.getInstance().checkPermission(sdPermissions);
            if(!sdRet)
                return res;
        }

        try {

            File file;
            if(isSaveInSD) {
                // Names are resolved against the external storage root here; private paths are
                // used exactly as given.
                File sdCardDir = Environment.getExternalStorageDirectory();//获取SDCard目录
                file = new File(sdCardDir, filePath);
            } else {
                file = new File(filePath);
            }

            if(file.exists()){
                BufferedReader br = new BufferedReader(new FileReader(file));
                String line = "";
                String content = "";
                while((line = br.readLine()) != null)
                {
                    // Lines are joined without separators, so a file holding "ab" and "cd" on two
                    // lines yields "abcd".
                    content += line;
                }
                br.close();
                return content;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return res;
    }
    /*
     *生成文件给filePath，beWriteContent
     *@param filePath  文件路径，@param beWriteContent 要写的内容， @param isSDCard 是否保存在SDCard中
     *@return @return 返回值
     */
    public boolean writeTxtContent(String filePath, String beWriteContent, boolean isSDCard) {
        // True unless an IOException occurs; no permission check is made here, so a file that
        // cannot be opened shows up as false.
        boolean res = true;
        try {
            File file;
            if(isSDCard) {
                File sdcardDir = Environment.getExternalStorageDirectory();
                file = new File(sdcardDir, filePath);
            } else {
                file = new File(filePath);
            }
            // FileWriter without append replaces any existing content, so the file ends up holding
            // exactly beWriteContent.
            BufferedWriter bw = new BufferedWriter(new FileWriter(file));
            bw.write(beWriteContent);
            bw.close();
        } catch (IOException e) {
            res = false;
            e.printStackTrace();
        }
        return res;
    }


    public String batteryLevel(Activity act) {
        if (act == null) {
            // Without an activity a neutral "50" is returned; the same value is used when the
            // battery extras are missing below.
            return 50 + "";
        }
        int batteryLevel = -1;
        String str = "";
        // On Lollipop and later the result is the capacity property, already a percentage.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            BatteryManager bm = (BatteryManager) act.getSystemService(Context.BATTERY_SERVICE);
            int current = bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CHARGE_COUNTER); //虽然中文翻译成当前,但是其实是以微安为单位剩余电量
            int all = bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_AVERAGE);
            int level = bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW);
            str = String.valueOf(bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY));//返回当前剩余电量
        } else {
            IntentFilter batteryFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            // Registering a null receiver returns the last sticky battery broadcast without
            // subscribing to later ones.
            Intent intent = act.getApplicationContext().registerReceiver(null, batteryFilter);
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            if (level == -1 || scale == -1) {
                str = "50";
            } else {
                // Scales level to a percent with truncation, e.g. level 37 of scale 50 gives 74.
                batteryLevel = (int) (((float) level / (float) scale) * 100.0f);
                str = "" + batteryLevel;
            }
        }

        return str;
    }

    /**
     * 判断设备是否能够有效连接wifi
     *
     * @param _act
     * @return 开启未连接，关闭，未连接返回false,开启连接返回true
     */
    public static String isWifiEnabled(Activity _act) {
        // Returns the strings "true" or "false" rather than a boolean; only a network whose type
        // name is exactly "WIFI" and that is connected counts.
        ConnectivityManager manager = (ConnectivityManager) _act.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager!=null) {
            NetworkInfo[] info = manager.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getTypeName().equals("WIFI") && info[i].isConnected()) {
                        return "true";
                    }
                }
            }
        }
        return "false";
    }

    /**
     * 设置剪切板
     * @param str
     */
    public void setClipboard(Activity activity, String str) {
        ClipboardManager clip = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Replaces the current primary clip with the text as plain text, labelled "NickName".
        clip.setPrimaryClip(ClipData.newPlainText("NickName",str));
    }

    /**
     * 获得剪切板数据
     * @return
     */
    public String getPrimaryClips(Activity activity) {
        ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData m = cmb.getPrimaryClip();
        // An empty clipboard gives "". Only the first clip item is read and coerced to text.
        if (m == null) {
            return "";
        }
        return m.getItemAt(0).coerceToText(activity.getApplicationContext()).toString();
    }

    /**
     *获取安卓app名称
     *@param context
     *@return
     */
    public synchronized String getAppName(Context context) {
        try {
            // The label is looked up by resource id; an app whose label is a literal string has id
            // 0, so the lookup throws and null is returned.
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            int labelRes = packageInfo.applicationInfo.labelRes;
            return context.getResources().getString(labelRes);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     *将活获取文件的创建时间 2014-05-09 19:28:38
     *@param file
     *@return
     */
    private String getFileCreatorTime(File file) {
        String timeString = "";
        if(file.exists()){
            // Uses the last-modified time, formatted as yyyy-MM-dd HH:mm:ss; a missing file gives
            // an empty string.
            long date = file.lastModified();
            SimpleDateFormat sfd=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            timeString =sfd.format(new Date(date));
            System.out.println("getFileCreatorTime=="+timeString);
        }
        return timeString;
    }

    /**
     *判断前一个时间是否早于后一个时间
     *@param before
     *@param after
     *@return
     */
    private boolean getTimeDifference(String before,String after){
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date beforeDate = formatter.parse(before);
            Date afterDate = formatter.parse(after);
            // Strictly earlier: equal times and unparsable strings both give false.
            return beforeDate.before(afterDate);
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 修改文件的名称
     * @param file 要修改的文件
     * @param newName 修改后的文件名
     * @return
     */
    public boolean rename(final File file, final String newName) {
        // 文件为空返回false
        if (file == null) return false;
        // 文件不存在返回false
        if (!file.exists()) return false;
        // 若文件名未改变，返回true
        if (newName.equals(file.getName())){
            return true;
        }
        // The target keeps the same parent directory and only the name changes; a false result
        // from renameTo is passed through.
        File newFile = new File(file.getParent() + File.separator + newName);
        // 若重命名文件已存在，返回false
        return !newFile.exists()
                && file.renameTo(newFile);
    }


    public boolean bsdcardFileExist(File sdcard, String fileName) {
        // Checks whether fileName exists relative to the given directory, with no permission
        // check.
        File file = new File(sdcard, fileName);
        if (file.exists()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     *获取飞飞扑克uuid,避免在同一设备的用户重新,获取得到两个uuid的问题读取外部存储的文件uuid
     *@return
     */
    public String getFishGameUUid() {
        // Reads the other app's shared-storage id file, so the result is empty when no such file
        // exists or the storage permission is missing.
        String readUid = txtContent(GLOBAL_PACKAGE_NAME+"_uuid.txt", true);
        if(readUid.length() > 0){
            return readUid;
        }
        return  "";
    }


    public void launchapp(Intent intent){
        try {
            String targetUrl = "";
            Uri uri = intent.getData();
            // Matches "roomid" anywhere in the URI text, then takes the query parameter of that
            // name and hands it to the JavaScript function shareRoomID.
            if (uri!=null && uri.toString().contains("roomid")) {

                targetUrl = uri.getQueryParameter("roomid");

                JavaToJsUtils.javaToJs("shareRoomID",targetUrl);
            }
        }catch (Exception e){

        }
    }

    /**
     * 注册生命周期的回调
     */
    private void addActivityListener(){
        // Each DoInit call adds this listener again.
        JBYPluginWrapper.addListener(deviceInfoListener);
    }


    /**
     * Only onResume and onRequestPermissionsResult act; the other callbacks are empty, and
     * onActivityResult always returns true.
     */
    private JBYPluginListener deviceInfoListener = new JBYPluginListener() {

        @Override
        public void onResume() {
            try{
                if(gameActivity != null){
                    // Reads the activity's current intent, so the same room id is sent to
                    // JavaScript again on every resume until the intent changes.
                    DeviceInfoUtil.getInstance().launchapp(gameActivity.getIntent());
                }
            }catch (Exception e){

            }
        }

        @Override
        public void onStop() {

        }

        @Override
        public void onStart() {

        }

        @Override
        public void onPause() {

        }

        @Override
        public void onNewIntent(Intent intent) {

        }

        @Override
        public void onDestroy() {

        }

        @Override
        public void onRestart() {

        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            // Only results for this request code are handled, and only the first grant decides.
            // After a grant the id is read again and written to shared storage, since an id made
            // before the grant has no shared copy.
            if(requestCode == THIRDSDK_PERMISSION_CODE && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)){

                // The shared file name is rebuilt from LOCAL_PACKAGE_NAME, which getDeviceUID has
                // just refreshed, so it matches the name getDeviceUID reads from.
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    DeviceInfoUtil device = DeviceInfoUtil.getInstance();
                    String uid = device.getDeviceUID(gameActivity);
                    device.writeTxtContent(device.LOCAL_PACKAGE_NAME + "_uuid.txt", uid, true);
                }
            }
        }

        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            return true;
        }
    };
}
