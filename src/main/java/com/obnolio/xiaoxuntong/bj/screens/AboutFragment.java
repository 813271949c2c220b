/*
 * Builds the About screen and runs the app's upgrade check through the service engine.
 * onCreateView fills in the role-specific icon, the installed version and, for parents, the VIP or
 * charge-free label, then starts a silent check. Tapping the check row repeats the check with a
 * progress indicator. handleMessage turns the UpgradeCheckResponse into a VersionUpdateDialog, an
 * inline new-version label or a "no update" toast, depending on whether the user asked.
 * onRequestPermissionsResult finishes the storage-permission step the update dialog needs,
 * recording refusals in preferences.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obnolio.microschool.protocol.ProtocolMessage;
import com.obnolio.microschool.protocol.UpgradeCheckResponse;
import com.obnolio.xiaoxuntong.drawable.Color2;
import com.obnolio.xiaoxuntong.drawable.DimenIds;
import com.obnolio.xiaoxuntong.drawable.DrawableIds;
import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.MSApplication;
import com.obnolio.xiaoxuntong.drawable.StringIds;
import com.obnolio.xiaoxuntong.drawable.ViewIds;
import com.obnolio.xiaoxuntong.bj.contact.UserFileCache;
import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.bj.service.ServiceRequest;
import com.obnolio.xiaoxuntong.bj.util.CommonUtil2;
import com.obnolio.xiaoxuntong.bj.util.LogUtils2;
import com.obnolio.xiaoxuntong.bj.util.MPermissionUtil;
import com.obnolio.xiaoxuntong.bj.util.PreferenceUtils;
import com.obnolio.xiaoxuntong.beijing.widget.NewDataToast;
import com.obnolio.xiaoxuntong.beijing.widget.TopBar;
import com.obnolio.xiaoxuntong.beijing.widget.VersionUpdateDialog;

/**
 * 关于我们
 */
public class AboutFragment extends BaseFragment implements View.OnClickListener {

    private TextView versionDetailText,newVersionText;
    private TextView chargeFreeText,vipTipText,checkVersionItem;
    private ImageView versionIcon;
    private LinearLayout vipLayout;
    private RelativeLayout checkVersionLayout,welcomeLayout;
    private Context context;

    /**
     * True only after the user taps the check row, and decides how results appear. A
     * user-initiated check gets a dialog or toast, while the automatic check gets only the inline
     * label. onCreateView resets it to false.
     */
    private boolean checkingVersion = false;

    /**
     * Sends the request first and only then, for user-initiated checks, tests the network and
     * shows progress. So the request goes out even when the network test fails, and the automatic
     * check never shows progress. If encode returns null, nothing is sent.
     */
    private void checkVersion() {
        // 发起版本检测请求
        updateRequestDone = false;
        UpgradeCheckResponse upgrade = new UpgradeCheckResponse();
        upgrade.command = 4689;
        upgrade.version = MSApplication.getInstance().getNotificationIcon();
        upgrade.vesionNum = CommonUtil2.getAppVersionName(context);
        LogUtils2.logMessage("vsersion:" + CommonUtil2.getAppVersionName(context));
        byte[] pack = upgrade.encode();
        if (pack != null) {
            engine
                    .sendToService(new ServiceRequest(1,
                            0L, pack));
        }
        if (checkingVersion) {
            if (!checkNetConnected(true)) {
                return;
            }
            showInProgress(StringIds.update_getting_updateinfo, true, true);
            // Posts a CancelProgressTask for this fragment 25 000 ms later on the calling thread's
            // looper; the post happens whether or not a reply arrives first.
            new Handler().postDelayed(new CancelProgressTask(this), 25000);
        }
    }

    // 升级请求是否已经收到回复
    boolean updateRequestDone = false;

    /**
     * Marks the pending check as finished when the progress indicator is cancelled. This is the
     * same flag handleMessage sets on a reply and checkVersion clears.
     */
    @Override
    public void handleCancelInProgress() {
        updateRequestDone = true;
    }

    private VersionUpdateDialog myVersionDialog;
    private RelativeLayout vipButtonLayout;

