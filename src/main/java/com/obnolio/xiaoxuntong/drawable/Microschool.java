/*
 * Main activity that hosts the app's screens through the AppEngine singleton: back presses,
 * activity results, permission results and focus changes go to the engine's current screen, and
 * each start asks the engine to resume its screen. The screen state, state stack and session user
 * id are saved on save and put back by restore before super.onCreate. Each intent is read for
 * launch extras and a third-party login action, other code asks it to show update, tip and
 * download dialogs, and pause and resume keep MessageService's foreground flag and notifications
 * in step.
 */
package com.obnolio.xiaoxuntong.drawable;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.obnolio.microschool.protocol.AppInfoResponse;
import com.obnolio.microschool.protocol.ProtocolMessage;
import com.obnolio.xiaoxuntong.bj.contact.UserFileCache;
import com.obnolio.xiaoxuntong.bj.service.MessageService;
import com.obnolio.xiaoxuntong.bj.util.LogUtils2;
import com.obnolio.xiaoxuntong.bj.util.MPermissionUtil;
import com.obnolio.xiaoxuntong.bj.util.PreferenceUtils;
import com.obnolio.xiaoxuntong.beijing.widget.AdDialog;
import com.obnolio.xiaoxuntong.beijing.widget.CreditDialog;
import com.obnolio.xiaoxuntong.beijing.widget.MainCoverMaskView;
import com.obnolio.xiaoxuntong.beijing.widget.VersionUpdateDialog;
import com.umeng.analytics.MobclickAgent;
import com.zhuge.analysis.stat.ZhugeSDK;

import java.util.ArrayList;

public class Microschool extends AppCompatActivity {
    /**
     * Created by the first showTipDialog call and reused after that, so its text is fixed at
     * creation.
     */
    private CreditDialog tipDialog;
    private VersionUpdateDialog updateDialog;
    /**
     * Engine singleton taken when the activity is constructed; every screen call goes through it.
     */
    private AppEngine controller = AppEngine.getInstance();
    /**
     * Built from the first bundle given to showFileDownloadDialog and shown by ShowCoverRunnable
     * or ShowCoverPostRunnable.
     */
    public AdDialog downloadDialog;
    public MainCoverMaskView coverMaskView;
    /**
     * Set true by those runnables when they skip showing downloadDialog because privacyAccepted is
     * true, and false when they show it.
     */
    public boolean coverPending = false;

    /**
     * Reads the "customer" meta-data from this activity's manifest entry and passes it to
     * controller.setTitle; if the lookup fails the title is left as it was.
     */
    private void applyCustomer() {
        PackageManager pm = getPackageManager();

        ComponentName componentName = getComponentName();
        ActivityInfo activityInfo = null;
        try {
            activityInfo = pm.getActivityInfo(componentName, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (activityInfo != null) {
            Bundle bundle = activityInfo.metaData;
            String customer = bundle.getString("customer");
            LogUtils2.logWarning("BJ", "customer=" + customer);
            controller.setTitle(customer);
        }
    }

    private void checkIsFromThirdLogin(Intent intent) {
        if (intent == null) {
            return;
        }
        LogUtils2.logWarning("bjjxt", "checkIsFromThirdLogin condition");
        // The action is compared ignoring case; any other intent leaves apiRequest and
        // libraryLoaded as they were.
        if ("com.obnolio.xiaoxuntong.action.ThirdPartSdkLogin".equalsIgnoreCase(intent.getAction())) {
            controller.apiRequest.fromBundle(intent.getExtras());
            PreferenceUtils.getInstance().setSdkCallbackPackname(controller.getActivity(),
                    controller.apiRequest.componentName);

            // onCreate resets libraryLoaded just before this runs, so after a launch it is true
            // only for this action; onNewIntent does not reset it, so an earlier true stays.
            controller.libraryLoaded = true;
        }
    }

    private void getIntentParam(Intent intent) {
        LogUtils2.logWarning("BJ", "getIntentParam");
        if (intent == null) {
            return;
        }

        // Missing extras read as 0 and are still set, so a later intent without them overwrites
        // earlier values with 0.
        long msgTopicId = intent.getLongExtra("msg_topic_id", 0);
        controller.setMsgTopicId(msgTopicId);

        int noticeType = intent.getIntExtra("notice_type", 0);
        controller.setNoticeType(noticeType);
    }

    /**
     * Reads back the three keys onSaveInstanceState writes, "state_list", "user_id" and "state",
     * so the names here and there must match; a null bundle means a fresh start and leaves the
     * engine untouched.
     */
    private void restore(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }

        ArrayList<Integer> stateList = (ArrayList<Integer>) savedInstanceState.getSerializable("state_list");
        LogUtils2.logWarning("BJ", "stateList= " + stateList);
        controller.setStateStack(stateList);

        long userId = savedInstanceState.getLong("user_id");
        UserFileCache.getInstance().getUserSession().setUserId(userId);

        int screenState = savedInstanceState.getInt("state");
        LogUtils2.logWarning("BJ", "current state=" + screenState);
        controller.setStateRaw(screenState);
    }

    public void setWindowBackground() {
        getWindow().setBackgroundDrawableResource(android.R.drawable.screen_background_light);
    }

    public void showFileDownloadDialog(Bundle bundle) {

        // fileName and url are used only when the dialog is first built; while it exists, later
        // bundles' values are ignored.
        String fileName = bundle.getString("fileName");
        String url = bundle.getString("url");

        if (downloadDialog == null) {
            downloadDialog = new AdDialog(this, fileName, url);
        }

        if (downloadDialog.isShowing()) {
            return;
        }

        // When the tag under main_cover_showing exists and is false, the check is posted to the
        // main looper now; when it is missing or true, PostShowCoverTask is handed to
        // coverMaskView.setNextTask and, when run, posts the same check.
        Object tag = coverMaskView.getTag(ViewIds.main_cover_showing);
        if (tag != null && !(Boolean) tag) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new ShowCoverRunnable(this));
            return;
        }

