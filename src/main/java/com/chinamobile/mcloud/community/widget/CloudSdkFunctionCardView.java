/*
 * Builds the home-page function card: a row of entries shown in a RecyclerView, plus a member link
 * and an "open cloud" link above it. The entry list comes from the card advert response when it
 * has entries, otherwise from the login info's module types, otherwise from all four built-in
 * modules. The first layout with a positive width, and each later return to visibility, calls
 * request(). request() fetches both advert lists; when the card adverts arrive, it rebuilds the
 * list and then queries disk, family, share-group and membership state through
 * CloudSdkCardManager. The manager's callbacks funnel into notifyState, which edits the matching
 * bean on the UI thread and caches its text in SharedPreferences. Clicks first require a login,
 * then open the module page, a web page or a mini program.
 */
package com.chinamobile.mcloud.community.widget;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chinamobile.mcloud.community.adapter.CloudSdkCardAdapter;
import com.chinamobile.mcloud.community.manager.CloudSdkCardManager;
import com.chinamobile.mcloud.community.manager.CloudSdkJumpManager;
import com.chinamobile.mcloud.community.manager.CloudSdkLoginManager;
import com.chinamobile.mcloud.community.manager.CloudSdkMiniProgramManager;
import com.chinamobile.mcloud.community.manager.MainDataManager;
import com.chinamobile.mcloud.community.manager.McsCloudSDK;
import com.chinamobile.mcloud.community.util.CloudSdkFunctionUtil;
import com.chinamobile.mcloud.sdk.base.base.NoDoubleClickListener;
import com.chinamobile.mcloud.sdk.base.base.NoDoubleItemClickListener;
import com.chinamobile.mcloud.sdk.base.data.McsShareGroup;
import com.chinamobile.mcloud.sdk.base.data.McsUserLatestDynamicInfo;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.DynamicInfo;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.querydynamicinfolist.QueryDynamicInfoListRsp;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.queryfamilycloud.QueryFamilyCloudRsp;
import com.chinamobile.mcloud.sdk.base.data.getAdvert.AdvertInfo;
import com.chinamobile.mcloud.sdk.base.data.getAdvert.McsGetAdvertRsp;
import com.chinamobile.mcloud.sdk.base.data.getdiskinfo.McsDiskInfo;
import com.chinamobile.mcloud.sdk.base.data.getdiskinfo.McsGetDiskInfoRsp;
import com.chinamobile.mcloud.sdk.base.data.queryGroupLatestFlag.McsQueryGroupLatestFlagRsp;
import com.chinamobile.mcloud.sdk.base.data.querySubscribeRelation.McsContractSubscription;
import com.chinamobile.mcloud.sdk.base.data.querySubscribeRelation.McsQuerySubscribeRelationRes;
import com.chinamobile.mcloud.sdk.base.data.querySubscribeRelation.McsQuerySubscribeRelationRsp;
import com.chinamobile.mcloud.sdk.base.data.querygroup.McsQueryGroupRsp;
import com.chinamobile.mcloud.sdk.base.data.sdk.McsCloudModuleType;
import com.chinamobile.mcloud.sdk.base.data.sdk.McsLoginInfo;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkAccountManager;
import com.chinamobile.mcloud.sdk.base.record.CloudSdkRecordUtil;
import com.chinamobile.mcloud.sdk.base.util.ActivityUtil;
import com.chinamobile.mcloud.sdk.base.util.Base64Util;
import com.chinamobile.mcloud.sdk.base.util.CloudCacheMemoryUtil;
import com.chinamobile.mcloud.sdk.base.util.CloudPermissionUtils;
import com.chinamobile.mcloud.sdk.base.util.DateUtil;
import com.chinamobile.mcloud.sdk.base.util.Logger;
import com.chinamobile.mcloud.sdk.base.util.NumberUtil;
import com.chinamobile.mcloud.sdk.base.util.SharePreferencesUtil;
import com.chinamobile.mcloud.sdk.base.util.SystemUtil;
import com.chinamobile.mcloud.sdk.base.widget.CloudSdkToast;
import com.chinamobile.mcloud.sdk.common.R;
import com.chinamobile.mcloud.sdk.common.data.SdkCardFunctionBean;
import com.chinamobile.mcloud.sdk.common.util.CloudSdkDialogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页功能模块卡片类
 */

public class CloudSdkFunctionCardView extends RelativeLayout {


    /**
     * Holds the entry beans. Other methods read and change this list through getData(), so the
     * adapter's list is the card's only copy of the entry state. It stays null when the SDK was
     * not initialised at construction.
     */
    private CloudSdkCardAdapter mAdapter;
    private TextView mOpenCloud;
    private TextView mTvMember;
    /**
     * Cleared by the first onLayout with a positive width, so the width is applied and the first
     * load runs once per view instance.
     */
    private boolean isFirstLayout = true;
    /**
     * Starts true so the first VISIBLE callback only clears it and skips a reload, leaving the
     * first load to onLayout. Every later VISIBLE callback reloads.
     */
    private boolean mCardViewVisibility = true;
    /**
     * Family count from the last family-cloud response, clamped to zero or more. notifyState reads
     * it when a family-dynamic response arrives, to choose between the "create a family" hint and
     * the latest-update text.
     */
    private int mFamilyCount = 0;

    /**
     * These values are matched against SdkCardFunctionBean.id in clicks, resets and state updates.
     * ID_MEMBER is not matched against any bean; notifyState uses it only to route a response to
     * the member text view.
     */
    public static final int ID_PERSONAL = 1;
    public static final int ID_BACKUP = 2;
    public static final int ID_FAMILY = 3;
    public static final int ID_SHARE_GROUP = 4;
    public static final int ID_MEMBER = 5;

