package com.obnolio.xiaoxuntong.bj.screens;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnolio.microschool.protocol.ForumListResponse;
import com.obnolio.microschool.protocol.ProtocolMessage;
import com.obnolio.xiaoxuntong.drawable.DimenIds;
import com.obnolio.xiaoxuntong.drawable.DrawableIds;
import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.MSApplication;
import com.obnolio.xiaoxuntong.drawable.StringIds;
import com.obnolio.xiaoxuntong.drawable.ViewIds;
import com.obnolio.xiaoxuntong.bj.contact.UserFileCache;
import com.obnolio.xiaoxuntong.bj.contact.UserInfo2;
import com.obnolio.xiaoxuntong.bj.database.AppDatabaseHelper;
import com.obnolio.xiaoxuntong.bj.forum.ForumDao;
import com.obnolio.xiaoxuntong.bj.forum.ForumItem;
import com.obnolio.xiaoxuntong.bj.forum.NoticeCommentCache;
import com.obnolio.xiaoxuntong.bj.forum.NoticeTopicCache;
import com.obnolio.xiaoxuntong.bj.forum.UnreadNoticeSummary;
import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.bj.service.ServiceRequest;
import com.obnolio.xiaoxuntong.bj.util.LogUtils2;
import com.obnolio.xiaoxuntong.beijing.widget.TopBar;

/**
 * Lists the user's forums as inflated rows appended to forumListLayout. Unread badges on those
 * rows are updated on resume and on refresh.
 */
public class ForumListScreen extends BaseFragment implements View.OnClickListener {
    
    private LayoutInflater      inflater;
    private ForumDao forumManager;
    private UserInfo2        userInfo;
    private LinearLayout forumListLayout;
    private Button              refreshButton;
    private RelativeLayout       refreshLayout;
    /**
     * This pixel value is only a fallback. onCreateView replaces it with forum_avatar_thumb_dimen
     * before any row is built.
     */
    private int                 avatarSize  = 44;
    
    public ForumListScreen() {
        
    }
    
    /**
     * Replaces the in-memory and stored forum lists with the server response. Both are cleared
     * first, so an empty response leaves both empty. saveForums runs only when at least one forum
     * arrived. The caller rebuilds the rows.
     */
    static void syncForums(ForumListResponse response) {
        LogUtils2.logWarning("dcc", "synchLocalToShowRefresh");
        ForumDao forumDao = ForumDao.getInstance();
        long userId = UserFileCache.getInstance().getUserSession().getUserId();
        forumDao.getForums().clear();
        ForumDao.deleteForumsForUser(AppDatabaseHelper.getDatabase());
        for (int i = 0; i < response.forums.size(); i++) {
            ForumListResponse.ForumInfo forum = response.forums.get(i);
            ForumItem forumItem = new ForumItem(userId, forum.forumId, forum.forumName,
                    forum.lastSpeaker, forum.lastSpeakerName, forum.lastSpeakerAvatarURL,
                    forum.lastContent, forum.backgroundImage, forum.role);
            forumItem.setBackgroundImageLocalPath(forumDao.getBackgroundLocalPath(forum.forumId));
            forumDao.getForums().add(forumItem);
        }
        if (response.forums.size() > 0) {
            forumDao.saveForums();
        }
    }
    
