/*
 * Shows one performance record taken from the engine's current notice: avatar, name, relative
 * date, text, a good-or-effort icon and an optional button that opens a chat. onCreate copies the
 * notice and the resume flag from the engine. onCreateView then inflates the layout, fills the
 * views in initView and wires clicks in initEvent. The engine's notice must therefore be set
 * before this fragment is created.
 */
package com.obnolio.xiaoxuntong.bj.screens.notice2;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnolio.xiaoxuntong.drawable.DimenIds;
import com.obnolio.xiaoxuntong.drawable.DrawableIds;
import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.MSApplication;
import com.obnolio.xiaoxuntong.drawable.StringIds;
import com.obnolio.xiaoxuntong.drawable.ViewIds;
import com.obnolio.xiaoxuntong.bj.notice.Notice;
import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.bj.util.DateUtil2;
import com.obnolio.xiaoxuntong.bj.util.LogUtils2;
import com.obnolio.xiaoxuntong.beijing.widget.RoundCornerImageView;
import com.obnolio.xiaoxuntong.beijing.widget.TopBar;
import com.bumptech.glide.Glide;

public class NoticeDetailScreen extends BaseFragment {

    /**
     * Set in onCreate from engine.currentNotice. StartChatClickListener reads it directly for the
     * contact id and name.
     */
    Notice notice;

    private View rootView;

    private TopBar topBar;

    private RoundCornerImageView avatarView;

    private String avatarUrl;

    private Button sendButton;

    /**
     * Copied from engine.resumeFlag in onCreate. When true, initView makes the send button
     * visible.
     */
    private boolean sendVisible;

    private ImageView statusIcon;

    @Override
    protected void initView() {
        topBar = (TopBar) rootView.findViewById(ViewIds.top_bar);
        TextView studentNameView = (TextView) rootView.findViewById(ViewIds.tv_notice_detail_name);
        TextView summaryView = (TextView) rootView.findViewById(ViewIds.tv_notice_detail_time);
        TextView detailView = (TextView) rootView.findViewById(ViewIds.tv_notice_detail_content);
        avatarView = (RoundCornerImageView) rootView.findViewById(ViewIds.riv_notice_detail_avatar);
        // The avatar image URL is taken from the notice's content field.
        avatarUrl = notice.getContent();
        sendButton = (Button) rootView.findViewById(ViewIds.btn_send_message);
        statusIcon = (ImageView) rootView.findViewById(ViewIds.img_performance_good_or_effort);
        // init topbar
        topBar.getRightBtn().setVisibility(View.GONE);
        topBar.getTilte().setText(StringIds.performance_detail);

        // Loads the image at the avatar thumbnail size in pixels, cropped to the center, with the
        // default avatar shown while it loads.
        int size = getActivity().getResources().getDimensionPixelSize(DimenIds.forum_avatar_thumb_dimen);
        Glide.with(MSApplication.getInstance()).load(avatarUrl).centerCrop()
                .override(size, size).placeholder(DrawableIds.avatar_default_mid).into(avatarView);
        // The date is shown as relative text. The author field fills the detail text and the title
        // fills the name.
        summaryView.setText(DateUtil2.formatRelativeDate(notice.getDate()));
        detailView.setText(notice.getAuthor());
        studentNameView.setText(notice.getTitle());
        // Type 1 shows the good icon and type 2 the effort icon. Any other type leaves the image
        // the layout gives.
        if (notice.getType() == 1) {
            statusIcon.setImageResource(DrawableIds.icon_performance_good);
        } else if (notice.getType() == 2) {
            statusIcon.setImageResource(DrawableIds.icon_performance_effort);
        }
        // The button is only ever made visible here. When sendVisible is false, it keeps whatever
        // visibility the layout gives it.
        if (sendVisible) {
            sendButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initEvent() {
        topBar.getLeftBtn().setOnClickListener(new BackClickListener(this));
        sendButton.setOnClickListener(new StartChatClickListener(this));
    }

    @Override
    public void handleMessage(Bundle data) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the keyboard stays hidden on entry and the window resizes
        // when it opens. This is skipped when the engine has no activity.
        if (this.engine.getActivity() != null) {
            this.engine.getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        super.onCreate(savedInstanceState);
        // Read once here, so a later change to the engine's notice does not update this screen.
        notice = engine.currentNotice;
        sendVisible = engine.resumeFlag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils2.logWarning(TAG, "NoticeDetailScreen onCreateView");
        rootView = inflater.inflate(LayoutRes.performance_item_detail_layout, container, false);
        // initView needs rootView assigned, and initEvent needs the views initView found, so this
        // order must hold.
        initView();

        initEvent();
        return rootView;
    }

    @Override
    public void refresh(boolean isLoadMore) {
    }
}
