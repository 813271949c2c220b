/*
 * Runs the SDK home screen: a title bar with upload, transfer and app-download actions, an advert
 * banner, a grid of function entries, and two switchable news fragments inside a pull-to-refresh
 * layout. Results from the network and from background work are posted to mHandler under the
 * CODE_* message codes, and handleMessage switches on those codes to update the views. The
 * personal change list is paged by day. mCurrentDate marks the day of the latest full reload, and
 * mMoreDate marks the day a pull-up asks from next. EventBus events, a transfer broadcast receiver
 * and MessageCenter bring further updates. Uploads go through a bottom window built on first use,
 * a storage-permission check and a create-folder dialog.
 */
package com.chinamobile.mcloud.sdk.main.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.chinamobile.mcloud.community.data.MainFunctionItemBean;
import com.chinamobile.mcloud.community.manager.CloudSdkCardManager;
import com.chinamobile.mcloud.community.manager.CloudSdkJumpManager;
import com.chinamobile.mcloud.community.manager.CloudSdkLoginManager;
import com.chinamobile.mcloud.community.manager.CloudSdkMiniProgramManager;
import com.chinamobile.mcloud.community.manager.MainDataManager;
import com.chinamobile.mcloud.community.util.CloudSdkFunctionUtil;
import com.chinamobile.mcloud.community.widget.CloudSdkMineDialogView;
import com.chinamobile.mcloud.sdk.backup.util.LogUtil;
import com.chinamobile.mcloud.sdk.backup.util.MessageCenter;
import com.chinamobile.mcloud.sdk.backup.wechat.WeChatBackupConfig;
import com.chinamobile.mcloud.sdk.backup.wechat.WeChatBackupManager;
import com.chinamobile.mcloud.sdk.backup.wechat.WeChatBackupStatusManager;
import com.chinamobile.mcloud.sdk.backup.wechat.WechatLocalFileFilterUtils;
import com.chinamobile.mcloud.sdk.base.account.UserInfo;
import com.chinamobile.mcloud.sdk.base.base.CloudSdkBaseActivity;
import com.chinamobile.mcloud.sdk.base.base.NoDoubleClickListener;
import com.chinamobile.mcloud.sdk.base.base.NoDoubleItemClickListener;
import com.chinamobile.mcloud.sdk.base.broadcast.BatteryBroadcastReceiver;
import com.chinamobile.mcloud.sdk.base.config.CloudSdkAppConfig;
import com.chinamobile.mcloud.sdk.base.config.CloudSdkBaseUrlConfig;
import com.chinamobile.mcloud.sdk.base.config.TokenFailuerEvnet;
import com.chinamobile.mcloud.sdk.base.data.McsCatalogInfo;
import com.chinamobile.mcloud.sdk.base.data.createcatalogext.McsCreateCatalogExt;
import com.chinamobile.mcloud.sdk.base.data.createcatalogext.McsCreateCatalogExtReq;
import com.chinamobile.mcloud.sdk.base.data.createcatalogext.McsCreateCatalogExtRsp;
import com.chinamobile.mcloud.sdk.base.data.getAdvert.AdvertInfo;
import com.chinamobile.mcloud.sdk.base.data.getAdvert.McsGetAdvertRsp;
import com.chinamobile.mcloud.sdk.base.data.qryResentChange.McsQryResentChangeReq;
import com.chinamobile.mcloud.sdk.base.data.qryResentChange.McsQryResentChangeRsp;
import com.chinamobile.mcloud.sdk.base.data.qryResentChange.McsdayChangeInfo;
import com.chinamobile.mcloud.sdk.base.data.sdk.McsCloudModuleType;
import com.chinamobile.mcloud.sdk.base.data.sdk.McsLoginInfo;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkAccountManager;
import com.chinamobile.mcloud.sdk.base.network.CloudSdkBaseNetWork;
import com.chinamobile.mcloud.sdk.base.record.CloudSdkRecordUtil;
import com.chinamobile.mcloud.sdk.base.util.ActivityUtil;
import com.chinamobile.mcloud.sdk.base.util.AppUpdateUtil;
import com.chinamobile.mcloud.sdk.base.util.Base64Util;
import com.chinamobile.mcloud.sdk.base.util.CloudCacheMemoryUtil;
import com.chinamobile.mcloud.sdk.base.util.CloudPermissionUtils;
import com.chinamobile.mcloud.sdk.base.util.DateUtil;
import com.chinamobile.mcloud.sdk.base.util.Logger;
import com.chinamobile.mcloud.sdk.base.util.NetworkUtil;
import com.chinamobile.mcloud.sdk.base.util.StringUtil;
import com.chinamobile.mcloud.sdk.base.util.SystemUtil;
import com.chinamobile.mcloud.sdk.base.util.XmlUtil;
import com.chinamobile.mcloud.sdk.common.adapter.HomePageBannerAdapter;
import com.chinamobile.mcloud.sdk.common.data.UploadFileParam;
import com.chinamobile.mcloud.sdk.common.event.CloseUploadWindowEvent;
import com.chinamobile.mcloud.sdk.common.util.CloudSdkDialogUtil;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkBannerView;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkBaseDialog;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkPullRefreshLayout;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkTitleBar;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkUploadWindow;
import com.chinamobile.mcloud.sdk.file.filelist.CloudSdkFileListActivity;
import com.chinamobile.mcloud.sdk.main.R;
import com.chinamobile.mcloud.sdk.main.adapter.CloudSdkMainActivityAdapter;
import com.chinamobile.mcloud.sdk.main.fragment.MainFamilyNewsFragment;
import com.chinamobile.mcloud.sdk.main.fragment.MainPersonalNewsFragment;
import com.chinamobile.mcloud.sdk.sharegroup.CloudSdkShareGroupActivity;
import com.chinamobile.mcloud.sdk.trans.EventTag;
import com.chinamobile.mcloud.sdk.trans.TransferUtil;
import com.chinamobile.mcloud.sdk.trans.activity.TransManagerActivity;
import com.chinamobile.mcloud.sdk.trans.uploadui.CloudSdkUploadLocFileActivity;
import com.chinamobile.mcloud.sdk.trans.uploadui.CloudSdkUploadLocMusicActivity;
import com.chinamobile.mcloud.sdk.trans.uploadui.CloudSdkUploadLocPictureActivity;
import com.chinamobile.mcloud.sdk.trans.uploadui.CloudSdkUploadLocVideoActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

@Route(path = "/main/cloudSdk/CloudSdkMainActivity")
public class CloudSdkMainActivity extends CloudSdkBaseActivity {
    private CloudSdkTitleBar mTitleBar;
    private RadioGroup mGroupBannerPoint;//banner点
    private CloudSdkBannerView mBannerView;//banner
    /**
     * Container around the banner and its dots; setBannerData hides it whenever the advert list is
     * null or empty.
     */
    private View mBannerLayout;
    /**
     * Codes 1 to 4 and CODE_ADVERT_FUNCTION_SUCCESS (6) share the switch in handleMessage with
     * 2011, so any new code must differ from all of them.
     */
    private static final int CODE_ADVERT_SUCCESS = 1;
    private static final int CODE_ADVERT_FAILED = 2;
    private static final int CODE_PERSONAL_RESENT_CHANGE_SUCCESS = 3;
    private static final int CODE_TRANSFER_COUNT = 4;
    /**
     * Adapter for the function grid; setAdapterData replaces its whole list each time rather than
     * patching items.
     */
    private CloudSdkMainActivityAdapter mAdapter;

