/*
 * Drives the screen that turns automatic WeChat file backup to the cloud on or off. It also picks
 * which file kinds are included (photo, video, document, and "other" mapped to FileNode.Type.all)
 * and whether mobile data may be used. onCreate looks up the views, reads the stored settings into
 * fields and checkable views, then wires click listeners. Each user choice is written through
 * WeChatBackupConfig or ConfigUtil and then pushed to the WeChatBackupManager singleton, while
 * file watchers on the WechatLocalFileFilterUtils paths are started or stopped to match. The
 * public show* methods set the status tip text and the status view, and the presenter is built
 * with this activity.
 */
package com.chinamobile.mcloud.sdk.backup.wechat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Checkable;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.chinamobile.mcloud.sdk.backup.R;
import com.chinamobile.mcloud.sdk.backup.comm.component.observer.NetworkObserver;
import com.chinamobile.mcloud.sdk.backup.imagebackup.util.Preferences;
import com.chinamobile.mcloud.sdk.backup.util.ConfigUtil;
import com.chinamobile.mcloud.sdk.backup.util.RecordPackageUtils;
import com.chinamobile.mcloud.sdk.backup.wechat.WeChatBackupConfig;
import com.chinamobile.mcloud.sdk.backup.wechat.WeChatBackupManager;
import com.chinamobile.mcloud.sdk.backup.wechat.WeChatBackupStatusManager;
import com.chinamobile.mcloud.sdk.backup.wechat.WeChatFileObserverManager;
import com.chinamobile.mcloud.sdk.backup.wechat.WechatLocalFileFilterUtils;
import com.chinamobile.mcloud.sdk.backup.wechat.presenter.WeChatBackupPresenter;
import com.chinamobile.mcloud.sdk.backup.wechat.widget.WeChatBackupFileTypeMenuItem;
import com.chinamobile.mcloud.sdk.backup.wechat.widget.WeChatBackupStatusView;
import com.chinamobile.mcloud.sdk.base.account.UserInfo;
import com.chinamobile.mcloud.sdk.base.base.CloudSdkBaseActivity;
import com.chinamobile.mcloud.sdk.base.base.NoDoubleClickListener;
import com.chinamobile.mcloud.sdk.base.data.McsCatalogInfo;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkAccountManager;
import com.chinamobile.mcloud.sdk.base.record.CloudSdkRecordUtil;
import com.chinamobile.mcloud.sdk.base.util.ActivityUtil;
import com.chinamobile.mcloud.sdk.base.util.CloudCacheMemoryUtil;
import com.chinamobile.mcloud.sdk.base.util.NetworkUtil;
import com.chinamobile.mcloud.sdk.base.util.StringUtil;
import com.chinamobile.mcloud.sdk.base.util.SystemUtil;
import com.chinamobile.mcloud.sdk.common.util.CloudSdkDialogUtil;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkBaseDialog;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkConfirmDialog;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkTitleBar;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.cloud.file.node.FileNode;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registered with ARouter under this path, so other screens can open it by path string, the same
 * way this class opens the cloud file list.
 */
@Route(path = "/backup/cloudSdk/WeChatBackupActivity")
public class WeChatBackupActivity extends CloudSdkBaseActivity {
    private TextView openAutoBackupBtn;
    private CheckedTextView autoBackupSwitch;
    private LinearLayout autoBackupTypeLL;
    private CheckedTextView mobileBackupSwitch;
    private RelativeLayout mobileBackupRL;
    private CloudSdkTitleBar mTitleBar;
    private WeChatBackupFileTypeMenuItem imageTypeCB;
    private WeChatBackupFileTypeMenuItem videoTypeCB;
    private WeChatBackupFileTypeMenuItem docTypeCB;
    private WeChatBackupFileTypeMenuItem otherTypeCB;
    private RelativeLayout backupPathRL;
    private TextView backupManualTipTv;

