/*
 * Shows a swipeable full-screen preview of local pictures. The user can toggle each picture's
 * selection, pick a target folder, and start an upload to one of three cloud kinds chosen by
 * mCloudType. Nothing is built until a sticky PicDetailUploadActivityParamEvent is delivered on
 * registration in onCreate; delayInit then copies the event into fields and wires the views in a
 * fixed order. Selection changes update mSelectedList and mSelectedCount and are broadcast as
 * PictureSelectEvent. Folder choices arrive as ChooseFilePathEvent and overwrite the catalog
 * fields that the upload click later reads.
 */
package com.chinamobile.mcloud.community.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.chinamobile.mcloud.community.R;
import com.chinamobile.mcloud.community.adapter.PicDetailAdapter;
import com.chinamobile.mcloud.sdk.base.base.CloudSdkBaseActivity;
import com.chinamobile.mcloud.sdk.base.data.McsCatalogInfo;
import com.chinamobile.mcloud.sdk.base.data.localfile.PictureInfoBean;
import com.chinamobile.mcloud.sdk.base.util.ActivityUtil;
import com.chinamobile.mcloud.sdk.base.util.NetworkUtil;
import com.chinamobile.mcloud.sdk.base.util.SharePreferencesUtil;
import com.chinamobile.mcloud.sdk.base.util.SystemUtil;
import com.chinamobile.mcloud.sdk.common.activity.file.CloudSdkChooseFilePathActivity;
import com.chinamobile.mcloud.sdk.common.activity.sharegroup.CloudSdkChooseGroupFilePathActivity;
import com.chinamobile.mcloud.sdk.common.data.UploadFileParam;
import com.chinamobile.mcloud.sdk.common.event.ChooseFilePathEvent;
import com.chinamobile.mcloud.sdk.common.event.CloseUploadWindowEvent;
import com.chinamobile.mcloud.sdk.common.event.PicDetailUploadActivityParamEvent;
import com.chinamobile.mcloud.sdk.common.event.PictureFinishEvent;
import com.chinamobile.mcloud.sdk.common.event.PictureSelectEvent;
import com.chinamobile.mcloud.sdk.common.util.DataCacheCenter;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkTitleBar;
import com.chinamobile.mcloud.sdk.trans.upload.UploadEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;

/**
 * 图片上传详情
 */
@Route(path = "/community/cloudSdk/CloudSdkPicDetailUploadActivity")
public class CloudSdkPicDetailUploadActivity extends CloudSdkBaseActivity {
    private final int REQUEST_CODE = 0x0001;
    private final int REQUEST_CHOOSE_PATH = 0x0002;
    /**
     * True while the title bar and bottom bar are hidden. It starts false, so the first tap on a
     * picture hides both bars and the next tap shows them again.
     */
    private boolean mClickState = false;
    private PicDetailAdapter mAdapter;
    /**
     * Page to open first. initTitleBar falls back to page 0 when this is out of range.
     */
    private int mPosition;
    private List<PictureInfoBean> mList;
    /**
     * Number shown on the upload button. It starts from the event's selectCount and then moves by
     * one per toggle, separately from mSelectedList.
     */
    private int mSelectedCount;
    private CloudSdkTitleBar mTitleBar;
    private ViewPager mViewPager;
    private View mLayoutBottom;
    private TextView mTvUpload;
    private TextView mTvDirPath;
    private int mCloudType = 0;//0-个人云,1-群共享,2-家庭云
    private String mCatalogId = "00019700101000000043";//上传到相册目录层级ID,默认为照片
    private String mGroupId = "";//群ID
    /**
     * May stay null when no upload parameters or chosen folder supply a name; the label code falls
     * back to string resources in some cases.
     */
    private String mCatalogName ;//默认空或者传入的自定义名字
    private String mGroupName = "";//群共享名
    private String mGroupPath = "";//群共享根路径
    private String mFilePath = "";// 个人云根路径
    /**
     * Catalog path list handed to the folder chooser, and replaced whenever a new folder is
     * chosen.
     */
    private ArrayList<McsCatalogInfo> mPathCatalogList;
    private List<PictureInfoBean> mSelectedList;
    private View mBottomFamilyPathLayout;
    private boolean mIsFromAlBumDetail;
    String mRootCatalogName = null;

