/*
 * Shows upload tasks in an Android list as two sections, in-progress and finished, each led by a
 * header row, and turns row taps, touches and swipes into calls on a TransferOprateListener.
 * getView picks one of four row layouts from each item's header and finished flags, binds it
 * through a TransferTaskViewHolder, and registers a TransferUploadListener on the row's UploadTask
 * so that progress redraws the list and a finish rebuilds it through UploadUtil. The list, the
 * paused-all flag and the most recently bound holder are kept on the adapter and are shared by
 * every bound row. The context must be a TransManagerActivity, and the listener must be set before
 * rows are tapped.
 */
package com.chinamobile.mcloud.sdk.trans.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chinamobile.mcloud.sdk.base.config.ErrorCodeConfig;
import com.chinamobile.mcloud.sdk.base.util.DateUtil;
import com.chinamobile.mcloud.sdk.base.util.DoubleClickUtil;
import com.chinamobile.mcloud.sdk.base.util.Logger;
import com.chinamobile.mcloud.sdk.base.util.StringUtil;
import com.chinamobile.mcloud.sdk.common.widget.CircleImageView;
import com.chinamobile.mcloud.sdk.trans.R;
import com.chinamobile.mcloud.sdk.trans.activity.TransManagerActivity;
import com.chinamobile.mcloud.sdk.trans.bean.TransListItemInfo;
import com.chinamobile.mcloud.sdk.trans.okgo.model.Progress;
import com.chinamobile.mcloud.sdk.trans.upload.UploadTask;
import com.chinamobile.mcloud.sdk.trans.upload.listener.UploadListener;
import com.chinamobile.mcloud.sdk.trans.util.UploadUtil;
import com.chinamobile.mcloud.sdk.trans.util.file.FileSizeUtil;
import com.chinamobile.mcloud.sdk.trans.util.file.FileToolUtil;
import com.chinamobile.mcloud.sdk.trans.widget.SwipeMenuLayout;

import java.util.List;

public class TransUploadAdapter extends BaseAdapter {
    /**
     * Window handed to DoubleClickUtil.isFastClick by every click and touch handler below, so
     * repeated taps inside it are ignored.
     */
    private static final int TIME_ONCLICK_DELAY = 500;//点击延迟

    //条目类型，一共4种，每种type值都不相同
    public static final int TRANSFER_ING_HEADER = 1;
    /**
     * BaseAdapter needs view types in the range 0 to getViewTypeCount()-1; these four distinct
     * values, 0 to 3, fill that range exactly, so VIEW_TYPE_COUNT must change if a type is added.
     */
    public static final int TRANSFER_ING_NOLMAL = 0;
    public static final int TRANSFER_FINISH_HEADER = 2;
    public static final int TRANSFER_FINISH_NORMAL = 3;
    public static final int VIEW_TYPE_COUNT = 4;

    /**
     * Swipe-delete calls one of the two clear methods, the status icon calls onRestartOrPause, and
     * the header toggle calls onPauseOrstartAll with the new paused-all value.
     */
    public interface TransferOprateListener {//监听接口
        void onClearCurrentTransfering(UploadTask task, boolean isDeleteFile, boolean isRetry);

        void onClearCurrentFinished(UploadTask task, boolean isDeleteFile, boolean isRetry);

        void onRestartOrPause(UploadTask task);

        void onPauseOrstartAll(boolean isPause);
    }

    /**
     * Replaced on every getView call, so it holds the holder of the row bound last;
     * setPausedAllBtnText writes through it.
     */
    private TransferTaskViewHolder viewHolder = null;
    private Context mContext;
    private List<TransListItemInfo> mListData;
    private TransferOprateListener mTransferOprateListener;
    /**
     * Recomputed from task statuses by checkPausedAll, and flipped directly by the header's
     * pause-all/start-all touch before the listener is told.
     */
    private boolean isPausedAll;

    /**
     * The list is kept by reference, so removeItem and clearData change the caller's list in
     * place.
     */
    public TransUploadAdapter(Context context, List<TransListItemInfo> data) {
        mContext = context;
        mListData = data;
    }

    /**
     * Built with the task's progress tag for the parent UploadListener; only progress and finish
     * reach the adapter, while start, error and remove are ignored.
     */
    private class TransferUploadListener extends UploadListener {//上传任务回调监听类

        public TransferUploadListener(Object tag) {
            super(tag);
        }


        @Override
        public void onStart(Progress progress) {

        }


