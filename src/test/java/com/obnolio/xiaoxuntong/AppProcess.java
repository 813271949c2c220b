package com.obnolio.xiaoxuntong;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Test support. Android starts each run of the app in a new process; Robolectric keeps one
 * process for all tests. Dropping the app's singletons after each test gives the next one the
 * fresh process it would have on a device.
 */
public final class AppProcess {
    private static final String[] SINGLETONS = {
            "com.obnolio.xiaoxuntong.drawable.AppEngine",
            "com.obnolio.xiaoxuntong.bj.util.PreferenceUtils",
            "com.obnolio.xiaoxuntong.bj.contact.UserFileCache",
            "com.obnolio.xiaoxuntong.bj.contact.ContactCache",
            "com.obnolio.xiaoxuntong.bj.database.AppDatabaseHelper",
            "com.obnolio.xiaoxuntong.bj.setting.GeneralInfoSettings",
            "com.obnolio.xiaoxuntong.bj.message.SyncSessionManager",
            "com.obnolio.xiaoxuntong.bj.notice.NoticeSession",
            "com.obnolio.xiaoxuntong.bj.message.MessageManager",
            // the stores that keep the database of the run that made them
            "com.obnolio.xiaoxuntong.bj.message.ContactDao",
            "com.obnolio.xiaoxuntong.bj.database.SpareDatabaseHelper",
            "com.obnolio.xiaoxuntong.bj.setting.TeachInfoManager",
            "com.obnolio.xiaoxuntong.bj.setting.PrivacySettings",
            "com.obnolio.xiaoxuntong.bj.setting.RechargeManager",
            "com.obnolio.xiaoxuntong.bj.setting.VersionInfo",
            "com.obnolio.xiaoxuntong.bj.notice.NoticeDatabase",
            "com.obnolio.xiaoxuntong.bj.message.MessageManager2",
            "com.obnolio.xiaoxuntong.bj.message.FavoriteManager",
            "com.obnolio.xiaoxuntong.bj.notice.ImageSelector",
            "com.obnolio.xiaoxuntong.bj.contact.UrlInfoStore",
            "com.obnolio.xiaoxuntong.bj.forum.VideoState",
            "com.obnolio.xiaoxuntong.bj.forum.ForumDao",
            "com.obnolio.xiaoxuntong.bj.forum.ForumTopicStore",
            "com.obnolio.xiaoxuntong.bj.forum.ForumState",
            "com.obnolio.xiaoxuntong.bj.forum.ForumPageState",
            "com.obnolio.xiaoxuntong.bj.forum.ForumSession",
            "com.obnolio.xiaoxuntong.bj.forum.ImageBatch",
            "com.obnolio.xiaoxuntong.bj.forum.VideoState",
            "com.obnolio.xiaoxuntong.bj.forum.NoticeCommentCache",
            "com.obnolio.xiaoxuntong.bj.forum.NoticeTopicCache",
            "com.obnolio.xiaoxuntong.bj.forum.ClassGroupCache",
            "com.obnolio.xiaoxuntong.bj.forum.ClassGroupSelection",
            // cloud-storage SDK
            "com.chinamobile.mcloud.sdk.base.manager.CloudSdkApplication",
            "com.chinamobile.mcloud.sdk.base.manager.CloudSdkLifeCycleManager",
            "com.chinamobile.mcloud.sdk.base.manager.CloudSdkAccountManager",
            "com.chinamobile.mcloud.community.manager.CloudSdkLoginManager",
            "com.chinamobile.mcloud.sdk.trans.util.UploadUtil",
            "com.chinamobile.mcloud.sdk.trans.download.DownLoadUtil",
    };

    private AppProcess() {
    }

    /** Clears every static, non-final field of the singleton classes. */
    public static void end() throws Exception {
        for (String name : SINGLETONS) {
            Class<?> type;
            try {
                type = Class.forName(name);
            } catch (ClassNotFoundException e) {
                continue;
            }
            for (Field f : type.getDeclaredFields()) {
                int m = f.getModifiers();
                if (Modifier.isStatic(m) && !Modifier.isFinal(m) && !f.getType().isPrimitive()) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        Class.forName("com.obnolio.xiaoxuntong.bj.service.MessageService").getField("running").setBoolean(null, false);
        // FileProvider keeps each authority's roots, taken from the first test's storage folders
        Field roots = Class.forName("android.support.v4.content.FileProvider").getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        // the host's clock starts anew with each test: a tap time kept from the test before would lie ahead
        Field tap = Class.forName("com.chinamobile.mcloud.sdk.base.util.DoubleClickUtil").getDeclaredField("lastClick");
        tap.setAccessible(true);
        tap.setLong(null, 0);
    }
}
