/*
 * Lets the user pick local music files and queue them for upload to one of three destinations,
 * chosen by the cloud type in the launching intent's UploadFileParam. onCreate runs initParam,
 * then initView, then starts MusicTask. MusicTask scans music in the background and hands the
 * reversed list to resetData. Item taps, select-all and back keep the adapter's isSelected flags
 * and mSelectedCount in step, and setButtonState redraws the title bar and upload button from that
 * count. The upload click checks the network and asks for confirmation on mobile data; doUpload
 * then queues the selected beans with UploadEvent and closes the page.
 */
package com.chinamobile.mcloud.sdk.trans.uploadui;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.chinamobile.mcloud.sdk.base.base.CloudSdkBaseActivity;
import com.chinamobile.mcloud.sdk.base.base.NoDoubleClickListener;
import com.chinamobile.mcloud.sdk.base.data.McsCatalogInfo;
import com.chinamobile.mcloud.sdk.base.data.localfile.MusicBean;
import com.chinamobile.mcloud.sdk.base.util.Logger;
import com.chinamobile.mcloud.sdk.base.util.MediaUtil;
import com.chinamobile.mcloud.sdk.base.util.NetworkUtil;
import com.chinamobile.mcloud.sdk.base.util.ResourcesUtil;
import com.chinamobile.mcloud.sdk.base.util.SystemUtil;
import com.chinamobile.mcloud.sdk.common.activity.file.CloudSdkChooseFilePathActivity;
import com.chinamobile.mcloud.sdk.common.activity.sharegroup.CloudSdkChooseGroupFilePathActivity;
import com.chinamobile.mcloud.sdk.common.data.UploadFileParam;
import com.chinamobile.mcloud.sdk.common.event.CloseUploadWindowEvent;
import com.chinamobile.mcloud.sdk.common.itemdecoration.Divider;
import com.chinamobile.mcloud.sdk.common.itemdecoration.LinearItemDecoration;
import com.chinamobile.mcloud.sdk.common.util.CloudSdkDialogUtil;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkEmptyView;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkTitleBar;
import com.chinamobile.mcloud.sdk.trans.R;
import com.chinamobile.mcloud.sdk.trans.upload.UploadEvent;
import com.chinamobile.mcloud.sdk.trans.uploadui.adapter.MusicAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * ARouter can open this screen by this path string instead of by class.
 */
@Route(path = "/trans/cloudSdk/CloudSdkUploadLocMusicActivity")
public class CloudSdkUploadLocMusicActivity extends CloudSdkBaseActivity {

    private RecyclerView mRecyclerView;
    private CloudSdkEmptyView mEmptyView;
    private final int REQUEST_CODE = 1;
    /**
     * Request code used when launching either path chooser; onActivityResult only handles results
     * carrying it.
     */
    private final int REQUEST_CHOOSE_PATH = 2;

    private final String SELECT_ALL = "全选";
    private final String UN_SELECT_ALL = "全不选";
    /**
     * Number of adapter items whose isSelected is true. Item clicks change it by one, while
     * isSelectAll and resetData set it outright.
     */
    private int mSelectedCount = 0;
    private CloudSdkTitleBar mTitleBar;

    String mRootCatalogName = null;
    private TextView mTvDirPath;
    private String mGroupPath = "";
    private String mFamilyPath = "";
    private String mFilePath = "";
    /**
     * Default catalog id, kept when the intent gives an empty catalogId. For cloud type 0,
     * initView shows the drive-root label while the id still contains this value.
     */
    private String mCatalogId = "00019700101000000001";
    private String mCatalogName;

    private MusicAdapter mAdapter;
    private String mGroupId = "";
    private String mCloudId = "";
    private String mGroupName = "";
    private String mNickName = "";
    private String mPhotoId = "";
    /**
     * 0 uploads to mCatalogId, 1 to the group in mGroupId with mGroupPath, 2 to the family cloud
     * in mCloudId with mFamilyPath. For any other value, doUpload queues nothing but still posts
     * the close event and finishes.
     */
    private int mCloudType = 0;

    private TextView mTvUpload;
    private ArrayList<McsCatalogInfo> mPathCatalogList;