        @Override
        public void onProgress(Progress progress) {
            // Redraws every visible row, so the bars and speeds come from each task's current
            // Progress.
            notifyDataSetChanged();
        }

        @Override
        public void onError(Progress progress) {

        }

        @Override
        public void onFinish(Object t, Progress progress) {
            // On finish the whole list is rebuilt by UploadUtil, which lets the task move from the
            // in-progress section to the finished one.
            updateData();
        }

        @Override
        public void onRemove(Progress progress) {

        }
    }

    @Override
    public int getCount() {
        return mListData.size();
    }

    @Override
    public Object getItem(int position) {
        return mListData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions act as ids, so ids change whenever rows are removed or regrouped.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A header item may have no UploadTask, so uploadTask can be null below.
        final TransListItemInfo transListItemInfo = mListData.get(position);
        final UploadTask uploadTask = transListItemInfo.getUploadTask();
        // Because getViewTypeCount returns 4, Android only passes back a convertView inflated for
        // the same type, so the holder cast from its tag matches this layout.
        int type = getItemViewType(position);
        switch (type) {
            case TRANSFER_ING_NOLMAL://进行中普通条目
                if (convertView != null) {
                    viewHolder = (TransferTaskViewHolder) convertView.getTag(R.id.tag_glide);
                } else {
                    convertView = LayoutInflater.from(mContext).
                            inflate(R.layout.item_transfer_list_ing, parent, false);
                    viewHolder = new TransferTaskViewHolder(convertView);
                    // The holder is stored under the R.id.tag_glide key, and the recycling
                    // branches read it back with the same key.
                    convertView.setTag(R.id.tag_glide, viewHolder);
                }
                break;
            case TRANSFER_ING_HEADER://进行中头部
                if (convertView == null) {
                    convertView = LayoutInflater.from(mContext).
                            inflate(R.layout.item_transfer_list_ing_header, parent, false);
                    viewHolder = new TransferTaskViewHolder(convertView);
                    convertView.setTag(R.id.tag_glide, viewHolder);
                } else {
                    viewHolder = (TransferTaskViewHolder) convertView.getTag(R.id.tag_glide);
                }
                break;
            case TRANSFER_FINISH_HEADER://已完成头部
                if (convertView == null) {
                    convertView = LayoutInflater.from(mContext).
                            inflate(R.layout.item_transfer_list_finish_header, parent, false);
                    viewHolder = new TransferTaskViewHolder(convertView);
                    convertView.setTag(R.id.tag_glide, viewHolder);
                } else {
                    viewHolder = (TransferTaskViewHolder) convertView.getTag(R.id.tag_glide);
                }
                break;
            case TRANSFER_FINISH_NORMAL://已完成
                if (convertView == null) {
                    convertView = LayoutInflater.from(mContext).
                            inflate(R.layout.item_transfer_list_finish, parent, false);
                    viewHolder = new TransferTaskViewHolder(convertView);
                    convertView.setTag(R.id.tag_glide, viewHolder);
                } else {
                    viewHolder = (TransferTaskViewHolder) convertView.getTag(R.id.tag_glide);
                }
                break;
        }

        if (uploadTask != null) {
            // Registered on every bind so that the task's progress and finish callbacks refresh
            // this adapter.
            uploadTask.register(new TransferUploadListener(uploadTask.progress.tag));//进度回调更新UI
        }
        // Header rows show the section title and count; normal rows without a task keep whatever
        // the recycled view showed before.
        if (transListItemInfo.isHeader()) {//头部条目
            viewHolder.refreshHeader( transListItemInfo);
        } else {
            if (uploadTask != null) {//正常条目
                viewHolder.refreshUI(uploadTask.progress);
            }
        }
        
        //设置点击事件
        setBtnClickListener(uploadTask, viewHolder);
        //设置滑动事件
        setSwipeListener(transListItemInfo, viewHolder, position);
        return convertView;
    }

