/*
 * Sets up the app process and then serves as a global helper. A static block registers the hybrid
 * plugin classes with ConfigParser at class load, attachBaseContext starts the plugin loader, and
 * onCreate initialises the database, crash handling, server config, speech, map, image loading,
 * logging, HTTP, push and crash reporting, then starts a background service, a screen receiver, a
 * sync account and the X5 web kernel. Login state lives in shared preferences and is checked
 * against the account table. It also unpacks the bundled HTML zip and fetches one location fix on
 * demand.
 */
package com.iflytek.cip.application;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.multidex.MultiDexApplication;
import android.util.Log;

import com.alarm.daemon.receiver.ScreenReceiver;
import com.alarm.daemon.service.WorkService;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.iflytek.android.framework.db.DbHelper;
import com.iflytek.android.framework.util.PreferencesUtils;
import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.cip.R;
import com.iflytek.cip.dao.CIPAccountDao;
import com.iflytek.cip.domain.CIPAccount;
import com.iflytek.cip.plugins.FaceOcrVideoPlugin;
import com.iflytek.cip.plugins.HeBeiVerifiedPlugin;
import com.iflytek.cip.plugins.SearchSpeechPlugin;
import com.iflytek.cip.plugins.UnifiedRoutingPlugin;
import com.iflytek.cip.util.Util;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.logger.UnicLog;
import com.iflytek.mobileXCorebusiness.base.utils.FileManager;
import com.iflytek.mobilex.hybrid.ConfigParser;
import com.iflytek.mobilex.uniform.ServerAPI;
import com.iflytek.pushclient.PushManager;
import com.limpoxe.fairy.core.FairyGlobal;
import com.limpoxe.fairy.core.PluginLoader;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.QbSdk;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class CIPApplication extends MultiDexApplication {

    public DbHelper db;
    public CIPAccountDao cipAccountDao;
    public static int i = 0;
    public Map<String, String> params = new HashMap<String, String>();
    private String mSwitchType = "";
    public static CIPApplication sApp;
    public static Context mAppContext;
    public List<String> downUrls;
    public LocationClient mLocClient;
    private BDLocation bdLocation;
    /**
     * Used both to look up and to create the account in addAccount, so later launches find the
     * account added earlier.
     */
    static String ACCOUNT_TYPE = "example.keeper.daemon";

    @Override
    public void onCreate() {
        super.onCreate();
        downUrls =  new ArrayList<String>();
        db = new DbHelper(getApplicationContext());
        db.init("CIP", 2);
        cipAccountDao = new CIPAccountDao(this);
        //全局捕捉异常信息
        initCrash();
        // The handler installed just before covers every later step, so an exception from these
        // init calls on the main thread ends the process through restartHandler.
        initConfigure();
        initLazy();
        init();
        initOKHttp();
        initPush();
        initBugly();
        // Set only after the init calls above, so both statics are still null while those calls
        // run.
        sApp = this;
        mAppContext = this;
        WorkService.sShouldStopService = false;
        startService(new Intent(this, WorkService.class));
        registerScreenReceiver();
        addAccount();
        //TBS X5浏览器SDK，X5内核初始化接口
        QbSdk.initX5Environment(getApplicationContext(),  cb);
    }

    //初始化腾讯X5浏览器插件
    QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {

        @Override
        public void onViewInitFinished(boolean arg0) {
            //x5內核初始化完成的回调，为true表示x5内核加载成功，否则表示x5内核加载失败，会自动切换到系统内核。
            Log.d("app", " onViewInitFinished is " + arg0);
        }

        @Override
        public void onCoreInitFinished() {
        }
    };

    private void initBugly() {
        Context context = getApplicationContext();
        // 初始化Bugly
        CrashReport.initCrashReport(context, "YOUR_BUGLY_APP_ID", false);
    }


    /**
     * This replaces any earlier default handler, including the platform one, so restartHandler
     * alone decides what follows an uncaught exception.
     */
    private void initCrash() {
        Thread.setDefaultUncaughtExceptionHandler(restartHandler);
    }

    private void initOKHttp() {
        // One shared client for OkHttpUtils requests; connect and read each give up after 10000
        // ms, that is 10 s.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(10000L, TimeUnit.MILLISECONDS)
                .readTimeout(10000L, TimeUnit.MILLISECONDS)
                .build();
        OkHttpUtils.initClient(okHttpClient);
    }

    @SuppressLint("MissingPermission")
    public void addAccount(){
        try {

            // Any failure here, including a missing permission, is caught below and only printed,
            // so startup goes on without the account.
            AccountManager am = (AccountManager) getSystemService(ACCOUNT_SERVICE);
            Account account = null;
            Account[] accounts = am.getAccountsByType(ACCOUNT_TYPE);
            // Reuses the first account of ACCOUNT_TYPE if there is one, else builds one named
            // after app_name.
            if(accounts.length > 0){
                account = accounts[0];
            }else{
                account = new Account(getString(R.string.app_name),ACCOUNT_TYPE);
            }

            //添加账号
            if (am.addAccountExplicitly(account, null, null)){
                //开启同步
                ContentResolver.setIsSyncable(account, Util.getFileProviderName(this), 1);
                // Reached only when addAccountExplicitly returns true, which it does not for an
                // account already added, so sync on the authority from Util.getFileProviderName is
                // set up only on the launch that first adds the account.
                ContentResolver.setSyncAutomatically(account, Util.getFileProviderName(this), true);
                // The period is in seconds, so 30 asks for a sync every 30 s with no extras.
                ContentResolver.addPeriodicSync(account,Util.getFileProviderName(this),Bundle.EMPTY,30);
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Screen on and off broadcasts reach only receivers registered in code; this one is registered
     * on the application context and never unregistered, so it lasts as long as the process.
     */
    private void registerScreenReceiver() {
        ScreenReceiver screenReceiver = new ScreenReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        registerReceiver(screenReceiver, filter);
    }

    private Thread.UncaughtExceptionHandler restartHandler = new Thread.UncaughtExceptionHandler() {

        @Override
        public void uncaughtException(Thread thread, Throwable ex) {
            // The trace is always printed, but only a main-thread crash ends the process; on any
            // other thread that thread dies and the app keeps running.
            ex.printStackTrace();
            // A dead main thread leaves a frozen app: the process ends, as with Android's own handler.
            if (thread == android.os.Looper.getMainLooper().getThread()) {
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(1);
            }
        }

        // Renders a stack trace to a string through an in-memory stream; returns null for null
        // input.
        private String exception(Throwable t) throws Exception {

            if (t == null) {
                return null;
            }

            String s = null;
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            try {
                t.printStackTrace(new PrintStream(baos));
            } finally {
                baos.close();
            }
            s = baos.toString();

            return s;
        }
    };


    /**
     * 配置信息
     */
    private void initConfigure() {
        ServerAPI.getInstance().init(this, "http://203.0.113.10:80/mserver", true);
        /**
         * HTML5APP运行模式：0 发布，2 调试
         */
        switch (0) {
            // The switch value is the constant 0, so only the publish branch runs; debug mode
            // needs that constant set to 2.
            case 0:
                ConfigParser.openPublish(this);
                break;
            case 2:
                ConfigParser.openDebugger();
                break;
            default:

                break;
        }
    }

    static {
        /**
         * 组件 key 要与 assets\\www\\config.xml 中的定义的 key 保持一致
         */
        ConfigParser.registerPlugins("CrossPermStorage", "com.iflytek.croods.perms.storage.PluginStoragePerms");
        // The static block runs when the class loads, before attachBaseContext and onCreate, so
        // every plugin key is known before the hybrid loader or any page starts.
        ConfigParser.registerPlugins("PluginWhiteList", "com.iflytek.mobilex.plugin.whitelist.PluginWhiteList");

        ConfigParser.registerPlugins("BasePlugin", "com.iflytek.mobilex.hybrid.plugin.PluginAndroid");

        /**
         * 此插件用来做页面路由
         */
        ConfigParser.registerPlugins("RoutePlugin", "com.iflytek.mobilex.plugin.uniform.PluginUniform");
        ConfigParser.registerPlugins("ImagePlugin", "com.iflytek.mobilex.plugin.image.PluginImage");
        ConfigParser.registerPlugins("StoragePlugin", "com.iflytek.mobilex.hybrid.prefer.PluginPrefer");
        ConfigParser.registerPlugins("AudioPlugin", "com.iflytek.mobilex.hybrid.audio.PluginAudio");
        ConfigParser.registerPlugins("FilePlugin", "com.iflytek.mobilex.hybrid.file.PluginFile");
        ConfigParser.registerPlugins("GeoPlugin", "com.iflytek.croods.cross.geo.PluginGeo");
        ConfigParser.registerPlugins("SharePlugin", "com.iflytek.croods.cross.share.PluginShare");
        ConfigParser.registerPlugins("DownloadPlugin", "com.iflytek.croods.cross.download.PluginDownload");
        ConfigParser.registerPlugins("LivenessPlugin", "com.iflytek.croods.cross.liveness.PluginLiveness");
        ConfigParser.registerPlugins("UploadPlugin", "com.iflytek.croods.cross.upload.PluginUpload");
        ConfigParser.registerPlugins("QRCodePlugin", "com.iflytek.croods.cross.qrcode.PluginQRCode");
        ConfigParser.registerPlugins("UserPlugin", "com.iflytek.cip.plugins.UserPlugin");
        ConfigParser.registerPlugins("CIPRoutePlugin", "com.iflytek.cip.plugins.CIPRoutePlugin");
        ConfigParser.registerPlugins("WaitViewPlugin", "com.iflytek.cip.plugins.WaitViewPlugin");
        ConfigParser.registerPlugins("CustomImagePlugin", "com.iflytek.cip.plugins.ImagePlugin");
        ConfigParser.registerPlugins("CustomPlugin", "com.iflytek.cip.plugins.CustomPlugin");
        ConfigParser.registerPlugins("MapPlugin", "com.iflytek.cip.plugins.MapPlugin");
        ConfigParser.registerPlugins("PluginDeepLink", "com.iflytek.cip.plugins.CustomDeepLinkPlugin");
        ConfigParser.registerPlugins("myPlugin", "com.iflytek.cip.plugins.MyPlugin");
        //注册题目帮助组件
        ConfigParser.registerPlugins("QuesHelpPlugin", "com.iflytek.cip.plugins.QuesHelpPlugin");
        ConfigParser.registerPlugins("BsdtPlugin", "com.iflytek.cip.plugins.BsdtPlugin");
        ConfigParser.registerPlugins("FileChooserPlugin", "com.iflytek.cip.plugins.FileChooserPlugin");
        ConfigParser.registerPlugins("BDLocationPlugin", "com.iflytek.cip.plugins.BDLocationPlugin");
        ConfigParser.registerPlugins("AlarmPlugin", "com.iflytek.cip.plugins.AlarmPlugin"); // 闹钟插件
        ConfigParser.registerPlugins("ScreenshotsPlugin", "com.iflytek.cip.plugins.ScreenshotsPlugin"); // 截屏插件
        ConfigParser.registerPlugins("GSpeakPlugin", "com.iflytek.cip.plugins.GSpeakPlugin");
        // From here the class name is taken from the imported class, so a rename keeps the
        // registration in step, unlike the string names above.
        ConfigParser.registerPlugins("UnifiedRoutingPlugin", UnifiedRoutingPlugin.class.getName()); // 统一路由插件
        ConfigParser.registerPlugins("SearchSpeechPlugin", SearchSpeechPlugin.class.getName()); //语音识别插件
        ConfigParser.registerPlugins("TencentPlugin", HeBeiVerifiedPlugin.class.getName()); //腾讯插件
        ConfigParser.registerPlugins("FaceOcrVideoPlugin", FaceOcrVideoPlugin.class.getName());

    }

    public void initLazy() {
        // The speech SDK and the push service in initPush are keyed by the same msc_app_id
        // resource.
        SpeechUtility.createUtility(this, "appid=" + getString(R.string.msc_app_id));
        //初始化地图
        SDKInitializer.initialize(this);

    }

    public void initPush(){

        /**
         * 启动推送长连接
         */
        PushManager.startWork(this,getString(R.string.msc_app_id));
    }


    /**
     * Deletes files/cip, recreates files/cip/, copies the cip.zip asset to files/cip.zip and
     * unzips it into files/, all on the calling thread, then sends message 20560 to the handler.
     * If an exception escapes any step it is only logged and no message is sent, so the caller
     * cannot count on the message arriving.
     */
    public void initHTML(final Handler handler){
        try{

            final String target_folder = getApplicationContext().getFilesDir().getAbsolutePath() + "/cip/";
            FileManager.deleteFileFromPath(getApplicationContext().getFilesDir().getAbsolutePath() + "/cip");
            File destFolder = new File(target_folder);
            if(!destFolder.exists()){
                destFolder.mkdirs();
            }
            copyAssert(this,"cip.zip");
            FileManager.unZip(getApplicationContext().getFilesDir().getAbsolutePath() + "/cip.zip", getApplicationContext().getFilesDir().getAbsolutePath() + "/");
            handler.sendEmptyMessage(20560);
        }catch(Exception e){
            Log.i("copy", e.getMessage().toString());
        }

    }

    /**
     * Copies asset filename into directory des under the same name in 1 KB chunks; returns false
     * on any exception, true otherwise.
     */
    private Boolean CopyAssetsFile(String filename , String des){
        Boolean isSuccess = true;
        AssetManager assetManager = getAssets();
        try {
            InputStream is = assetManager.open(filename);
            String newFileName = des +"/" + filename;
            OutputStream myOutput = new FileOutputStream(newFileName);
            byte[] buffer = new byte[1024];
            int length;
            while ((length = is.read(buffer)) != -1) {
                myOutput.write(buffer, 0, length);
            }
            is.close();
            myOutput.flush();
            myOutput.close();
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }
        return isSuccess;
    }


    /**
     * 初始化百度地图
     */
    public void initBdLocation(){
        //声明LocationClient类
        mLocClient = new LocationClient(this);
        //注册监听函数
        mLocClient.registerLocationListener(bdLocationListener);
        //声明LocationClient类实例并配置定位参数
        LocationClientOption option = new LocationClientOption();
        // Asks for bd09ll coordinates with GPS on and a 6000 ms scan span; since the listener
        // stops the client on its first result, each start yields a single fix.
        option.setProdName(getPackageName());
        option.setOpenGps(true);
        option.setCoorType("bd09ll");         //可选，默认gcj02，设置返回的定位结果坐标系
        option.setScanSpan(6000);
        mLocClient.setLocOption(option);
        mLocClient.start();

    }

    /**
     * 监听
     */
    private BDLocationListener bdLocationListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // Keeps the newest fix for getBdLocation, then stops the client so updates end until
            // the next start.
            CIPApplication.this.bdLocation = bdLocation;
            mLocClient.stop();
        }
    };

    /**
     * Writes the named asset to getFilesDir()/fileName in 1 KB chunks, replacing any file of that
     * name; failures are only logged.
     */
    private void copyAssert(Context context, String fileName){
        try {
            String target_folder = context.getApplicationContext().getFilesDir().getAbsolutePath()+ "/" + fileName;
            File destFile = new File(target_folder);
            InputStream is = getAssets().open(fileName);
            FileOutputStream fos = new FileOutputStream(destFile);
            byte[] buffer = new byte[1024];
            int chunkSize;
            while ((chunkSize = is.read(buffer)) != -1) {
                fos.write(buffer, 0, chunkSize);
            }
            fos.flush();
            is.close();
            fos.close();
        } catch (Exception e) {
            Log.i("", e.getMessage().toString());
        }
    }

    /**
     * 初始化UniversalImageLoader
     */
    public void init() {

        // LIFO loads the most recently requested images first, only one decoded size per image is
        // kept in memory, and disk cache files are named by the MD5 of the URI.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .threadPriority(3)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
        ImageLoader.getInstance().init(config);
        /**
         * 跨平台日志Crash日志配置
         */

        UnicLog.Builder builder = new UnicLog.Builder();
        // Crash logging, including native crashes, is switched on globally and written to a fixed
        // crash.log path on external storage.
        builder.setCrashLogEnable(true).setNativeEnableIfNotInit(true).setDestPath("/sdcard/iflytek/cross/log/crash.log").setWriteType(3).setGlobalEnable(true);
        UnicLog.init(builder);

    }

    @Override
    protected void attachBaseContext(Context base) {
        // This runs before onCreate, so the plugin loader is ready before any init step there.
        super.attachBaseContext(base);
        /**
         * 设置使用 harness 进行调试
         */
        FairyGlobal.setLocalHtmlenable(true);
        /**
         * 初始化 hybrid
         */
        PluginLoader.initLoader(this);
    }

    /**
     * Unwraps one extra level, returning the base of the wrapped base context; this needs
     * super.getBaseContext() to be a ContextWrapper, or the cast throws.
     */
    @Override
    public Context getBaseContext() {
        /**
         * 修复 context -> Application拿不到 context 问题
         */
        return ((ContextWrapper) super.getBaseContext()).getBaseContext();
    }

    /**
     * 获取String数据
     */
    public String getString(String key) {
        // A key never stored reads as the empty string.
        return PreferencesUtils.getString(this, key, "");
    }

    /**
     * 获取String数据
     */
    public String getString(String key, String defaultValue) {
        return PreferencesUtils.getString(this, key, defaultValue);
    }

    /**
     * 存储String类型数据
     */
    public void setString(String key, String value) {
        PreferencesUtils.putString(this, key, value);
    }

    /**
     * 存储Boolean类型数据
     */
    public void setBoolean(String key, boolean isVisiable) {
        PreferencesUtils.putBoolean(this, key, isVisiable);
    }

    public boolean getBoolean(String key) {
        // A key never stored reads as true.
        return PreferencesUtils.getBoolean(this, key, true);
    }

    /**
     * 控制切换页面是否刷新
     */
    public void setIsRefresh(String key, boolean isRefresh) {
        PreferencesUtils.putBoolean(this, key, isRefresh);
    }

    /**
     * 控制切换页面是否刷新
     */
    public boolean getIsRefresh(String key) {

        return PreferencesUtils.getBoolean(this, key);
    }

    /**
     * 判断是不是已经实名认证
     */
    public boolean isCertify() {
        // isLogin runs first and clears user_certify for a stale session, so this is true only for
        // a live login whose stored flag is exactly "1".
        if (isLogin() && "1".equals(getString("user_certify"))) {
            return true;
        }
        return false;
    }

    public boolean isLogin() {
        // True only when the stored userId is non-empty and the account table holds a row for it
        // with a non-blank id. Otherwise it logs out as a side effect: the session keys below are
        // emptied and isRefresh is set to true.
        boolean isLogin = true;
        String userId = null;
        try {
            userId = getString("userId", "");
        } catch (Exception e) {
            e.printStackTrace();
        }

        CIPAccount account = cipAccountDao.getAccountByUserId(userId);
        if (StringUtils.isEmpty(userId) || account == null || StringUtils.isBlank(account.getId())) {
            setString("userId", "");
            setString("userPhone", "");
            setString("user_certify", "");
            setString("loginName", "");
            setString("is_volunteer", "");
            setString("positionX", "");
            setString("positionY", "");
            setString("invite_code", "");
            setIsRefresh("isRefresh", true);
            isLogin = false;
        }
        return isLogin;
    }

    /**
     * 百度地图api
     * @param refresh 是否要刷新之前的地址
     */
    public BDLocation getBdLocation(boolean refresh)
    {
        // Returns the cached fix at once; start or requestLocation delivers a newer one only later
        // through bdLocationListener, so the result is the previous fix, or null before the first.
        // initBdLocation must have run, since only it sets mLocClient.
        if (refresh) {
            if (!mLocClient.isStarted()) {
                mLocClient.start();
            } else {
                mLocClient.requestLocation();
            }
        }
        return bdLocation;
    }
}