    /**
     * These flags are a snapshot taken only in initialUIStatus; later clicks write to config and
     * to the views but never back to these fields, so they reflect the state at creation only.
     */
    private boolean isOpenAutoBackup;
    /**
     * Holds the inverse of the stored "only Wi-Fi" setting: true means backup may run over mobile
     * data.
     */
    private boolean isAllowMobileBackup;
    private boolean isBackupImage;
    private boolean isBackupVideo;
    private boolean isBackupDoc;
    private boolean isBackupOther;
    /**
     * Created during field initialization, before onCreate runs; onDestroy releases it and sets it
     * to null, so getPresent must not be used after that.
     */
    private WeChatBackupPresenter mPresenter = new WeChatBackupPresenter(this);

    private WeChatBackupStatusView backupStatusView;
    private TextView backupStatusTipTV;
    private TextView tvBackupFlowTip;
    private TextView tvFreeFlowImgTip;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wechat_file_backup_base);
        // Runs before any other step here, so McsConfig already holds the current account's token
        // when later steps such as the data dialog or a scan run.
        refreshToken();
        initTitleBar();
        initDefaultProgress();
        initBackupStatusView();
        initBackupSwitch();
        // Depends on the views found by initBackupStatusView and initBackupSwitch; calling it
        // earlier would dereference null fields.
        initialUIStatus();
        // Returns at once unless auto backup is already stored as on, so a first visit with backup
        // off shows no dialog.
        showDataTransferDlg();
        addListener();
        // Registration is guarded by the same Preferences flag that onDestroy checks before
        // unregistering, which keeps register and unregister paired while that flag is unchanged.
        if (!Preferences.isRegisterNetWork()) {
            NetworkObserver.getInstance().register(this);
        }
    }

    @Override
    protected void handleMessage(Message msg) {

    }

    @Override
    protected void onDestroy() {
        if (!Preferences.isRegisterNetWork()) {
            NetworkObserver.getInstance().unregister();
        }
        // The presenter is told to release its resources before the reference is dropped and the
        // base class is destroyed.
        mPresenter.destory();
        mPresenter = null;
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Uses the same page key as onResume, so each load record is matched by a pause record.
        CloudSdkRecordUtil.onPagePauseSimple(this, "SDK.Android.backup.wechat.mainpage.load");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Watching follows the stored config, not the isOpenAutoBackup field, so watchers resume
        // on every return to the screen while auto backup is on.
        if (WeChatBackupConfig.hasOpenAutoBackup(this)) {
            fileObserver(true);
        }
        CloudSdkRecordUtil.onPageLoad("SDK.Android.backup.wechat.mainpage.load");
    }

    /**
     * 将当前账号的 token 同步到 McsConfig
     */
    private void refreshToken() {
        UserInfo userInfo = CloudSdkAccountManager.getUserInfo();
        // When the account is empty nothing is written, and any values McsConfig already held stay
        // in place.
        if (!StringUtil.isEmpty(userInfo.getAccount())) {
            McsConfig.setString("user_token", userInfo.getToken());
            McsConfig.setString("user_account", userInfo.getAccount());
        }
    }


    private void initBackupStatusView() {
        backupStatusView = findViewById(R.id.backup_status_view);
        backupStatusTipTV = findViewById(R.id.tv_backup_status_tip);
        openAutoBackupBtn = findViewById(R.id.btn_open_auto_backup);
        //显示默认的备份状态
        backupStatusView.showDefaultStatus();
        backupManualTipTv = findViewById(R.id.tv_wechat_backup_manual_tip);
    }

    private void initBackupSwitch() {
        autoBackupTypeLL = findViewById(R.id.ll_sub_auto_backup);
        autoBackupSwitch = findViewById(R.id.switch_auto_backup);
        mobileBackupRL = findViewById(R.id.ll_mobile_backup);
        mobileBackupSwitch = findViewById(R.id.switch_allow_mobile_data_backup);
        imageTypeCB = findViewById(R.id.check_image_item);
        videoTypeCB = findViewById(R.id.check_video_item);
        docTypeCB = findViewById(R.id.check_doc_item);
        otherTypeCB = findViewById(R.id.check_other_item);
        backupPathRL = findViewById(R.id.rl_wechat_file_backup_path);
        // Each type item carries its FileNode.Type as a tag; exeItemFileTypeViewStatusChanged
        // reads the tag to choose the config setter and the type to add or remove, and the "other"
        // item maps to Type.all.
        imageTypeCB.setTag(FileNode.Type.photo);
        videoTypeCB.setTag(FileNode.Type.video);
        docTypeCB.setTag(FileNode.Type.document);
        otherTypeCB.setTag(FileNode.Type.all);
        tvBackupFlowTip = findViewById(R.id.tv_backup_flow_tip);
        tvFreeFlowImgTip = findViewById(R.id.tv_free_flow_img_tip);
    }

    public void initTitleBar() {
        mTitleBar = findViewById(R.id.title_bar);
        //调整标题栏的高度
        SystemUtil.resizeTitleBar(mTitleBar);
        SystemUtil.translucentStatusBar(this);
        SystemUtil.refreshStatusBarTextColor(this, true);
        mTitleBar.setBackClickListener(v -> finish());
    }

    private void initialUIStatus() {
        isOpenAutoBackup = WeChatBackupConfig.hasOpenAutoBackup(this);
        isBackupImage = WeChatBackupConfig.hasBackupImageFileType(this);
        isBackupVideo = WeChatBackupConfig.hasBackupVideoFileType(this);
        isBackupDoc = WeChatBackupConfig.hasBackupDocFileType(this);
        isBackupOther = WeChatBackupConfig.hasBackupOtherFileType(this);
        // The stored value means "only Wi-Fi", so it is negated: a stored true gives
        // isAllowMobileBackup false.
        isAllowMobileBackup = !ConfigUtil.getWeChatBackupOnlyWifiSet(this);
        // With auto backup on, only the open button and the mobile row are changed here; the type
        // list keeps its layout visibility. With it off, both the type list and the mobile row are
        // hidden.
        if (isOpenAutoBackup) {
            openAutoBackupBtn.setVisibility(View.GONE);
            mobileBackupRL.setVisibility(View.VISIBLE);
            // Status 1 shows scanning, 2 shows progress with the remaining count, 3 shows the
            // failure look with the pause info text, and 4 shows success or "nothing to back up".
            // Any other value leaves the default status set in initBackupStatusView.
            switch (WeChatBackupStatusManager.getInstance().getBackupStatus()) {
                case 1:
                    showScanningProgress();
                    break;
                case 2:
                    showBackupProgress();
                    break;
                case 3:
                    showBackupException(WeChatBackupStatusManager.getInstance().getBackupPauseInfo());
                    break;
                case 4:
                    showUnBackupTaskRun();
                    break;
                default:
                    break;
            }
        } else {
            autoBackupTypeLL.setVisibility(View.GONE);
            mobileBackupRL.setVisibility(View.GONE);
            showDefault();

        }
        // The checkables are synced after the branch whatever the status, so they always mirror
        // the stored settings on entry.
        autoBackupSwitch.setChecked(isOpenAutoBackup);
        imageTypeCB.setChecked(isBackupImage);
        videoTypeCB.setChecked(isBackupVideo);
        docTypeCB.setChecked(isBackupDoc);
        otherTypeCB.setChecked(isBackupOther);
        mobileBackupSwitch.setChecked(isAllowMobileBackup);
        tvFreeFlowImgTip.setVisibility(View.GONE);
    }

    /**
     * Views are updated and the flag is persisted before the data dialog runs, because
     * showDataTransferDlg returns early while the stored flag is false.
     */
    private void openAutoBackupOnClick() {
        setOpenAutoBackupViewStatus();
        saveAutoBackupSwitchChange(true);
        // Auto backup never starts with zero types: for example, if all four items are unchecked
        // the count is 0, so all four are checked and saved as true before scanning.
        if (getItemFileTypeViewSelectedCount() == 0) {
            imageTypeCB.setChecked(true);
            saveImageTypeSwitchChange(true);
            videoTypeCB.setChecked(true);
            saveVideoTypeSwitchChange(true);
            docTypeCB.setChecked(true);
            saveDocTypeSwitchChange(true);
            otherTypeCB.setChecked(true);
            saveOtherTypeSwitchChange(true);
        }
        // Scanning, file watching and the data dialog run on every open, including when it is
        // reached from the main switch.
        getPresent().scanWeChatFile();
        fileObserver(true);
        showDataTransferDlg();
    }

    private void addListener() {
        openAutoBackupBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                openAutoBackupOnClick();
            }
        });
        autoBackupSwitch.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // isChecked still holds the state from before the tap. Closing needs confirmation
                // through the dialog, while opening first re-syncs the mobile switch from the
                // stored Wi-Fi-only setting.
                if (autoBackupSwitch.isChecked()) {
                    showCloseAutoBackupSwitchTips(autoBackupSwitch);
                } else {
                    mobileBackupSwitch.setChecked(!ConfigUtil.getWeChatBackupOnlyWifiSet(WeChatBackupActivity.this));
                    openAutoBackupOnClick();
                }
            }
        });
        imageTypeCB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each type item records its own click event before the shared toggle logic runs.
                RecordPackageUtils.getInstance().get("Android.Backup.WeChat.AutoBackup.Picture")
                        .finishSimple(WeChatBackupActivity.this, true);
                itemFileTypeViewClick((WeChatBackupFileTypeMenuItem) v);
            }
        });
        videoTypeCB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RecordPackageUtils.getInstance().get("Android.Backup.WeChat.AutoBackup.Video").finishSimple(WeChatBackupActivity.this, true);
                itemFileTypeViewClick((WeChatBackupFileTypeMenuItem) v);
            }
        });
        docTypeCB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RecordPackageUtils.getInstance().get("Android.Backup.WeChat.AutoBackup.File").finishSimple(WeChatBackupActivity.this, true);
                itemFileTypeViewClick((WeChatBackupFileTypeMenuItem) v);
            }
        });
        otherTypeCB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RecordPackageUtils.getInstance().get("Android.Backup.WeChat.AutoBackup.Other").finishSimple(WeChatBackupActivity.this, true);
                itemFileTypeViewClick((WeChatBackupFileTypeMenuItem) v);
            }
        });
        mobileBackupSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turning mobile data off takes effect at once: the switch is cleared, "only
                // Wi-Fi" is stored as true and the manager re-evaluates. Turning it on waits for
                // the confirmation dialog.
                if (mobileBackupSwitch.isChecked()) {
                    mobileBackupSwitch.setChecked(false);
                    saveMobileSwitchChange(false);
                    WeChatBackupManager.getInstance().handleBackupByCondition();
                } else {
                    showMobileBackupTips();
                }
            }
        });

        backupPathRL.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // With no backup folder known to the presenter yet, a progress indicator is shown
                // and the presenter creates the default folder.
                if (getPresent().wechatFolder == null) {
                    showProgress();
                    getPresent().createDefaultWechatBackupDir();
                } else {
                    // Otherwise the cloud file list opens at that folder, found by name and ID,
                    // with INTENT_BACK_FINISH set. FUNCTION_ID 1 is then stored in the memory
                    // cache.
                    McsCatalogInfo catalogInfo = new McsCatalogInfo();
                    catalogInfo.catalogName = getPresent().wechatFolder.getName();
                    catalogInfo.catalogID = getPresent().wechatFolder.getFileID();
                    Map<String, Object> params = new HashMap<>();
                    params.put("INTENT_PARAM_CLASS", catalogInfo);
                    params.put("INTENT_BACK_FINISH", true);
                    ActivityUtil.startActivity("/file/cloudSdk/CloudSdkFileListActivity", params);
                    CloudCacheMemoryUtil.put("FUNCTION_ID", Integer.valueOf(1));
                }
            }
        });

        backupManualTipTv.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                RecordPackageUtils.getInstance().get("Android.Backup.WeChat.ManualBackup.Help").finishSimple(WeChatBackupActivity.this, true);
                // Opens the manual backup tutorial after recording the help event.
                Intent intent = new Intent(WeChatBackupActivity.this, WeChatBackupManualTutorialActivity.class);
                startActivity(intent);
            }
        });
    }

    private WeChatBackupPresenter getPresent() {
        return mPresenter;
    }

    /**
     * Unchecking the last checked type does not happen directly; it asks to close auto backup, and
     * confirming both unchecks the item and closes. For example, with only video checked, tapping
     * video opens the dialog; with image and video checked, tapping video unchecks it, saves false
     * and removes video from the manager.
     */
    private void itemFileTypeViewClick(WeChatBackupFileTypeMenuItem view) {
        if (view.isChecked()) {
            if (getItemFileTypeViewSelectedCount() == 1) {
                showCloseAutoBackupSwitchTips(view);
            } else {
                view.setChecked(false);
                exeItemFileTypeViewStatusChanged(view, false);
            }
        } else {
            view.setChecked(true);
            exeItemFileTypeViewStatusChanged(view, true);
        }
    }

    /**
     * Counts the current UI state of the four items, not the stored config, giving a value from 0
     * to 4.
     */
    private int getItemFileTypeViewSelectedCount() {
        int totalCount = 0;
        if (imageTypeCB.isChecked()) {
            totalCount++;
        }
        if (videoTypeCB.isChecked()) {
            totalCount++;
        }
        if (docTypeCB.isChecked()) {
            totalCount++;
        }
        if (otherTypeCB.isChecked()) {
            totalCount++;
        }
        return totalCount;
    }

    private void exeItemFileTypeViewStatusChanged(WeChatBackupFileTypeMenuItem view, boolean isSwitchOpen) {
        // The tag is always one of the four types set in initBackupSwitch. Each case persists the
        // new flag first, then adds or removes a one-element type list in the manager.
        FileNode.Type type = (FileNode.Type) view.getTag();
        switch (type) {
            case photo:
                saveImageTypeSwitchChange(isSwitchOpen);
                if (isSwitchOpen) {
                    WeChatBackupManager.getInstance().addBackupByTypes(Arrays.asList(FileNode.Type.photo));
                } else {
                    WeChatBackupManager.getInstance().removeBackupByTypes(Arrays.asList(FileNode.Type.photo));
                }
                break;
            case video:
                saveVideoTypeSwitchChange(isSwitchOpen);
                if (isSwitchOpen) {
                    WeChatBackupManager.getInstance().addBackupByTypes(Arrays.asList(FileNode.Type.video));
                } else {
                    WeChatBackupManager.getInstance().removeBackupByTypes(Arrays.asList(FileNode.Type.video));
                }
                break;
            case document:
                saveDocTypeSwitchChange(isSwitchOpen);
                if (isSwitchOpen) {
                    WeChatBackupManager.getInstance().addBackupByTypes(Arrays.asList(FileNode.Type.document));
                } else {
                    WeChatBackupManager.getInstance().removeBackupByTypes(Arrays.asList(FileNode.Type.document));
                }
                break;
            // The "other" item is tagged Type.all, so Type.all is added or removed here.
            case all:
                saveOtherTypeSwitchChange(isSwitchOpen);
                if (isSwitchOpen) {
                    WeChatBackupManager.getInstance().addBackupByTypes(Arrays.asList(FileNode.Type.all));
                } else {
                    WeChatBackupManager.getInstance().removeBackupByTypes(Arrays.asList(FileNode.Type.all));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Views are reset and the flag is persisted before the manager stops and the watchers are
     * removed. The per-type flags in config are left as they were.
     */
    private void closeAutoBackupOnClick() {
        setCloseAutoBackupViewStatus();
        saveAutoBackupSwitchChange(false);
        WeChatBackupManager.getInstance().stop();
        fileObserver(false);
    }

    /**
     * Same effect as the allow button in the data transfer dialog: the switch is checked, mobile
     * use is stored as allowed and the manager re-evaluates.
     */
    private void openFlowBackup() {
        mobileBackupSwitch.setChecked(true);
        saveMobileSwitchChange(true);
        WeChatBackupManager.getInstance().handleBackupByCondition();
    }

    /**
     * These two methods are mirror images; the open and close paths rely on them to keep the
     * switch and the visibility of the three sections consistent.
     */
    private void setOpenAutoBackupViewStatus() {
        openAutoBackupBtn.setVisibility(View.GONE);
        autoBackupTypeLL.setVisibility(View.VISIBLE);
        mobileBackupRL.setVisibility(View.VISIBLE);
        autoBackupSwitch.setChecked(true);
    }

    private void setCloseAutoBackupViewStatus() {
        openAutoBackupBtn.setVisibility(View.VISIBLE);
        autoBackupTypeLL.setVisibility(View.GONE);
        mobileBackupRL.setVisibility(View.GONE);
        autoBackupSwitch.setChecked(false);
    }


    private void saveAutoBackupSwitchChange(boolean isSwitchOpen) {
        WeChatBackupConfig.setHasOpenAutoBackup(this, isSwitchOpen);
    }

    private void saveImageTypeSwitchChange(boolean isSwitchOpen) {
        WeChatBackupConfig.setHasBackupImageFileType(this, isSwitchOpen);
    }

    private void saveVideoTypeSwitchChange(boolean isSwitchOpen) {
        WeChatBackupConfig.setHasBackupVideoFileType(this, isSwitchOpen);
    }

    private void saveDocTypeSwitchChange(boolean isSwitchOpen) {
        WeChatBackupConfig.setHasBackupDocFileType(this, isSwitchOpen);
    }

    private void saveOtherTypeSwitchChange(boolean isSwitchOpen) {
        WeChatBackupConfig.setHasBackupOtherFileType(this, isSwitchOpen);
    }

    /**
     * Stored inverted: allowing mobile data writes "only Wi-Fi" as false.
     */
    private void saveMobileSwitchChange(boolean isMobileAllow) {
        ConfigUtil.setWeChatBackupOnlyWifiSet(this, !isMobileAllow);
    }

    /**
     * Cancel has no listener, so it changes nothing. On confirm a type item is unchecked here,
     * while the main switch is unchecked by setCloseAutoBackupViewStatus inside
     * closeAutoBackupOnClick.
     */
    public void showCloseAutoBackupSwitchTips(final Checkable checkableView) {
        CloudSdkDialogUtil.createCustomDialog(getContext(),
                "提示", "关闭自动备份后，将无法将微信文件备份到云端",
                "取消", null, "确认关闭",
                new CloudSdkBaseDialog.OnRightClickListener() {
                    @Override
                    public void onRightClick(View dialog) {
                        if (checkableView instanceof WeChatBackupFileTypeMenuItem) {
                            checkableView.setChecked(false);
                        }
                        closeAutoBackupOnClick();
                    }
                }).show();
    }


    /**
     * Sets the tip text with the remaining count before switching the status view to progress.
     */
    public void showBackupProgress() {
        updateBackupProgressTip();
        backupStatusView.showProgressBackupStatus();
    }

    public void showDefault() {
        backupStatusTipTV.setText(getString(R.string.wechat_backup_default_tip));
        backupStatusView.showDefaultStatus();
    }

    public void showScanningProgress() {
        backupStatusTipTV.setText(getString(R.string.wechat_backup_file_scaning));
        backupStatusView.showProgressBackupStatus();
    }

    /**
     * Null or empty stored success info falls back to the failure look with the "no file to back
     * up" text; otherwise the stored text is shown as success.
     */
    public void showUnBackupTaskRun() {
        String successInfo = WeChatBackupConfig.getBackupSucceedInfo(this);
        if (TextUtils.isEmpty(successInfo)) {
            showBackupException(getString(R.string.wechat_backup_no_file_to_backup));
        } else {
            showBackupSucceed(successInfo);
        }
    }

    /**
     * 显示备份异常
     */
    public void showBackupException(String exceptionInfo) {
        backupStatusView.showBackupFailStaus();
        backupStatusTipTV.setText(exceptionInfo);
    }

    /**
     * Stopping reuses the failure look, with its own tip text.
     */
    public void showBackupStopping() {
        backupStatusTipTV.setText(getString(R.string.wechat_backup_stopping_tip));
        backupStatusView.showBackupFailStaus();
    }

    public void showBackupSucceed(String succeedInfo) {
        backupStatusTipTV.setText(succeedInfo);
        backupStatusView.showBackupSucceedStatus();
    }

    public void updateBackupProgressTip() {
        int unBackupCount = WeChatBackupStatusManager.getInstance().getRemainUnBackupCount();
        // The remaining unbacked-up count, for example 12, is substituted into the format
        // resource.
        backupStatusTipTV.setText(String.format(getString(R.string.wechat_backup_progress_tip_format), unBackupCount));
    }


    private void showDataTransferDlg() {
        //检测是否为关闭自动备份操作，是则不需要弹出弹窗
        if (!WeChatBackupConfig.hasOpenAutoBackup(this)) {
            return;
        }
        if (ConfigUtil.getNoPromptWechatBackup(this)) {
            return;
        }
        // The dialog appears only when every check passes: auto backup is stored on, the no-prompt
        // setting is off, "only Wi-Fi" is set, the device is on a mobile network and
        // CloudSdkDialogUtil allows backup tips.
        if (ConfigUtil.getWeChatBackupOnlyWifiSet(this) && NetworkUtil.isMobileNetType(this) && CloudSdkDialogUtil.isShowBackupTips()) {
            // The allow button does the same as openFlowBackup, and the second listener does
            // nothing, so dismissing keeps Wi-Fi-only backup.
            CloudSdkDialogUtil.createDownloadDialog(this, this.getString(R.string.open_flow_backup_tip), "", "取消", null, "允许流量备份", view -> {
                mobileBackupSwitch.setChecked(true);
                saveMobileSwitchChange(true);
                WeChatBackupManager.getInstance().handleBackupByCondition();
            }, view -> {

            }).show();
        }
    }


    private void showMobileBackupTips() {
        CloudSdkConfirmDialog cloudSdkConfirmDialog = new CloudSdkConfirmDialog(this);
        // The positive button enables mobile backup through openFlowBackup; the negative handler
        // is empty, so the switch stays unchecked.
        cloudSdkConfirmDialog.setTitle(getString(R.string.comm_sdk_tips)).setMessage("当处于移动网络时，自动备份将消耗手机流量，建议流量足够时开启").setPositive("开启流量备份").setOnClickBottomListener(new CloudSdkConfirmDialog.OnClickBottomListener() {
            @Override
            public void onPositiveClick() {
                openFlowBackup();
            }

            @Override
            public void onNegtiveClick() {

            }
        }).show();
    }

    private void fileObserver(boolean open) {
        if (open) {
            // A watcher is started for each path in listPaths, and each one gets this activity's
            // handler and context.
            for (String path : WechatLocalFileFilterUtils.listPaths) {
                WeChatFileObserverManager.getInstance().startWatch(path, mHandler, getContext());
            }
        } else {
            // An exception from any path ends the loop at that point; it is printed and not
            // rethrown, so the screen keeps working after closing.
            try {
                for (String path : WechatLocalFileFilterUtils.listPaths) {
                    WeChatFileObserverManager.getInstance().stopWatch(path);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}