    /**
     * 设置滑动事件
     *
     * @param itemInfo
     * @param viewHolder
     */
    private void setSwipeListener(final TransListItemInfo itemInfo, final TransferTaskViewHolder viewHolder, final int position) {
        // findViewById gives null when a layout lacks the delete button, so only rows whose layout
        // has it get a swipe-delete handler.
        if (viewHolder.swipeDeleteBtn != null) {
            viewHolder.swipeDeleteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //关闭滑动
                    viewHolder.swipeLayout.quickClose();
                    // Uses the position captured at bind time and only removes the item from the
                    // list without notifying the view, so the list stays stale until something
                    // later calls notifyDataSetChanged.
                    removeItem(position);

                    // Neither branch asks to delete the file; finished rows pass isRetry true and
                    // in-progress rows pass false.
                    if (itemInfo.isTransferFinish()) {
                        mTransferOprateListener.onClearCurrentFinished
                                (itemInfo.getUploadTask(), false, true);
                    } else {
                        mTransferOprateListener.onClearCurrentTransfering
                                (itemInfo.getUploadTask(), false, false);
                    }
                }
            });
        }

    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    /**
     * 根据数据源的position返回需要显示的的layout的type
     * type的值必须从0开始
     *
     * @param position
     * @return
     */
    @Override
    public int getItemViewType(int position) {
        // The four branches cover every combination of the header and finished flags, for example
        // header plus finished gives TRANSFER_FINISH_HEADER (2); the last return is only reached
        // for a null item.
        TransListItemInfo transListItemInfo = mListData.get(position);
        if (null != transListItemInfo) {
            if (transListItemInfo.isHeader() && !transListItemInfo.isTransferFinish()) {
                return TRANSFER_ING_HEADER;
            } else if (transListItemInfo.isHeader() && transListItemInfo.isTransferFinish()) {
                return TRANSFER_FINISH_HEADER;
            } else if (!transListItemInfo.isHeader() && !transListItemInfo.isTransferFinish()) {
                return TRANSFER_ING_NOLMAL;
            } else if (!transListItemInfo.isHeader() && transListItemInfo.isTransferFinish()) {
                return TRANSFER_FINISH_NORMAL;
            }
        }
        return TRANSFER_FINISH_NORMAL;
    }

    /**
     * 内部类，viewHolder模式，复用item中控件
     */
    public class TransferTaskViewHolder {
        /**
         * findViewById returns null for ids missing from the inflated layout, so any of these
         * views may be null and each update method checks the view it writes.
         */
        RelativeLayout contentLayout;//整个条目
        TextView taskTitleTv;//分组标题--进行中和已完成
        TextView taskCountTv;//任务数量
        TextView pauseOrstartAllTasksTv;//全部暂停/全部开始
        ImageView iconIv;//文件图标根据文件类型显示
        TextView fileNameTv;//文件名称
        TextView transDateTv;//上传日期
        TextView transStatusTv;//上传状态
        ImageView logoIv;//上传任务来源图标
        ProgressBar progressBar;
        /**
         * Its icon follows the task status, and touching it triggers onRestartOrPause.
         */
        CircleImageView statusCiv;
        TextView percentTv;//显示 已上传大小/总大小
        TextView transFinishSizeTv;//完成的上传文件大小
        SwipeMenuLayout swipeLayout;//滑动布局，执行此布局的删除事件
        Button swipeDeleteBtn;//滑动布局中的删除按钮

        public TransferTaskViewHolder(View itemView) {
            contentLayout = (RelativeLayout) itemView.findViewById(R.id.layout_content);
            swipeLayout = (SwipeMenuLayout) itemView.findViewById(R.id.swipe_layout);
            swipeDeleteBtn = (Button) itemView.findViewById(R.id.btn_del_swipe);
            taskTitleTv = (TextView) itemView.findViewById(R.id.tv_task_group_title);
            taskCountTv = (TextView) itemView.findViewById(R.id.tv_task_count);
            pauseOrstartAllTasksTv = (TextView) itemView.findViewById(R.id.tv_tasks_pause_or_start);
            iconIv = (ImageView) itemView.findViewById(R.id.iv_file_type);
            fileNameTv = (TextView) itemView.findViewById(R.id.tv_file_name);
            transDateTv = (TextView) itemView.findViewById(R.id.tv_transfer_date);
            transStatusTv = (TextView) itemView.findViewById(R.id.tv_transfer_status);
            percentTv = (TextView) itemView.findViewById(R.id.tv_transfer_percent);
            logoIv = (ImageView) itemView.findViewById(R.id.iv_logo);
            statusCiv = (CircleImageView) itemView.findViewById(R.id.civ_status);
            transFinishSizeTv = (TextView) itemView.findViewById(R.id.tv_transfer_finish_size);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progress_bar);
        }

        /**
         * Picks the source icon from progress.uploadType: 2 and 3 each have their own mipmap, and
         * every other value gets the default one.
         */
        private int getUploadLogo(Progress progress) {
            if (progress.uploadType == 2) {
                return R.mipmap.ic_trans_home;
            } else if (progress.uploadType == 3) {
                return R.mipmap.ic_trans_group;
            } else {
                return R.mipmap.ic_trans_msc;
            }

        }

        /**
         * The count comes from the item's getCount, shown in parentheses.
         */
        public void refreshHeader(TransListItemInfo transListItemInfo) {
            if (taskTitleTv != null) {
                taskTitleTv.setText(!transListItemInfo.isTransferFinish() ? "进行中" : "已完成");
            }
            if (taskCountTv != null) {
                taskCountTv.setText("(" + transListItemInfo.getCount() + ")");
            }
            if (pauseOrstartAllTasksTv != null) {//设置全部暂停，还是全部开始
                // isPausedAll is recomputed from the statuses of the whole list before the label
                // is chosen, so a rebind replaces any label set earlier by hand.
                checkPausedAll();
                pauseOrstartAllTasksTv.setText(isPausedAll ? "全部继续" : "全部暂停");

            }
        }

        /**
         * 更新文件缩略图和来源图标
         */
        private void updateThumb(Progress progress) {
            if (iconIv != null) {
                // Casting mContext requires the adapter to be built with a TransManagerActivity;
                // the thumbnail is only loaded while that activity's current fragment is added.
                if (((TransManagerActivity)mContext).getCurrFragment().isAdded()) {
                    FileToolUtil.bindFileThumb(mContext, iconIv, progress.fileName, progress.filePath);
                }
            }
            if (logoIv != null) {
                logoIv.setImageResource(getUploadLogo(progress));
            }
        }

        //更新上传文件名称
        private void updateFileName(Progress progress) {
            if (fileNameTv != null) {
                fileNameTv.setText(progress.fileName);
            }
        }

        /**
         * An empty or null status is shown as empty text; a color id of 0 or less leaves the
         * previous color on the recycled view.
         */
        private void updateTransStatus(boolean isVisible, String status, int tvColorId) {
            if (transStatusTv != null) {
                transStatusTv.setVisibility(isVisible ? View.VISIBLE : View.GONE);
                transStatusTv.setText(!StringUtil.isEmpty(status) ? status : "");
                if (tvColorId > 0) {
                    transStatusTv.setTextColor(mContext.getResources().getColor(tvColorId));
                }
            }
        }

        /**
         * A drawable id of 0 or less keeps the image already on the view; only visibility changes.
         */
        private void updateTransStatusCiv(boolean isVisible, int civImageId) {
            if (statusCiv != null) {
                statusCiv.setVisibility(isVisible ? View.VISIBLE : View.GONE);
                if (civImageId > 0) {
                    statusCiv.setImageDrawable(mContext.getResources().getDrawable(civImageId));
                }
            }
        }

        /**
         * The isVisible setting is overridden straight away by the totalSize check: a positive
         * total shows both the source logo and "current/total" built from the two formatted sizes,
         * and a total of 0 hides both.
         */
        private void updateTransCurrentSize(boolean isVisible, Progress progress) {
            String currentSize = FileSizeUtil.FormetFileSize2(progress.currentSize);
            String totalSize = FileSizeUtil.FormetFileSize2(progress.totalSize);
            if (percentTv != null) {
                percentTv.setVisibility(isVisible ? View.VISIBLE : View.GONE);
                if (progress.totalSize > 0) {
                    percentTv.setVisibility(View.VISIBLE);
                    logoIv.setVisibility(View.VISIBLE);
                    percentTv.setText(currentSize + "/" + totalSize);
                } else {
                    logoIv.setVisibility(View.GONE);
                    percentTv.setVisibility(View.GONE);
                }

            }
        }

        /**
         * fraction is expected in 0..1 and is scaled to the bar's default 0..100 range; for
         * example 0.375 becomes 37 after truncation.
         */
        private void updateTransProgressBar(float fraction) {
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress((int) (fraction * 100.0));
            }
        }

        /**
         * Thumbnail and name are always refreshed. Statuses 0 to 3 break out of the switch and
         * update the bar afterwards, status 4 updates the bar itself and returns, status 5 returns
         * without touching the bar, and unknown statuses return after the name.
         */
        public void refreshUI(Progress progress) {
            updateThumb(progress);
            updateFileName(progress);
            switch (progress.status) {
                case 0://初始状态
                    // When netWorkException is 1, an initial-state task shows a zero speed in the
                    // running color instead of the waiting label.
                    if (progress.netWorkException == 1) {
                        updateTransStatus(true, "0K/S", R.color.trans_processbar_running_color);
                    } else {
                        updateTransStatus(true, "等待中", R.color.trans_pause_text_color);
                    }
                    updateTransCurrentSize(true, progress);
                    updateTransStatusCiv(true, R.mipmap.ic_trans_being);
                    break;
                case 1://等待中
                    updateTransCurrentSize(true, progress);
                    updateTransStatus(true, "等待中", R.color.trans_pause_text_color);
                    updateTransStatusCiv(true, R.mipmap.ic_trans_being);
                    break;
                case 2://上传中
                    updateTransCurrentSize(true, progress);
                    // The live speed is formatted like a file size and given a per-second suffix.
                    updateTransStatus(true, FileSizeUtil.FormetFileSize2(progress.speed) + "/S",
                            R.color.trans_processbar_running_color);
                    updateTransStatusCiv(true, R.mipmap.ic_trans_being);
                    break;
                case 3://已暂停
                    updateTransCurrentSize(true, progress);
                    updateTransStatus(true, "已暂停", R.color.trans_pause_text_color);
                    updateTransStatusCiv(true, R.mipmap.ic_trans_suspend);
                    break;
                case 5://已完成
                    // Finished rows show the total size and the formatted date instead of progress
                    // details.
                    if (transFinishSizeTv != null) {
                        transFinishSizeTv.setText(FileSizeUtil.FormetFileSize2(progress.totalSize));
                    }
                    if (transDateTv != null) {
                        transDateTv.setText(DateUtil.formatDate2(progress.date));
                    }
                    return;
                case 4://上传失败
                    // Passing false has no lasting effect, because updateTransCurrentSize decides
                    // visibility from totalSize.
                    updateTransCurrentSize(false, progress);
                    updateTransProgressBar(progress.fraction);
                    updateTransStatusCiv(true, R.mipmap.ic_trans_retry);

                    // A non-empty resultCode is turned into a message by ErrorCodeConfig; without
                    // one, the status text is hidden.
                    if (!StringUtil.isEmpty(progress.resultCode)) {
                        ErrorCodeConfig errorCodeConfig = new ErrorCodeConfig();
                        updateTransStatus(true,
                                errorCodeConfig.getExceptionMsg(progress.resultCode),
                                R.color.trans_fail_text_color);
                    } else {
                        updateTransStatus(false, "上传失败", R.color.trans_fail_text_color);
                    }
                    return;
                default:
                    return;
            }
            updateTransProgressBar(progress.fraction);
        }

    }

    /**
     * True once any non-header row is unfinished; an empty list or a list of only headers gives
     * false.
     */
    public boolean isHasUploading() {
        boolean hasUpload = false;
        for (TransListItemInfo info : mListData) {
            if (!info.isHeader() && !info.isTransferFinish()) {
                hasUpload = true;
                break;
            }
        }
        return hasUpload;
    }

    /**
     * Mirror of isHasUploading: true once any non-header row is finished.
     */
    public boolean isHasUploaded() {
        boolean hasUploaded = false;
        for (TransListItemInfo info : mListData) {
            if (!info.isHeader() && info.isTransferFinish()) {
                hasUploaded = true;
                break;
            }
        }
        return hasUploaded;
    }

    /**
     * 设置列表里面的点击事件
     *
     * @param task
     * @param viewHolder
     */
    public void setBtnClickListener(final UploadTask task,
                                    final TransferTaskViewHolder viewHolder) {
        if (viewHolder.contentLayout != null) {//某一条目
            viewHolder.contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!DoubleClickUtil.isFastClick(TIME_ONCLICK_DELAY)) {
                        // Only finished tasks (status 5) open the file; taps on other rows are
                        // ignored.
                        if (task.progress.status == 5) {//已完成条目和状态
                            UploadUtil.getInstance().onFileClick(mContext, task.progress);
                            Logger.i("TAG", "点击了要打开的文件");
                        }
                    }
                }
            });
        }

        if (viewHolder.pauseOrstartAllTasksTv != null) {//全部暂停或者全部开始
            // Acts on ACTION_DOWN and returns false so the view still gets its normal touch
            // handling. The flag is flipped here instead of recomputed, and the next refreshHeader
            // re-derives it from the statuses.
            viewHolder.pauseOrstartAllTasksTv.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        Logger.i("TAG", "点击全部暂停/全部开始");
                        if (!DoubleClickUtil.isFastClick(TIME_ONCLICK_DELAY)) {
                            isPausedAll = !isPausedAll;
                            mTransferOprateListener.onPauseOrstartAll(isPausedAll);
                        }
                    }
                    return false;
                }
            });
        }

        if (viewHolder.statusCiv != null) {//暂停或者重试图标
            viewHolder.statusCiv.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        Logger.i("TAG", "点击了 图标");
                        if (!DoubleClickUtil.isFastClick(TIME_ONCLICK_DELAY)) {
                            // Failed tasks (status 4) only go to the listener. For other statuses
                            // the paused-all flag is recomputed and the list redrawn at once, so
                            // the icon and header label follow the change.
                            if (task.progress.status == 4) {
                                mTransferOprateListener.onRestartOrPause(task);
                            } else {
                                mTransferOprateListener.onRestartOrPause(task);
                                checkPausedAll();
                                notifyDataSetChanged();
                            }
                        }
                    }
                    return false;
                }
            });
        }

    }

    //设置监听
    public void setTransferOprateListener(TransferOprateListener transferOprateListener) {
        // Must be set before any row is tapped or swiped, because the handlers call it without a
        // null check.
        mTransferOprateListener = transferOprateListener;
    }

    //更新adapter内部数据源和UI
    public void updateData() {
        // Hands the current list to UploadUtil, which returns the regrouped list that replaces it;
        // TransferUploadListener calls this when a task finishes.
        mListData = UploadUtil.getInstance().resetUploadTransListDatas(mListData);
        notifyDataSetChanged();
    }

    //替换数据源并刷新UI
    public void updateData(List<TransListItemInfo> transListItemInfos) {
        // Keeps the given list by reference, as the constructor does.
        mListData = transListItemInfos;
        notifyDataSetChanged();
    }

    public void setPausedAllBtnText(boolean isAllPaused) {
        // Writes only to the holder bound last, and does nothing if that row has no pause-all
        // view. After the redraw, refreshHeader sets the label again from the task statuses.
        if (viewHolder.pauseOrstartAllTasksTv != null) {
            viewHolder.pauseOrstartAllTasksTv.setText(isAllPaused ? "全部继续" : "全部暂停");
            notifyDataSetChanged();
        }
    }

    //检查是否全部暂停
    public void checkPausedAll() {
        // A null list, an empty list or a list of only headers all count as paused. Example:
        // statuses 3, 4 and 5 give true, while any 0, 1 or 2 gives false.
        if (mListData != null) {
            boolean isPaused = true;
            for (TransListItemInfo transListItemInfo : mListData) {
                if (!transListItemInfo.isHeader()) {
                    //只要有一个正在排队或者正在上传的，那就不是全部暂停状态
                    if (isNotPause(transListItemInfo)) {
                        isPaused = false;
                        break;
                    }
                }
            }
            isPausedAll = isPaused;
        } else {
            isPausedAll = true;
        }
    }

    private boolean isNotPause(TransListItemInfo transListItemInfo) {
        // Assumes every non-header row has an UploadTask; failed (4) and finished (5) tasks count
        // as not running.
        int status = transListItemInfo.getUploadTask().progress.status;
        return status == 2 || status == 1 || status == 0;
    }

    public void removeItem(int position) {
        // Only guards against an empty list, so an out-of-range position still throws; it does not
        // notify, so callers must redraw.
        if (mListData != null && mListData.size() > 0) {
            mListData.remove(position);
        }
    }
    public void clearData(boolean clearFinished){
        if (mListData != null && mListData.size() > 0) {
            // An alias of the same list, so each removal shrinks it and the loop re-reads size()
            // on every pass.
            List<TransListItemInfo> transListItemInfoList = mListData;
            for (int i = 0;i < transListItemInfoList.size() ;i ++){
                TransListItemInfo transListItemInfo = transListItemInfoList.get(i);
                if(clearFinished){
                    if(transListItemInfo.isTransferFinish()){
                        // The post-decrement removes index i and then steps i back, so after the
                        // loop's increment the element that moved into i is checked. Example: with
                        // [in-progress header, A, finished header, B] and clearFinished true,
                        // index 2 is removed, i returns to 2 and B is removed next. Headers are
                        // removed too when their finished flag matches.
                        removeItem(i --);
                    }
                }else{
                    if(!transListItemInfo.isTransferFinish()){
                        removeItem(i --);
                    }
                }
            }
            notifyDataSetChanged();
        }

    }
    public List<TransListItemInfo> getData(){
        // Returns the live list; changes made to it by the caller show up in the adapter on its
        // next redraw.
        return mListData;
    }
}