    /**
     * Sticky, so an event posted before this activity registered is still delivered when onCreate
     * registers. Main-thread delivery lets delayInit touch views directly.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void picDetailUploadActivityParamEvent(PicDetailUploadActivityParamEvent event) {
        delayInit(event);
    }

    /**
     * A null event or an empty picture list ends the screen before any view is touched. Order
     * matters: initView must find mTvUpload before setButtonState uses it, initViewPage must
     * create mAdapter before initTitleBar reads it, and initTargetPathInfo runs last so a
     * remembered folder choice overwrites the default label.
     */
    private void delayInit(PicDetailUploadActivityParamEvent event) {
        if (event == null) {
            finish();
            return;
        }
        initData(event);
        if (mList == null || mList.isEmpty()) {
            finish();
            return;
        }
        initView();
        setButtonState();
        initUploadView();
        initViewPage();
        initTitleBar();
        initTargetPathInfo(event);
    }

    /**
     * Lists are taken by reference, so resetSelect edits the event's selected list in place.
     * Without upload parameters the fields keep their defaults: personal cloud and the default
     * catalog id. fullCatalogIdPath goes to mGroupPath for type 1 and to mFilePath otherwise. An
     * empty catalogId keeps the default id.
     */
    private void initData(PicDetailUploadActivityParamEvent event) {
        mList = event.pictureInfoBeanList;
        mPosition = event.currentPosition;
        mSelectedCount = event.selectCount;
        mSelectedList = event.selectedList;
        UploadFileParam uploadFileParam = event.mUploadFileParam;
        if (uploadFileParam!=null) {
            mGroupId = uploadFileParam.groupId;
            mCatalogName = uploadFileParam.catalogName;
            mGroupName = uploadFileParam.groupName;
            mCloudType = uploadFileParam.cloudType;
            if (mCloudType == 1) {
                mGroupPath = uploadFileParam.fullCatalogIdPath;
            } else {
                mFilePath = uploadFileParam.fullCatalogIdPath;
            }
            mPathCatalogList = uploadFileParam.catalogPathList;
            String catalogId = uploadFileParam.catalogId;
            if (!TextUtils.isEmpty(catalogId)) {
                mCatalogId = catalogId;
            }
        }
        // Read here and written back unchanged in the family-cloud upload branch before the
        // description screen opens.
        mIsFromAlBumDetail = SharePreferencesUtil.getBoolean("is_from_photo_in",false);
    }

    /**
     * Sets the folder label and bottom bar for the cloud type. For family cloud no label is set;
     * the normal bottom bar is swapped for the family one.
     */
    private void initTargetPathInfo(PicDetailUploadActivityParamEvent event) {
        if (mCloudType == 1){//群共享
            mTvDirPath.setText(TextUtils.isEmpty(mCatalogName)?getString(R.string.my_network_drive):mCatalogName);
            mRootCatalogName = mCatalogName;
        }else if (mCloudType == 2){//家庭云
            mLayoutBottom.setVisibility(View.GONE);
            mBottomFamilyPathLayout.setVisibility(View.VISIBLE);
        }else {//个人云
            // Personal-cloud label: the default catalog id shows the mobile-photo string; an id
            // not containing the second fixed id shows mCatalogName; anything else shows the drive
            // string.
            mTvDirPath.setText(mCatalogId.equals("00019700101000000043") ? getString(R.string.main_text_mobile_photo) :
                    mCatalogId.indexOf("00019700101000000001")==-1? mCatalogName : getString(R.string.my_network_drive));
            mRootCatalogName = getString(R.string.my_network_drive);
        }
        ChooseFilePathEvent chooseFilePathEvent = event.chooseFilePathEvent;
        if (chooseFilePathEvent != null) {
            //记录最后一次选择的界面数据
            mPathCatalogList = chooseFilePathEvent.catalogPathList;
            // Both path fields take the chosen path, so the one read for the current cloud type is
            // up to date.
            mGroupPath = mFilePath = chooseFilePathEvent.catalogPathIdParam;
            mCatalogId = chooseFilePathEvent.categoryId;
            mCatalogName = chooseFilePathEvent.catalogName;
            mTvDirPath.setText(mCatalogName);
        }
    }