    private MainFamilyNewsFragment mFamilyFragment;
    private MainPersonalNewsFragment mPersonalFragment;
    private CloudSdkPullRefreshLayout mPullRefreshLayout;
    /**
     * Registered in onCreate and unregistered in onDestroy; it only re-reads the transfer count.
     */
    private TransferNotifyEventReceiver mTransferReceiver;
    /**
     * Request code for the system image picker, matched in onActivityResult.
     */
    private static final int IMAGE_PICKER = 9527;
    /**
     * Built once by initUploadWindow on first use and reused after that; mUploadWindowView is the
     * view it shows and its anchor.
     */
    private CloudSdkUploadWindow mUploadWindow;
    private View mUploadWindowView;

    private CloudSdkBaseDialog mPermissionDialog;
    /**
     * Request code passed with the storage permission request in checkPermission.
     */
    private final int CODE_REQUEST_PERMISSION = 5;
    private CloudSdkBaseDialog mMineDialog;
    private CloudSdkBaseDialog mCreateFileDialog;

    /**
     * Posted when the advert-driven function request in onResume finishes, whether it succeeded or
     * failed.
     */
    private final int CODE_ADVERT_FUNCTION_SUCCESS = 6;


    /**
     * A single adapter instance is reused by the banner view and by onPageSelected, which looks up
     * the advert id of the shown page.
     */
    private HomePageBannerAdapter mBannerAdapter = new HomePageBannerAdapter();
    /**
     * Day of the latest full reload of the personal change list; questPersonalResentChange
     * compares each response's requested day with it to decide between replacing and appending.
     */
    private long mCurrentDate = System.currentTimeMillis();
    private String TAG = CloudSdkMainActivity.class.getSimpleName();

