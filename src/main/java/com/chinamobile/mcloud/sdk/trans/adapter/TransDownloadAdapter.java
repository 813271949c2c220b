/*
 * Backs an Android list of download transfers, split into an in-progress section and a finished
 * section, each led by a header row. getItemViewType maps each item's header and finished flags to
 * one of four layouts. getView reuses or inflates a TransferTaskViewHolder, registers a
 * TransferDownloadListener on the row's DownloadTask, draws the row and re-attaches its click and
 * touch handlers. Progress callbacks redraw the list, and a finish callback rebuilds it through
 * DownLoadUtil so the task moves to the finished section. User actions (open, swipe-delete, pause
 * or start all, retry or pause) go to a TransferOprateListener, which must be set before any of
 * them happens.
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
import com.chinamobile.mcloud.sdk.trans.download.DownLoadUtil;
import com.chinamobile.mcloud.sdk.trans.download.DownloadTask;
import com.chinamobile.mcloud.sdk.trans.download.listener.DownloadListener;
import com.chinamobile.mcloud.sdk.trans.okgo.model.Progress;
import com.chinamobile.mcloud.sdk.trans.okgo.utils.IOUtils;
import com.chinamobile.mcloud.sdk.trans.util.UploadUtil;
import com.chinamobile.mcloud.sdk.trans.util.file.FileSizeUtil;
import com.chinamobile.mcloud.sdk.trans.util.file.FileToolUtil;
import com.chinamobile.mcloud.sdk.trans.widget.SwipeMenuLayout;

import java.io.File;
import java.util.List;

public class TransDownloadAdapter extends BaseAdapter {
    private static final String TAG = "TransDownloadAdapter";
    /**
     * Shared holder slot reassigned on every getView call; each listener and click handler
     * captures the holder that was current when its row was bound.
     */
    private TransferTaskViewHolder viewHolder = null;
    private Context mContext;
    private List<TransListItemInfo> mListData;
    /**
     * Pause state shown on the header: checkPausedAll recomputes it from task statuses, and a
     * touch on the header's pause-all text flips it.
     */
    private boolean isPausedAll;

    /**
     * Must equal the number of distinct values getItemViewType can return (0 to 3), because
     * ListView recycles views per type index.
     */
    public static final int VIEW_TYPE_COUNT = 4;
    public static final int TRANSFER_ING_NOLMAL = 0; //进行中
    public static final int TRANSFER_ING_HEADER = 1; //进行中头部
    public static final int TRANSFER_FINISH_HEADER = 2; //已完成折叠头部
    public static final int TRANSFER_FINISH_NORMAL = 3; //已完成查看内部

    /**
     * Minimum gap in milliseconds passed to DoubleClickUtil.isFastClick, so a second tap within
     * 500 ms is ignored.
     */
    private static final int TIME_ONCLICK_DELAY = 500; //防止按钮双击


    /**
     * Stays null until setTransferOprateListener is called; the swipe-delete, pause-all and
     * status-icon handlers call it directly, so it must be set before the list accepts touches.
     */
    private TransferOprateListener mTransferOprateListener;
    public TransDownloadAdapter(Context context, List<TransListItemInfo> listData) {
        this.mContext = context;
        this.mListData = listData;

    }

    /**
     * Removes by index only when the list is non-empty and does not notify the list itself; an
     * out-of-range position still throws from List.remove.
     */
    public void removeItem(int position) {
        if (mListData != null && mListData.size() > 0)
            mListData.remove(position);
    }

    /**
     * The position is fixed when the row is bound. A finished item is reported with the
     * delete-file flag true, an in-progress item with false. The row is removed from the data
     * before the listener is told.
     */
    private void setSwipeListener(TransListItemInfo info, TransferTaskViewHolder viewHolder, int position) {
        if (viewHolder.swipeDeleteBtn != null) {
            viewHolder.swipeDeleteBtn.setOnClickListener(v -> {
                viewHolder.swipeLayout.quickClose();
                removeItem(position);
                if (info.isTransferFinish()) {
                    mTransferOprateListener.onClearCurrentFinished(info.getDownloadTask(),true);
                } else {
                    mTransferOprateListener.onClearCurrentTransfering(info.getDownloadTask(),false);
                }
            });
        }
    }

    /**
     * Hands the current list to the DownLoadUtil singleton, which returns a rebuilt list; that
     * result replaces the reference before the redraw.
     */
    public void updateData() {
        this.mListData = DownLoadUtil.getInstance().resetDownloadTransListDatas(this.mListData);
        notifyDataSetChanged();
    }

    /**
     * Keeps the caller's list object itself, so clearData and removeItem later change that same
     * list in place.
     */
    public void updateData(List<TransListItemInfo> mListData) {
        this.mListData = mListData;
        notifyDataSetChanged();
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
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    /**
     * A header that is not finished gives 1, a finished header 2, an unfinished task row 0 and a
     * finished task row 3; a null item also falls through to 3.
     */
    @Override
    public int getItemViewType(int position) {
        TransListItemInfo item = mListData.get(position);
        if (item != null) {
            if (item.isHeader() && !item.isTransferFinish()) {
                return TRANSFER_ING_HEADER;
            } else if (item.isHeader() && item.isTransferFinish()) {
                return TRANSFER_FINISH_HEADER;
            } else if (!item.isHeader() && !item.isTransferFinish()) {
                return TRANSFER_ING_NOLMAL;
            } else if (!item.isHeader() && item.isTransferFinish()) {
                return TRANSFER_FINISH_NORMAL;
            }
        }

        return TRANSFER_FINISH_NORMAL;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parentView) {

        // The item is dereferenced directly, so the list must hold no null entries when rows are
        // bound.
        TransListItemInfo item = mListData.get(position);
        DownloadTask task = item.getDownloadTask();
        int viewtType = getItemViewType(position);
        // ListView only passes a convertView of the same view type, so the holder stored under the
        // R.id.tag_glide tag matches the layout inflated for that type.
        switch (viewtType) {
            case TRANSFER_ING_NOLMAL:
                if (convertView != null) {
                    viewHolder = (TransferTaskViewHolder) convertView.getTag(R.id.tag_glide);
                } else {
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_transfer_list_ing, parentView, false);
                    viewHolder = new TransferTaskViewHolder(convertView);
                    convertView.setTag(R.id.tag_glide, viewHolder);
                }
                break;
            case TRANSFER_ING_HEADER:
                if (convertView != null) {
                    viewHolder = (TransferTaskViewHolder) convertView.getTag(R.id.tag_glide);
                } else {
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_transfer_list_ing_header, parentView, false);
                    viewHolder = new TransferTaskViewHolder(convertView);
                    convertView.setTag(R.id.tag_glide, viewHolder);
                }
                break;
            case TRANSFER_FINISH_HEADER:
                if (convertView != null) {
                    viewHolder = (TransferTaskViewHolder) convertView.getTag(R.id.tag_glide);
                } else {
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_transfer_list_finish_header, parentView, false);
                    viewHolder = new TransferTaskViewHolder(convertView);
                    convertView.setTag(R.id.tag_glide, viewHolder);
                }
                break;
            case TRANSFER_FINISH_NORMAL:
                if (convertView != null) {
                    viewHolder = (TransferTaskViewHolder) convertView.getTag(R.id.tag_glide);
                } else {
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_transfer_list_finish, parentView, false);
                    viewHolder = new TransferTaskViewHolder(convertView);
                    convertView.setTag(R.id.tag_glide, viewHolder);
                }
                break;
        }

