package com.chinamobile.mcloud;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.chinamobile.mcloud.community.manager.McsCloudSDK;
import com.chinamobile.mcloud.sdk.base.config.CloudSdkBaseUrlConfig;
import com.obnolio.xiaoxuntong.bj.util.PreferenceUtils;
import com.obnolio.xiaoxuntong.drawable.MSApplication;
import com.obnolio.xiaoxuntong.drawable.Microschool;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import cloudstandin.CloudServer;

/**
 * Starts the app with consent given and a logged-in message service, lets it start the cloud SDK,
 * and points the SDK's servers at the stand-in cloud server.
 */
public final class CloudSdkTestSupport {
    public static final String ACCOUNT = "13800000002";
    /** The app's screen, started by startApp. */
    public static Microschool host;

    private CloudSdkTestSupport() {
    }

    public static CloudServer startApp() throws Exception {
        // a test before may have left the process-wide engine running; a running engine refuses
        // the app's registration (TransferUtil.init), and the transfer list would never hear of its uploads
        endEngine();
        CloudServer server = pointSdk(new CloudServer());
        PreferenceUtils.getInstance().put("privicy_check", "true");
        host = Robolectric.buildActivity(Microschool.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        MSApplication.getInstance().getMessageService().setState(1);
        MSApplication.getInstance().initCloudSdk();
        assertTrue(McsCloudSDK.getInstance().checkSdkInitialized());
        return server;
    }

    /** Points the SDK's servers at the stand-in. */
    public static CloudServer pointSdk(CloudServer server) {
        String base = server.base();
        CloudSdkBaseUrlConfig.BASE_URL_AAS = base + "/";
        CloudSdkBaseUrlConfig.BASE_URL_OSE = base + "/";
        CloudSdkBaseUrlConfig.ADVERT_SERVERL = base + "/";
        CloudSdkBaseUrlConfig.BASE_URL_ISBO = base;
        CloudSdkBaseUrlConfig.BASE_URL_PSBO = base;
        CloudSdkBaseUrlConfig.BASE_URL_VSBO = base;
        return server;
    }

    /** Logs the account in with a token the host's server issued; the failure code goes to failed[0]. */
    public static void login(String token, boolean showUnRegisterDialog, int[] failed) {
        com.chinamobile.mcloud.sdk.base.data.sdk.McsLoginInfo info = new com.chinamobile.mcloud.sdk.base.data.sdk.McsLoginInfo();
        info.setPassid(ACCOUNT);
        info.setSsoToken(token);
        info.setShowUnRegisterDialog(showUnRegisterDialog);
        info.setWeChatAppId("wx-host-app");
        McsCloudSDK.getInstance().login(host, info, new com.chinamobile.mcloud.community.manager.CloudSdkLoginManager.CloudSdkLoginCallback() {
            public void onLogin() {
            }

            public void onLoginFailed(int code, String desc) {
                failed[0] = code;
            }

            public void onLoginSuccess() {
            }

            public void onLoginInvalid() {
            }
        });
    }

    /** Points the transfer engine (its configuration file) at the stand-in, as CloudTestSupport does. */
    public static void pointEngine(CloudServer server) {
        java.util.Map<String, String> addresses = new java.util.HashMap<>();
        addresses.put("addr_rif", server.base() + "/");
        addresses.put("addr_rif_https", server.base());
        addresses.put("NET_SNIFFER_URL", server.base() + "/sniff");
        com.huawei.mcs.base.config.McsConfig.save(addresses);
        com.huawei.mcs.base.McsRuntime.init(RuntimeEnvironment.getApplication());
        com.huawei.mcs.base.McsClient.refreshOseClient();
        com.huawei.mcs.base.McsClient.refreshOseHttpsClient();
    }

    /**
     * Leaves the transfer engine as a new process finds it (its queue, dispatcher and task list
     * are process-wide), so later tests start their own engine.
     */
    public static void endEngine() throws Exception {
        com.huawei.mcs.custom.trans.FileTask task = com.huawei.mcs.custom.trans.FileTask.getInstance();
        java.util.List<String> ids = new java.util.ArrayList<>();
        for (com.huawei.mcs.cloud.trans.node.TransNode n : task.list()) {
            ids.add(n.id);
        }
        task.deleteTask(ids.toArray(new String[0]));
        fresh(com.huawei.mcs.custom.trans.FileTask.class, "mInstance");
        fresh(com.huawei.mcs.cloud.trans.task.info.FileTaskInfoCenter.class, "instance");
        // the backup module's transfer manager joins the engine when first asked for
        java.lang.reflect.Field manager = com.chinamobile.mcloud.sdk.backup.bean.sms.TransferTaskManager.class.getDeclaredField("manager");
        manager.setAccessible(true);
        manager.set(null, null);
        for (String map : new String[]{"taskMap", "unfinishedTaskMap"}) {
            java.lang.reflect.Field f = com.huawei.mcs.cloud.trans.task.info.TransTaskDispatcher.class.getDeclaredField(map);
            f.setAccessible(true);
            ((java.util.Map<?, ?>) f.get(null)).clear();
        }
    }

    private static void fresh(Class<?> type, String field) throws Exception {
        java.lang.reflect.Constructor<?> c = type.getDeclaredConstructor();
        c.setAccessible(true);
        java.lang.reflect.Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, c.newInstance());
    }

    /** Runs the main looper until the condition holds (replies arrive on OkHttp's threads). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 2400 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            // the looper's clock moves with the wait, so refreshes posted for later come due
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(25));
        }
        assertTrue(condition.getAsBoolean());
    }
}