    private BatteryBroadcastReceiver batteryBroadcastReceiver;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_main);

        mTitleBar = (CloudSdkTitleBar) findViewById(R.id.titleBar);
        SystemUtil.resizeTitleBar(mTitleBar);
        SystemUtil.translucentStatusBar(this);
        SystemUtil.refreshStatusBarTextColor(this, true);
        // Registers for the two @Subscribe handlers below; onDestroy unregisters, so events stop
        // once the activity is gone.
        EventBus.getDefault().register(this);
        // Third icon opens the app-update flow for the package named in CloudSdkAppConfig; each
        // icon also records its own analytics event after acting.
        mTitleBar.setRightThirdIconClickListener(v -> {
            AppUpdateUtil.startUpdateApp(getContext(), CloudSdkAppConfig.APP_CHINA_MOBILE_CLOUD_APK_PACKAGE_NAME);
            CloudSdkRecordUtil.onRecordEvent(getContext(), "SDK.Android.full.mainpage.click.appdownload");
        });
        mTitleBar.setBackClickListener(v -> finish());
        mTitleBar.setRightFirstIconClickListener(v -> {
            initUploadWindow();
            CloudSdkRecordUtil.onRecordEvent(getContext(), "SDK.Android.full.mainpage.click.upload");
        });

        mTitleBar.setRightSecondIconClickListener(v -> {
            gotoTransManager();
            CloudSdkRecordUtil.onRecordEvent(getContext(), "SDK.Android.full.mainpage.click.transfer");
        });

        // initFragment must run before initView, because initView checks the personal radio
        // button, and its listener hides and shows both fragments. initView must also run before
        // the transfer count result is handled, since that case uses mPullRefreshLayout.
        initFragment();
        initView();
        initBannerView();
        initFunctionRecyclerView();
        // Only the banner is requested here; the function grid is refetched in onResume, which
        // also runs right after creation.
        requestAdvert();

        CloudSdkCardManager.getInstance().requestISBOQueryAvailableBenefit();

        // Counts transfers on TransferUtil's executor. Handling the result also starts the first
        // personal change request and stops the refresh animation.
        initTitleTransferCount();
        initTransferReceiver();

        // Adds mHandler to MessageCenter's handlers alongside the handlers other screens register.
        MessageCenter.getInstance().addHandler(mHandler);
    }

    /**
     * 列表与功能项均非空时才添加
     */
    private void safeAddFunction(List<MainFunctionItemBean> list,MainFunctionItemBean itemBean){
        if(list != null && itemBean != null){
            list.add(itemBean);
        }
    }

    @Override
    protected void onDestroy() {
        // Both EventBus and the transfer receiver are released here, matching their registration
        // in onCreate.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        unregister();
    }

    /**
     * msg.obj is type-checked with instanceof before the advert and change casts, but the transfer
     * count case casts directly to int, relying on initTitleTransferCount boxing an int.
     */
    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what) {
            // Message 2011 starts a WeChat file backup only when auto backup is switched on;
            // otherwise nothing happens.
            case 2011:
                LogUtil.i("CloudSdkMainActivity","有新的文件，执行开始备份操作");
                if (WeChatBackupConfig.hasOpenAutoBackup(this)) {
                    // Status 1 and message 1224736777 are set before the local scan. The scan
                    // callback then either sets status 4 and sends 1224736773 when nothing is
                    // found, or tags the files and starts WeChatBackupManager.
                    WeChatBackupStatusManager.getInstance().setBackupStatus(1);
                    MessageCenter.getInstance().sendEmptyMessage(1224736777);
                    WechatLocalFileFilterUtils.loadLocalFiles(this, (path, datas) -> {
                        // Covers both a null result and an empty list from the scan.
                        if (datas == null || datas.size() == 0) {
                            WeChatBackupStatusManager.getInstance().setBackupStatus(4);
                            MessageCenter.getInstance().sendEmptyMessage(1224736773);
                        } else {
                            WechatLocalFileFilterUtils.setTypeToWeChatFile(datas);
                            LogUtil.i("CloudSdkMainActivity","存到内存的微信文件datas = " + datas.size());
                            WeChatBackupManager.getInstance().start();
                        }
                    });
                }
                break;
            case CODE_ADVERT_SUCCESS:
                Object object = msg.obj;
                if (object instanceof McsGetAdvertRsp) {
                    setBannerData((McsGetAdvertRsp) object);
                }
                break;
            // A failed banner request changes nothing, so the banner keeps whatever it showed
            // before.
            case CODE_ADVERT_FAILED:

                break;
            case CODE_PERSONAL_RESENT_CHANGE_SUCCESS:
                Object resentChange = msg.obj;
                if (resentChange instanceof McsQryResentChangeRsp) {
                    McsQryResentChangeRsp rsp = (McsQryResentChangeRsp) resentChange;

                    // A pull-down refresh always asks from the day of mCurrentDate. So when the
                    // requested day matches that day, the response replaces the list. Any other
                    // day comes from a pull-up and is appended. The day compared is the one this
                    // response was requested for, carried in msg.arg1.
                    if (msg.arg1 == 1) {
                        mPersonalFragment.refresh(rsp);
                    } else {
                        mPersonalFragment.addData(rsp);
                    }
                }
                break;
            case CODE_TRANSFER_COUNT:
                // The count arrives boxed in msg.obj. 0 hides the badge, 42 shows "42", and
                // anything above 99, such as 150, shows "99+".
                int count = (int) msg.obj;
                if (count != 0) {
                    mTitleBar.setCountVisibility(View.VISIBLE);
                    if (count > 99) {
                        mTitleBar.setMessageCount("99+");
                    } else {
                        mTitleBar.setMessageCount(count + "");
                    }
                } else {
                    mTitleBar.setCountVisibility(View.GONE);
                }
                // Every transfer count update also ends the refresh animation and reloads the
                // personal list from now. So each TRANSFER_ACTION broadcast resets that list to
                // its first page.
                mPullRefreshLayout.stopRefresh(1000);
                mCurrentDate = System.currentTimeMillis();
                questPersonalResentChange(mCurrentDate);
                mPullRefreshLayout.setPullUpEnable(true);
                break;
            case CODE_ADVERT_FUNCTION_SUCCESS:
                // Rebuilds the grid from what MainDataManager now holds, or from the login modules
                // when it holds no adverts.
                setAdapterData();
                break;
            default:
                break;
        }
    }

    private void initView() {
        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        RadioButton mRadioBtnFamily = (RadioButton) findViewById(R.id.radioBtnFamily);
        RadioButton mRadioBtnPersonal = (RadioButton) findViewById(R.id.radioBtnPersonal);
        // Exactly one fragment is shown per selection. FUNCTION_ID is set to 0 for the family tab
        // and 1 for the personal tab.
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            if (checkedId == R.id.radioBtnFamily) {
                setRadioBtnState(mRadioBtnFamily, true);
                setRadioBtnState(mRadioBtnPersonal, false);
                fragmentTransaction.hide(mPersonalFragment);
                fragmentTransaction.show(mFamilyFragment);
                CloudCacheMemoryUtil.put("FUNCTION_ID", 0);
            } else if (checkedId == R.id.radioBtnPersonal) {
                setRadioBtnState(mRadioBtnFamily, false);
                setRadioBtnState(mRadioBtnPersonal, true);
                fragmentTransaction.show(mPersonalFragment);
                fragmentTransaction.hide(mFamilyFragment);
                CloudCacheMemoryUtil.put("FUNCTION_ID", 1);
            }
            fragmentTransaction.commit();
        });
        // Checking personal fires the listener above, which shows the personal fragment that
        // initFragment hid, so the screen opens on the personal tab.
        radioGroup.check(R.id.radioBtnPersonal);

        mPullRefreshLayout = (CloudSdkPullRefreshLayout) findViewById(R.id.pullRefreshLayout);
        // Both pull directions go through onRefreshListener, defined further down.
        mPullRefreshLayout.setOnRefresh(onRefreshListener);
    }

    /**
     * A selected tab uses 18sp bold black text and an unselected tab uses 14sp normal text in the
     * A50 colour.
     */
    private void setRadioBtnState(RadioButton radioButton, boolean isChecked) {
        radioButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, isChecked ? 18f : 14f);
        radioButton.setTypeface(Typeface.defaultFromStyle(isChecked ? Typeface.BOLD : Typeface.NORMAL));
        radioButton.setTextColor(ContextCompat.getColor(this, isChecked ? R.color.main_color_text_black : R.color.main_color_text_A50));
    }

    /**
     * Both fragments are added once into the same container with fixed tags. Switching tabs only
     * hides and shows them, so each keeps its state and data.
     */
    private void initFragment() {
        mFamilyFragment = new MainFamilyNewsFragment();
        mPersonalFragment = new MainPersonalNewsFragment();

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.layout_content, mFamilyFragment, "FamilyFragment");
        fragmentTransaction.add(R.id.layout_content, mPersonalFragment, "PersonalFragment");

        // The personal fragment starts hidden; initView then flips the visibility when it checks
        // the personal tab.
        fragmentTransaction.hide(mPersonalFragment);
        fragmentTransaction.commit();
    }

    private void initBannerView() {
        mBannerLayout = findViewById(R.id.layout_banner);
        mGroupBannerPoint = (RadioGroup) findViewById(R.id.groupBannerPoint);
        mBannerView = (CloudSdkBannerView) findViewById(R.id.bannerView);

        mBannerView.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The guard skips dot updates when the dot group has no child for this page. For a
                // single advert initBannerPoint removes every dot, yet the analytics event below
                // is still recorded.
                if (position < mGroupBannerPoint.getChildCount()) {
                    for (int i = 0; i < mGroupBannerPoint.getChildCount(); i++) {
                        ImageView img = (ImageView) mGroupBannerPoint.getChildAt(i);
                        if (i == position) {
                            img.setBackgroundResource(R.drawable.shape_banner_circle_checked);
                        } else {
                            img.setBackgroundResource(R.drawable.shape_banner_circle_unchecked);
                        }

                    }
                }
                // Records which advert was shown, by the id of the adapter item at this position.
                CloudSdkRecordUtil.onRecordEvent(getContext(), "SDK.Android.full.mainpage.view.ads", "id:" + mBannerAdapter.getItem(position).id);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Draws one dot per advert only when there are at least two. With count 3 it adds three
     * unchecked dots and then checks the first; with count 0 or 1 it hides the group.
     */
    private void initBannerPoint(int count) {
        // Old dots are removed first, so repeated banner loads never stack dots.
        mGroupBannerPoint.removeAllViews();
        if (count > 1) {
            // 2.5dp on each side gives 5dp between neighbouring dots.
            int margin = SystemUtil.dip2px(getContext(), 2.5f);
            for (int i = 0; i < count; i++) {
                ImageView img = new ImageView(getBaseActivity());
                img.setBackgroundResource(R.drawable.shape_banner_circle_unchecked);
                RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(getBaseActivity(), null);
                params.gravity = Gravity.BOTTOM;
                params.setMargins(margin, 0, margin, 0);
                mGroupBannerPoint.addView(img, params);
            }
            mGroupBannerPoint.getChildAt(0).setBackgroundResource(R.drawable.shape_banner_circle_checked);
            mGroupBannerPoint.setVisibility(View.VISIBLE);
        } else {
            mGroupBannerPoint.setVisibility(View.GONE);
        }
    }

    private void initFunctionRecyclerView() {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.functionRecyclerView);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {//设置item之间的间距
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // 4dp on every side of each item gives 8dp between neighbouring items and 4dp at
                // the outer edges.
                int margin = SystemUtil.dip2px(CloudSdkMainActivity.this, 4f);
                outRect.left = margin;
                outRect.right = margin;
                outRect.top = margin;
                outRect.bottom = margin;
            }
        });
        mAdapter = new CloudSdkMainActivityAdapter();
        mAdapter.setOnItemClickListener(new NoDoubleItemClickListener() {
            @Override
            public void onNoDoubleItemClick(View v, int position) {
                MainFunctionItemBean item = mAdapter.getItem(position);
                // Ignores clicks that resolve to no item.
                if (item == null) {
                    return;
                }
                // Type 1 and type 2 items come from advert entries built in setAdapterData. Any
                // other type is a built-in module and is dispatched by functionId.
                switch (item.type) {
                    default:
                        switch (item.functionId) {
                            // Each module branch opens its screen, stores a FUNCTION_ID (1 to 5)
                            // and records an analytics event.
                            case 101:
                                ActivityUtil.startActivity("/file/cloudSdk/CloudSdkFileListActivity");
                                CloudCacheMemoryUtil.put("FUNCTION_ID", 1);
                                CloudSdkRecordUtil.onRecordEvent(getContext(), "SDK.Android.full.mainpage.click.pcloud");
                                break;
                            case 103:
                                startActivity(new Intent(CloudSdkMainActivity.this, CloudSdkShareGroupActivity.class));
                                CloudCacheMemoryUtil.put("FUNCTION_ID", 2);
                                CloudSdkRecordUtil.onRecordEvent(getContext(), "SDK.Android.full.mainpage.click.share.center");
                                break;
                            case 102:
                                ActivityUtil.startActivity("/family/cloudSdk/FamilyMainActivity" );
                                CloudCacheMemoryUtil.put("FUNCTION_ID", 3);
                                CloudSdkRecordUtil.onRecordEvent(getContext(), "SDK.Android.full.mainpage.click.fcloud");
                                break;
                            case 105:
                                // Opening the backup screen needs both storage permissions.
                                // Without them the permission flow runs, and onItemBackupClick is
                                // reached only after they are granted.
                                if (CloudPermissionUtils.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                    onItemBackupClick();
                                } else {
                                    requestBackupPermission();
                                }
                                return;//该处与其他地方不同，需要单独处理
                            case 106:
                                toMember();
                                CloudCacheMemoryUtil.put("FUNCTION_ID", 4);
                                CloudSdkRecordUtil.onRecordEvent(getContext(), "SDK.Android.full.mainpage.click.vip");
                                break;
                            case 104:
                                showMineDialog();
                                CloudCacheMemoryUtil.put("FUNCTION_ID", 5);
                                CloudSdkRecordUtil.onRecordEvent(getContext(), "SDK.Android.full.mainpage.click.my");
                                break;
                            default:
                                break;
                        }
                        break;
                    case 1:

                        // resetToken returns null for an empty link, in which case no web page is
                        // opened.
                        String linkUrl = resetToken(item.linkUrl);
                        if (linkUrl != null) {
                            Map<String, Object> map = new HashMap<>();
                            map.put("URL", linkUrl);
                            // The filled-in link is handed to the web view activity under the key
                            // "URL".
                            ActivityUtil.startActivity("/common/cloudSdk/CloudSdkWebViewActivity", map);
                        }
                        break;
                    case 2:

                        // The mini-program item passes its tips and the filled-in link, which may
                        // be null when the stored link was empty.
                        CloudSdkMiniProgramManager.getInstance().onFunctionMiniProgramClick(getContext(), item.tips, resetToken(item.linkUrl));
                        break;
                }
            }
        });
        recyclerView.setAdapter(mAdapter);
        // The first build uses whatever MainDataManager already holds; onResume rebuilds the grid
        // after its fetch completes.
        setAdapterData();
    }

    /**
     * Shared by the granted path in the click handler and by the permission callback, so both
     * record FUNCTION_ID 6 and the same event.
     */
    private void onItemBackupClick() {
        ActivityUtil.startActivity("/backup/cloudSdk/NewCloudBackupActivity");
        CloudSdkRecordUtil.onRecordEvent(getContext(), "SDK.Android.full.mainpage.click.backup.center");
        CloudCacheMemoryUtil.put("FUNCTION_ID", 6);
    }

    private void requestBackupPermission() {
        String tips = getResources().getString(com.chinamobile.mcloud.community.R.string.function_card_backup_permission_tip);
        // The explanation dialog comes first. Only its confirm click asks for both storage
        // permissions.
        CloudSdkDialogUtil.showPermissionConfirmDialog(getContext(), tips, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CloudPermissionUtils.permission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .callback(new CloudPermissionUtils.FullCallback() {
                            @Override
                            public void onGranted(List<String> permissionsGranted) {
                                onItemBackupClick();
                            }

                            @Override
                            public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
                                showToast("需要获取存储权限,以正常使用备份功能。");
                                CloudPermissionUtils.launchAppDetailsSettings();
                            }
                        }).request();
            }
        });
    }

    /**
     * Builds the grid list in two ways. When MainDataManager holds adverts, each advert becomes an
     * entry. Otherwise the entries come from the login info's module types, or a fixed five
     * modules. Every path ends by appending the bean for 1 and replacing the adapter data.
     */
    private void setAdapterData() {
        List<MainFunctionItemBean> list = new ArrayList<>();
        McsGetAdvertRsp advertForMainActivity = MainDataManager.getInstance().getAdvertForMainActivity();
        if (advertForMainActivity != null && advertForMainActivity.advertInfos != null && !advertForMainActivity.advertInfos.isEmpty()) {
            for (AdvertInfo advertInfo : advertForMainActivity.advertInfos) {
                // Adverts with linkType "0" name a built-in module by title, "1" become web-link
                // items and "2" become mini-program items. Any other linkType is skipped.
                if ("0".equals(advertInfo.linkType)) {
                    McsCloudModuleType type;
                    // Only these five titles map to a module; any other title with linkType "0" is
                    // skipped by the continue.
                    if ("MOD_FILE".equals(advertInfo.title)) {
                        type = McsCloudModuleType.FILE;
                    } else if ("MOD_SHAREGROUP".equals(advertInfo.title)) {
                        type = McsCloudModuleType.SHARE_GROUP;
                    } else if ("MOD_FAMILY".equals(advertInfo.title)) {
                        type = McsCloudModuleType.FAMILY;
                    } else if ("MOD_BACKUP".equals(advertInfo.title)) {
                        type = McsCloudModuleType.BACKUP;
                    } else if ("MOD_MEMBER_CENTER".equals(advertInfo.title)) {
                        type = McsCloudModuleType.MEMBER;
                    } else {
                        continue;
                    }
                    // safeAddFunction drops a null bean, so a module that getMainFunctionBean
                    // cannot build leaves no gap in the grid.
                    safeAddFunction(list,CloudSdkFunctionUtil.getMainFunctionBean(type));
                } else if ("1".equals(advertInfo.linkType)) {
                    MainFunctionItemBean itemBean = new MainFunctionItemBean();
                    itemBean.type = 1;
                    itemBean.name = advertInfo.title;
                    itemBean.imgUrl = advertInfo.imgUrl;
                    itemBean.linkUrl = advertInfo.linkUrl;
                    safeAddFunction(list,itemBean);
                } else if ("2".equals(advertInfo.linkType)) {
                    MainFunctionItemBean itemBean = new MainFunctionItemBean();
                    itemBean.type = 2;
                    itemBean.name = advertInfo.title;
                    itemBean.imgUrl = advertInfo.imgUrl;
                    itemBean.linkUrl = advertInfo.linkUrl;
                    // Only mini-program items carry tips, which the click handler passes to
                    // CloudSdkMiniProgramManager.
                    itemBean.tips = advertInfo.tips;
                    safeAddFunction(list,itemBean);
                }
            }
        } else {
            McsLoginInfo loginInfo = CloudSdkLoginManager.getInstance().getLoginInfo();
            // This path runs only when the advert response is missing or empty. A login info with
            // no module types falls through to the fixed five-module list.
            if (loginInfo != null && loginInfo.getCloudModuleTypes() != null && loginInfo.getCloudModuleTypes().length != 0) {
                McsCloudModuleType[] types = loginInfo.getCloudModuleTypes();
                // A single ALL anywhere in the array switches to the fixed list below, even when
                // other types are listed too.
                boolean hasAll = false;
                for (McsCloudModuleType type : types) {
                    if (type == McsCloudModuleType.ALL) {
                        hasAll = true;
                        break;
                    }
                }
                if (!hasAll) {
                    for (McsCloudModuleType type : types) {
                        safeAddFunction(list,CloudSdkFunctionUtil.getMainFunctionBean(type));
                    }
                    // This path appends the bean for 1 itself and returns early, so the shared
                    // tail below does not append it a second time.
                    safeAddFunction(list,CloudSdkFunctionUtil.getMainFunctionBean(1));
                    mAdapter.setData(list);
                    mAdapter.notifyDataSetChanged();
                    return;
                }
            }
            // Reached when the login lists no modules or includes ALL. The list order is file,
            // family, share group, backup, member.
            safeAddFunction(list,CloudSdkFunctionUtil.getMainFunctionBean(McsCloudModuleType.FILE));
            safeAddFunction(list,CloudSdkFunctionUtil.getMainFunctionBean(McsCloudModuleType.FAMILY));
            safeAddFunction(list,CloudSdkFunctionUtil.getMainFunctionBean(McsCloudModuleType.SHARE_GROUP));
            safeAddFunction(list,CloudSdkFunctionUtil.getMainFunctionBean(McsCloudModuleType.BACKUP));
            safeAddFunction(list,CloudSdkFunctionUtil.getMainFunctionBean(McsCloudModuleType.MEMBER));
        }
        // Shared tail for the advert path and the fixed-module path.
        safeAddFunction(list,CloudSdkFunctionUtil.getMainFunctionBean(1));
        mAdapter.setData(list);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Fills placeholders in a link. At most one token placeholder is replaced, checked in the
     * order #ssotoken#, #token#, #rcstoken#, #rcsToken#, and only when the token is non-null. For
     * example, a link holding both #ssotoken# and #token# gets the token only in place of
     * #ssotoken#. #source#, #account# and #accountbase64# are each handled independently after
     * that.
     */
    private String resetToken(String linkUrl) {
        // Null and empty links both return null, which callers treat as no link.
        if (TextUtils.isEmpty(linkUrl)) {
            return null;
        }
        String token = CloudSdkAccountManager.getUserInfo().getToken();
        if (linkUrl.contains("#ssotoken#")) {
            // A null token leaves the placeholder text in the link unchanged.
            if (token != null) {
                linkUrl = linkUrl.replace("#ssotoken#", token);
            }
        } else if (linkUrl.contains("#token#")) {
            if (token != null) {
                linkUrl = linkUrl.replace("#token#", token);
            }
        } else if (linkUrl.contains("#rcstoken#")) {
            if (token != null) {
                linkUrl = linkUrl.replace("#rcstoken#", token);
            }
        } else if (linkUrl.contains("#rcsToken#")) {
            if (token != null) {
                linkUrl = linkUrl.replace("#rcsToken#", token);
            }
        }
        if (linkUrl.contains("#source#")) {
            // String.replace swaps every occurrence, so a link may repeat a placeholder.
            linkUrl = linkUrl.replace("#source#", "android");
        }
        if (linkUrl.contains("#account#")) {
            linkUrl = linkUrl.replace("#account#", CloudSdkAccountManager.getUserInfo().getAccount());
        }
        // The account bytes are Base64-encoded. If encoding throws or yields an empty string, the
        // placeholder stays in the link.
        if (linkUrl.contains("#accountbase64#")) {
            String base64Account = null;
            try {
                base64Account = Base64Util.encrypt(CloudSdkAccountManager.getUserInfo().getAccount().getBytes());
            } catch (Exception e) {

            }
            if (base64Account != null && base64Account.length() > 0) {
                linkUrl = linkUrl.replace("#accountbase64#", base64Account);
            }
        }
        return linkUrl;
    }

    private void initTitleTransferCount() {
        // Counts on TransferUtil's executor and sends the result to mHandler as a boxed Integer
        // under CODE_TRANSFER_COUNT.
        TransferUtil.mExecutor.execute(() -> {
            int count = TransferUtil.getTransferCount();
            mHandler.obtainMessage(CODE_TRANSFER_COUNT, count).sendToTarget();
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mBannerView != null) {
            // The banner is paused in onPause and resumed here, so its page changes stop while the
            // screen is hidden.
            mBannerView.onResume();
        }
        // Returning to this screen resets FUNCTION_ID to 0, whatever a function item stored before
        // leaving.
        CloudCacheMemoryUtil.put("FUNCTION_ID", 0);
        CloudSdkRecordUtil.onPageLoad("SDK.Android.full.mainpage.load");
        // Both outcomes post the same code, so the grid is always rebuilt. After a failure it uses
        // whatever MainDataManager still holds, or the login module fallback.
        MainDataManager.getInstance().requestAdvertForMainActivity(new MainDataManager.AdvertCallback() {
            @Override
            public void onSuccess(McsGetAdvertRsp rsp) {
                mHandler.obtainMessage(CODE_ADVERT_FUNCTION_SUCCESS).sendToTarget();
            }

            @Override
            public void onFailed() {
                mHandler.obtainMessage(CODE_ADVERT_FUNCTION_SUCCESS).sendToTarget();
            }
        });
        // Each resume reloads the personal list from today's day; the matching day makes the
        // response replace the list rather than append.
        mCurrentDate = System.currentTimeMillis();
        questPersonalResentChange(mCurrentDate);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mBannerView != null) {
            mBannerView.onPause();
        }
        // Ends the page-load record started in onResume under the same event name.
        CloudSdkRecordUtil.onPagePauseSimple(this, "SDK.Android.full.mainpage.load");
    }

    /**
     * Inner receiver for the transfer broadcast; any other action delivered to it is only logged.
     */
    class TransferNotifyEventReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Logger.d("MainActivity", "action =" + action);
            if (EventTag.TRANSFER_ACTION.equals(action)) {
                initTitleTransferCount();
            }
        }
    }

    private void initTransferReceiver() {
        mTransferReceiver = new TransferNotifyEventReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(EventTag.TRANSFER_ACTION);
        // Registered with the activity context in onCreate and unregistered in onDestroy.
        registerReceiver(mTransferReceiver, filter);
    }

    private void unregister() {
        unregisterReceiver(mTransferReceiver);
    }

    private void registerBattery() {
    }

    private void unRegisterBattery() {
        unregisterReceiver(batteryBroadcastReceiver);
    }

    /**
     * A null or empty advert list clears the banner and its dots and hides the whole banner
     * layout. Otherwise the shared adapter gets the new list and the dots are rebuilt for its
     * size.
     */
    private void setBannerData(McsGetAdvertRsp rsp) {
        boolean isHideBanner = rsp.advertInfos == null || rsp.advertInfos.isEmpty();
        if (isHideBanner) {
            mBannerView.removeAllViews();
            // Detaching the adapter stops the banner from showing pages of the previous advert
            // list.
            mBannerView.setAdapter(null);
            mGroupBannerPoint.removeAllViews();
        } else {
            mBannerAdapter.setData(rsp.advertInfos);
            mBannerAdapter.notifyDataSetChanged();
            mBannerView.setAdapter(mBannerAdapter);
            // The dot count follows the advert count, so onPageSelected's position check lines up
            // with the pages.
            initBannerPoint(rsp.advertInfos.size());
        }
        mBannerLayout.setVisibility(isHideBanner ? View.GONE : View.VISIBLE);
    }

    private CloudSdkPullRefreshLayout.onRefreshListener onRefreshListener = new CloudSdkPullRefreshLayout.onRefreshListener() {
        @Override
        public void onDownRefresh() {
            // stopRefresh(1000) is called before the network check, so the offline branch also
            // ends the refresh.
            mPullRefreshLayout.stopRefresh(1000);
            if (!NetworkUtil.isActiveNetworkAvaliable(getContext())) {
                Toast.makeText(getContext(), "网络异常，请检查网络后重试", Toast.LENGTH_SHORT).show();
            } else {
                // A pull-down reloads the banner and restarts the change list from now. Pull-up is
                // re-enabled and the response may turn it off again.
                requestAdvert();
                mCurrentDate = System.currentTimeMillis();
                questPersonalResentChange(mCurrentDate);
                mPullRefreshLayout.setPullUpEnable(true);
            }
        }

        @Override
        public void onUpRefresh() {
            // Same stop-then-check order as the pull-down.
            mPullRefreshLayout.stopRefresh(1000);
            if (!NetworkUtil.isActiveNetworkAvaliable(getContext())) {
                Toast.makeText(getContext(), "网络异常，请检查网络后重试", Toast.LENGTH_SHORT).show();
            } else {
                // Continues from mMoreDate, which the last non-empty response set to the day
                // before its last item. That day differs from mCurrentDate's day, so the response
                // is appended.
                questPersonalResentChange(mMoreDate);
            }
        }
    };

    /**
     * Start day for the next pull-up page, in milliseconds; written only by
     * questPersonalResentChange.
     */
    private long mMoreDate;

    /**
     * Requests the personal change list starting at the given day and sends a successful response
     * to mHandler. The same method serves the first page, pull-down and pull-up; only the date
     * differs.
     */
    private void questPersonalResentChange(final long date) {
        final UserInfo userInfo = CloudSdkAccountManager.getUserInfo();
        Map<String, String> headers = NetworkUtil.constructXMLHeaderWithID(userInfo.getAccount(), userInfo.getToken());
        String url = CloudSdkBaseUrlConfig.BASE_URL_OSE + "/richlifeApp/devapp/IChange";
        McsQryResentChangeReq req = new McsQryResentChangeReq();
        req.account = userInfo.getAccount();
        req.dayNum = "10";
        req.itemNum = "4";
        // Only the yyyyMMdd part of date is sent, so any time within the same day gives the same
        // request.
        req.startDate = DateUtil.format(date, "yyyyMMdd");
        String content = req.getBody();
        CloudSdkBaseNetWork.getInstance().requestXml("", url, content, headers, new okhttp3.Callback() {
            @Override
            public void onFailure(@NotNull Call call, @NotNull IOException e) {
                // A network failure is only logged; the list and the pull-up state stay as they
                // were.
                e.printStackTrace();
            }

            @Override
            public void onResponse(@NotNull Call call, @NotNull Response response) throws IOException {

                ResponseBody body = response.body();
                if (body == null) {
                    return;
                }
                // ResponseBody.string() reads the body once; it is parsed here as XML into the
                // response type.
                String bodyStr = body.string();
                McsQryResentChangeRsp rsp = XmlUtil.xml2Object(bodyStr, McsQryResentChangeRsp.class);
                // Nothing is posted unless the XML parses and resultCode is 0, so other codes
                // leave the list untouched.
                if (rsp != null && rsp.resultCode == 0) {
                    if (rsp.qryResentChangeRspObject != null && rsp.qryResentChangeRspObject.items != null && !rsp.qryResentChangeRspObject.items.isEmpty()) {
                        List<McsdayChangeInfo> infos = rsp.qryResentChangeRspObject.items;
                        // The last item's day, minus 1*24*60*60*1000 = 86,400,000 ms, gives the
                        // next pull-up start. A last item on day D makes the next page start on
                        // the day before D.
                        String moreDate = infos.get(infos.size() - 1).date;
                        mMoreDate = DateUtil.getMillis(moreDate, "yyyyMMdd") - 1 * 24 * 60 * 60 * 1000;
                        mPullRefreshLayout.setPullUpEnable(true);
                    } else {
                        // An empty page means nothing more to load, so pull-up is turned off. The
                        // empty response is still passed to the fragment below.
                        mPullRefreshLayout.setPullUpEnable(false);
                    }

                    Message msg = mHandler.obtainMessage(CODE_PERSONAL_RESENT_CHANGE_SUCCESS);
                    msg.obj = rsp;
                    // arg1 is 1 when the requested day equals mCurrentDate's day at the moment the
                    // response arrives, and 0 otherwise. handleMessage uses it to choose between
                    // refresh and addData.
                    msg.arg1 = DateUtil.format(date, "yyyyMMdd").equals(DateUtil.format(mCurrentDate, "yyyyMMdd")) ? 1 : 0;
                    msg.sendToTarget();
                }
            }
        });

    }

    /**
     * Requests only the banner adverts. On failure nothing is posted, so the banner keeps its last
     * data.
     */
    private void requestAdvert() {
        MainDataManager.getInstance().requestBannerForMainActivity(new MainDataManager.AdvertCallback() {
            @Override
            public void onSuccess(McsGetAdvertRsp rsp) {
                Logger.i("MainTest", "获取广告成功");
                mHandler.obtainMessage(CODE_ADVERT_SUCCESS, rsp).sendToTarget();
            }

            @Override
            public void onFailed() {

            }
        });
    }

    /**
     * Opens the login screen by route and closes this one.
     */
    private void back() {
        ActivityUtil.startActivity("/main/cloudSdk/CloudSdkLoginActivity");
        finish();
    }

    /**
     * Runs on the main thread through EventBus. The dialog offers only a re-login button, which
     * leads to back().
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTokenFailuerEvnet(TokenFailuerEvnet evnet) {
        CloudSdkDialogUtil.createSingleDialog(this, "提示", "用户信息已失效，请重新登录", "重新登录", v -> {

            back();

        }).show();
    }

    /**
     * Lets other screens close the upload window through EventBus.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseUploadWindEvent(CloseUploadWindowEvent closeUploadWindowEvent) {
        dismiss();
    }

    /**
     * Does nothing when the window was never built or is already hidden.
     */
    private void dismiss() {
        if (mUploadWindow != null && mUploadWindow.isShowing()) {
            mUploadWindow.dismiss();
        }

    }

    /**
     * One listener serves every view in the upload window and dispatches on the view id. Each
     * upload choice records its own id from 1 to 5.
     */
    private NoDoubleClickListener mWindowClickListener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View v) {
            int id = v.getId();
            // Tapping the blank area above the sheet closes it.
            if (id == R.id.viewSpace) {
                mUploadWindow.dismiss();
            } else if (id == R.id.ll_upload_picture) {
                gotoNextPage(CloudSdkUploadLocPictureActivity.class);
                CloudSdkRecordUtil.onRecordEvent(getContext(), "SDK.Android.full.mainpage.click.upload.ways", "id:1");
            } else if (id == R.id.ll_upload_video) {
                gotoNextPage(CloudSdkUploadLocVideoActivity.class);
                CloudSdkRecordUtil.onRecordEvent(getContext(), "SDK.Android.full.mainpage.click.upload.ways", "id:2");
            } else if (id == R.id.ll_upload_file) {
                gotoNextPage(CloudSdkUploadLocFileActivity.class);
                CloudSdkRecordUtil.onRecordEvent(getContext(), "SDK.Android.full.mainpage.click.upload.ways", "id:3");
            } else if (id == R.id.ll_upload_music) {
                gotoNextPage(CloudSdkUploadLocMusicActivity.class);
                CloudSdkRecordUtil.onRecordEvent(getContext(), "SDK.Android.full.mainpage.click.upload.ways", "id:4");
            } else if (id == R.id.ll_upload_newfile) {
                // Creating a folder opens its own dialog, and showCreateNewFolderDialog closes
                // this window first.
                showCreateNewFolderDialog();
                CloudSdkRecordUtil.onRecordEvent(getContext(), "SDK.Android.full.mainpage.click.upload.ways", "id:5");
            } else if (id == R.id.iv_cancle){
                dismiss();
            }
        }
    };

    private void toMember() {
        CloudSdkJumpManager.getInstance().jumpMemberWeb();
    }

    /**
     * Builds the window and wires its views only on the first call. Every call dims the activity
     * window to alpha 0.5 and shows the sheet at the bottom.
     */
    private void initUploadWindow() {
        if (mUploadWindow == null) {
            mUploadWindowView = LayoutInflater.from(this).inflate(R.layout.layout_upload_windows, null);
            View space = mUploadWindowView.findViewById(R.id.viewSpace);
            space.setOnClickListener(mWindowClickListener);

            View ll_upload_picture = mUploadWindowView.findViewById(R.id.ll_upload_picture);
            ll_upload_picture.setOnClickListener(mWindowClickListener);
            View ll_upload_video = mUploadWindowView.findViewById(R.id.ll_upload_video);
            ll_upload_video.setOnClickListener(mWindowClickListener);
            View ll_upload_file = mUploadWindowView.findViewById(R.id.ll_upload_file);
            ll_upload_file.setOnClickListener(mWindowClickListener);
            View ll_upload_music = mUploadWindowView.findViewById(R.id.ll_upload_music);
            ll_upload_music.setOnClickListener(mWindowClickListener);
            View ll_upload_newfile = mUploadWindowView.findViewById(R.id.ll_upload_newfile);
            ll_upload_newfile.setOnClickListener(mWindowClickListener);
            View iv_cancle = mUploadWindowView.findViewById(R.id.iv_cancle);
            iv_cancle.setOnClickListener(mWindowClickListener);
            mUploadWindow = new CloudSdkUploadWindow(this, mUploadWindowView);
        }
        try {
            // Set on each call; this listener restores full alpha whenever the sheet is dismissed,
            // however it was closed.
            mUploadWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    WindowManager.LayoutParams lp = getWindow().getAttributes();
                    lp.alpha = 1;
                    getWindow().setAttributes(lp);
                }
            });
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.alpha = 0.5f;
            getWindow().setAttributes(params);
            mUploadWindow.showAtLocation(mUploadWindowView, Gravity.BOTTOM, 0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens an upload picker screen only when storage permissions are held. Otherwise
     * checkPermission shows its dialog and this tap opens nothing.
     */
    private void gotoNextPage(Class cls) {
        if (!checkPermission()) {
            return;
        }
        Intent intent = new Intent(this, cls);
        UploadFileParam param = new UploadFileParam();
        // cloudType 0 goes to the upload screen in an UploadFileParam under the key
        // "INTENT_PARAM_CLASS".
        param.cloudType = 0;
        intent.putExtra("INTENT_PARAM_CLASS", param);
        startActivity(intent);
    }

    private void gotoTransManager() {
        Intent intent = new Intent(this, TransManagerActivity.class);
        startActivity(intent);
    }

    /**
     * Both read and write storage permissions must be granted. If either is missing, an
     * explanation dialog is shown and false is returned.
     */
    private boolean checkPermission() {
        int hasFilePermission = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
        int hasLocationPermission = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (hasFilePermission != PackageManager.PERMISSION_GRANTED || hasLocationPermission != PackageManager.PERMISSION_GRANTED) {

            // The dialog offers only the right button and cannot be closed by back or an outside
            // touch, so the user must tap it to continue.
            mPermissionDialog = new CloudSdkBaseDialog.Builder(getContext())
                    .setTitle("权限申请")
                    .setMessage("上传文件需要获取您的手机存储权限哦～\n您也可到手机系统中手动设置")
                    .setRight("我知道了")
                    .showLeft(false)
                    .canBack(false)
                    .setTouchOutside(false)
                    .setWidthScale(0.7f)
                    .setOnRightClickListener(v -> {
                        mPermissionDialog.dismiss();
                        mPermissionDialog = null;
                        // The system request is made only after the dialog closes, with
                        // CODE_REQUEST_PERMISSION as its request code.
                        ActivityCompat.requestPermissions(getBaseActivity(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE}, CODE_REQUEST_PERMISSION);
                    })
                    .create();
            mPermissionDialog.show();
            return false;
        }


        return true;
    }

    /**
     * 显示我的界面Dialog
     */
    private void showMineDialog() {
        // Each call builds a new view and dialog; mMineDialog holds the latest so the close button
        // dismisses that one.
        CloudSdkMineDialogView view = new CloudSdkMineDialogView(this);
        view.setImgCloseClickListener(v -> {
            if (mMineDialog != null && mMineDialog.isAdded()) {
                mMineDialog.dismiss();
            }
        });
        mMineDialog = new CloudSdkBaseDialog.Builder(this)
                .canBack(false)
                .setTouchOutside(false)
                .setWidthScale(.8f)
                .setCustomView(view)
                .create();
        mMineDialog.show();
    }

    void showImagesPicker() {
        // Opens the system picker for images in external storage; the result comes back under
        // IMAGE_PICKER.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, IMAGE_PICKER);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on a successful result from the image picker that carries an Intent.
        if (requestCode == IMAGE_PICKER && resultCode == RESULT_OK && null != data) {
            Uri selectedImage = data.getData();
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            // Looks up the file path of the picked image through its DATA column, reading the
            // first row of the query result.
            Cursor cursor = this.getContentResolver().query(selectedImage, filePathColumn, null, null, null);
            cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            String imagePath = cursor.getString(columnIndex);
            Logger.d("tag", "imagePath =" + imagePath);//上传
            // The path is passed to McsNetworkInterfaceTest.uploadloadRequestTest before the
            // cursor is closed.
            McsNetworkInterfaceTest.uploadloadRequestTest(imagePath);
            cursor.close();
        }
    }

    /**
     * 显示 新建文件夹Dialog
     */
    private void showCreateNewFolderDialog() {
        //初始化参数
        dismiss();
        // The upload window has just been closed by dismiss(), so only this dialog is on screen.
        // Each call builds a fresh layout and listeners.
        CloudSdkBaseDialog.Builder builder = new CloudSdkBaseDialog.Builder(this);

        View layoutView = View.inflate(this, R.layout.dialog_upload_create_file, null);
        TextView tvTitle = layoutView.findViewById(R.id.tv_title);
        TextView tvTipLocation = layoutView.findViewById(R.id.tv_tip_location);
        TextView tvCancel = layoutView.findViewById(R.id.tv_cancel);
        TextView tv_sure = layoutView.findViewById(R.id.tv_sure);
        final EditText edit_content = layoutView.findViewById(R.id.edit_content);//文件夹名字
        ImageView img_clear = layoutView.findViewById(R.id.img_clear);

        tvTitle.setText("新建文件夹");
        // The location line is fixed text, matching the fixed parent ID that the sure button
        // sends.
        tvTipLocation.setText("所在位置： 网盘根目录");

        img_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                edit_content.setText("");
            }
        });
        // Starts disabled; onTextChanged enables it as soon as the field holds text.
        tv_sure.setEnabled(false);


        edit_content.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                // Empty text disables the sure button and hides the clear icon; any text does the
                // opposite.
                boolean isEmpty = TextUtils.isEmpty(text);
                tv_sure.setEnabled(!isEmpty);
                img_clear.setVisibility(isEmpty ? View.GONE : View.VISIBLE);

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Text longer than 40 characters loses its last character. The delete changes the
                // text again, so the watcher runs again, trimming one character and showing the
                // toast each time until 40 remain.
                if (editable.toString().length() > 40) {
                    editable.delete(editable.length() - 1, editable.length());
                    Toast.makeText(CloudSdkMainActivity.this, "输入字数超过限制", Toast.LENGTH_SHORT).show();
                }

            }
        });

        tvCancel.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                // Dismissing only when the dialog is added avoids acting on one that was never
                // shown.
                if (mCreateFileDialog != null && mCreateFileDialog.isAdded()) {
                    mCreateFileDialog.dismiss();
                }
                SystemUtil.hideSoftInput(getContext(), edit_content);
            }
        });

        tv_sure.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {

                String content = edit_content.getText().toString();

                // The empty check repeats the disabled-button rule in case the text is cleared
                // between enabling and tapping.
                if (TextUtils.isEmpty(content)) {
                    Toast.makeText(CloudSdkMainActivity.this, "请输入新文件夹的名称", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Names flagged by StringUtil.isErrorCodeStr are rejected with a toast; the dialog
                // stays open for editing.
                if (StringUtil.isErrorCodeStr(content)) {
                    Toast.makeText(CloudSdkMainActivity.this, "输入内容包括非法字符，请重新输入！", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Focus and keyboard are released before the dialog closes, so the keyboard does
                // not stay up over the activity.
                edit_content.clearFocus();
                SystemUtil.hideSoftInput(getContext(), edit_content);
                if (mCreateFileDialog != null && mCreateFileDialog.isAdded()) {
                    mCreateFileDialog.dismiss();
                }

                // Sends the folder name with the fixed parent catalog ID. The dialog is already
                // closed, and a 9470 response opens a new one.
                createCatalogExt("00019700101000000001", content);

            }
        });

        // The dialog cannot be closed by back or an outside touch; only cancel or a valid sure
        // closes it.
        mCreateFileDialog = builder.setCustomView(layoutView)
                .canBack(false)
                .setTouchOutside(false)
                .setWidthScale(0.8f)
                .create();
        mCreateFileDialog.show();


        // Focus and the keyboard are requested in a post, after the dialog has been shown and laid
        // out.
        edit_content.post(new Runnable() {
            @Override
            public void run() {
                edit_content.requestFocus();
                SystemUtil.showSoftInput(getBaseActivity(), edit_content);
            }
        });
    }

    /**
     * Sends a create-catalog request as XML built from the parent ID, the new name and the account
     * as owner. On success it opens the new folder in the file list; known error codes get their
     * own messages.
     */
    public void createCatalogExt(String parentcatalogID, String newcatalogName) {
        final UserInfo userInfo = CloudSdkAccountManager.getUserInfo();
        McsCreateCatalogExtReq req = new McsCreateCatalogExtReq();
        req.parentcatalogID = parentcatalogID;
        req.newcatalogName = newcatalogName;
        req.ownerMSISDN = userInfo.getAccount();
        McsCreateCatalogExt catalogExt = new McsCreateCatalogExt();
        catalogExt.createCatalogExtReq = req;
        String url = CloudSdkBaseUrlConfig.BASE_URL_OSE + "richlifeApp/devapp/ICatalog";
        String content = XmlUtil.Object2XmlString(catalogExt);
        Map<String, String> headers = NetworkUtil.constructXMLHeaderWithID(userInfo.getAccount(), userInfo.getToken());
        CloudSdkBaseNetWork.getInstance().requestXml("", url, content, headers, new okhttp3.Callback() {
            @Override
            public void onFailure(@NotNull Call call, @NotNull IOException e) {
                // A network failure only shows the failure toast; no dialog is reopened.
                showToast(getString(R.string.Create_failed_please_try_again_later));
                e.printStackTrace();
            }

            @Override
            public void onResponse(@NotNull Call call, @NotNull Response response) throws IOException {
                // The whole body is parsed as the response type; a null result falls to the
                // generic failure toast.
                McsCreateCatalogExtRsp rsp = XmlUtil.xml2Object(response.body().string(), McsCreateCatalogExtRsp.class);
                if (rsp != null && rsp.resultCode == 0L) {
                    // The response arrives on OkHttp's callback thread, so opening the new folder
                    // and closing the upload window run on the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            McsCatalogInfo catalogInfo = rsp.catalogInfo;

                            Intent intent = new Intent(getBaseActivity(), CloudSdkFileListActivity.class);
                            // The created catalog's info is passed to the file list under the same
                            // extra key that gotoNextPage uses for its param.
                            intent.putExtra("INTENT_PARAM_CLASS", catalogInfo);
                            startActivity(intent);
                            showToast(getString(R.string.create_success));

                            dismiss();
                        }
                    });

                } else if (rsp != null && rsp.resultCode == 200000650L) {
                    // resultCode 200000650 shows the catalog-level-maximum message and reopens
                    // nothing.
                    showToast(getString(R.string.catalog_level_max_tip));
                } else if (rsp != null && rsp.resultCode == 9470L) {
                    // For 9470 the sensitive-word message is shown and a fresh create-folder
                    // dialog is opened, so the earlier name is not kept.
                    showToast(getString(R.string.cloud_sensitive_word_error_re_enter));
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showCreateNewFolderDialog();
                        }
                    });
                } else {
                    // Any other result, including a null parse, shows the generic failure message.
                    showToast(getString(R.string.Create_failed_please_try_again_later));
                }
            }
        });
    }

}