    /**
     * Dismisses any progress indicator for every incoming bundle, then acts only when the "pack"
     * entry is an UpgradeCheckResponse.
     */
    @Override
    public void handleMessage(Bundle bundle) {
        cancelInProgress();
        ProtocolMessage pc = (ProtocolMessage) bundle.get("pack");
        if (pc instanceof UpgradeCheckResponse) {
            UpgradeCheckResponse upgrade = (UpgradeCheckResponse) pc;
            if (upgrade.bUpgrade) {
                // 有新版本
                if (checkingVersion) {
                    myVersionDialog = new VersionUpdateDialog(
                            this.context, upgrade);
                    myVersionDialog.show();
                } else {
                    // On the automatic check, relabels the check row and reveals the newest
                    // version number next to it instead of opening a dialog.
                    checkVersionItem.setText(StringIds.version_update);
                    newVersionText.setText(upgrade.lastVesionNum);
                    newVersionText.setVisibility(View.VISIBLE);
                }
            } else {
                if (checkingVersion) {
                    // 提示当前为最新版本
                    try {
                        // The single toast built in onCreateView is reused, so repeated taps do
                        // not stack copies while one is visible. If querying its view throws, it
                        // is shown anyway.
                        if (!updateToast.getView().isShown()) {
                            updateToast.show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        updateToast.show();
                    }
                }
            }
            updateRequestDone = true;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity. vipButtonLayout gets this listener only for parent
        // accounts in the VIP state, so the third branch is reached only then.
        if (v == checkVersionLayout) {
            checkingVersion = true;
            checkVersion();
        } else if (v == welcomeLayout) {
            engine.showScreen(65);
        } else if (v == vipButtonLayout) {
            engine.showScreen(103);
        }
    }

    private NewDataToast updateToast;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The context comes from the container, so this fragment needs a non-null parent when
        // inflated.
        this.context = container.getContext();
        View rootView = inflater.inflate(LayoutRes.setting_about, container, false);

        TopBar topBar = (TopBar) rootView.findViewById(ViewIds.top_bar);
        topBar.setMode(1);
        topBar.getTilte().setText(StringIds.about);
        topBar.getRightBtn().setVisibility(View.GONE);
        topBar.getLeftBtn().setOnClickListener(new EngineCallListener(this));
        versionIcon = (ImageView) rootView.findViewById(ViewIds.verison_icon);
        int appIcon;
        if (engine.isTeacher()) {
            appIcon = DrawableIds.app_icon_teacher_large;
        } else {
            appIcon = DrawableIds.app_icon_parent_large;
        }
        versionIcon.setImageDrawable(engine.getActivity().getResources().getDrawable(appIcon));
        checkVersionLayout = (RelativeLayout)rootView.findViewById(ViewIds.chk_version_rl);
        checkVersionLayout.setOnClickListener(this);
        welcomeLayout = (RelativeLayout)rootView.findViewById(ViewIds.welcome_rl);
        welcomeLayout.setOnClickListener(this);
        versionDetailText = (TextView) rootView.findViewById(ViewIds.version_item_detail);
        versionDetailText.setText(CommonUtil2.getAppVersionName(engine.getActivity()));
        newVersionText = (TextView)rootView.findViewById(ViewIds.newVersionNum);
        checkVersionItem = (TextView)rootView.findViewById(ViewIds.check_version_item);
        // Reset so that the checkVersion call at the end of this method runs as an automatic
        // check, with no progress or dialog.
        checkingVersion = false;
        vipButtonLayout = (RelativeLayout) rootView.findViewById(ViewIds.setting_about_vip_btn);
        if (engine.isTeacher()) {
            vipButtonLayout.setVisibility(View.GONE);
            // Padding is read before setBackgroundResource and restored afterwards, because
            // assigning a background drawable can replace a view's padding with the drawable's
            // own.
            int paddingLeft = checkVersionLayout.getPaddingLeft();
            int paddingRight = checkVersionLayout.getPaddingRight();
            int paddingTop = checkVersionLayout.getPaddingTop();
            int paddingBottom = checkVersionLayout.getPaddingBottom();
            checkVersionLayout.setBackgroundResource(DrawableIds.is_preference_last_item);
            checkVersionLayout.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        } else {
            vipButtonLayout.setVisibility(View.VISIBLE);
            vipLayout = (LinearLayout) rootView.findViewById(ViewIds.vip_lyt);
            vipTipText = (TextView) rootView.findViewById(ViewIds.vip_tip_tv);
            chargeFreeText = (TextView) rootView.findViewById(ViewIds.charge_free_tv);
            // A charge-free account shows only the free-charge text, even if it is also in the VIP
            // state. Accounts matching neither branch keep the layout's default visibility and get
            // no click handler.
            if(UserFileCache.getInstance().getUserSession().getChargeUser() == 1){
                vipLayout.setVisibility(View.GONE);
                chargeFreeText.setVisibility(View.VISIBLE);
                chargeFreeText.setTextColor(getResources().getColor(Color2.nonvip_tip_text_color));
                chargeFreeText.setText(StringIds.txt_free_charge);
            }else if(UserFileCache.getInstance().getUserSession().getVipState() == 0){//会员
                vipLayout.setVisibility(View.VISIBLE);
                chargeFreeText.setVisibility(View.GONE);
                vipButtonLayout.setOnClickListener(this);
                vipTipText.setTextColor(getResources().getColor(Color2.vip_tip_text_color));
                Drawable leftHomeVipDrawable = getResources().getDrawable(DrawableIds.vip_version);
                vipTipText.setCompoundDrawablesWithIntrinsicBounds(leftHomeVipDrawable, null, null, null);
                vipTipText.setCompoundDrawablePadding(getResources().getDimensionPixelSize(DimenIds.preference_item_text_margin_top));
                vipTipText.setText(StringIds.txt_vip);
            }
        }
        // Built once per view creation and reused by handleMessage for "already up to date"
        // results.
        String version = this.context.getString(StringIds.update_noupdate);
        updateToast = NewDataToast.makeText(this.context, version, Toast.LENGTH_SHORT);
        checkVersion();
        return rootView;
    }

    @Override
    public void refresh(boolean cleanContent) {

    }

    /**
     * Handles only the update-storage request code. Each denied permission whose rationale is no
     * longer offered counts as permanently denied. Example: with two permissions, one granted and
     * one denied with "don't ask again", granted is 1 of 2 and forever is 1, so the "#" value is
     * stored and the permanent-denied dialog opens. An empty permissions array counts as all
     * granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == MPermissionUtil.PermissionRequest.UPDATE_STORAGE.getRequestCode()) {
            int granted = 0;
            int forever = 0;
            for (int i = 0, length = permissions.length; i < length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    granted++;
                } else {
                    boolean showReasonsFlag = ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permissions[i]);
                    if (!showReasonsFlag) {//权限禁止并永不提示
                        forever++;
                    }
                }
            }
            if (granted == permissions.length) {//申请的权限全部允许
                // When everything is granted, the stored refusal record is removed. The upgrade
                // then starts through the open dialog, or, with no dialog, the user is told to
                // press the upgrade button.
                PreferenceUtils.getInstance().remove("update_storage_permission");
                if (myVersionDialog != null) {
                    myVersionDialog.startUpgrade();
                } else {
                    Toast.makeText(getContext(), "已获取权限，请点击立即升级按钮", Toast.LENGTH_SHORT).show();
                }
            } else {
                // Any refusal stores the current time in milliseconds. A permanent refusal then
                // overwrites it with the same kind of value suffixed by "#", so the stored values
                // of the two cases differ.
                PreferenceUtils.getInstance().put("update_storage_permission", System.currentTimeMillis() + "");
                if (forever > 0) {//只要有一个申请的权限被禁止并永不提示 就弹框提示永久被禁用
                    PreferenceUtils.getInstance().put("update_storage_permission", System.currentTimeMillis() + "#");
                    if (myVersionDialog != null) {
                        myVersionDialog.showPermanentDeniedDialog();
                    }
                } else {//否则弹框提示后续更新
                    if (myVersionDialog != null) {
                        myVersionDialog.showStoragePermissionLaterDialog();
                    }
                }
            }
        }
    }
}
