/*
 * Application entry point that does global setup in onCreate: it records the singleton, hands the
 * HTTP layer a context, registers activity-lifecycle and crash handlers, opens the database,
 * starts and binds the teacher or parent message service, and starts analytics after the first
 * run. The teacher or parent choice comes from comparing a string resource with versionType.
 * Activities report themselves through setCurrentActivity, and the cloud SDK is set up on demand
 * once the privacy flag is on and the message service reports a login.
 */
package com.obnolio.xiaoxuntong.drawable;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.app.FragmentActivity;

import com.obnolio.library.wrapper.retrofit.HttpController;
import com.obnolio.xiaoxuntong.bj.database.AppDatabaseHelper;
import com.obnolio.xiaoxuntong.bj.service.MessageService;
import com.obnolio.xiaoxuntong.bj.service.MessageServiceImpl;
import com.obnolio.xiaoxuntong.bj.service.MessageServiceParent;
import com.obnolio.xiaoxuntong.bj.util.CommonUtil2;
import com.obnolio.xiaoxuntong.bj.util.LogUtils2;
import com.obnolio.xiaoxuntong.bj.util.PreferenceUtils;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkApplication;
import com.chinamobile.mcloud.sdk.trans.TransferUtil;
import com.zhuge.analysis.stat.ZhugeSDK;

public class MSApplication extends support.app.base.BaseApplication {

    private final String versionType             = "teacher";
    private       FragmentActivity currentActivity = null;
    private       AppEngine  appConfig;
    // 检测日志文件目录
    private final String           crashLogDir        = "/BJJXT_Crash/";
    private       boolean          transferReady;
    /**
     * This is set in onCreate, so getInstance returns null until the application has been created.
     */
    static        MSApplication    instance;
    public        boolean          privacyAccepted;
    public        String           userKey;
    /**
     * initCloudSdk dereferences this field, so it has to be non-null before that call.
     */
    MessageService              messageService;
    MessageService.LocalBinder  messageBinder;
    /**
     * Created with this application and passed to bindService in startMessageService.
     */
    private ServiceConnection serviceConnection = new MessageServiceConnection(this);

    public static MSApplication getInstance() {
        return instance;
    }

    @RequiresApi(api = Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void registerLifecycleCallbacks() {
        // 注册当前应用程序的生命周期函数
        registerActivityLifecycleCallbacks(new LifecycleStatsCallbacks(this));
    }

    private void setCrashHandler() {
        // 设置默认未捕获异常处理程序
        Thread.setDefaultUncaughtExceptionHandler(new CrashReportHandler(this));
    }

    /**
     * 开启服务
     */
    private void startMessageService() {
        // 启动服务
        LogUtils2.logWarning("BJ", "MessageServiceTeacher.class.getCanonicalName()=" + MessageServiceImpl.class.getCanonicalName());
        Intent messageIntent;
        // Teacher builds start MessageServiceImpl and other builds start MessageServiceParent, and
        // a start happens when the service is not found running or the static running flag is
        // false.
        if(isTeacherVersion()) {
            messageIntent = new Intent(this, MessageServiceImpl.class);
            if(!CommonUtil2.isServiceRunning(this, MessageServiceImpl.class.getCanonicalName()) || !MessageService.running) {
                LogUtils2.logWithTag("BJ", "####### start teacher service... ");
                // Android O and later need startForegroundService for such starts, so the plain
                // startService is used only below O.
                if(Build.VERSION.SDK_INT<Build.VERSION_CODES.O){
                    startService(
                            messageIntent);
                }else{
                    startForegroundService(messageIntent);
                }
            }
        } else {
            messageIntent = new Intent(this, MessageServiceParent.class);
            if (!CommonUtil2.isServiceRunning(this, MessageServiceParent.class.getCanonicalName()) || !MessageService.running) {
                LogUtils2.logWithTag("BJ", "####### start parent service... ");
                if(Build.VERSION.SDK_INT<Build.VERSION_CODES.O){
                    startService(
                            messageIntent);
                }else{
                    startForegroundService(messageIntent);
                }
            }
        }
        // Binding happens on every call, even when no start was needed, and BIND_AUTO_CREATE
        // creates the service if it is not running.
        bindService(messageIntent, serviceConnection, BIND_AUTO_CREATE);
    }

    /**
     * 把当前正在显示的Activity保存到全局变量中
     *
     * @param currentActivity
     * 		当前显示的Activity
     */
    public void setCurrentActivity(FragmentActivity currentActivity) {
        this.currentActivity = currentActivity;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // This runs right after the base context is attached, which Android does before onCreate.
        support.app.base.AppBootstrap.install(this);
    }

    /**
     * 返回当前正在显示的Activity
     *
     * @return 当前显示的activity实例
     */
    public FragmentActivity getCurrentActivity() {
        return currentActivity;
    }

    public MessageService getMessageService() {
        return messageService;
    }

    /**
     * 根据版本类型返回不同的资源id
     */
    public int getNotificationIcon() {
        return isTeacherVersion() ? android.R.attr.label : 33619969;
    }

    public void initCloudSdk() {
        String privicyCheck = PreferenceUtils.getInstance().get("privicy_check");
        boolean logined = messageService.isLoggedIn();
        // transferReady limits the SDK and transfer setup to once per process, and the preference
        // must hold exactly the string true.
        if ("true".equals(privicyCheck) && logined && !transferReady) {
            CloudSdkApplication.getInstance().init(this);
            TransferUtil.init(this);
            transferReady = true;
        }
    }

    public void initAnalytics() {
        ZhugeSDK.a().e();
        ZhugeSDK.a().a("https://stats.example/datacenter/twmai/", "");
    }

    public boolean isTeacherVersion() {
        // Compares the version_type resource with teacher, and any other value counts as the
        // parent build.
        return versionType.equals(getResources().getString(AppStrings.version_type));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first so that getInstance already works for the setup steps that follow.
        instance = this;




        HttpController.INSTANCE.setAppContext(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            registerLifecycleCallbacks();
        }
        AppDatabaseHelper.openDatabase(this);
        appConfig = AppEngine.getInstance();
        setCrashHandler();
        startMessageService();
        CommonUtil2.reportUsageStatsAction();
        // Analytics starts only when AppEngine reports that this is not the first run.
        if (!appConfig.isFirstRun()) {
            initAnalytics();
        }
    }

}