//给每个条目添加监听
        if (task != null)
            task.register(new TransferDownloadListener(task.progress.tag, viewHolder, item));

        // Header rows are drawn from their count and the pause state, task rows from their
        // Progress. The listener registered just above is keyed on progress.tag and bound to this
        // holder, so every rebind registers a new listener for the holder now showing the task.
        if (item.isHeader()) {//刷新标头
            viewHolder.refreshHeader(item);
        } else if (task != null) {
            viewHolder.refreshUI(task.progress);
        }
        // Handlers are re-attached on every bind because a recycled holder may last have shown a
        // different task.
        setBtnClickListener(task, viewHolder);

        setSwipeListener(item, viewHolder, position);
        return convertView;
    }

    /**
     * A non-header row whose status is WAITING, NONE or LOADING means not all tasks are paused. A
     * list with only headers or no rows gives true, and a null list also sets the field to true.
     */
    private void checkPausedAll() {
        if (mListData != null) {
            boolean isPausedAll = true;
            for (TransListItemInfo itemInfo : mListData) {
                if (!itemInfo.isHeader() && isNotPause(itemInfo)) {
                    isPausedAll = false;
                    break;
                }
            }
            this.isPausedAll = isPausedAll;
        } else {
            isPausedAll = true;
        }
    }

    /**
     * A missing task or progress counts as paused; only WAITING, NONE and LOADING count as active.
     */
    private boolean isNotPause(TransListItemInfo itemInfo) {
        boolean isNotPause = false;

        if (itemInfo != null && itemInfo.getDownloadTask() != null && itemInfo.getDownloadTask().progress != null) {
            int status = itemInfo.getDownloadTask().progress.status;
            isNotPause = status == Progress.WAITING || status == Progress.NONE || status == Progress.LOADING;
        }
        return isNotPause;
    }

    /**
     * 下载列表内每个条目的监听，控制下载状态
     */
    private class TransferDownloadListener extends DownloadListener {
        /**
         * Holder and item are captured when the listener is registered in getView.
         */
        TransferTaskViewHolder viewHolder;
        TransListItemInfo item;

        public TransferDownloadListener(Object tag, TransferTaskViewHolder viewHolder, TransListItemInfo item) {
            super(tag);
            this.viewHolder = viewHolder;
            this.item = item;
        }

        @Override
        public void onStart(Progress progress) {
        }

        /**
         * Each progress tick redraws the whole list rather than only this row.
         */
        @Override
        public void onProgress(Progress progress) {
            notifyDataSetChanged();
        }

        @Override
        public void onError(Progress progress) {

        }

        /**
         * A finished download rebuilds the data through updateData so the task moves out of the
         * in-progress section.
         */
        @Override
        public void onFinish(File file, Progress progress) {
            updateData();
        }

        @Override
        public void onRemove(Progress progress) {

        }
    }

    /**
     * 更新下载的信息
     */
    class TransferTaskViewHolder {
        //内容部分
        RelativeLayout contentLayout; //去设置可点击操作，打开
        SwipeMenuLayout swipeLayout;
        Button swipeDeleteBtn;  //删除
        //头部部分
        TextView taskTitleTv; //标头
        TextView taskCountTv;//XXX个任务
        TextView pauseOrstartAllTasksTv;//全部暂停/全部开始
        //上方部分
        ImageView iconIv;
        TextView fileNameTv;
        TextView transDateTv;
        TextView transStatusTv;
        TextView transFinishSizeTv;
        //下方部分
        TextView percentTv; //百分比
        ProgressBar progressBar; //进度条
        ImageView logoIv; //由谁发起的图标
        CircleImageView statusCiv; //左下角 进度条前面的图标

        /**
         * Every id is looked up in every layout; an id missing from a layout leaves its field
         * null, which is why each update method checks its view for null first.
         */
        public TransferTaskViewHolder(View convertView) {
            contentLayout = convertView.findViewById(R.id.layout_content);
            swipeLayout = convertView.findViewById(R.id.swipe_layout);
            swipeDeleteBtn = convertView.findViewById(R.id.btn_del_swipe);

            taskTitleTv = convertView.findViewById(R.id.tv_task_group_title);
            taskCountTv = convertView.findViewById(R.id.tv_task_count);
            pauseOrstartAllTasksTv = convertView.findViewById(R.id.tv_tasks_pause_or_start);

            iconIv = convertView.findViewById(R.id.iv_file_type);
            fileNameTv = convertView.findViewById(R.id.tv_file_name);
            transDateTv = convertView.findViewById(R.id.tv_transfer_date);
            transStatusTv = convertView.findViewById(R.id.tv_transfer_status);

            percentTv = convertView.findViewById(R.id.tv_transfer_percent);
            logoIv = convertView.findViewById(R.id.iv_logo);
            statusCiv = convertView.findViewById(R.id.civ_status);

            transFinishSizeTv = convertView.findViewById(R.id.tv_transfer_finish_size);
            progressBar = convertView.findViewById(R.id.progress_bar);
        }

        /**
         * downloadType 2 picks the home icon and 3 the group icon; any other value gets the
         * default icon.
         */
        private int getUploadLogo(Progress progress) {
            int type = progress.downloadType;
            if (type == 2) {
                return R.mipmap.ic_trans_home;
            } else if (type == 3) {
                return R.mipmap.ic_trans_group;
            }

            return R.mipmap.ic_trans_msc;
        }

        /**
         * 根据状态 设置刷新上面的布局的刷新显示
         *
         * @param progress
         */
        public void refreshUI(Progress progress) {

            // Thumbnail and file name are set for every status. WAITING, NONE, LOADING and PAUSE
            // break to the progress bar update at the end. ERROR sets the bar itself and returns.
            // FINISH only sets the size and date, and unknown statuses return with nothing more
            // drawn.
            updateThumb(progress);
            updateFileName(progress);
            switch (progress.status) {
                case Progress.WAITING:
                    updateTransCurrentSize(true, progress);
                    updateTransStatus(true, "等待中", R.color.trans_pause_text_color);
                    updateTransStatusCiv(true, R.mipmap.ic_trans_being);
                    break;
                case Progress.NONE:
                    updateTransCurrentSize(true, progress);
                    // When netWorkException is 1, a NONE task shows a zero speed in the running
                    // colour instead of the waiting text.
                    if (progress.netWorkException == 1) {
                        updateTransStatus(true, "0K/S", R.color.trans_processbar_running_color);
                    } else {
                        updateTransStatus(true, "等待中", R.color.trans_pause_text_color);
                    }
                    updateTransStatusCiv(true, R.mipmap.ic_trans_being);
                    break;
                case Progress.LOADING:
                    Logger.i("refreshUI-LOADING", ":progress.fraction" + progress.fraction + "progress.size:" + progress.totalSize);
                    updateTransCurrentSize(true, progress);
                    updateTransStatus(true, FileSizeUtil.FormetFileSize2(progress.speed) + "/S", R.color.trans_processbar_running_color);
                    updateTransStatusCiv(true, R.mipmap.ic_trans_being);
                    break;
                case Progress.PAUSE:
                    updateTransCurrentSize(true, progress);
                    updateTransStatus(true, "已暂停", R.color.trans_pause_text_color);
                    updateTransStatusCiv(true, R.mipmap.ic_trans_suspend);
                    break;
                case Progress.ERROR:
                    updateTransCurrentSize(false, progress);
                    updateTransProgressBar(progress.fraction);
                    updateTransStatusCiv(true, R.mipmap.ic_trans_retry);
                    // A non-empty resultCode is mapped to a message through ErrorCodeConfig;
                    // without one, the fallback text is set but the status view is hidden.
                    if (!StringUtil.isEmpty(progress.resultCode)) {
                        updateTransStatus(true, new ErrorCodeConfig().getExceptionMsgForDownload(progress.resultCode), R.color.trans_fail_text_color);
                    } else {
                        updateTransStatus(false, "下载失败", R.color.trans_fail_text_color);
                    }
                    return;
                case Progress.FINISH:
                    Logger.i("refreshUI", progress.fileName + ":progress.date" + progress.date + "progress.size:" + progress.totalSize);
                    if (transFinishSizeTv != null) {
                        transFinishSizeTv.setText(FileSizeUtil.FormetFileSize2(progress.totalSize));
                    }
                    if (transDateTv != null) {
                        transDateTv.setText(DateUtil.formatDate2(progress.date));
                    }
                    return;
                default:
                    return;
            }
            // Reached only by the four status cases that break out of the switch.
            updateTransProgressBar(progress.fraction);

        }

        private void updateFileName(Progress progress) {
            if (fileNameTv != null) {
                fileNameTv.setText(progress.fileName);
            }

        }

        /**
         * Null or empty text becomes an empty string, and the colour is applied only for a
         * positive resource id.
         */
        private void updateTransStatus(boolean isVisible, String transStatus, int colorId) {
            if (transStatusTv != null) {
                transStatusTv.setVisibility(isVisible ? View.VISIBLE : View.GONE);
                transStatusTv.setText(!StringUtil.isEmpty(transStatus) ? transStatus : "");
                if (colorId > 0) {
                    transStatusTv.setTextColor(mContext.getResources().getColor(colorId));
                }
            }

        }

        private void updateTransStatusCiv(boolean isVisible, int mipmap) {
            if (statusCiv != null) {
                statusCiv.setVisibility(isVisible ? View.VISIBLE : View.GONE);
                if (mipmap > 0) {
                    statusCiv.setImageDrawable(mContext.getResources().getDrawable(mipmap));
                }
            }
        }

        /**
         * fraction runs from 0 to 1 and is scaled and truncated, for example 0.456 becomes 45.
         */
        private void updateTransProgressBar(float fraction) {
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress((int) (fraction * 100.0));
            }
        }

        /**
         * The visibility from the caller is applied first, then overridden by totalSize: with a
         * total above 0 the view is always shown with current/total text, otherwise it is hidden.
         * So an ERROR row with a known total still shows its sizes.
         */
        private void updateTransCurrentSize(boolean isVisible, Progress progress) {
            long currentSize = progress.currentSize;
            long total = progress.totalSize;
            String currentSizeText = FileSizeUtil.FormetFileSize2(currentSize);
            String totalText = FileSizeUtil.FormetFileSize2(total);
            if (percentTv != null) {
                percentTv.setVisibility(isVisible ? View.VISIBLE : View.GONE);
                if (progress.totalSize > 0) {
                    percentTv.setVisibility(View.VISIBLE);
                    percentTv.setText(currentSizeText + "/" + totalText);
                } else {
                    percentTv.setVisibility(View.GONE);
                }
            }

        }

        private void updateThumb(Progress progress) {
            if (iconIv != null) {
                // The cast requires the adapter's context to be a TransManagerActivity; the
                // thumbnail is only bound while that activity's current fragment is added.
                if (((TransManagerActivity) mContext).getCurrFragment().isAdded()) {
                    FileToolUtil.bindFileThumb(mContext, iconIv, progress.fileName, progress.thumbUrl);
                }
            }
            if (logoIv != null) {
                logoIv.setImageResource(getUploadLogo(progress));
            }

        }

        public void refreshHeader(TransListItemInfo info) {
            if (taskTitleTv != null) {
                taskTitleTv.setText(info.isTransferFinish() ? "已完成" : "进行中");
            }
            if (taskCountTv != null) {
                taskCountTv.setText("(" + info.getCount() + ")");
            }

            if (pauseOrstartAllTasksTv != null) {
                // The pause flag is recomputed each time a header is bound, so the label reflects
                // the task statuses at that moment.
                checkPausedAll();
                pauseOrstartAllTasksTv.setText(isPausedAll ? "全部继续" : "全部暂停");
            }

        }
    }

    /**
     * 装载展开之后的动态组件
     *
     * @param task
     * @param viewHolder
     */
    public void setBtnClickListener(DownloadTask task, TransferTaskViewHolder viewHolder) {
        // Opening works only for a task whose status is FINISH, and only outside the 500 ms
        // double-click window.
        if (viewHolder.contentLayout != null) {
            viewHolder.contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!DoubleClickUtil.isFastClick(TIME_ONCLICK_DELAY) && task.progress.status == Progress.FINISH) {
                        UploadUtil.getInstance().onFileClick(mContext, task.progress);
                        Logger.i("TAG", "点击了要打开的文件");
                    }
                }
            });
        }
        // Acts on ACTION_DOWN and returns false so the touch still reaches other handlers. The
        // flag is flipped before the listener is told, so onPauseOrstartAll receives the new
        // value, and the next header bind recomputes it from the statuses.
        if(viewHolder.pauseOrstartAllTasksTv != null){
            viewHolder.pauseOrstartAllTasksTv.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if(event.getAction() == MotionEvent.ACTION_DOWN){
                        if (!DoubleClickUtil.isFastClick(TIME_ONCLICK_DELAY)) {
                            isPausedAll = !isPausedAll;
                            mTransferOprateListener.onPauseOrstartAll(isPausedAll);
                            Logger.d(TAG,"download pause or start all tasks isPausedAll:"+isPausedAll);
                        }
                    }
                    return false;
                }
            });
        }

        // Both branches send the task to onRestartOrPause. Only the non-error branch then
        // recomputes the pause flag and redraws the list at once.
        if (viewHolder.statusCiv != null) {
            viewHolder.statusCiv.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if(event.getAction() == MotionEvent.ACTION_DOWN) {
                        if (!DoubleClickUtil.isFastClick(TIME_ONCLICK_DELAY)) {
                            if (task.progress.status == Progress.ERROR) {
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

    /**
     * 清除已完成或者进行中下载任务
     *
     * @param clearFinished 是否清除已完成的 true为已完成的 反之为正在进行中的
     */
    public void clearData(boolean clearFinished,boolean isNeedDelFile) {

        // Removing in place with i-- after each removal keeps the index on the next unvisited
        // element. For example, with [in-progress header, A, finished header, B] and clearFinished
        // true, index 2 removes the finished header, i goes back to 1, the loop moves to 2 and
        // removes B. Headers of the chosen section are removed too.
        if (mListData != null && mListData.size() > 0) {
            for (int i = 0; i < mListData.size(); i++) {
                TransListItemInfo item = mListData.get(i);
                if (clearFinished && item.isTransferFinish()) {//清空已完成的任务
                    if(isNeedDelFile && !item.isHeader()){
                        // The file at the task's filePath is deleted before its row leaves the
                        // list; header rows have no file and are skipped.
                        IOUtils.delFileOrFolder(item.getDownloadTask().progress.filePath);
                    }
                } else if (!clearFinished && !item.isTransferFinish()) {//清空正在进行中的任务
                } else {
                    continue;
                }
                //遍历删除符合条件的任务，i--维护正确的索引
                mListData.remove(i);
                i--;
            }
            notifyDataSetChanged();
        }
        if (mListData != null) {
            Logger.i("clearData", "mListData" + mListData.size());
        }

    }


    /**
     * Must be called before the list accepts user actions, because the handlers call this listener
     * without checking it.
     */
    public void setTransferOprateListener(TransferOprateListener mTransferOprateListener) {
        this.mTransferOprateListener = mTransferOprateListener;
    }

    /**
     * Implemented by the host to carry out task actions; the adapter only updates its own list and
     * redraw state around these calls.
     */
    public interface TransferOprateListener {
        /**
         * 开始或者暂停任务中的文件
         * @param task
         */
        void onRestartOrPause(DownloadTask task);
        /**
         * 点击删除进行中的任务--任务暂停或者失败按钮
         *
         * @param task 当前要删除的任务
         */
        void onClearCurrentTransfering(DownloadTask task,boolean isNeedDelFile);

        /**
         * 存要清除的文件
         * 点击删除已完成的任务 -- 任务成功
         *
         * @param task 当前要删除的任务
         */
        void onClearCurrentFinished(DownloadTask task,boolean isNeedDelFile);

        /**
         * Receives the already flipped flag: true asks for every task to pause, false for every
         * task to continue.
         */
        void onPauseOrstartAll(boolean isPausedAll);
    }

    /**
     * 是否有下载中的任务
     *
     * @return
     */
    public boolean isHasDownloading() {
        // Only non-header rows count; headers alone give false.
        for (TransListItemInfo mTransListItemInfo : mListData) {
            if (!mTransListItemInfo.isHeader() && !mTransListItemInfo.isTransferFinish()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否有已完成的任务
     *
     * @return
     */
    public boolean isHasDownloaded() {
        // True as soon as one non-header finished row is found.
        for (TransListItemInfo mTransListItemInfo : mListData) {
            if (!mTransListItemInfo.isHeader() && mTransListItemInfo.isTransferFinish()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the live list, so changes made by the caller show up in the adapter at its next
     * redraw.
     */
    public List<TransListItemInfo> getData() {
        return mListData;
    }
}