    private void initTitleBar() {
        SystemUtil.translucentStatusBar(this);
        SystemUtil.resizeTitleBar(mTitleBar);
        SystemUtil.refreshStatusBarTextColor(this, false);
        // Clamps the start page. For example, mPosition 7 with 5 pictures, or mPosition -1, opens
        // page 0.
        int position = mPosition < 0 || mPosition >= mAdapter.getCount() ? 0 : mPosition;
        mViewPager.setCurrentItem(position);
        PictureInfoBean bean = mAdapter.getItem(position);
        mTitleBar.setTitle(bean == null || bean.name == null ? "" : bean.name);
        int resId = bean != null && bean.isSelected
                ? com.chinamobile.mcloud.sdk.trans.R.mipmap.icon_selected_blue
                : com.chinamobile.mcloud.sdk.trans.R.mipmap.icon_selected_false;
        mTitleBar.setRightThirdImgResources(resId);
        // Toggles the picture on the current page and mirrors the change into mSelectedList. It
        // then swaps the icon, adjusts the count and button, and posts a PictureSelectEvent with
        // the page index, date and name.
        mTitleBar.setRightThirdIconClickListener(view -> {
            int currentItem = mViewPager.getCurrentItem();
            PictureInfoBean currentBean = mAdapter.getItem(currentItem);
            currentBean.isSelected = !currentBean.isSelected;
            resetSelect(currentBean);
            int resourceId = !currentBean.isSelected
                    ? com.chinamobile.mcloud.sdk.trans.R.mipmap.icon_selected_false
                    : com.chinamobile.mcloud.sdk.trans.R.mipmap.icon_selected_blue;
            mTitleBar.setRightThirdImgResources(resourceId);
            // Example: 3 selected and the user unticks one, giving 2; setButtonState then shows
            // 上传(2).
            mSelectedCount = currentBean.isSelected ? mSelectedCount + 1 : mSelectedCount - 1;
            setButtonState();
            PictureSelectEvent event = new PictureSelectEvent();
            event.isSelected = currentBean.isSelected;
            event.position = currentItem;
            event.date = currentBean.date;
            event.name = currentBean.name;
            EventBus.getDefault().post(event);
        });
    }

    private void initUploadView() {
        // Checks the network first, then ignores clicks while nothing is selected. Types 0 and 1
        // queue the upload, then close the upload window, post PictureFinishEvent and end this
        // screen. Type 2 instead passes the selection to the family description screen through
        // DataCacheCenter and a route carrying the cloud and photo ids, and keeps this screen
        // open. Any other type skips queueing but still runs the close-and-finish steps.
        mTvUpload.setOnClickListener(view -> {
            boolean available = NetworkUtil.isActiveNetworkAvaliable(getContext());
            if (!available) {
                Toast.makeText(getContext(),"网络异常，请检查网络后重试",Toast.LENGTH_SHORT).show();
                return;
            }

            if (mSelectedList == null || mSelectedList.isEmpty()) {
                return;
            }
            if (mCloudType == 0){//个人云上传
                UploadEvent.getInstance().startPictureMcsUpload(mSelectedList, mCatalogId);
            }else if (mCloudType == 1){//群共享上传
                UploadEvent.getInstance().startPictureGroupUpload(mSelectedList, mGroupId,mGroupPath);
            }else if (mCloudType == 2){//家庭云上传
                Map<String,Object> params = new HashMap<>();
                params.put("CLOUD_ID", mGroupId);
                params.put("PHOTO_ID", mCatalogId);
                params.put("mimeType", 1);
                DataCacheCenter.addUploadPictureToPhotoDesc(mSelectedList);
                SharePreferencesUtil.putBoolean("is_from_photo_in",mIsFromAlBumDetail);
                ActivityUtil.startActivity("/family/cloudSdk/UploadPhotoDescriptionActivity",
                        params);
                return;
            }
            EventBus.getDefault().post(new CloseUploadWindowEvent());
            EventBus.getDefault().post(new PictureFinishEvent());
            Toast.makeText(this,"已添加至上传列表", Toast.LENGTH_SHORT).show();
            finish();
        });
    }