    /**
     * Inflates one row and appends it to forumListLayout. type 0 is a header, 1 a middle row and 2
     * the last row. Any other value, such as 3 for a lone forum, is a single row with a top margin
     * and the forum icon.
     */
    private void addForumItem(ForumItem item, int position, int type) {
        RelativeLayout relaItem = (RelativeLayout) inflater.inflate(LayoutRes.forum_list_item, null);
        RelativeLayout forumItemRl = (RelativeLayout) relaItem.findViewById(ViewIds.forum_item_rl);
        int paddingLeft = forumItemRl.getPaddingLeft();
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        TextView forumNameTv = (TextView) relaItem.findViewById(ViewIds.forum_name_tv);
        ImageView lastSpeakerIv = (ImageView) relaItem.findViewById(ViewIds.lastspeaker_iv);
        TextView unReadCntTv = (TextView) relaItem.findViewById(ViewIds.unReadCnt_tv);
        ImageView forumIv = (ImageView) relaItem.findViewById(ViewIds.forum_iv);
        ImageView arrowIv = (ImageView) relaItem.findViewById(ViewIds.arrow_iv);
        // The avatar is shown only for a non-null, non-empty URL.
        if (item.getLastSpeakerUrl() != null && !("".equals(item.getLastSpeakerUrl()))) {
            lastSpeakerIv.setVisibility(View.VISIBLE);
            com.bumptech.glide.RequestBuilder<android.graphics.drawable.Drawable> request = com.bumptech.glide.Glide
                    .with(MSApplication.getInstance()).load(item.getLastSpeakerUrl()).centerCrop();
            request.override(avatarSize, avatarSize)
                    .placeholder(DrawableIds.avatar_default_mid).into(lastSpeakerIv);
        }
        else {
            lastSpeakerIv.setVisibility(View.GONE);
        }
        // The listener is set before the type switch so that the header row (type 0) can clear it
        // again.
        forumItemRl.setOnClickListener(new SdCardCheckClickListener(this, item));
        int dimen = 0;
        // If this dimension cannot be read, the row is not added at all.
        try {
            dimen = getResources().getDimensionPixelSize(DimenIds.forum_layout_margin_top);
        }
        catch (Exception e) {
            return;
        }
        // The header row gets a top margin, no avatar, no arrow and no click handler. Its forum
        // name is never set.
        if (type == 0) {
            forumItemRl.setBackgroundResource(DrawableIds.is_preference_first_item);
            lp.topMargin = dimen;
            lastSpeakerIv.setVisibility(View.GONE);
            arrowIv.setVisibility(View.GONE);
            forumItemRl.setOnClickListener(null);
        }
        else if (type != 1 && type != 2) {
            forumItemRl.setBackgroundResource(DrawableIds.is_preference_single_item);
            lp.topMargin = dimen;
            forumNameTv.setText(item.getForumName());
            forumIv.setVisibility(View.VISIBLE);
        }
        else if (type == 1) {
            forumItemRl.setBackgroundResource(DrawableIds.is_preference_item);
            lp.topMargin = 0;
            forumNameTv.setText(item.getForumName());
            forumIv.setVisibility(View.INVISIBLE);
        }
        else if (type == 2) {
            forumItemRl.setBackgroundResource(DrawableIds.is_preference_last_item);
            lp.topMargin = 0;
            forumNameTv.setText(item.getForumName());
            forumIv.setVisibility(View.INVISIBLE);
        }
        // Vertical padding is zeroed, and the left padding is reused on both sides.
        forumItemRl.setPadding(paddingLeft, 0, paddingLeft, 0);
        forumItemRl.setLayoutParams(lp);
        forumListLayout.addView(relaItem);
    }
    
    /**
     * Rebuilds the rows from scratch. With several forums the first one gets a
     * header row plus a middle row. For example, 3 forums give types 0,1,1,2, which is 4 children,
     * while 1 forum gives type 3, which is 1 child. refreshFormCs reloads from the DAO first.
     */
    private void refreshForumList(boolean refreshFormCs, boolean permit) {
        forumListLayout.removeAllViews();
        if (refreshFormCs) {
            forumManager.loadForums();
        }
        for (int i = 0; i < forumManager.getForums().size(); i++) {
            ForumItem forum = forumManager.getForums().get(i);
            if (i == 0) {
                if (i == forumManager.getForums().size() - 1) {
                    addForumItem(forum, i, 3);
                }
                else {
                    addForumItem(forum, i, 0);
                    addForumItem(forum, i, 1);
                }
            }
            else if (i == forumManager.getForums().size() - 1) {
                addForumItem(forum, i, 2);
            }
            else {
                addForumItem(forum, i, 1);
            }
        }
        // The retry button appears only for an empty list when permit is true. initData passes
        // false.
        if (forumManager.getForums().size() == 0 && permit) {
            refreshLayout.setVisibility(View.VISIBLE);
            refreshButton.setVisibility(View.VISIBLE);
            refreshButton.setOnClickListener(new RetryClickListener5(this));
        }
    }
    
    final void exitScreen() {
        engine.goBack();
    }
    
    /**
     * Requests the forum list from the server.
     */
    private void requestForumList() {
        LogUtils2.logWarning("dcc", "getForumList()");
        ProtocolMessage pro = new ForumListResponse();
        pro.command = 16641;
        byte[] data = pro.encode();
        // Nothing is sent when encode returns null.
        if (data != null) {
            ServiceRequest request = new ServiceRequest(1, 0L, data);
            engine.sendToService(request);
        }
    }
    