    /**
     * Shared by the member link and the open-cloud link, and tells them apart by view id.
     */
    private NoDoubleClickListener clickListener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View v) {
            // Every click is gated on login; without one, the click goes to the login flow and
            // nothing else runs.
            if (!McsCloudSDK.getInstance().checkIsLogined()) {
                startSmsLogin();
                return;
            }
            int id = v.getId();
            if (id == R.id.tv_member) {
                CloudSdkJumpManager.getInstance().jumpMemberWeb();
                CloudSdkRecordUtil.onRecordEvent(getContext(), "SDK.Android.card.mainpage.click.vip");
            } else if (id == R.id.tv_open_cloud) {
                handleOpenCloudJump();
                CloudSdkRecordUtil.onRecordEvent(getContext(), "SDK.Android.card.mainpage.click.more");
            }
        }
    };

    /**
     * 接口请求回调
     */
    private CloudSdkCardManager.CloudSdkCardCallback mCardCallback = new CloudSdkCardManager.CloudSdkCardCallback() {
        // Each callback turns a CloudSdkCardManager result into a notifyState call for one entry
        // id. Subscription failure still calls notifyState with null, so the member link falls
        // back to the not-a-member text instead of keeping old text.
        @Override
        public void onSubscribeRelationSuccess(McsQuerySubscribeRelationRsp result) {
            notifyState(ID_MEMBER, result);
        }

        @Override
        public void onSubscribeRelationFailed() {
            notifyState(ID_MEMBER, null);
        }

        @Override
        public void onGroupInfoSuccess(McsQueryGroupRsp rsp) {
            notifyState(ID_SHARE_GROUP, rsp);
        }

        @Override
        public void onGroupInfoFailed() {
            // addShareGroupCount has an empty body, so a failed group-info request leaves the
            // share-group entry as it was.
            addShareGroupCount();
        }

        @Override
        public void onGroupSuccess(McsQueryGroupLatestFlagRsp result) {
            // The latest-flag response only makes notifyState refresh the share-group row without
            // changing it. The full group list is then requested, and its response sets the name
            // and message.
            notifyState(ID_SHARE_GROUP, result);
            requestGroupInfo();
        }

        @Override
        public void onFamilyDynamicSuccess(QueryDynamicInfoListRsp result) {
            notifyState(ID_FAMILY, result);
        }

        @Override
        public void onFamilyDynamicFailed() {

        }

        @Override
        public void onFamilyCloudSuccess(QueryFamilyCloudRsp result) {
            notifyState(ID_FAMILY, result);
        }

        @Override
        public void onFamilyCloudFailed() {
            // On failure the entry text stays as it was, and only the unread flags are recomputed
            // from the stored dates.
            addFamilyCount();
            isHasNoRead();
        }

        @Override
        public void onDiskInfoSuccess(McsGetDiskInfoRsp result) {
            notifyState(ID_PERSONAL, result);
        }

        @Override
        public void onDiskInfoFailed() {

        }

        @Override
        public void onTmpTicketSuccess() {

        }

        @Override
        public void onTmpTicketFailed() {

        }

        @Override
        public void onGroupFailed() {
            // A failed latest-flag query still goes on to request the full group info, so the
            // share-group entry is filled either way.
            requestGroupInfo();
        }
    };

    public CloudSdkFunctionCardView(Context context) {
        this(context, null);
    }

    public CloudSdkFunctionCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All three constructors end here. If the SDK is not initialised, nothing is inflated and
     * every view field stays null, which is why onLayout and onVisibilityChanged repeat this check
     * before touching them.
     */
    public CloudSdkFunctionCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (!McsCloudSDK.getInstance().checkSdkInitialized()) {
            Logger.e("==CloudSdkFunctionCardView.Constructor==", "卡片使用错误(SDK未初始化)");
            return;
        }
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.widget_function_card_view, this);
        mTvMember = (TextView) findViewById(R.id.tv_member);
        mOpenCloud = (TextView) findViewById(R.id.tv_open_cloud);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mTvMember.setOnClickListener(clickListener);
        mOpenCloud.setOnClickListener(clickListener);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        mAdapter = new CloudSdkCardAdapter();
        mAdapter.setOnItemClickListener(new NoDoubleItemClickListener() {
            @Override
            public void onNoDoubleItemClick(View v, int position) {
                // Entry clicks repeat the login gate of the header links.
                if (!McsCloudSDK.getInstance().checkIsLogined()) {
                    startSmsLogin();
                    return;
                }

                SdkCardFunctionBean bean = mAdapter.getItem(position);
                if (bean == null)
                    return;
                // bean.type 0 is a built-in module (from a MOD_* advert or from login module
                // types); type 1 is a web link advert and type 2 is a mini-program advert, as
                // built in initFunctionList.
                if (bean.type == 0) {
                    switch (bean.id) {
                        case ID_PERSONAL:
                            ActivityUtil.startActivity("/file/cloudSdk/CloudSdkFileListActivity");
                            CloudSdkRecordUtil.onRecordEvent(getContext(), "SDK.Android.card.mainpage.click.pcloud");
                            // FUNCTION_ID records which module was opened: 1 for the personal
                            // cloud, 3 for family, 2 for share group, 6 for backup
                            // (onItemBackupClick) and 0 for the main page (handleOpenCloudJump).
                            CloudCacheMemoryUtil.put("FUNCTION_ID", 1);
                            break;
                        case ID_BACKUP:
                            // Backup needs both storage permissions. If they are already granted,
                            // the backup page opens directly; otherwise a confirm dialog is shown
                            // first.
                            if (CloudPermissionUtils.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                onItemBackupClick();
                            } else {
                                requestBackupPermission();
                            }
                            break;
                        case ID_FAMILY:
                            ActivityUtil.startActivity("/family/cloudSdk/FamilyMainActivity");
                            CloudSdkRecordUtil.onRecordEvent(getContext(), "SDK.Android.card.mainpage.click.fcloud");
                            CloudCacheMemoryUtil.put("FUNCTION_ID", 3);
                            break;
                        case ID_SHARE_GROUP:
                            ActivityUtil.startActivity("/shareGroup/cloudSdk/CloudSdkShareGroupActivity");
                            CloudSdkRecordUtil.onRecordEvent(getContext(), "SDK.Android.card.mainpage.click.share.center");
                            CloudCacheMemoryUtil.put("FUNCTION_ID", 2);
                            break;
                        default:
                            break;
                    }
                } else if (bean.type == 1) {
                    // resetToken returns null for an empty link, so a web advert without a URL
                    // does nothing on click.
                    String url = resetToken(bean.linkUrl);
                    if (url != null) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("URL", url);
                        ActivityUtil.startActivity("/common/cloudSdk/CloudSdkWebViewActivity", map);
                    }
                } else if (bean.type == 2) {
                    //打开小程序
                    CloudSdkMiniProgramManager.getInstance().onFunctionMiniProgramClick(getContext(), bean.tips, resetToken(bean.linkUrl));
                }
            }
        });
        recyclerView.setAdapter(mAdapter);
    }

    /**
     * 重置令牌
     */
    private String resetToken(String url) {
        // Expands placeholders in an advert link. It returns null for a null or empty URL, and
        // otherwise returns the URL with every substitution it could make.
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        // One account token fills whichever token placeholder is found. Only the first kind
        // present, in the order #ssotoken#, #token#, #rcstoken#, #rcsToken#, is replaced;
        // String.replace swaps all of its occurrences. With a null token that placeholder stays
        // literal.
        String token = CloudSdkAccountManager.getUserInfo().getToken();

        if (url.contains("#ssotoken#")) {
            if (token != null) {
                url = url.replace("#ssotoken#", token);
            }
        } else if (url.contains("#token#")) {
            if (token != null) {
                url = url.replace("#token#", token);
            }
        } else if (url.contains("#rcstoken#")) {
            if (token != null) {
                url = url.replace("#rcstoken#", token);
            }
        } else if (url.contains("#rcsToken#")) {
            if (token != null) {
                url = url.replace("#rcsToken#", token);
            }
        }

        // These three placeholders are checked independently. For example,
        // "p?t=#token#&s=#source#" with token "abc" becomes "p?t=abc&s=android". #account# does
        // not match inside #accountbase64#, because the character after "account" differs.
        if (url.contains("#source#")) {
            url = url.replace("#source#", "android");
        }
        if (url.contains("#account#")) {
            url = url.replace("#account#", CloudSdkAccountManager.getUserInfo().getAccount());
        }
        // The account is Base64-encoded for this placeholder. Any exception, or an empty result,
        // leaves #accountbase64# unreplaced instead of failing the click.
        if (url.contains("#accountbase64#")) {
            String accountBase64 = null;
            try {
                accountBase64 = Base64Util.encrypt(CloudSdkAccountManager.getUserInfo().getAccount().getBytes());
            } catch (Exception e) {
            }
            if (accountBase64 != null && accountBase64.length() > 0) {
                url = url.replace("#accountbase64#", accountBase64);
            }
        }
        return url;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Returns early when the SDK is uninitialised, because init() never ran and mAdapter and
        // the text views are null.
        if (!McsCloudSDK.getInstance().checkSdkInitialized()) {
            Logger.e("==CloudSdkFunctionCardView.onLayout==", "卡片使用错误(SDK未初始化)");
            return;
        }

        // A zero width means the view is not measured yet, so the first load waits for a layout
        // that has a real width. The adapter gets the width before the list is built.
        if (isFirstLayout && r - l > 0) {
            isFirstLayout = false;
            if (mAdapter != null) {
                mAdapter.setWith(r - l);
            }
            initFunctionList();
            request();
        }
    }

    /**
     * 重置
     */
    private void resetState() {
        // Used when no one is logged in: clears every entry message, restores the default names
        // with zero counts, and hides the member link. Hiding the link also stops requestState
        // from asking for subscription info.
        if (mAdapter != null) {
            List<SdkCardFunctionBean> beans = mAdapter.getData();
            for (SdkCardFunctionBean bean : beans) {
                bean.message = "";
                switch (bean.id) {
                    case ID_PERSONAL:
                        bean.name = "个人云";
                        break;
                    case ID_BACKUP:
                        bean.name = "手机备份";
                        break;
                    case ID_FAMILY:
                        bean.name = "家庭云：0个";
                        break;
                    case ID_SHARE_GROUP:
                        bean.name = "共享群：0个";
                        break;
                    default:
                        bean.name = "";
                        break;
                }
            }
            mAdapter.setData(beans);
            mAdapter.notifyDataSetChanged();
            mTvMember.setVisibility(GONE);
        }
    }

    /**
     * 界面可见性发生改变
     */
    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        if (!McsCloudSDK.getInstance().checkSdkInitialized()) {
            Logger.e("==CloudSdkFunctionCardView.onVisibilityChanged==", "卡片使用错误(SDK未初始化)");
            return;
        }

        // Branches on this view's own visibility, not on the visibility argument. Hidden pauses
        // page-time recording; visible records a page load and, after the first time, reloads data
        // and unread flags.
        if (getVisibility() != VISIBLE) {
            CloudSdkRecordUtil.onPagePauseSimple(getContext(), "SDK.Android.card.mainpage.load");
        } else {
            if (mCardViewVisibility) {
                mCardViewVisibility = false;
            } else {
                request();
                isHasNoRead();
            }
            CloudSdkRecordUtil.onPageLoad("SDK.Android.card.mainpage.load");
        }
    }

    private void isHasNoRead() {
        // Each stored value is the yyyyMMdd date on which a module was last marked seen. The
        // default "100" never equals a real date, so a module with nothing stored shows as unread.
        String lastFcDate = SharePreferencesUtil.getString("key_card_family_cloud_date", "100");
        String lastGroupDate = SharePreferencesUtil.getString("key_card_share_group_date", "100");
        String moileBackUp = SharePreferencesUtil.getString("key_card_mobile_backup_date", "100");
        String curDate = DateUtil.format(System.currentTimeMillis(), "yyyyMMdd");
        // Without a login all three dates are treated as today, so no unread markers appear.
        if (!McsCloudSDK.getInstance().checkIsLogined()) {
            lastFcDate = curDate;
            lastGroupDate = curDate;
            moileBackUp = curDate;
        }
        // Unread means the stored date differs from today. For example, stored 20240101 and today
        // 20240102 gives unread; stored 20240102 gives read.
        if (!curDate.equals(lastFcDate)) {
            setNoRead(ID_FAMILY);
        } else {
            setRead(ID_FAMILY);
        }

        if (!curDate.equals(lastGroupDate)) {
            setNoRead(ID_SHARE_GROUP);
        } else {
            setRead(ID_SHARE_GROUP);
        }
        if (!curDate.equals(moileBackUp)) {
            setNoRead(ID_BACKUP);
        } else {
            setRead(ID_BACKUP);
        }

        // setRead and setNoRead only change bean fields, so the whole list is redrawn once
        // afterwards. It is posted so the redraw happens on the UI thread even when this runs from
        // a network callback.
        post(() -> {
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Marks only the first bean with this id; ids are expected to be unique in the list.
     */
    private void setNoRead(int id) {
        if (mAdapter == null) {
            return;
        }
        List<SdkCardFunctionBean> beans = mAdapter.getData();
        for (SdkCardFunctionBean _bean : beans) {
            if (_bean.id == id) {
                _bean.isRead = false;
                break;
            }
        }
    }

    private void setRead(int id) {
        if (mAdapter == null) {
            return;
        }
        List<SdkCardFunctionBean> beans = mAdapter.getData();
        for (SdkCardFunctionBean _bean : beans) {
            if (_bean.id == id) {
                _bean.isRead = true;
                break;
            }
        }
    }

    /**
     * 收到消息通知
     */
    private void notifyState(int type, Object data) {
        // Applies one response to the card. The work is posted to the UI thread because callbacks
        // may arrive on other threads. Beans are matched by id, and the loop stops at the first
        // match.
        if (mAdapter == null) {
            return;
        }
        post(()-> {
            if (type == ID_MEMBER) {
                boolean hasMember = false;
                // Any other data, including null from a failed request, counts as no membership.
                if (data instanceof McsQuerySubscribeRelationRsp) {
                    McsQuerySubscribeRelationRes res = ((McsQuerySubscribeRelationRsp) data).querySubscribeRelationResp;
                    if (res != null) {
                        List<McsContractSubscription> list = res.contractSubscriptions;
                        //是否开通会员
                        hasMember = (list != null && !list.isEmpty());
                    }
                }
                // Membership means the subscription response has a non-empty contract list;
                // otherwise the plain member text is shown.
                mTvMember.setText(getContext().getResources().getString(hasMember ? R.string.comm_sdk_member_right : R.string.comm_sdk_member));
            } else {
                List<SdkCardFunctionBean> beans = mAdapter.getData();
                for (int i = 0; i < beans.size(); i++) {
                    SdkCardFunctionBean bean = beans.get(i);
                    if (bean.id == type) {
                        // Used space is diskSize minus freeDiskSize, multiplied by 1024*1024
                        // before formatting. For example, 2048 and 1536 give 512 * 1048576 =
                        // 536870912, which goes to formatSize. The text is also cached under
                        // function_card_personal_message.
                        if (type == ID_PERSONAL && data instanceof McsGetDiskInfoRsp) {
                            McsDiskInfo diskInfo = ((McsGetDiskInfoRsp) data).diskInfo;
                            bean.message = String.format("已用空间：%1$s", SystemUtil.formatSize((diskInfo.diskSize - diskInfo.freeDiskSize) * 1024L * 1024L));
                            SharePreferencesUtil.putString("function_card_personal_message", bean.message);
                        } else if (type == ID_FAMILY) {
                            //家庭云展示
                            if (data instanceof QueryDynamicInfoListRsp) {
                                QueryDynamicInfoListRsp rsp = (QueryDynamicInfoListRsp) data;
                                // mFamilyCount comes from the family-cloud response, which
                                // triggers this dynamic query only when the count is positive. A
                                // zero count therefore shows the create-a-family hint.
                                if (mFamilyCount == 0) {
                                    bean.message = "创建家庭后轻松共享各类文件";
                                } else {
                                    // A count of zero or less shows "no recent update". Otherwise
                                    // the first dynamic entry is shown; if the list is empty, the
                                    // previous message stays.
                                    if (rsp.totalCount <= 0) {
                                        bean.message = "最近更新：暂无";
                                    } else {
                                        List<DynamicInfo> list = rsp.dynamicInfoList;
                                        // The name shown prefers cloudNickName, then nickname,
                                        // then an empty string, and is joined directly to the
                                        // message content.
                                        if (!list.isEmpty()) {
                                            DynamicInfo dynamicInfo = list.get(0);
                                            String nickname = "";
                                            if (!TextUtils.isEmpty(dynamicInfo.cloudNickName)) {
                                                nickname = dynamicInfo.cloudNickName;
                                            } else if (!TextUtils.isEmpty(dynamicInfo.nickname)) {
                                                nickname = dynamicInfo.nickname;
                                            }
                                            bean.message = String.format("%1$s%2$s", nickname, dynamicInfo.msgCotent);

                                        }
                                    }
                                }
                                // Both family branches notify the row themselves, because the
                                // break after saving the preferences skips the shared notify at
                                // the end of the loop.
                                mAdapter.notifyItemChanged(i);
                            } else if (data instanceof QueryFamilyCloudRsp) {
                                QueryFamilyCloudRsp rsp = (QueryFamilyCloudRsp) data;
                                // A negative total is treated as zero. The name is then built from
                                // the count; for example, 3 gives "家庭云：3个".
                                mFamilyCount = Math.max(rsp.totalCount, 0);
                                bean.name = String.format("家庭云：%1$s个", mFamilyCount);
                                mAdapter.notifyItemChanged(i);

                                // The dynamic query is chained only when families exist. Its
                                // response comes back through onFamilyDynamicSuccess into this
                                // method.
                                if (mFamilyCount > 0) {
                                    queryFamilyDynamic();
                                }

                            }
                            // Name and message are cached after both family responses, including a
                            // response that changed neither of them.
                            SharePreferencesUtil.putString("function_card_family_name", bean.name);
                            SharePreferencesUtil.putString("function_card_family_message", bean.message);
                            break;
                        } else if (type == ID_SHARE_GROUP) {
                            // The name is built from totalAmount. Zero groups shows the
                            // create-a-group hint; otherwise the newest group activity is looked
                            // for.
                            if (data instanceof McsQueryGroupRsp) {
                                McsQueryGroupRsp rsp = (McsQueryGroupRsp) data;
                                bean.name = String.format("共享群：%1$s个", rsp.totalAmount);
                                if (rsp.totalAmount == 0) {
                                    bean.message = "创建群组后轻松共享各类文件";
                                } else {
                                    // Keeps the group whose latest activity has the largest
                                    // createTime. Groups without activity info are skipped, and if
                                    // none qualify the message stays "no recent update".
                                    long lastTime = 0;
                                    String message = "最近更新：暂无";
                                    List<McsShareGroup> list = rsp.groupList;
                                    if (list != null && !list.isEmpty()) {
                                        for (McsShareGroup group : rsp.groupList) {
                                            if (group.userLatestDynamicInfo == null) {
                                                continue;
                                            }
                                            long time = NumberUtil.parseLong(group.userLatestDynamicInfo.createTime);
                                            if (time > lastTime) {
                                                lastTime = time;
                                                McsUserLatestDynamicInfo d = group.userLatestDynamicInfo;
                                                // For example, group "Trip" with contentAmount "5"
                                                // gives "《Trip》新增5个文件". A null group name or an
                                                // empty amount is replaced by an empty string.
                                                message = String.format("《%1$s》新增%2$s个文件", group.groupName == null ? "" : group.groupName, TextUtils.isEmpty(d.contentAmount) ? "" : d.contentAmount);
                                            }
                                        }
                                    }
                                    bean.message = message;
                                }
                                SharePreferencesUtil.putString("function_card_share_group_name", bean.name);
                                SharePreferencesUtil.putString("function_card_share_group_message", bean.message);
                            } else if (!(data instanceof McsQueryGroupLatestFlagRsp)) {
                                break;
                            }
                        } else {
                            // Personal entries with non-disk data, and any other id, end the loop
                            // with no change.
                            break;
                        }
                        mAdapter.notifyItemChanged(i);
                        break;
                    }
                }
            }

        });
    }

    /**
     * 手机备份
     */
    private void doMobileBackup() {
        // Reads the last backup times stored under per-account keys, derives the backup entry's
        // message, then recomputes unread flags. It is posted so it runs on the UI thread after
        // any posted list rebuild.
        post(() -> {
            String smsTag = "sms_the_lastest_operate_time" + CloudSdkAccountManager.getUserInfo().getAccount();
            long smsTime = SharePreferencesUtil.getLong(smsTag, 0L);
            String wechatTag = CloudSdkAccountManager.getUserInfo().getAccount() + "wechat_backup_sp_key_backup_succeed_time";
            long wechatTime = SharePreferencesUtil.getLong(wechatTag, 0L);
            String contactsTag = CloudSdkAccountManager.getUserInfo().getAccount() + CloudSdkAccountManager.getUserInfo().getAccount() + "contacts_the_lastest_operate_time";
            long contactsTime = SharePreferencesUtil.getLong(contactsTag, 0L);
            String photoTag = CloudSdkAccountManager.getUserInfo().getAccount() + "last_photo_backup_time";
            long photoTime = SharePreferencesUtil.getLong(photoTag, 0L);
            List<Long> backupList = new ArrayList<>();
            backupList.add(smsTime);
            backupList.add(wechatTime);
            backupList.add(contactsTime);
            backupList.add(photoTime);
            // Picks the earliest positive time, which is the category that has waited longest. For
            // example, sms 0, wechat 500, contacts 300, photo 800 gives 300 (contacts). If all are
            // 0, lastTime stays 0.
            long lastTime = 0L;
            for (long time : backupList) {
                if (time > 0 && (lastTime == 0 || time < lastTime)) {
                    lastTime = time;
                }
            }
            List<SdkCardFunctionBean> beans = mAdapter.getData();
            for (SdkCardFunctionBean bean : beans) {
                if (bean.id == ID_BACKUP) {
                    // A lastTime of 0 gives "未备份", zero days gives "今日已备份", and otherwise the
                    // category name and day count are shown. When times are equal, the label is
                    // taken in the order sms, wechat, contacts, photo.
                    int hasDay = DateUtil.getDays(lastTime);
                    bean.message = lastTime == 0 ? "未备份" : (hasDay == 0 ? "今日已备份" :
                            String.format("%1$s已有%2$s天未备份", lastTime == smsTime ? "短彩信" : lastTime == wechatTime ? "微信文件" : lastTime == contactsTime ? "通讯录" : lastTime == photoTime ? "相册" : "", hasDay));
                    // Flags are recomputed, and isHasNoRead posts a full redraw, which also shows
                    // the new backup message.
                    isHasNoRead();
                    break;
                }
            }
        });
    }

    /**
     * Drops null beans, so a module type that has no card bean adds nothing to the list.
     */
    private void safeAddFunction(List<SdkCardFunctionBean> list, SdkCardFunctionBean bean) {
        if (list != null && bean != null) {
            list.add(bean);
        }
    }

    /**
     * 初始化默认功能列表
     */
    public void initFunctionList() {

        // The advert response is read when this is called, but the list is built and installed in
        // a posted task on the UI thread.
        McsGetAdvertRsp rsp = MainDataManager.getInstance().getAdvertForCard();
        post(() -> {
            ArrayList<SdkCardFunctionBean> list = new ArrayList<>();
            boolean isOpenMember = false;
            // A non-empty advert list fully decides the entries and their order. Login module
            // types are used only when there are no adverts.
            if (rsp != null && rsp.advertInfos != null && !rsp.advertInfos.isEmpty()) {
                for (AdvertInfo info : rsp.advertInfos) {
                    // linkType "0" names a built-in module by title. MOD_MEMBER_CENTER adds no
                    // entry; it only turns on the member link. Titles that do not match are
                    // ignored.
                    if ("0".equals(info.linkType)) {
                        if ("MOD_MEMBER_CENTER".equals(info.title)) { //个人会员中心
                            isOpenMember = true;
                        } else if ("MOD_FILE".equals(info.title)) { //个人云
                            safeAddFunction(list, CloudSdkFunctionUtil.getFunctionBean(McsCloudModuleType.FILE));
                        } else if ("MOD_BACKUP".equals(info.title)) { //手机备份
                            safeAddFunction(list, CloudSdkFunctionUtil.getFunctionBean(McsCloudModuleType.BACKUP));
                        } else if ("MOD_FAMILY".equals(info.title)) { //家庭云
                            safeAddFunction(list, CloudSdkFunctionUtil.getFunctionBean(McsCloudModuleType.FAMILY));
                        } else if ("MOD_SHAREGROUP".equals(info.title)) { //共享群
                            safeAddFunction(list, CloudSdkFunctionUtil.getFunctionBean(McsCloudModuleType.SHARE_GROUP));
                        }
                    } else if ("1".equals(info.linkType)) {
                        // linkType "1" becomes a web entry (type 1) that opens linkUrl after
                        // placeholder expansion when clicked.
                        SdkCardFunctionBean bean = new SdkCardFunctionBean();
                        bean.type = 1;
                        bean.name = info.title;
                        bean.message = info.content;
                        bean.imgUrl = info.imgUrl;
                        bean.linkUrl = info.linkUrl;
                        safeAddFunction(list, bean);
                    } else if ("2".equals(info.linkType)) {
                        // linkType "2" becomes a mini-program entry (type 2). Its tips are passed
                        // along with the expanded link on click.
                        SdkCardFunctionBean bean = new SdkCardFunctionBean();
                        bean.type = 2;
                        bean.name = info.title;
                        bean.message = info.content;
                        bean.imgUrl = info.imgUrl;
                        bean.linkUrl = info.linkUrl;
                        bean.tips = info.tips;
                        safeAddFunction(list, bean);
                    }
                }
            } else {
                //使用登录返回信息
                boolean isFull = false;
                // Without adverts, the login's module types decide. ALL means all four modules
                // plus the member link; MEMBER only turns on the link.
                McsLoginInfo info = CloudSdkLoginManager.getInstance().getLoginInfo();
                if (info != null && info.getCloudModuleTypes() != null && info.getCloudModuleTypes().length != 0) {
                    McsCloudModuleType[] types = info.getCloudModuleTypes();
                    for (McsCloudModuleType type : types) {
                        if (type == McsCloudModuleType.ALL) {
                            isFull = true;
                            isOpenMember = true;
                            break;
                        } else if (type == McsCloudModuleType.MEMBER) {
                            isOpenMember = true;
                        }
                    }
                    // If ALL was not found, each listed type is added in order. This includes
                    // MEMBER, which adds an entry only when getFunctionBean returns a bean for it.
                    if (isFull) {
                        safeAddFunction(list, CloudSdkFunctionUtil.getFunctionBean(McsCloudModuleType.FILE));
                        safeAddFunction(list, CloudSdkFunctionUtil.getFunctionBean(McsCloudModuleType.BACKUP));
                        safeAddFunction(list, CloudSdkFunctionUtil.getFunctionBean(McsCloudModuleType.FAMILY));
                        safeAddFunction(list, CloudSdkFunctionUtil.getFunctionBean(McsCloudModuleType.SHARE_GROUP));
                    } else {
                        for (McsCloudModuleType type : types) {
                            safeAddFunction(list, CloudSdkFunctionUtil.getFunctionBean(type));
                        }
                    }
                } else {
                    // No login info or no module types falls back to all four modules and the
                    // member link.
                    isOpenMember = true;
                    safeAddFunction(list, CloudSdkFunctionUtil.getFunctionBean(McsCloudModuleType.FILE));
                    safeAddFunction(list, CloudSdkFunctionUtil.getFunctionBean(McsCloudModuleType.BACKUP));
                    safeAddFunction(list, CloudSdkFunctionUtil.getFunctionBean(McsCloudModuleType.FAMILY));
                    safeAddFunction(list, CloudSdkFunctionUtil.getFunctionBean(McsCloudModuleType.SHARE_GROUP));
                }
            }

            // The member link's visibility is set here, and requestState later relies on it to
            // decide whether to query subscription status.
            if (mTvMember != null) {
                mTvMember.setVisibility(isOpenMember ? VISIBLE : GONE);
            }

            if (mAdapter != null) {
                mAdapter.setData(list);
                mAdapter.notifyDataSetChanged();
            }
        });

    }

    /**
     * 开通云
     */
    private void handleOpenCloudJump() {
        // Handles the open-cloud link. Only the first advert counts. Built-in module titles open
        // that module, MOD_HOME and an empty advert list open the main page, web and mini-program
        // adverts open their link, and anything else does nothing.
        McsGetAdvertRsp rsp = MainDataManager.getInstance().getAdvertForCardOpenCloud();
        post(() -> {
            if (rsp != null && rsp.advertInfos != null && !rsp.advertInfos.isEmpty()) {
                // With adverts present but no login, the click does nothing; the main page is
                // opened only when there are no adverts.
                if (!McsCloudSDK.getInstance().checkIsLogined()) {
                    return;
                }
                // 只按第一条广告跳转
                AdvertInfo info = rsp.advertInfos.iterator().next();
                // Backup goes through the same permission check as the backup entry.
                if ("0".equals(info.linkType)) {
                    if ("MOD_BACKUP".equals(info.title)) { //手机备份
                        if (CloudPermissionUtils.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            onItemBackupClick();
                        } else {
                            requestBackupPermission();
                        }
                        return;
                    } else if ("MOD_FAMILY".equals(info.title)) { //家庭云
                        ActivityUtil.startActivity("/family/cloudSdk/FamilyMainActivity");
                        CloudCacheMemoryUtil.put("FUNCTION_ID", 3);
                        return;
                    } else if ("MOD_FILE".equals(info.title)) { //个人云
                        ActivityUtil.startActivity("/file/cloudSdk/CloudSdkFileListActivity");
                        CloudCacheMemoryUtil.put("FUNCTION_ID", 1);
                        return;
                    } else if ("MOD_SHAREGROUP".equals(info.title)) { //共享群组
                        ActivityUtil.startActivity("/shareGroup/cloudSdk/CloudSdkShareGroupActivity");
                        CloudCacheMemoryUtil.put("FUNCTION_ID", 2);
                        return;
                    } else if (!"MOD_HOME".equals(info.title)) { //首页以外的模块不跳转
                        return;
                    }
                } else if ("1".equals(info.linkType)) {
                    //跳转H5
                    String url = resetToken(info.linkUrl);
                    if (url != null) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("URL", url);
                        ActivityUtil.startActivity("/common/cloudSdk/CloudSdkWebViewActivity", map);
                    }
                    return;
                } else {
                    if ("2".equals(info.linkType)) {
                        CloudSdkMiniProgramManager.getInstance().onFunctionMiniProgramClick(getContext(), info.tips, resetToken(info.linkUrl));
                    }
                    return;
                }
            }
            // Reached when there are no adverts, or when the first advert is MOD_HOME.
            ActivityUtil.startActivity("/main/cloudSdk/CloudSdkMainActivity");
            CloudCacheMemoryUtil.put("FUNCTION_ID", 0);
        });
    }

    /**
     * 开通云，顶部信息
     */
    private void readOpenCloudText() {
        // Sets the open-cloud link text. A logged-in user sees the first advert's content; with no
        // adverts the default string is shown.
        McsGetAdvertRsp rsp = MainDataManager.getInstance().getAdvertForCardOpenCloud();
        post(() -> {
            if (rsp != null && rsp.advertInfos != null && !rsp.advertInfos.isEmpty()) {
                // With adverts but no login, the text is left as it was.
                if (McsCloudSDK.getInstance().checkIsLogined()) {
                    for (AdvertInfo info : rsp.advertInfos) {
                        if (mOpenCloud != null) {
                            mOpenCloud.setText(info.content);
                        }
                        break;
                    }
                }
                return;
            }
            if (mOpenCloud != null) {
                mOpenCloud.setText(getResources().getString(R.string.comm_sdk_open_cloud));
            }
        });
    }

    private void requestAdvertForCard() {
        // Success and failure do the same work, because initFunctionList reads whatever advert
        // response MainDataManager holds.
        MainDataManager.getInstance().requestAdvertForCard(new MainDataManager.AdvertCallback() {
            @Override
            public void onFailed() {
                initFunctionList();
                // requestState is posted after initFunctionList has posted the list rebuild, so it
                // runs later on the same queue and sees the new entries.
                post(() -> requestState());
            }

            @Override
            public void onSuccess(McsGetAdvertRsp result) {
                initFunctionList();
                post(() -> requestState());
            }
        });
    }


    private void requestAdvertForCardOpenCloud() {
        MainDataManager.getInstance().requestAdvertForCardOpenCloud(new MainDataManager.AdvertCallback() {
            @Override
            public void onFailed() {
                // Either outcome refreshes the link text from the cached open-cloud advert.
                readOpenCloudText();
            }

            @Override
            public void onSuccess(McsGetAdvertRsp result) {
                readOpenCloudText();
            }
        });
    }

    public void request() {
        // Logged in: both advert lists are fetched, and the first one leads on to the state
        // requests. Logged out: the entries go back to default text.
        if (McsCloudSDK.getInstance().checkIsLogined()) {
            requestAdvertForCard();
            requestAdvertForCardOpenCloud();
        } else {
            resetState();
        }
    }

    /**
     * 拉取云盘空间
     */
    private void requestDiskInfo() {
        CloudSdkCardManager.getInstance().requestDiskInfo(mCardCallback);
    }

    /**
     * 拉取群组信息
     */
    public void requestGroupInfo() {
        // The response arrives through onGroupInfoSuccess, or through onGroupInfoFailed on
        // failure.
        CloudSdkCardManager.getInstance().requestGroupInfo(mCardCallback);
    }

    /**
     * 拉取会员消息
     */
    private void requestSubscribeRelation() {
        CloudSdkCardManager.getInstance().requestSubscribeRelation(mCardCallback);
    }

    /**
     * 拉取家庭云信息
     */
    public void queryFamilyCloud() {
        // The response arrives through onFamilyCloudSuccess, whose handling in notifyState may
        // chain queryFamilyDynamic.
        CloudSdkCardManager.getInstance().queryFamilyCloud(mCardCallback);
    }

    /**
     * 拉取家庭云动态
     */
    private void queryFamilyDynamic() {
        CloudSdkCardManager.getInstance().queryFamilyDynamic(mCardCallback);
    }

    /**
     * 拉取各功能描述信息
     */
    private void requestMessage() {
        CloudSdkCardManager.getInstance().requestMessage(mCardCallback);
    }

    /**
     * 拉取各功能数量及展示
     */
    private void requestState() {
        // Only modules present in the list are queried. Backup has no request here and is derived
        // locally by doMobileBackup.
        if (mAdapter != null) {
            List<SdkCardFunctionBean> beans = mAdapter.getData();
            for (SdkCardFunctionBean bean : beans) {
                if (bean.id == ID_PERSONAL) {
                    requestDiskInfo();
                } else if (bean.id == ID_SHARE_GROUP) {
                    requestGroupInfo();
                } else if (bean.id == ID_FAMILY) {
                    queryFamilyCloud();
                }
            }
        }
        // Subscription status is asked for only when the member link is shown, which
        // initFunctionList decides.
        if (mTvMember != null && mTvMember.getVisibility() == VISIBLE) {
            requestSubscribeRelation();
        }
        doMobileBackup();
    }

    /**
     * 手机备份功能
     */
    private void onItemBackupClick() {
        // Records the backup click and stores FUNCTION_ID 6.
        ActivityUtil.startActivity("/backup/cloudSdk/NewCloudBackupActivity");
        CloudSdkRecordUtil.onRecordEvent(getContext(), "SDK.Android.card.mainpage.click.backup.center");
        CloudCacheMemoryUtil.put("FUNCTION_ID", 6);
    }

    private void requestBackupPermission() {
        // Shows the permission tip first and requests the storage permissions only after the user
        // confirms the dialog.
        String tip = getResources().getString(com.chinamobile.mcloud.community.R.string.function_card_backup_permission_tip);
        CloudSdkDialogUtil.showPermissionConfirmDialog(getContext(), tip,
                new View.OnClickListener() {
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
                                        // On any denial the user is told why, and the app settings
                                        // page is opened so the permissions can be granted by
                                        // hand.
                                        CloudSdkToast.makeText().setText("需要获取存储权限,以正常使用备份功能。").show();
                                        CloudPermissionUtils.launchAppDetailsSettings();
                                    }
                                }).request();
                    }
                });
    }

    private void startSmsLogin() {
        // Two stored flags can block login: a cancelled account and a closed service. Each shows
        // its own dialog, with the cancelled-account dialog checked first.
        boolean unRegister = SharePreferencesUtil.getBoolean("cloud_sdk_login_unregister", false);
        boolean isCloseService = SharePreferencesUtil.getBoolean("cloud_sdk_service_closed", false);
        // The dialogs need an Activity, so they are shown only when the view's context is one.
        if (unRegister && getContext() instanceof Activity) {
            CloudSdkDialogUtil.showUnRegisterDialog((Activity) getContext());
            return;
        }
        if (isCloseService && getContext() instanceof Activity) {
            CloudSdkDialogUtil.showCloseServiceDialog((Activity) getContext());
            return;
        }
        // When a flag is set but the context is not an Activity, nothing is shown and the login
        // page is not opened.
        if (unRegister || isCloseService) {
            return;
        }
        // With neither flag set, the SMS login page is opened.
        ActivityUtil.startActivity("/community/cloudSdk/CloudSdkSmsLoginActivity");
    }

    /**
     * 添加家庭云数量
     */
    private void addFamilyCount() {

    }

    /**
     * 添加共享群数量
     */
    private void addShareGroupCount() {

    }
}
