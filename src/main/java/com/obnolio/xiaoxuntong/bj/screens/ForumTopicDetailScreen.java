/*
 * Shows one forum topic with its author, text, link card, images, video preview, likes and
 * comments, and lets the user like it, comment, reply, and delete their own topic or comments.
 * onCreateView takes the topic id from ForumPageState and looks it up in ForumTopicStore's
 * in-memory list, then by id. Only when both miss does it ask the service, and the reply reaches
 * handleMessage, which parses it and redraws through initView. Likes, comments and deletions work
 * the same way: the affected id or object is parked in a pending field, a request is encoded and
 * sent, and handleMessage applies the parked value to the store, lists and views once the matching
 * reply reports success.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obnolio.microschool.protocol.CommentAddRequest;
import com.obnolio.microschool.protocol.CommentDeleteRequest;
import com.obnolio.microschool.protocol.ForumTopicsResponse;
import com.obnolio.microschool.protocol.PraiseRequest;
import com.obnolio.microschool.protocol.ProtocolMessage;
import com.obnolio.microschool.protocol.TopicDeleteRequest;
import com.obnolio.xiaoxuntong.drawable.Color2;
import com.obnolio.xiaoxuntong.drawable.DimenIds;
import com.obnolio.xiaoxuntong.drawable.DrawableIds;
import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.MSApplication;
import com.obnolio.xiaoxuntong.drawable.StringIds;
import com.obnolio.xiaoxuntong.drawable.Style;
import com.obnolio.xiaoxuntong.drawable.ViewIds;
import com.obnolio.xiaoxuntong.bj.contact.Contact;
import com.obnolio.xiaoxuntong.bj.contact.ContactCache;
import com.obnolio.xiaoxuntong.bj.contact.UserFileCache;
import com.obnolio.xiaoxuntong.bj.contact.UserInfo2;
import com.obnolio.xiaoxuntong.bj.forum.ForumComment;
import com.obnolio.xiaoxuntong.bj.forum.ForumImage;
import com.obnolio.xiaoxuntong.bj.forum.ForumLike;
import com.obnolio.xiaoxuntong.bj.forum.ForumPageState;
import com.obnolio.xiaoxuntong.bj.forum.ForumTopic;
import com.obnolio.xiaoxuntong.bj.forum.ForumTopicStore;
import com.obnolio.xiaoxuntong.bj.forum.NoticeCommentCache;
import com.obnolio.xiaoxuntong.bj.forum.Post;
import com.obnolio.xiaoxuntong.bj.forum.adapter.CommentDetailAdapter;
import com.obnolio.xiaoxuntong.bj.forum.adapter.ThumbnailAdapter;
import com.obnolio.xiaoxuntong.bj.message.Setting;
import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.bj.service.ServiceRequest;
import com.obnolio.xiaoxuntong.bj.util.CommonUtil2;
import com.obnolio.xiaoxuntong.bj.util.DateUtil2;
import com.obnolio.xiaoxuntong.bj.util.LogUtils2;
import com.obnolio.xiaoxuntong.beijing.widget.CommentsListView;
import com.obnolio.xiaoxuntong.beijing.widget.RoundCornerImageView;
import com.obnolio.xiaoxuntong.beijing.widget.TextViewFixTouchConsume;
import com.obnolio.xiaoxuntong.beijing.widget.ThumbnailImagesGridView;
import com.obnolio.xiaoxuntong.beijing.widget.TopBar;

import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class ForumTopicDetailScreen extends BaseFragment {
	/**
	 * Topic being displayed; stays null until loadTopic finds it or parseTopics builds it, and
	 * initView fills no content while it is null.
	 */
	ForumTopic topic = null;
	/**
	 * Overwritten in initView from the avatar dimension resource before it is used as the Glide
	 * override size.
	 */
	private int avatarSize = 44;
	/**
	 * Id of the topic awaiting a delete reply; -1 means none. Set by showDeleteTopicDialog and
	 * read when the TopicDeleteRequest reply arrives.
	 */
	long pendingDeleteTopicId = -1L;
	/**
	 * Id of the comment awaiting a delete reply, set by showDeleteCommentPopup and reset to -1
	 * when the server reports an error.
	 */
	long pendingDeleteCommentId = -1L;
	/**
	 * List position of that comment, recorded by onCommentClicked so a successful delete reply can
	 * remove the same row from topic.getComments().
	 */
	private int pendingDeleteCommentIndex = -1;
	private ForumTopicStore topicManager = null;
	private NoticeCommentCache dataStore = null;
	/**
	 * Comment being composed, built by showReplyLayout; a successful add reply stamps it with the
	 * server's comment id and saves it.
	 */
	ForumComment replyComment = null;
	private UserInfo2 currentUser = null;
	private PopupWindow commentPopup = null;
	private View emptyView = null;
	EditText replyInput = null;
	/**
	 * Created on first use and reused afterwards.
	 */
	PopupWindow deleteCommentPopup = null;
	private View deleteCommentView = null;

	private ImageView authorIconView;
	private TextView authorNameView;
	private TextView timeView;
	private TextView contentView;
	private RelativeLayout videoLayout;
	private RoundCornerImageView videoPreviewView;
	private TextView videoTimeView;
	private LinearLayout shareLayout;
	private TextView shareTipView;
	private ImageView shareIconView;
	private TextView shareTitleView;
	private TextView controlContentView;
	private TextView deleteView;
	private ImageView commentIconView;
	private CommentsListView commentsListView;
	private CommentDetailAdapter commentAdapter = null;
	private ImageView commentsHeadView;
	private TextViewFixTouchConsume likeTextView;
	private ThumbnailImagesGridView imagesGrid;
	private View rootView;

	@Override
	public void refresh(boolean fromNotification) {
		// Notices for the current forum are deleted before the merge, so mergePendingPublish only
		// sees the notices that remain.
		dataStore.deleteNoticesByForum(ForumTopicStore.getInstance().getForumId());
		mergePendingPublish();
		dataStore.markForumRead(ForumTopicStore.getInstance().getForumId());
		// Rebuilds every view from the current topic so merged comments become visible.
		initView(rootView);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Keeps the keyboard hidden on entry and lets the window resize, so the reply bar stays
		// above the keyboard when it opens.
		if (engine.getActivity() != null)
			engine.getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		rootView = inflater.inflate(LayoutRes.forum_topic_detail_v2, container, false);
		// container must be non-null here, since its context is read directly.
		mContext = container.getContext();
		topicManager = ForumTopicStore.getInstance();
		dataStore = NoticeCommentCache.getInstance();
		currentUser = UserFileCache.getInstance().getUserSession();
		screenWidth = engine.getActivity().getResources().getDisplayMetrics().widthPixels;
		// Read before initLikeMenu, which uses it as the popup's fixed height.
		likeMenuHeight = engine.getActivity().getResources().getDimensionPixelSize(DimenIds.forum_like_comment_popmenu_height_dimen);
		TopBar topBar = (TopBar) rootView.findViewById(ViewIds.top_bar);
		topBar.setMode(1);
		topBar.getTilte().setText(StringIds.title_forum_topic_detail);
		topBar.getRightBtn().setVisibility(View.GONE);
		topBar.getLeftBtn().setOnClickListener(new ActionClickListener12(this));
		videoPreviewSize = engine.getActivity().getResources().getDimensionPixelSize((DimenIds.video_preview_forum_dimen));
		// Looked up before loadTopic, because showReplyLayout and hideReplyLayout rely on it.
		replyCommentLayout = rootView.findViewById(ViewIds.reply_comment_pop_window_layout);
		likeTextView = (TextViewFixTouchConsume) rootView.findViewById(ViewIds.like_tv);
		initLikeMenu();
		long topicid = ForumPageState.getInstance().getStartId();
		// May finish synchronously or leave the screen empty until the topic reply arrives in
		// handleMessage.
		loadTopic(topicid);
		return rootView;
	}

	/**
	 * Resolves the topic in three steps: the store's in-memory list, then getTopicById, then a
	 * service request. For example, with id 42 missing from both, requestTopicInfo({42}, true) is
	 * sent and the views stay blank until the reply is parsed.
	 */
	private void loadTopic(long topicid) {
		List<ForumTopic> members = ForumTopicStore.getInstance().getTopics();
		ForumTopic topic = null;
		for (int i = 0; i < members.size(); i++) {
			topic = members.get(i);
			if (topic.getId() == topicid) {
				this.topic = topic;
				initView(rootView);
				return;
			}
		}
		this.topic = ForumTopicStore.getInstance().getTopicById(topicid);
		if (this.topic != null) {
			initView(rootView);
			return;
		}
		requestTopicInfo(new long[] { topicid }, true);
	}

	/**
	 * Turns each pending notice into a ForumComment, saves it and appends it to the matching
	 * in-memory topic. Only notices that are not yet marked essence and whose status is "0" are
	 * merged. A notice's getAuthorId() is the value compared with topic ids, and the ForumComment
	 * is built positionally from the notice's getters.
	 */
	private void mergePendingPublish() {
		ForumTopicStore store = ForumTopicStore.getInstance();
		NoticeCommentCache dataStore = NoticeCommentCache.getInstance();
		List<Post> list = dataStore.getNotices();
		if (list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				long topicId = list.get(i).getAuthorId();
				Post poseNotice = list.get(i);
				if (!poseNotice.isEssence() && poseNotice.getStatus().equals(String.valueOf(0))) {
					ForumComment comment = new ForumComment(poseNotice.getReplyCount(), poseNotice.getPostId(), poseNotice.getTitle(), poseNotice.getViewCount(), poseNotice.getImageUrl(),
							poseNotice.getContent(), poseNotice.getPublishDate());
					comment.setTopicId(topicId);
					store.saveComment(comment);
					int size = store.getTopics().size();
					for (int j = 0; j < size; j++) {
						ForumTopic topic = store.getTopics().get(j);
						if (topicId == topic.getId()) {
							// Skips a comment whose id is already present, so a repeated merge
							// cannot add a duplicate row.
							if (!containsComment(comment.getCommentId(), topic.getComments())) {
								topic.getComments().add(comment);
							}
						}
					}
					// Marks the notice as merged so the next refresh skips it.
					poseNotice.setEssence(true);
				}
			}
		}
	}

	/**
	 * Linear scan that returns true on the first comment with a matching id and false for an empty
	 * list.
	 */
	private boolean containsComment(long commentId, List<ForumComment> comments) {
		for (int i = 0; i < comments.size(); i++)
			if (comments.get(i).getCommentId() == commentId)
				return true;
		return false;
	}

	/**
	 * Drops every notice whose getReplyCount() equals the pending comment id. Iterator.remove is
	 * used so the list can shrink during the walk without a ConcurrentModificationException.
	 */
	private void removePendingComments() {
		Iterator iterator = dataStore.getNotices().iterator();
		while (iterator.hasNext())
			if (((Post) iterator.next()).getReplyCount() == pendingDeleteCommentId) {
				iterator.remove();
			}
	}

	/**
	 * Drops every notice whose getAuthorId() equals the pending topic id, the same field
	 * mergePendingPublish treats as a topic id.
	 */
	private void removePendingPosts() {
		Iterator iterator = dataStore.getNotices().iterator();
		while (iterator.hasNext())
			if (((Post) iterator.next()).getAuthorId() == pendingDeleteTopicId) {
				iterator.remove();
			}
	}

	/**
	 * Removes every entry with the pending topic id from the store's in-memory topic list,
	 * separately from the persistent delete in topicManager.deleteTopic.
	 */
	private void removeTopicFromCache() {
		Iterator iterator = topicManager.getTopics().iterator();
		while (iterator.hasNext())
			if (((ForumTopic) iterator.next()).getId() == pendingDeleteTopicId) {
				iterator.remove();
			}
	}

	/**
	 * Index -1 stands for the topic itself and opens a top-level reply. Tapping one's own comment
	 * offers deletion; tapping anyone else's opens a reply to that comment.
	 */
	void onCommentClicked(int index) {
		if (index == -1) {
			showReplyLayout(-1);
			return;
		}
		ForumComment comment = topic.getComments().get(index);
		// Recorded before the branch so the delete path knows which row to remove once the server
		// confirms.
		pendingDeleteCommentIndex = index;
		if (comment.getAuthorId() == currentUser.getUserId())
			showDeleteCommentPopup(comment.getCommentId());
		else {
			showReplyLayout(index);
		}
	}

	/**
	 * mode is 1 when refresh is true and 2 otherwise. If encode returns null, nothing is sent and
	 * no reply will arrive.
	 */
	private void requestTopicInfo(long[] topicIds, boolean refresh) {
		LogUtils2.logWarning("dcc", "getTopicInfoList() topicIdArray.length" + topicIds.length);
		ForumTopicsResponse response = new ForumTopicsResponse();
		response.command = 16673;
		response.mode = (refresh ? (byte) 1 : (byte) 2);
		response.topicIds = topicIds;
		byte[] data = response.encode();
		if (data != null) {
			ServiceRequest req = new ServiceRequest(1, 0L, data);
			engine.sendToService(req);
		}
	}

	/**
	 * Uses only the first TopicInfo of the reply and replaces this.topic with a new ForumTopic
	 * that is not saved to the store. Author and reply names prefer the local contact name and
	 * fall back to the name carried in the reply. An empty list leaves topic unchanged.
	 */
	private void parseTopics(List<ForumTopicsResponse.TopicInfo> topics) {
		if (topics.size() > 0) {
			ForumTopicsResponse.TopicInfo tpc = topics.get(0);
			String name = getContactName(tpc.author);
			if (name == null) {
				name = tpc.authorName;
			}
			String taskName = "";
			String taskImageUrl = "";
			String taskComment = "";
			String taskUrl = "";
			// Type 3 content is JSON; title, imageUrl, comment and url become the task fields
			// passed to the ForumTopic constructor.
			if (tpc.type == 3) {
				try {
					LogUtils2.logDebug("json", "ResultJSON:" + tpc.content);
					JSONObject object = new JSONObject(tpc.content);
					object.optString("resourceid", "1");
					taskName = object.optString("title", "");
					taskImageUrl = object.optString("imageUrl", "");
					taskComment = object.optString("comment", "");
					taskUrl = object.optString("url", "");
				} catch (Exception exception) {
					// malformed content leaves the remaining fields empty
				}
			}
			topic = new ForumTopic(tpc.id, tpc.forumId, tpc.author, name, tpc.authorURL, tpc.content, tpc.time, tpc.type, taskName, taskImageUrl, taskComment, taskUrl, tpc.videoURL, tpc.videoImageURL,
					tpc.videoLength);
			// Images are paired by index over thumbUrl's length, so imgUrl needs at least as many
			// entries as thumbUrl.
			if (tpc.thumbUrl != null && tpc.imgUrl != null) {
				for (int j = 0; j < tpc.thumbUrl.length; j++) {
					ForumImage image = new ForumImage(tpc.thumbUrl[j], tpc.imgUrl[j]);
					topic.getImages().add(image);
				}
			}
			for (int i = 0; i < tpc.comments.size(); i++) {
				ForumTopicsResponse.CommentInfo comment = tpc.comments.get(i);
				String authorName = getContactName(comment.author);
				if (authorName == null) {
					authorName = comment.authorName;
				}
				String replyName = getContactName(comment.replier);
				if (replyName == null) {
					replyName = comment.replyName;
				}
				ForumComment forumComment = new ForumComment(comment.id, comment.author, authorName, comment.replier, replyName, comment.content, comment.time);
				topic.getComments().add(forumComment);
			}
		}
	}

	/**
	 * Looks up every view again on each call, so it can run repeatedly after data changes. With a
	 * null topic it stops after the lookups and changes nothing on screen.
	 */
	private void initView(View rootView) {
		authorIconView = (ImageView) rootView.findViewById(ViewIds.authorIconIv);
		authorNameView = (TextView) rootView.findViewById(ViewIds.author_tv);
		timeView = (TextView) rootView.findViewById(ViewIds.time);
		contentView = (TextView) rootView.findViewById(ViewIds.content);
		controlContentView = (TextView) rootView.findViewById(ViewIds.control_content_tv);
		shareLayout = (LinearLayout) rootView.findViewById(ViewIds.share_ll);
		shareTipView = (TextView) rootView.findViewById(ViewIds.share_tip_tv);
		shareIconView = (ImageView) rootView.findViewById(ViewIds.share_icon_iv);
		shareTitleView = (TextView) rootView.findViewById(ViewIds.share_title_tv);
		deleteView = (TextView) rootView.findViewById(ViewIds.delete_iv);
		commentIconView = (ImageView) rootView.findViewById(ViewIds.comment_iv);
		imagesGrid = (ThumbnailImagesGridView) rootView.findViewById(ViewIds.imagesGv);
		commentsListView = (CommentsListView) rootView.findViewById(ViewIds.commentsLv);
		commentsHeadView = (ImageView) rootView.findViewById(ViewIds.comments_head_iv);
		videoLayout = (RelativeLayout) rootView.findViewById(ViewIds.video_rellay);
		videoPreviewView = (RoundCornerImageView) rootView.findViewById(ViewIds.video_preview_iv);
		videoTimeView = (TextView) rootView.findViewById(ViewIds.video_time);
		if (topic != null) {
			authorNameView.setText(topic.getAuthorName());
			timeView.setText(DateUtil2.formatRelativeDate(topic.getTime()));
			contentView.setText(topic.getContent());
			// Empty content hides both the text and the control text beneath it.
			if (topic.getContent() != null && !"".equals(topic.getContent())) {
				contentView.setVisibility(View.VISIBLE);
			} else {
				contentView.setVisibility(View.GONE);
				controlContentView.setVisibility(View.GONE);
			}
			avatarSize = getResources().getDimensionPixelSize(DimenIds.forum_avatar_thumb_dimen);
			com.bumptech.glide.RequestBuilder<android.graphics.drawable.Drawable> avatarRequest = com.bumptech.glide.Glide.with(MSApplication.getInstance()).load(topic.getAuthorUrl()).centerCrop();
			avatarRequest.override(avatarSize, avatarSize).placeholder(DrawableIds.avatar_default_mid).into(authorIconView);
			authorIconView.setOnClickListener(new ForumSendClickListener(this));
			// A value of 3 switches to the link card. In that case the content view shows
			// getVideoPreviewUrl() text when present, the card title comes from getVideoUrl(), and
			// the icon comes from getVideoPath().
			if (topic.getImgCount() == 3) {
				if (!TextUtils.isEmpty(topic.getVideoPreviewUrl())) {
					contentView.setText(topic.getVideoPreviewUrl());
					contentView.setVisibility(View.VISIBLE);
				} else {
					contentView.setVisibility(View.GONE);
				}
				shareLayout.setVisibility(View.VISIBLE);
				shareTipView.setVisibility(View.VISIBLE);
				// The icon is loaded only for a non-empty path; otherwise the view keeps its
				// layout drawable.
				if (!topic.getVideoPath().equals("")) {
					com.bumptech.glide.Glide.with(MSApplication.getInstance()).load(topic.getVideoPath()).centerCrop().override(40, 40)
							.placeholder(DrawableIds.forum_share_link_icon).into(shareIconView);
				}
				shareTitleView.setText(topic.getVideoUrl());
				shareLayout.setOnClickListener(new TaskClickListener(this));
			} else {
				shareTipView.setVisibility(View.GONE);
				shareLayout.setVisibility(View.GONE);
				shareLayout.setOnClickListener(null);
			}
			// The delete action is shown and wired only when the signed-in user wrote the topic.
			if (UserFileCache.getInstance().getUserSession().getUserId() != topic.getAuthorId()) {
				deleteView.setVisibility(View.GONE);
				deleteView.setOnClickListener(null);
			} else {
				deleteView.setVisibility(View.VISIBLE);
				deleteView.setOnClickListener(new ClickForwarder2(this));
			}
			commentIconView.setOnClickListener(new SelectClickListener(this));
			List<ForumImage> thumbList = topic.getImages();
			// The grid is shown only when there is at least one image; a null or empty list hides
			// it.
			if (thumbList != null && thumbList.size() > 0) {
				imagesGrid.setVisibility(View.VISIBLE);
				imagesGrid.setAdapter(new ThumbnailAdapter(engine.getActivity(), topic.getImages()));
				imagesGrid.setOnItemClickListener(new ItemClickListener10(this));
			} else {
				imagesGrid.setVisibility(View.GONE);
			}
			// A non-empty share title turns on the video block. Its thumbnail is loaded as a
			// bitmap into ForumCoverTarget, and the duration is formatted beside it.
			if (!TextUtils.isEmpty(topic.getShareTitle())) {
				videoLayout.setVisibility(View.VISIBLE);
				RoundCornerImageView imageView = videoPreviewView;
				com.bumptech.glide.RequestBuilder<android.graphics.Bitmap> videoRequest = com.bumptech.glide.Glide.with(getActivity()).asBitmap();
				videoRequest = videoRequest.load(topic.getShareDesc());
				videoRequest.override(videoPreviewSize, videoPreviewSize).placeholder(DrawableIds.image_default).into(new ForumCoverTarget(this, imageView));
				videoTimeView.setText(CommonUtil2.formatDuration(topic.getDuration()));
				videoLayout.setOnClickListener(new VideoClickListener(this));
			} else {
				videoLayout.setVisibility(View.GONE);
			}
			refreshLikes();
			List<ForumComment> commentList = topic.getComments();
			// A new adapter wraps the topic's live comment list each time. Later edits to
			// topic.getComments() followed by notifyDataSetChanged therefore appear without
			// rebuilding the views.
			commentAdapter = new CommentDetailAdapter(engine.getActivity(), commentList, topic);
			commentsListView.setAdapter(commentAdapter);
			// The reply and item-click listeners are attached only when there is at least one
			// comment.
			if (commentList != null && commentList.size() > 0) {
				commentsHeadView.setVisibility(View.VISIBLE);
				commentAdapter.setReplyListener(new SendResultCallback(this));
				commentAdapter.notifyDataSetChanged();
				commentsListView.setVisibility(View.VISIBLE);
				commentsListView.setOnItemClickListener(new ListItemClickListener(this));
			} else {
				commentsListView.setVisibility(View.GONE);
				commentsHeadView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * The size check is needed because showLikeSpans trims a trailing comma and must receive at
	 * least one like.
	 */
	private void refreshLikes() {
		List<ForumLike> likes = topic.getLikes();
		if (likes != null && likes.size() > 0) {
			likeTextView.setVisibility(View.VISIBLE);
			showLikeSpans(likes);
		} else
			likeTextView.setVisibility(View.GONE);
	}

	/**
	 * Joins the liker names with commas, then colours each name and makes it clickable. For
	 * example, "Ann" and "Bo" give the text "Ann,Bo"; the first span covers 0 to 3, and the second
	 * starts at 3+1=4 and ends at 4+2=6, skipping the comma.
	 */
	private void showLikeSpans(List<ForumLike> likes) {
		StringBuffer buffer = new StringBuffer();
		int i = 0;
		for (ForumLike like : likes) {
			buffer.append(like.getAuthorName());
			buffer.append(",");
		}
		// Cuts the trailing comma; an empty buffer would give index -1 here.
		String spanText = buffer.toString().substring(0, buffer.length() - 1);
		LogUtils2.logWarning("dcc", "spanText=" + spanText);
		SpannableStringBuilder spannableString = new SpannableStringBuilder(spanText);
		int start = 0;
		int end = 0;
		for (ForumLike like : likes) {
			if (i == 0) {
				start = 0;
				end = like.getAuthorName().length();
			} else {
				start = end + 1;
				end = start + like.getAuthorName().length();
			}
			spannableString.setSpan(new ForegroundColorSpan(engine.getActivity().getResources().getColor(Color2.forum_comment_author_color)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			spannableString.setSpan(new AuthorClickSpan(ForumTopicDetailScreen.this), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			i++;
		}
		likeTextView.setText(spannableString);
		// The custom movement method makes the click spans respond to taps.
		likeTextView.setMovementMethod(TextViewFixTouchConsume.LinkTouchMethod.getInstance());
	}

	/**
	 * Returns null when the contact is not cached locally, so callers can fall back to the name
	 * sent by the server.
	 */
	public String getContactName(long contactId) {
		Contact localContact = ContactCache.getInstance().getContact(contactId);
		if (localContact != null)
			return localContact.getName();
		return null;
	}

	/**
	 * Both menu rows share the int[3] tag set by showLikeMenu: slot 2 is 1 when the user already
	 * likes the topic, and slot 1 is the comment index. The like row builds pendingPraise before
	 * sending so the reply handler can save or remove it. The menu closes after either row is
	 * handled.
	 */
	public class PopMenuClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (v.getId() == ViewIds.pop_menu_item_send_like_rl) {
				int[] tag = (int[]) v.getTag();
				int sequence = tag[2];
				pendingPraise = new ForumLike(currentUser.getUserId(), currentUser.getUserName(), new Date());

				// Already liked: sequence 1 is sent as the delete flag, and the reply removes the
				// like. Otherwise sequence 0 adds one.
				if (sequence == 1) {
					pendingPraise.setSequence(1);
					sendLike(topic.getId(), 1);
				} else {
					pendingPraise.setSequence(0);
					sendLike(topic.getId(), 0);
				}
			} else if (v.getId() == ViewIds.pop_menu_item_send_comment_rl) {
				int[] tag = (int[]) v.getTag();
				int index = tag[1];
				onCommentClicked(index);
			}
			likePopup.dismiss();
		}
	}

	/**
	 * The sequence travels as deleteflag; nothing is sent when encoding returns null, and then no
	 * reply will clear pendingPraise.
	 */
	private void sendLike(long topicId, int sequence) {
		LogUtils2.logWarning("dcc", "publishLike() topicId=" + topicId);
		PraiseRequest protocol = new PraiseRequest();
		protocol.command = 16686;
		protocol.topicid = topicId;
		protocol.deleteflag = (byte) sequence;

		byte[] data = protocol.encode();
		if (data != null) {
			ServiceRequest req = new ServiceRequest(1, 0L, data);
			engine.sendToService(req);
		}
	}

	/**
	 * Does nothing until initLikeMenu has built the popup. A tap while the menu is showing
	 * dismisses it instead of reopening it.
	 */
	void showLikeMenu(View view, int index) {
		if (likePopup != null) {
			boolean liked = topicManager.topicHasLike(topic, currentUser.getUserId());
			int sequence = liked ? 1 : 0;
			// slot 1 holds the comment index, slot 2 the current like state
			int[] menuTag = new int[3];
			menuTag[1] = index;
			menuTag[2] = sequence;
			likeMenuView.findViewById(ViewIds.pop_menu_item_send_like_rl).setTag(menuTag);
			likeMenuView.findViewById(ViewIds.pop_menu_item_send_comment_rl).setTag(menuTag);
			TextView likeTextView = (TextView) likeMenuView.findViewById(ViewIds.pop_menu_item_like_tv);
			// The label and icon reflect the current like state, so the same row acts as both like
			// and unlike.
			if (liked) {
				likeTextView.setText("取消");
				Drawable likeDrawable = engine.getActivity().getResources().getDrawable(DrawableIds.pop_menu_icon_forum_like_solid);
				likeTextView.setCompoundDrawablesWithIntrinsicBounds(likeDrawable, null, null, null);
			} else {
				likeTextView.setText("赞");
				Drawable likeDrawable = engine.getActivity().getResources().getDrawable(DrawableIds.pop_menu_icon_forum_like);
				likeTextView.setCompoundDrawablesWithIntrinsicBounds(likeDrawable, null, null, null);
			}
			if (!likePopup.isShowing()) {
				int[] location = new int[2];
				view.getLocationOnScreen(location);
				// Right gravity measures x from the screen's right edge, so the menu's right edge
				// lands on the anchor's left edge, centred vertically on it. For example, with
				// width 1080, an anchor at (900, 500), height 60 and a popup height of 50, the
				// offsets are 180 and 500+30-25=505.
				likePopup.showAtLocation(view, Gravity.TOP | Gravity.RIGHT, screenWidth - location[0], location[1] + view.getHeight() / 2 - likePopup.getHeight() / 2);
			} else
				likePopup.dismiss();
		}
	}

	/**
	 * The title and url go to the engine callback before the target screen is shown.
	 */
	void openWebPage(String title, String url) {
		Setting setting = new Setting();
		setting.value = url;
		setting.key = title;
		setting.visible = true;
		engine.setMessageCallback(setting);
		engine.showScreen(115);
	}

	/**
	 * The forum id is taken from ForumPageState.getEndId(), not from the topic. The result arrives
	 * as a CommentAddRequest in handleMessage.
	 */
	final void sendComment(long topicId, long replyId, String text) {
		LogUtils2.logWarning("dcc", "publishComment()");
		CommentAddRequest protocol = new CommentAddRequest();
		protocol.command = 16647;
		protocol.forumId = ForumPageState.getInstance().getEndId();
		protocol.topicId = topicId;
		protocol.commentId = replyId;
		protocol.text = text;
		byte[] data = protocol.encode();
		if (data != null) {
			ServiceRequest req = new ServiceRequest(1, 0L, data);
			engine.sendToService(req);
		}
	}

	/**
	 * Index -1 builds a top-level comment with reply target 0 and an empty reply name. Any other
	 * index replies to that comment and takes its author as the reply target. The comment id is
	 * filled in only when the server answers.
	 */
	public void showReplyLayout(int index) {
		LogUtils2.logWarning("dcc", "showReplyCommentLayout");
		if (index == -1) {
			replyComment = new ForumComment(0L, currentUser.getUserId(), currentUser.getUserName(), 0L, "", "", new Date());

		} else {
			ForumComment parent = topic.getComments().get(index);
			replyComment = new ForumComment(parent.getCommentId(), currentUser.getUserId(), currentUser.getUserName(), parent.getAuthorId(), parent.getAuthorName(), "", new Date());
		}
		replyComment.setTopicId(topic.getId());
		replyInput = (EditText) replyCommentLayout.findViewById(ViewIds.input_ed);
		// The input and send listeners are reattached on every call, so they always act on the
		// replyComment just built.
		replyInput.setOnLongClickListener(new InputLongClickListener(ForumTopicDetailScreen.this));
		Button sendButton = (Button) replyCommentLayout.findViewById(ViewIds.send_btn);
		sendButton.setOnClickListener(new PublishClickListener4(ForumTopicDetailScreen.this));
		replyInput.requestFocus();
		if (replyCommentLayout.getVisibility() != View.VISIBLE)
			replyCommentLayout.setVisibility(View.VISIBLE);
		openKeyboard();
	}

	/**
	 * The argument is a comment id and is stored as the pending delete id. A popup that is already
	 * visible is left as it is. The popup and its buttons are inflated only on the first call and
	 * reused afterwards.
	 */
	public void showDeleteCommentPopup(long index) {
		pendingDeleteCommentId = index;
		if (deleteCommentPopup != null) {
			if (deleteCommentPopup.isShowing()) {
				return;
			}
		} else {
			deleteCommentView = LayoutInflater.from(engine.getActivity()).inflate(LayoutRes.delete_comment_pop_window, null);
			Button deleteButton = (Button) deleteCommentView.findViewById(ViewIds.delete_btn);
			deleteButton.setOnClickListener(new ConfirmDeleteClickListener(ForumTopicDetailScreen.this, index));
			Button cancelButton = (Button) deleteCommentView.findViewById(ViewIds.cancel_btn);
			cancelButton.setOnClickListener(new DialogDismissClickListener(ForumTopicDetailScreen.this));

			deleteCommentPopup = new PopupWindow(engine.getActivity());
			// 设置PopupWindow可获得焦点
			deleteCommentPopup.setFocusable(true);
			// A background drawable is set so that, on older platforms, outside taps and Back can
			// dismiss the popup.
			deleteCommentPopup.setBackgroundDrawable(new BitmapDrawable());

			deleteCommentPopup.setContentView(deleteCommentView);
			// 设置popuWindow的宽和高
			deleteCommentPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			deleteCommentPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			deleteCommentPopup.setAnimationStyle(Style.popuStyle);
		}
		deleteCommentPopup.showAtLocation(engine.getActivity().getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Removes all whitespace before testing, so input such as "  \n" counts as empty. It shows a
	 * toast and returns true in that case.
	 */
	boolean checkEmpty(String data) {
		if (Pattern.compile("\\s").matcher(data).replaceAll("").equalsIgnoreCase("")) {
			Toast.makeText(engine.getActivity(), StringIds.empty_msg_alarm, Toast.LENGTH_SHORT).show();
			return true;
		}
		return false;
	}

	/**
	 * The first Back only hides the reply bar. Only when the bar is already hidden does it go on
	 * to engine.goBack().
	 */
	public void hideReplyLayout() {
		if (replyCommentLayout.getVisibility() == View.VISIBLE) {
			replyCommentLayout.setVisibility(View.GONE);
			return;
		}
		engine.goBack();
	}

	/**
	 * Sends only the id; the success handler works from the pending id and index fields, not from
	 * this argument.
	 */
	final void deleteComment2(long commentId) {
		LogUtils2.logWarning("dcc", "deleteComment()");
		CommentDeleteRequest protocol = new CommentDeleteRequest();
		protocol.command = 16659;
		protocol.commentId = commentId;
		byte[] data = protocol.encode();
		if (data != null) {
			ServiceRequest req = new ServiceRequest(1, 0L, data);
			engine.sendToService(req);
		}
	}

	View replyCommentLayout;
	private PopupWindow likePopup = null;
	private View likeMenuView = null;
	/**
	 * Default until onCreateView reads the real display width.
	 */
	private int screenWidth = 320;
	/**
	 * Default until onCreateView reads the dimension resource.
	 */
	private int likeMenuHeight = 50;
	int videoPreviewSize = 100;
	/**
	 * Like awaiting the server's answer, created by PopMenuClickListener; its sequence decides
	 * whether the reply saves or removes a like.
	 */
	private ForumLike pendingPraise = null;

	/**
	 * Both rows get their own PopMenuClickListener every call, but the popup is created only once.
	 * Its width comes from measuring the content, and its height is the fixed likeMenuHeight.
	 */
	public void initLikeMenu() {
		likeMenuView = LayoutInflater.from(engine.getActivity()).inflate(LayoutRes.forum_like_comment_pop_menu, null);
		likeMenuView.findViewById(ViewIds.pop_menu_item_send_like_rl).setOnClickListener(new PopMenuClickListener());
		likeMenuView.findViewById(ViewIds.pop_menu_item_send_comment_rl).setOnClickListener(new PopMenuClickListener());
		if (likePopup == null) {
			likeMenuView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
			likePopup = new PopupWindow(likeMenuView, likeMenuView.getMeasuredWidth(), likeMenuHeight, true);
			likePopup.setBackgroundDrawable(new BitmapDrawable());
		}
		likePopup.setOutsideTouchable(true);
		// Kept non-focusable after construction so the popup does not take the keyboard focus from
		// the screen.
		likePopup.setFocusable(false);
	}

	/**
	 * The reply is matched in handleMessage through pendingDeleteTopicId, which
	 * showDeleteTopicDialog sets.
	 */
	final void deleteTopic(long topicId) {
		LogUtils2.logWarning("dcc", "deleteComment()");
		TopicDeleteRequest protocol = new TopicDeleteRequest();
		protocol.command = 16657;
		protocol.topicId = topicId;
		byte[] data = protocol.encode();
		if (data != null) {
			ServiceRequest req = new ServiceRequest(1, 0L, data);
			engine.sendToService(req);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	/**
	 * Records the topic id before the dialog opens, since the confirm listener and the reply
	 * handler read it. The message differs when the topic already has comments.
	 */
	public Dialog showDeleteTopicDialog() {
		pendingDeleteTopicId = topic.getId();
		String msg = getString(topic.getComments().size() > 0 ? StringIds.confirm_delete_topic_comment : StringIds.confirm_delete_topic);
		return new AlertDialog.Builder(engine.getActivity()).setTitle(getString(StringIds.tip)).setMessage(msg).setPositiveButton(getString(StringIds.confirm), new NetRetryClickListener(this))
				.setNegativeButton(getString(StringIds.cancel), new DismissDialogListener8(this)).show();
	}

	/**
	 * Back goes through hideReplyLayout, so an open reply bar is closed before the screen is left.
	 */
	@Override
	public void onBack() {
		hideReplyLayout();
	}

	/**
	 * Dispatches on the protocol object stored under "pack". Successful topic loads, comment
	 * deletes and comment adds fall through to the final initView. Topic deletes, likes and every
	 * error path return early.
	 */
	@Override
	public void handleMessage(Bundle msg) {
		LogUtils2.logWarning("dcc", "ForumTopicDetailScreen handleMessage");
		ProtocolMessage protocol = (ProtocolMessage) msg.get("pack");

		if (protocol instanceof ForumTopicsResponse) {
			ForumTopicsResponse pro = (ForumTopicsResponse) protocol;
			LogUtils2.logWarning("dcc", "ForumGetTopicProtocol pro.errorCode=" + (int) pro.errorCode + ", pro.errorInfo=" + pro.errorInfo);
			// A server error or an empty topic list leaves the screen, since there is nothing to
			// display.
			if (pro.errorCode != 0) {
				engine.goBack();
				return;
			}
			LogUtils2.logWarning("dcc", "protocol.mode=" + (int) pro.mode + "protocol.topics.=" + (pro.topics == null ? null : pro.topics.size()));
			if (pro.topics == null || pro.topics.size() <= 0) {
				engine.goBack();
				return;
			}
			parseTopics(pro.topics);

		} else if (protocol instanceof TopicDeleteRequest) {
			TopicDeleteRequest pro = (TopicDeleteRequest) protocol;
			LogUtils2.logWarning("dcc", "ForumDeletePublishProtocol pro.errorCode=" + (int) pro.errorCode + ", pro.errorInfo=" + pro.errorInfo);
			if (pro.errorCode == 0) {
				// Clears the topic from the store, the in-memory list and the pending notices,
				// then leaves the screen.
				topicManager.deleteTopic(pendingDeleteTopicId);
				removeTopicFromCache();
				dataStore.deleteNoticesByTopic(pendingDeleteTopicId);
				removePendingPosts();
				engine.goBack();
				return;
			}
			// On failure the pending id is cleared so a later dialog starts fresh.
			pendingDeleteTopicId = -1L;
			Toast.makeText(engine.getActivity(), "删除话题失败", Toast.LENGTH_SHORT).show();
			return;

		} else if (protocol instanceof CommentDeleteRequest) {
			CommentDeleteRequest pro = (CommentDeleteRequest) protocol;
			LogUtils2.logWarning("dcc", "ForumDeleteCommentProtocol pro.errorCode=" + (int) pro.errorCode + ", pro.errorInfo=" + pro.errorInfo);
			// On failure both pending fields are reset and the views are not redrawn.
			if (pro.errorCode != 0) {
				pendingDeleteCommentId = -1L;
				pendingDeleteCommentIndex = -1;
				return;
			}
			Toast.makeText(engine.getActivity(), "删除评论成功", Toast.LENGTH_SHORT).show();
			// The comment is removed from the store, from the shown list by its recorded position,
			// and from the notices, in that order.
			topicManager.deleteComment(pendingDeleteCommentId);
			topic.getComments().remove(pendingDeleteCommentIndex);
			commentAdapter.notifyDataSetChanged();
			dataStore.deleteNotice(pendingDeleteCommentId);
			removePendingComments();
		} else if (protocol instanceof CommentAddRequest) {
			// Runs before the result check, so the progress state is cleared on both success and
			// failure.
			cancelInProgress();
			CommentAddRequest pro = (CommentAddRequest) protocol;
			LogUtils2.logWarning("dcc", "ForumPublishCommentProtocol pro.errorCode=" + (int) pro.errorCode + ", pro.errorInfo=" + pro.errorInfo);
			if (pro.errorCode != 0) {
				replyComment = null;
				Toast.makeText(engine.getActivity(), "评论失败", Toast.LENGTH_SHORT).show();
				return;
			}
			Toast.makeText(engine.getActivity(), "评论成功", Toast.LENGTH_SHORT).show();
			LogUtils2.logWarning("dcc", "protocal.commentId" + pro.commentId);
			// Stamps the server id onto the composed comment before saving it, so the store and
			// later deletes use the server's id.
			this.replyComment.setCommentId(pro.commentId);

			topicManager.saveComment(replyComment);
			topic.setLikeCount(2);
			// Loads the saved comment into the shown topic by that id so the adapter's list
			// includes it.
			topicManager.loadCommentInto(topic, pro.commentId);
			commentAdapter.notifyDataSetChanged();
		} else if (protocol instanceof PraiseRequest) {
			PraiseRequest pro = (PraiseRequest) protocol;
			LogUtils2.logWarning("ssy", "ForumPraiseProtocol pro.errorCode=" + (int) pro.errorCode + ", pro.errorInfo=" + pro.errorInfo);
			if (pro.errorCode != 0) {
				pendingPraise = null;
				Toast.makeText(engine.getActivity(), pro.errorInfo, Toast.LENGTH_SHORT).show();
				return;
			}
			// Sequence 0 saves the new like and reloads the user's likes into the topic; any other
			// value deletes the user's like from the store and from the topic.
			pendingPraise.setTopicId(topic.getId());
			if (pendingPraise.getSequence() == 0) {
				topicManager.saveLike(pendingPraise);
				topicManager.loadOwnLikes(topic);
			} else {
				topicManager.deleteLike(topic.getId(), currentUser.getUserId());
				topicManager.removeLike(topic, currentUser.getUserId());
			}
			refreshLikes();
			return;
		} else
			return;
		// Rebuilds the screen after a topic load, a comment delete or a comment add.
		initView(rootView);
	}
}