    /**
     * Updates the badges on rows that already exist. With several forums, forum i maps to child
     * i+1. For example, with 3 forums in children 0..3, forum 0 uses child 1 and forum 2 uses
     * child 3. A single child means one forum at index 0.
     */
    private void refreshUnreadBadges() {
        
        int size = forumManager.getForums().size();
        for (int i = 0; i < size; i++) {
            
            UnreadNoticeSummary unreadSummary = NoticeCommentCache.getInstance()
                    .getUnreadSummary(forumManager.getForums()
                            .get(i).getForumId());
            
            // the first forum takes two rows when there is more than one forum
            RelativeLayout view;
            if (forumListLayout.getChildCount() > 1) {
                view = (RelativeLayout) forumListLayout.getChildAt(i + 1);
            }
            else {
                
                view = (RelativeLayout) forumListLayout.getChildAt(0);
            }
            
            ImageView lastSpeakerIv = (ImageView) view.findViewById(ViewIds.lastspeaker_iv);
            TextView unReadCntTv = (TextView) view.findViewById(ViewIds.unReadCnt_tv);
            ImageView unReadTopic = (ImageView)view.findViewById(ViewIds.unReadTopic_iv);
            
            // With no comment summary, the avatar and count are hidden. The topic marker shows
            // only if the forum has unread topics.
            if (unreadSummary == null) {
                lastSpeakerIv.setVisibility(View.GONE);
                unReadCntTv.setVisibility(View.GONE);

                if (NoticeTopicCache.getInstance().countUnreadTopicsInForum(
                		forumManager.getForums().get(i).getForumId()) > 0) {
                	unReadTopic.setVisibility(View.VISIBLE);
                } else {
                	unReadTopic.setVisibility(View.GONE);
                }
            }
            else {
            	// With a summary, the topic marker is hidden and the avatar is always shown. The
            	// avatar falls back to the default image when the URL is null or empty.
            	unReadTopic.setVisibility(View.GONE);

                if (unreadSummary.getAvatarUrl() != null
                        && !"".equals(unreadSummary.getAvatarUrl())) {
                    lastSpeakerIv.setVisibility(View.VISIBLE);
                    com.bumptech.glide.RequestBuilder<android.graphics.drawable.Drawable> request = com.bumptech.glide.Glide
                            .with(MSApplication.getInstance()).load(unreadSummary.getAvatarUrl()).centerCrop();
                    request.override(avatarSize, avatarSize)
                            .placeholder(DrawableIds.avatar_default_mid).into(lastSpeakerIv);
                }
                else {
                    lastSpeakerIv.setVisibility(View.VISIBLE);
                    lastSpeakerIv.setImageResource(DrawableIds.avatar_default_mid);
                }
                TextView tv = (TextView) view.findViewById(ViewIds.unReadCnt_tv);
                tv.setVisibility(View.VISIBLE);
                // The count is concatenated with an empty string because setText(int) would treat
                // a number as a resource id.
                tv.setText(unreadSummary.getCount() + "");
            }
            
        }
    }
    
    @Override
    public void handleMessage(Bundle data) {
        LogUtils2.logWarning("dcc", "ForumListScreen handleMessage");
        // The protocol message arrives under the "pack" key. Messages of other types are ignored.
        ProtocolMessage pro = (ProtocolMessage) data.get("pack");
        if (pro instanceof ForumListResponse) {
            ForumListResponse response = (ForumListResponse) pro;
            LogUtils2.logWarning("dcc", "ForumListScreen handleMessage pro.errorCode="
                    + (int) response.errorCode + ", pro.errorInfo=" + response.errorInfo);
            syncForums(response);
            refreshForumList(false, true);
            refreshUnreadBadges();
        }
    }
    
    @Override
    protected void initData() {
        refreshLayout.setVisibility(View.GONE);
        requestForumList();
        refreshForumList(true, false);
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
    
    @Override
    public void onBack() {
        exitScreen();
        
    }
    
    @Override
    public void onClick(View view) {
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(LayoutRes.forum_list, container, false);
        forumManager = ForumDao.getInstance();
        userInfo = UserFileCache.getInstance().getUserSession();
        this.inflater = inflater;
        TopBar topBar = (TopBar) root.findViewById(ViewIds.top_bar);
        topBar.setMode(1);
        topBar.getTilte().setText(StringIds.text_forum);
        topBar.getRightBtn().setVisibility(View.GONE);
        topBar.getLeftBtn().setVisibility(View.VISIBLE);
        topBar.getLeftBtn().setOnClickListener(new ForumBackClickListener(this));
        forumListLayout = (LinearLayout) root.findViewById(ViewIds.forumList_ll);
        refreshButton = ((Button) root.findViewById(ViewIds.refresh_btn));
        refreshLayout = (RelativeLayout) root.findViewById(ViewIds.refresh_rl);
        // This must run before initData, because addForumItem sizes avatars with avatarSize.
        this.avatarSize = getResources().getDimensionPixelSize(DimenIds.forum_avatar_thumb_dimen);
        // initData relies on the inflater, forumManager and the views assigned above.
        initData();
        
        return root;
    }
    
    @Override
    public void onResume() {
        super.onResume();
        refreshUnreadBadges();
    }
    
    @Override
    public void refresh(boolean forceSwap) {
        LogUtils2.logWarning("dcc", "forumList_ll.getChildCount()=" + forumListLayout.getChildCount());
        refreshUnreadBadges();
    }
    
    @Override
    public void showInProgress(int id, boolean hasCancel, boolean touchCancel) {
        // Resolves the string id and delegates to the String overload.
        showInProgress(getString(id), hasCancel, touchCancel);
    }
}