    /**
     * Only the two upload buttons act here. With no active network it shows a toast and stops; on
     * a mobile network it shows a dialog whose confirm button runs doUpload; otherwise it uploads
     * at once.
     */
    private NoDoubleClickListener clickListener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View v) {
            int i = v.getId();
            if (i == R.id.tv_upload || i == R.id.tv_family_upload) {
                // 点击上传但没有网络的处理
                if (!NetworkUtil.isActiveNetworkAvaliable(getContext())) {
                    Toast.makeText(getContext(), "网络异常，请检查网络后重试", Toast.LENGTH_SHORT).show();
                    return;
                }
                // 移动网络下开启上传提示
                if (NetworkUtil.isMobileNetType(getContext())) {
                    String title = ResourcesUtil.getString(R.string.txt_trans_dialog_title);
                    String content = ResourcesUtil.getString(R.string.txt_trans_dialog_upload_content);
                    CloudSdkDialogUtil.createCustomDialog(getContext(), title, content, "取消", null, "确定",
                            confirmView -> doUpload()).show();
                } else {
                    doUpload();
                }
            }
        }
    };

    /**
     * Collects the selected beans in adapter order, then dispatches them by mCloudType using the
     * destination fields set by initParam or onActivityResult.
     */
    private void doUpload() {
        List<MusicBean> data = mAdapter.getData();
        List<MusicBean> selectData = new ArrayList<>();
        for (MusicBean musicBean : data) {
            if (musicBean.isSelected) {
                selectData.add(musicBean);
            }
        }

        if (mCloudType == 0) {
            UploadEvent.getInstance().startMusicMcsUpload(selectData, mCatalogId);
        } else if (mCloudType == 1) {
            UploadEvent.getInstance().startMusicGroupUpload(selectData, mGroupId, mGroupPath);
        } else if (mCloudType == 2) {
            UploadEvent.getInstance().startMusicFamilyUpload(selectData, mCloudId, mGroupName, mNickName, mFamilyPath);
        }

        // Posts the close event on the default EventBus for any subscriber, then shows the queued
        // toast and finishes, so the page closes once the upload call has returned.
        EventBus.getDefault().post(new CloseUploadWindowEvent());
        Toast.makeText(getContext(), "已添加至上传列表", Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    protected void handleMessage(Message msg) {

    }

    /**
     * Needs initParam to have run first, because mCloudType and mCatalogName choose the upload
     * button and path label. It also needs mTitleBar already found in onCreate.
     */
    private void initView() {
        mTitleBar.setTitle("已选中0项");

        // Family uploads use a separate button in the family bottom layout; whichever view is
        // picked here is the one setButtonState enables and relabels.
        mTvUpload = findViewById(mCloudType == 2 ? R.id.tv_family_upload : R.id.tv_upload);
        mTvUpload.setOnClickListener(clickListener);

        mEmptyView = findViewById(R.id.emptyView);
        mEmptyView.setEmptyText("暂无可选音乐");
        mEmptyView.setEmptyImageResources(R.mipmap.icon_no_music);
        mEmptyView.setType(801);

        mRecyclerView = findViewById(R.id.recyclerView);

        mTvUpload.setText("上传(0)");
        mRecyclerView.addItemDecoration(new LinearItemDecoration(new Divider.Builder()
                .sizeInPx(1)
                .color(Color.parseColor("#0D001026"))
                .build()));

        mAdapter = new MusicAdapter();
        // Toggles one item and moves the count by one. For example, tapping an unselected item
        // while 2 are selected gives 3, and the title becomes 已选中3项.
        mAdapter.setOnItemClickListener((view, position) -> {
            MusicBean item = mAdapter.getItem(position);
            item.isSelected = !item.isSelected;
            if (item.isSelected) {
                mSelectedCount = mSelectedCount + 1;
            } else {
                mSelectedCount = mSelectedCount - 1;
            }
            setButtonState(mSelectedCount);
            mAdapter.notifyItemChanged(position);
        });
        mRecyclerView.setAdapter(mAdapter);

        mBottomPathLayout = findViewById(R.id.layout_bottom);
        mBottomFamilyPathLayout = findViewById(R.id.layout_family_bottom);
        mTvDirPath = findViewById(R.id.tv_dir_path);

        // Group type shows the passed catalog name, or the drive label when it is empty. Family
        // type swaps to the family bottom layout. Any other type shows the catalog name only when
        // mCatalogId does not contain the default id.
        if (mCloudType == 1) {
            if (!TextUtils.isEmpty(mCatalogName)) {
                mTvDirPath.setText(mCatalogName);
            } else {
                mTvDirPath.setText(getString(R.string.my_network_drive));
            }
        } else if (mCloudType == 2) {
            mBottomPathLayout.setVisibility(View.GONE);
            mBottomFamilyPathLayout.setVisibility(View.VISIBLE);
        } else {
            if (mCatalogId.indexOf("00019700101000000001") == -1) {
                mTvDirPath.setText(mCatalogName);
            } else {
                mTvDirPath.setText(getString(R.string.my_network_drive));
            }
        }

        //设置文件路径
        findViewById(R.id.layout_dir_path).setOnClickListener(v -> {
            // Type 0 opens the personal catalog chooser and type 1 the group chooser; any other
            // type returns without opening anything. The current path list goes along with either
            // chooser.
            Intent intent;
            if (mCloudType == 0) {
                intent = new Intent(CloudSdkUploadLocMusicActivity.this, CloudSdkChooseFilePathActivity.class);
                intent.putExtra("INTENT_CATALOG_ID", mCatalogId);
                intent.putExtra("INTENT_CATALOG_NAME", mCatalogName);
            } else if (mCloudType == 1) {
                intent = new Intent(CloudSdkUploadLocMusicActivity.this, CloudSdkChooseGroupFilePathActivity.class);
                intent.putExtra("INTENT_GROUP_ID", mGroupId);
                intent.putExtra("INTENT_TITLE", mCatalogName);
                intent.putExtra("INTENT_CATALOG_ID", mCatalogId);
                intent.putExtra("INTENT_GROUP_NAME", mGroupName);
            } else {
                return;
            }

            intent.putExtra("INTENT_CATALOG_PATH_LIST", mPathCatalogList);
            startActivityForResult(intent, REQUEST_CHOOSE_PATH);
        });

        // 有选中项时取消选择，否则关闭当前页面
        mTitleBar.setBackClickListener(v -> {
            // While anything is selected, back clears the selection instead of closing the page.
            if (mAdapter != null && mSelectedCount > 0) {
                isSelectAll(false);
            } else {
                finish();
            }
        });

        mTitleBar.setRightTextClickListener(v -> {
            if (mAdapter == null || mAdapter.getItemCount() == 0) {
                return;
            }
            // If every item is selected this clears all, otherwise it selects all. For example,
            // with 3 items and 1 selected, all 3 become selected and the right text becomes 全不选.
            boolean isSelectAll = mSelectedCount == mAdapter.getItemCount() ? true : false;
            isSelectAll(!isSelectAll);
            mTitleBar.setRightText(isSelectAll ? SELECT_ALL : UN_SELECT_ALL);
        });
    }

    /**
     * 选中或反选全部
     *
     * @param isSelectAll
     */
    private void isSelectAll(boolean isSelectAll) {
        if (mAdapter == null) {
            return;
        }
        List<MusicBean> data = mAdapter.getData();
        int selectCount = 0;
        // The count is rebuilt from scratch: one per item when selecting, zero when clearing. This
        // also corrects any drift from earlier single toggles.
        if (isSelectAll) {
            for (MusicBean media : data) {
                media.isSelected = true;
                ++selectCount;
            }
        } else {
            for (MusicBean item : data) {
                item.isSelected = false;
            }
        }
        mSelectedCount = selectCount;
        setButtonState(mSelectedCount);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 设置数据
     *
     * @param data
     */
    private void resetData(List<MusicBean> data) {
        // Resetting the count before setData is fine, because a count of 0 makes setButtonState
        // treat the list as not all-selected whatever the old item count was.
        mSelectedCount = 0;
        setButtonState(mSelectedCount);
        mAdapter.setData(data);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 设置按钮文案等
     *
     * @param selectCount
     */
    private void setButtonState(int selectCount) {
        // True only when the count equals the item count and is positive, so an empty list with 0
        // selected still offers 全选. With 5 of 5 selected, the right text becomes 全不选.
        boolean isSelectAll = selectCount == mAdapter.getItemCount() && selectCount > 0 ? true : false;
        mTitleBar.setRightText(isSelectAll ? UN_SELECT_ALL : SELECT_ALL);
        mTitleBar.setBackText(selectCount > 0 ? "取消" : "");
        mTitleBar.setLeftImgVisibility(selectCount > 0 ? View.GONE : View.VISIBLE);
        mTvUpload.setEnabled(selectCount > 0);
        // For example, 2 selected gives 上传(2) and an enabled button; 0 gives 上传 and a disabled
        // button.
        mTvUpload.setText(selectCount > 0 ? String.format("上传(%1$s)", selectCount) : "上传");
        mTitleBar.setTitle(String.format("已选中%1$s项", selectCount));
    }

    /**
     * Reads the UploadFileParam stored under INTENT_PARAM_CLASS. With no intent or no param, every
     * field keeps its default, including cloud type 0 and the default catalog id.
     */
    public void initParam() {
        Intent intent = getIntent();
        if (intent != null) {
            UploadFileParam param = (UploadFileParam) intent.getSerializableExtra("INTENT_PARAM_CLASS");
            if (param != null) {
                mGroupId = param.groupId;
                mGroupName = param.groupName;
                mNickName = param.nickName;
                mCatalogName = param.catalogName;
                mCloudType = param.cloudType;
                // The same fullCatalogIdPath lands in the group, family or file path field
                // depending on the type. The root name is set only for types 0 and 1.
                if (mCloudType == 1) {
                    mGroupPath = param.fullCatalogIdPath;
                    mRootCatalogName = mCatalogName;
                } else if (mCloudType == 2) {
                    mFamilyPath = param.fullCatalogIdPath;
                    mCloudId = param.cloudId;
                    mPhotoId = param.photoId;
                } else {
                    mFilePath = param.fullCatalogIdPath;
                    mRootCatalogName = getString(R.string.my_network_drive);
                }
                mPathCatalogList = param.catalogPathList;
                String catalogId = param.catalogId;
                // An empty catalogId leaves the default id in place.
                if (!TextUtils.isEmpty(catalogId)) {
                    mCatalogId = catalogId;
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK answer to the path request is applied. The new full id path goes into
        // both mFilePath and mGroupPath, so the later upload sees it for either type 0 or 1.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CHOOSE_PATH) {
            if (data != null) {
                String resultCatalogId = data.getStringExtra("RESULT_CATALOG_ID");
                mCatalogName = data.getStringExtra("RESULT_CATALOG_NAME");
                String resultFullIdPath = data.getStringExtra("RESULT_FULL_ID_PATH");
                mPathCatalogList = (ArrayList<McsCatalogInfo>) data.getSerializableExtra("RESULT_CATALOG_PATH_LIST");
                mFilePath = resultFullIdPath;
                mGroupPath = resultFullIdPath;
                mCatalogId = resultCatalogId;
                mTvDirPath.setText(mCatalogName);
            }
        }
    }

    /**
     * Static and holding only a WeakReference, so the task keeps no strong hold on the activity.
     * onPreExecute shows progress, doInBackground reads the music list off the main thread, and
     * onPostExecute hides progress and fills the list.
     */
    static class MusicTask extends AsyncTask<Void, Void, List<MusicBean>> {

        private final String LOG_TAG = MusicTask.class.getSimpleName();
        private WeakReference<CloudSdkUploadLocMusicActivity> mActivity;

        MusicTask(CloudSdkUploadLocMusicActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        protected List<MusicBean> doInBackground(Void... voids) {
            // Returns null if the activity is already gone; onPostExecute then logs 0 files.
            if (mActivity == null || mActivity.get() == null) {
                return null;
            }
            return MediaUtil.getMusics(mActivity.get());
        }

        @Override
        protected void onPostExecute(List<MusicBean> list) {
            if (mActivity != null && mActivity.get() != null) {
                mActivity.get().hideProgress();
            }
            Logger.i(LOG_TAG, "扫描完成,发现" + (list == null ? 0 : list.size()) + "个文件");
            if (mActivity == null || mActivity.get() == null) {
                return;
            }
            CloudSdkUploadLocMusicActivity activity = mActivity.get();
            // A null or empty result shows the empty view and hides the list, leaving the adapter
            // as it was.
            boolean isListEmpty = list == null || list.isEmpty();
            activity.mEmptyView.setVisibility(isListEmpty ? View.VISIBLE : View.GONE);
            activity.mRecyclerView.setVisibility(isListEmpty ? View.GONE : View.VISIBLE);
            if (!isListEmpty) {
                // Reverses the scanned list in place before display, so the items appear in the
                // opposite of the order MediaUtil.getMusics returned.
                Collections.reverse(list);
                activity.resetData(list);
            }
        }

        @Override
        protected void onPreExecute() {
            if (mActivity != null && mActivity.get() != null) {
                mActivity.get().showProgress();
            }
            Logger.i(LOG_TAG, "开始扫描");
        }
    }
    /**
     * These two bottom layouts are assigned in initView and toggled there for the family type.
     */
    private View mBottomPathLayout;
    private View mBottomFamilyPathLayout;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_loc_music);
        mTitleBar =findViewById(R.id.titleBar);
        SystemUtil.translucentStatusBar(this);
        SystemUtil.resizeTitleBar(mTitleBar);
        SystemUtil.refreshStatusBarTextColor(this, true);
        // The progress indicator is set up before MusicTask.onPreExecute calls showProgress.
        initDefaultProgress();
        // The parameters are read before the views are built, since initView branches on
        // mCloudType and the catalog fields.
        initParam();
        initView();
        // The scan starts only after initView has created mAdapter and mTvUpload, because
        // resetData and setButtonState use both.
        MusicTask musicTask = new MusicTask(this);
        musicTask.execute();
    }
}