    /**
     * Must run after initData, because mCloudType decides which upload TextView is used: the
     * family layout's button for type 2, the regular one otherwise.
     */
    private void initView() {
        mTitleBar = findViewById(R.id.titleBar);
        mTitleBar.setBackClickListener(view -> finish());
        mViewPager = findViewById(R.id.viewPage);
        mLayoutBottom = findViewById(R.id.layout_bottom_view);
        mBottomFamilyPathLayout = findViewById(R.id.layout_family_bottom);
        mTvDirPath = findViewById(R.id.tv_dir_path);
        mTvUpload = findViewById(mCloudType == 2
                ? R.id.tv_family_upload : R.id.tv_upload);
        // The folder chooser opens only for types 0 and 1; for family cloud the tap does nothing.
        // Both choosers receive the current catalog id and path list, and the group chooser also
        // gets the group id, group name and current catalog name.
        findViewById(R.id.layout_dir_path).setOnClickListener(view -> {
            Intent intent;
            if (mCloudType == 0) {
                intent = new Intent(this, CloudSdkChooseFilePathActivity.class);
            } else if (mCloudType == 1) {
                intent = new Intent(this, CloudSdkChooseGroupFilePathActivity.class);
                intent.putExtra("INTENT_GROUP_ID", mGroupId);
                intent.putExtra("INTENT_GROUP_NAME", mGroupName);
                intent.putExtra("INTENT_TITLE", mCatalogName);
            } else {
                return;
            }
            intent.putExtra("INTENT_CATALOG_ID", mCatalogId);
            intent.putExtra("INTENT_CATALOG_PATH_LIST", mPathCatalogList);
            startActivityForResult(intent, REQUEST_CHOOSE_PATH);
        });
    }

    /**
     * Each tap on a picture flips the title bar and the bottom bar for the current cloud type
     * between shown and hidden. Two pages on each side of the current one are kept alive.
     */
    private void initViewPage() {
        mAdapter = new PicDetailAdapter();
        mAdapter.setOnItemClickListener((position, view) -> {
            mTitleBar.setVisibility(mClickState ? View.VISIBLE : View.GONE);
            if (mCloudType == 2){
                mBottomFamilyPathLayout.setVisibility(mClickState ? View.VISIBLE : View.GONE);
            }else {
                mLayoutBottom.setVisibility(mClickState ? View.VISIBLE : View.GONE);
            }
            mClickState = !mClickState;
        });
        mAdapter.setData(mList);
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setAdapter(mAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) { }
            @Override
            public void onPageSelected(int position) {
                PictureInfoBean bean = mAdapter.getItem(position);
                mTitleBar.setTitle(bean.name == null ? "" : bean.name);
                int resId = !bean.isSelected
                        ? com.chinamobile.mcloud.sdk.trans.R.mipmap.icon_selected_false
                        : com.chinamobile.mcloud.sdk.trans.R.mipmap.icon_selected_blue;
                mTitleBar.setRightThirdImgResources(resId);
            }
            @Override
            public void onPageScrollStateChanged(int i) { }
        });
    }

    /**
     * Whenever a PictureFinishEvent arrives, also asks for the upload window to close and ends
     * this screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPictureFinishEvent(PictureFinishEvent event) {
        EventBus.getDefault().post(new CloseUploadWindowEvent());
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Orientation is fixed and ignores the sensor.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        setContentView(R.layout.activity_pic_detail_upload);
        // Registering after setContentView matters: the sticky parameter event is delivered during
        // register, and delayInit looks up views at once.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        // Unregister before teardown so no further events reach a destroyed screen.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Creates the list if the event supplied none. Selecting appends the bean. Deselecting removes
     * the first entry whose id matches, and leaves the list unchanged if none matches.
     */
    private void resetSelect(PictureInfoBean currentBean) {
        if (mSelectedList == null) {
            mSelectedList = new ArrayList<>();
        }
        if (!currentBean.isSelected) {
            for (int i = 0; i < mSelectedList.size(); i++) {
                PictureInfoBean bean = mSelectedList.get(i);
                if (bean.id == currentBean.id) {
                    mSelectedList.remove(i);
                    break;
                }
            }
            return;
        }
        mSelectedList.add(currentBean);
    }

    /**
     * Enabled only for a positive count. For example, count 2 gives the label 上传(2); count 0 gives
     * plain 上传 and a disabled button.
     */
    private void setButtonState() {
        mTvUpload.setEnabled(mSelectedCount > 0);
        mTvUpload.setText(mTvUpload.isEnabled() ? String.format("上传(%1$s)", mSelectedCount) : "上传");
    }

    @Override
    protected void handleMessage(Message msg) {
    }

    /**
     * Handles the result the folder chooser posts. It replaces the catalog id, name, path list and
     * both path fields, and shows the new name, so later uploads and chooser launches use the
     * chosen folder.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void choosePersonalFilePathEvent(ChooseFilePathEvent event) {
        //记录最后一次选择的界面数据
        mPathCatalogList = event.catalogPathList;
        mGroupPath = mFilePath = event.catalogPathIdParam;
        mCatalogId = event.categoryId;
        mCatalogName = event.catalogName;
        mTvDirPath.setText(mCatalogName);
    }
}