        coverMaskView.setNextTask(new PostShowCoverTask(this));
    }

    public void showTipDialog(String tips) {
        // tips is used only on creation; later calls show the same dialog with its old text and do
        // nothing while it is showing.
        if (tipDialog == null) {
            tipDialog = new CreditDialog(this, tips);
        } else {
            if (tipDialog.isShowing()) {
                return;
            }
        }

        tipDialog.show();
    }

    public void showUpdateDialog(Bundle bundle) {
        LogUtils2.logWarning("BJ", "showAutoCheckUpdateDialog");
        ProtocolMessage pm = (ProtocolMessage) bundle.get("pack");

        // Acts only when the "pack" extra is an AppInfoResponse with bUpgrade set; any other
        // value, null included, shows nothing.
        if (pm instanceof AppInfoResponse) {
            AppInfoResponse appInfoPack = (AppInfoResponse) pm;
            if (appInfoPack.bUpgrade) {
                // Each call builds a new dialog from the latest response, dismissing an old one
                // that is still showing; it is kept in updateDialog so onRequestPermissionsResult
                // can start the upgrade on it.
                if (updateDialog == null) {
                    updateDialog = new VersionUpdateDialog(controller.getActivity(), appInfoPack);
                } else {
                    if (updateDialog.isShowing()) {
                        updateDialog.dismiss();
                        updateDialog = null;
                    }
                    updateDialog = new VersionUpdateDialog(controller.getActivity(), appInfoPack);
                }

                updateDialog.show();
            }
        }
    }

    /**
     * Moves the whole task to the back instead of ending the activity, so this instance stays
     * alive after finish.
     */
    public void finish() {
        moveTaskToBack(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        controller.getCurrentScreen().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        AppEngine engine = this.controller;
        if (engine != null) {
            if (engine.getCurrentScreen() != null) {
                // goingBack reads true only while the current screen's onBack runs.
                engine.goingBack = true;
                this.controller.getCurrentScreen().onBack();
                engine.goingBack = false;
            } else {
                // With no current screen, a back press exits the app through the engine.
                this.controller.exitApp();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogUtils2.logWarning("BJ", "onCreate");
        // restore runs before super.onCreate, so the engine's state stack, screen state and user
        // id are back in place before the activity and its layout are restored.
        restore(savedInstanceState);

        MSApplication.getInstance().setCurrentActivity(this);
        super.onCreate(savedInstanceState);

        setContentView(LayoutRes.main);

        coverMaskView = (MainCoverMaskView) findViewById(ViewIds.main_cover_mask_view);
        findViewById(ViewIds.flost_screen).setOnClickListener(new FloatForumClickListener(controller));

        Intent intent = getIntent();
        getIntentParam(intent);
        applyCustomer();

        // libraryLoaded is reset here and may be set again by checkIsFromThirdLogin below; the two
        // must stay in this order.
        controller.libraryLoaded = false;
        controller.registerReceiver2(this);
        controller.registerSmsReceiver2();

        checkIsFromThirdLogin(intent);

        if (!controller.isFirstRun()) {
            ZhugeSDK.a().a(this);
        }
    }

    @Override
    protected void onDestroy() {
        LogUtils2.logWarning("BJ", "onDestroy");
        // Unregisters the two receivers onCreate registered, keeping the calls paired.
        controller.unregisterReceiver2(this);
        controller.unregisterSmsReceiver();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtils2.logMessage("onNewIntent action=" + intent);

        // setIntent makes getIntent return this intent; the extras and login action are then read
        // again as in onCreate, but libraryLoaded is not reset first.
        setIntent(intent);
        getIntentParam(intent);

        checkIsFromThirdLogin(intent);
    }


    @Override
    protected void onPause() {
        LogUtils2.logWarning("BJ", "onPause");

        String check = PreferenceUtils.getInstance().get("privicy_check");

        // MobclickAgent hears of the pause only when the "privicy_check" preference is exactly
        // "true"; comparing from the literal keeps a missing value from throwing.
        if ("true".equals(check)) {
            MobclickAgent.onPause(this);
        }
        super.onPause();

        // While paused the service is marked as not in the foreground; onResume sets it back.
        MessageService messageService = MSApplication.getInstance().getMessageService();
        if (messageService != null) {
            messageService.clearNotification();
            messageService.setInForeground(false);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == MPermissionUtil.PermissionRequest.UPDATE_STORAGE.getRequestCode()) {
            // An interrupted request delivers empty arrays and is dropped, as a cancel.
            if (permissions.length == 0 || grantResults.length == 0) {
                return;
            }
            // authorizeNum counts granted permissions; noTipNum counts denied ones for which
            // shouldShowRequestPermissionRationale is false.
            int authorizeNum = 0;
            int noTipNum = 0;
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    authorizeNum++;
                } else {
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                        noTipNum++;
                    }
                }
            }

            // Only when every permission is granted is the saved denial time removed and the
            // upgrade started on the update dialog, or a toast shown when there is none.
            if (authorizeNum == permissions.length) {
                PreferenceUtils.getInstance().remove("update_storage_permission");
                if (updateDialog != null) {
                    updateDialog.startUpgrade();
                } else {
                    Toast.makeText(this, "已获取权限，请点击立即升级按钮", Toast.LENGTH_SHORT).show();
                }
            } else {
                // Any denial stores the current time in milliseconds; if a denial has no rationale
                // to show, the value gets a trailing "#" and the permanent-denial dialog is used.
                // Example: two permissions, one granted and one denied with rationale false, give
                // authorizeNum 1 and noTipNum 1, so the stored value ends in "#".
                PreferenceUtils.getInstance().put("update_storage_permission", System.currentTimeMillis() + "");
                if (noTipNum > 0) {
                    PreferenceUtils.getInstance().put("update_storage_permission", System.currentTimeMillis() + "#");
                    if (updateDialog != null) {
                        updateDialog.showPermanentDeniedDialog();
                    }
                } else if (updateDialog != null) {
                    updateDialog.showStoragePermissionLaterDialog();
                }
            }
        } else {
            // Every other request code goes to the current screen, if there is one.
            if (controller.getCurrentScreen() != null) {
                controller.getCurrentScreen().onRequestPermissionsResult(requestCode, permissions,
                        grantResults);
            }
        }
    }

    @Override
    protected void onResume() {
        LogUtils2.logWarning("BJ", "onResume");
        String check = PreferenceUtils.getInstance().get("privicy_check");

        if ("true".equals(check)) {
            MobclickAgent.onResume(this);
        }
        super.onResume();

        // Marks the service as in the foreground and clears its notification, as the service
        // connection does on connect, for a service that was already bound.
        MessageService messageService = MSApplication.getInstance().getMessageService();
        if (messageService != null) {
            messageService.setInForeground(true);

            messageService.clearNotification();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Writes the keys restore reads back; the state stack goes in as a Serializable ArrayList.
        int screenState = controller.getScreenState();
        outState.putInt("state", screenState);

        ArrayList<Integer> stateStack = controller.getStateStack();
        outState.putSerializable("state_list", stateStack);

        long userId = UserFileCache.getInstance().getUserSession().getUserId();
        outState.putLong("user_id", userId);

        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        LogUtils2.logWarning("BJ", "onStart");
        super.onStart();
        // resumeScreen runs after super.onStart on every start, including a return from the
        // background.
        controller.resumeScreen();
    }

    @Override
    protected void onStop() {
        LogUtils2.logWarning("BJ", "onStop");
        super.onStop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (controller.getCurrentScreen() != null) {
            controller.getCurrentScreen().onWindowFocusChange(hasFocus);
        }
    }
}
