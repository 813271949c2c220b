/*
 * Fragment that shows one notice taken from the shared engine: the avatar, the time, the text, an
 * optional grid of image attachments and an optional send button. onCreateView first copies
 * engine.currentNotice and engine.resumeFlag into fields. It then runs initView, which reads those
 * fields to fill the views, and only after that initEvent, which attaches listeners to the views
 * that initView looked up. Before the fragment is created, it sets the host window to resize for
 * the soft keyboard and to start with it hidden. The message, refresh and activity-result
 * callbacks are left empty.
 */
package com.obnolio.xiaoxuntong.bj.screens.notice;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.obnolio.xiaoxuntong.drawable.DimenIds;
import com.obnolio.xiaoxuntong.drawable.DrawableIds;
import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.MSApplication;
import com.obnolio.xiaoxuntong.drawable.StringIds;
import com.obnolio.xiaoxuntong.drawable.ViewIds;
import com.obnolio.xiaoxuntong.bj.forum.ForumImage;
import com.obnolio.xiaoxuntong.bj.forum.adapter.ThumbnailAdapter;
import com.obnolio.xiaoxuntong.bj.notice.Notice;
import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.bj.util.DateUtil2;
import com.obnolio.xiaoxuntong.bj.util.LogUtils2;
import com.obnolio.xiaoxuntong.beijing.widget.RoundCornerImageView;
import com.obnolio.xiaoxuntong.beijing.widget.ThumbnailImagesGridView;
import com.obnolio.xiaoxuntong.beijing.widget.TopBar;

import java.util.List;

public class NoticeDetailScreen extends BaseFragment{
    private TopBar topBar;
    private RoundCornerImageView avatarImage;

    private View rootView;
    List<ForumImage> imageList;

    private ThumbnailImagesGridView imagesGrid;
    private Button sendButton;
    Notice notice;
    private boolean canSend;
    private String avatarUrl;

    /**
     * This must run after initView, because it uses topBar, imagesGrid and sendButton, which
     * initView looks up; each listener gets this screen so that it can call back into it.
     */
    @Override
    protected void initEvent() {
        topBar.getLeftBtn().setOnClickListener(new BackClickListener2(this));

        imagesGrid.setOnItemClickListener(new RecipientItemClickListener(this));


        sendButton.setOnClickListener(new ChatClickListener(this));
    }
    @Override
    protected void initView() {
        topBar = (TopBar) rootView.findViewById(ViewIds.top_bar);

        TextView nameTV= (TextView) rootView.findViewById(ViewIds.tv_notice_detail_name);
        TextView timeTV= (TextView) rootView.findViewById(ViewIds.tv_notice_detail_time);
        TextView contentTV= (TextView) rootView.findViewById(ViewIds.tv_notice_detail_content);
        avatarImage= (RoundCornerImageView) rootView.findViewById(ViewIds.riv_notice_detail_avatar);
        imagesGrid=  (ThumbnailImagesGridView) rootView.findViewById(ViewIds.gv_notice_detail_images);
        sendButton=  (Button) rootView.findViewById(ViewIds.btn_send_message);

        // The avatar URL is read from the notice's getContent value, while below the content view
        // shows getAuthor and the name view shows getTitle.
        imageList=notice.getAttachments();
        avatarUrl=notice.getContent();

        this.topBar.getRightBtn().setVisibility(View.GONE);
        // engine.lastState picks the title: 1 gives the notice-detail string and 2 the
        // homework-detail string; any other value leaves the title unchanged here.
        if(engine.lastState==1){
            topBar.getTilte().setText(StringIds.notice_detail );
        }else if(engine.lastState==2){
            topBar.getTilte().setText(StringIds.homework_detail );
        }


        // The avatar is loaded as a square of this many pixels and center-cropped, with the
        // default avatar drawable shown until the image arrives.
        int avatarSize = getActivity().getResources().getDimensionPixelSize(DimenIds.forum_avatar_thumb_dimen);

        com.bumptech.glide.Glide.with(MSApplication.getInstance()).load(avatarUrl).centerCrop().override(avatarSize, avatarSize).placeholder(DrawableIds.avatar_default_mid).into(this.avatarImage);
        timeTV.setText(DateUtil2.formatRelativeDate(notice.getDate()));
        contentTV.setText(notice.getAuthor());
        nameTV.setText(notice.getTitle());

        // The grid is shown only for a non-null, non-empty attachment list; a null or empty list
        // hides it with GONE, so it takes no space.
        if(imageList!=null&&imageList.size()>0){
            this.imagesGrid.setVisibility(View.VISIBLE);
            ThumbnailAdapter thumbnailAdapter = new ThumbnailAdapter(getActivity(), this.imageList);
            this.imagesGrid.setAdapter(thumbnailAdapter);
        }else{
            this.imagesGrid.setVisibility(View.GONE);
        }

        // The send button is only ever made visible here and never hidden, so when canSend is
        // false it keeps the visibility the inflated layout gave it.
        if(canSend) {
            this.sendButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {


        // The soft input mode is set on the engine's activity before super.onCreate and is skipped
        // when that activity is null; the window resizes for the keyboard and starts with it
        // hidden.
        if(engine.getActivity()!=null)
            engine.getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        LogUtils2.logWarning(BaseFragment.TAG,"NoticeDetailScreen onCreateView");
        rootView= inflater.inflate(LayoutRes.notice_item_detail_layout,container,false);

        // notice must be set before initView, which dereferences it at once, so a null
        // currentNotice would fail there.
        notice=engine.currentNotice;
        canSend=engine.resumeFlag;
        initView();
        initEvent();
        return rootView;
    }

    @Override
    public void handleMessage(Bundle msgData) {

    }

    @Override
    public void refresh(boolean needRefresh) {

    }

    @Override
    public void onActivityResult(int i, int i1, Intent intent) {

    }
}
