/*
 * Shows one forum's topics as a pull-to-refresh list, with likes, comments, deletions, notices and
 * a photo picker for new posts. A refresh or load-more first sends requestRefreshTopicIds.
 * handleMessage gets back a list of changed topic ids, and collectTopicIds sorts them into
 * deletions and ids that need details. requestTopicInfo then asks for those details, and the
 * ForumTopicsResponse is stored through replaceTopicData and shown by showPage2 or
 * onTopicsAppended. Each like, comment or delete request first records its target in fields such
 * as topicIndex, commentIndex, deleteCommentId and pendingPraise. handleMessage reads those fields
 * back when the reply arrives, so a reply always applies to the most recent action of its kind. A
 * page size of 10 controls both the footer and load-more.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.obnolio.microschool.protocol.CommentAddRequest;
import com.obnolio.microschool.protocol.CommentDeleteRequest;
import com.obnolio.microschool.protocol.ForumTopicListResponse;
import com.obnolio.microschool.protocol.ForumTopicsResponse;
import com.obnolio.microschool.protocol.PraiseRequest;
import com.obnolio.microschool.protocol.ProtocolMessage;
import com.obnolio.microschool.protocol.TopicDeleteRequest;
import com.obnolio.xiaoxuntong.drawable.DimenIds;
import com.obnolio.xiaoxuntong.drawable.DrawableIds;
import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.MSApplication;
import com.obnolio.xiaoxuntong.drawable.StringIds;
import com.obnolio.xiaoxuntong.drawable.Style;
import com.obnolio.xiaoxuntong.drawable.ViewIds;
import com.obnolio.xiaoxuntong.bj.contact.UserFileCache;
import com.obnolio.xiaoxuntong.bj.contact.UserInfo2;
import com.obnolio.xiaoxuntong.bj.forum.ForumComment;
import com.obnolio.xiaoxuntong.bj.forum.ForumDao;
import com.obnolio.xiaoxuntong.bj.forum.ForumItem;
import com.obnolio.xiaoxuntong.bj.forum.ForumLike;
import com.obnolio.xiaoxuntong.bj.forum.ForumTopic;
import com.obnolio.xiaoxuntong.bj.forum.ForumTopicStore;
import com.obnolio.xiaoxuntong.bj.forum.NoticeCommentCache;
import com.obnolio.xiaoxuntong.bj.forum.NoticeTopicCache;
import com.obnolio.xiaoxuntong.bj.forum.Post;
import com.obnolio.xiaoxuntong.bj.forum.adapter.TopicListAdapter;
import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.bj.service.ServiceRequest;
import com.obnolio.xiaoxuntong.bj.util.CommonUtil2;
import com.obnolio.xiaoxuntong.bj.util.LogUtils2;
import com.obnolio.xiaoxuntong.beijing.widget.MSEditText;
import com.obnolio.xiaoxuntong.beijing.widget.PullToRefreshListView;
import com.obnolio.xiaoxuntong.beijing.widget.TopBar;
import com.obnolio.xiaoxuntong.beijing.widget.TopicListFooterView;

import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ForumTopicListScreen extends BaseFragment implements
		View.OnClickListener, PullToRefreshListView.RefreshListener,
		PullToRefreshListView.MovedListener,
		PullToRefreshListView.ScrollListener {
	/**
	 * List view that also holds the header background image and the notice bar that
	 * updateNoticeBar fills in.
	 */
	PullToRefreshListView listView = null;
	/**
	 * Created once in showPage2 over the store's own topic list, so changes made to that list by
	 * handleMessage show after notifyDataSetChanged.
	 */
	private com.obnolio.xiaoxuntong.bj.forum.adapter.TopicListAdapter adapter = null;
	/**
	 * Inflated on the first call to showPage2; until then load-more code must not touch it.
	 */
	TopicListFooterView footerView = null;

	/**
	 * The ForumTopicStore singleton; set in onCreateView and set again in updateNoticeBar.
	 */
	ForumTopicStore topicManager = null;

	/**
	 * Built on the first call to showDeleteCommentPopup and reused after that.
	 */
	PopupWindow deleteCommentPopup = null;

	private View deleteCommentView = null;
	private LinearLayout emptyLayout;
	private TextView emptyTextView;
	private ImageView unreadTopicView;
	private TextView notifyCountView;
	/**
	 * Built on the first call to showPhotoPopup; dismissPopupWindow checks it for null for that
	 * reason.
	 */
	PopupWindow photoPopup = null;

	private View photoPopupView = null;
	/**
	 * The "data" preferences; onPause saves photoPath there under the key "path".
	 */
	private SharedPreferences prefs;

	private UserInfo2 userInfo = null;
	MSEditText inputEdit = null;
	View replyLayout;
	private Button deleteButton = null;

	/**
	 * Draft comment built by showReplyLayout; when the add-comment reply succeeds it receives the
	 * server id and is saved to the store.
	 */
	ForumComment replyComment = null;

	/**
	 * Position of the topic targeted by the last comment or topic deletion; reset to -1 when that
	 * request fails.
	 */
	private int topicIndex = -1;
	/**
	 * Position of the target comment inside the topic at topicIndex; used to remove it from memory
	 * once deletion succeeds.
	 */
	private int commentIndex = -1;
	/**
	 * Comment id handed to topicManager.deleteComment on success; showReplyLayout also sets it to
	 * the id of the comment being answered.
	 */
	long deleteCommentId = -1;
	/**
	 * Id of the topic chosen in createDeleteTopicDialog; used when the TopicDeleteRequest reply
	 * arrives.
	 */
	long deleteTopicId = -1;
	private Dialog copyDialog;
	/**
	 * The context menu gets its copy item only while this is true and skipContextMenu is false; it
	 * is cleared once the item is added.
	 */
	private boolean copyMenuPending = false;
	/**
	 * Written to the clipboard by onContextItemSelected, whichever item was picked.
	 */
	String copiedText;

	/**
	 * When true, the next context-menu creation adds nothing and resets this flag.
	 */
	boolean skipContextMenu = false;
	/** 请求状态：1 下拉刷新，2 加载更多，3 刷新完成，4 加载更多完成，5 失败 */
	int refreshState = 0;
	/**
	 * Lets only one load-more run at a time: onScroll clears it when a load starts, and
	 * onTopicsAppended or any successful ForumTopicsResponse sets it again.
	 */
	private boolean canLoadMore = true;
	/**
	 * Latest value from onScrollStateChanged; load-more only starts while the list is not idle.
	 */
	private int scrollState = 0;

	/**
	 * Screen-space bottom of the list row under the last like popup or reply anchor.
	 */
	int popupBottom = 0;
	/**
	 * Also stored in the obj of the timeout message that startTimer posts.
	 */
	long timerStartTime;
	int pendingFlag = 0;

	/**
	 * Set by recordAnchorBottom, onMoved and the comment action of the like popup.
	 */
	boolean commentPending = false;

	private PopupWindow likePopup = null;
	/**
	 * Default only; onCreateView replaces this and screenHeight with the real display size.
	 */
	private int screenWidth = 320;
	int screenHeight = 480;
	/**
	 * Fallback pixel height; onCreateView reads the real value from a dimension resource before
	 * createLikeMenu builds the popup.
	 */
	private int likePopupHeight = 50;

	/**
	 * Like built before a praise request. Sequence 0 means add and 1 means remove; handleMessage
	 * reads it when the reply arrives.
	 */
	private ForumLike pendingPraise = null;

	/**
	 * Position of the topic whose like is pending; read back in the PraiseRequest branch of
	 * handleMessage.
	 */
	private int praiseTopicIndex = -1;

	private View likePopupView = null;

	/**
	 * 赞/评论动作菜单点击
	 */
	public class ActionClickListener implements View.OnClickListener {
		/**
		 * Both popup rows carry the int[] tag set in showLikePopup: {topic position, comment
		 * position, 1 if already liked}. For example, {3, -1, 1} means topic 3 is already liked by
		 * this user, so the like row sends a removal.
		 */
		@Override
		public void onClick(View v) {
			if (v.getId() == ViewIds.pop_menu_item_send_like_rl) {
				int[] posArray = (int[]) v.getTag();
				ForumTopic topic = topicManager.getTopics().get(posArray[0]);
				praiseTopicIndex = posArray[0];
				// An already-liked topic gets sequence 1 and deleteflag 1, which removes the like;
				// otherwise both are 0 and a like is added.
				int isPraised = posArray[2];
				pendingPraise = new ForumLike(userInfo.getUserId(),
						userInfo.getUserName(), new Date());

				if (isPraised == 1) {
					pendingPraise.setSequence(1);
					publishLike2(topic.getId(), 1);

				} else {
					pendingPraise.setSequence(0);
					publishLike2(topic.getId(), 0);
				}

			} else if (v.getId() == ViewIds.pop_menu_item_send_comment_rl) {
				int[] posArray = (int[]) v.getTag();
				LogUtils2.logWarning("dcc", "posArray[0]=" + posArray[0]
						+ ", posArray[1]=" + posArray[1]);
				commentPending = true;
				// Passes no anchor view; the second array value is the comment position, or -1 to
				// reply to the topic itself.
				onCommentMenuClick(null, posArray[0], posArray[1]);
			}
			// The popup closes after either action.
			likePopup.dismiss();
		}
	}

	/**
	 * handleMessage and loadTopics post what=0 here after 500 ms, and onCreateView posts what=2.
	 */
	Handler uiHandler = new ScreenMessageHandler(this);

	/**
	 * Receives the what=0 message that startTimer posts with a 20-second delay.
	 */
	private Handler timerHandler = new ConnectTimeoutHandler(this);

	/**
	 * 发送点赞请求
	 * 
	 * @param topicId
	 *            话题ID
	 * @param isPraised
	 *            1 表示取消赞
	 */
	private void publishLike2(long topicId, int isPraised) {
		// Sends command 16686 with the like flag as a byte. If encode returns null nothing is sent
		// and no reply will arrive for pendingPraise.
		LogUtils2.logWarning("dcc", "publishLike() topicId=" + topicId);

		PraiseRequest challengeMessage = new PraiseRequest();
		challengeMessage.command = 16686;
		challengeMessage.topicid = topicId;
		challengeMessage.deleteflag = (byte) isPraised;

		byte[] reqData = challengeMessage.encode();

		if (reqData != null) {
			engine.sendToService(new ServiceRequest(1, 0L, reqData));
		}
	}

	/**
	 * 记录视图底部位置
	 * 
	 * @param v
	 */
	private void recordAnchorBottom(View v) {
		// Saves the bottom edge of the view's visible area in screen coordinates and marks a
		// comment as pending.
		Rect rect = new Rect();
		v.getGlobalVisibleRect(rect);
		popupBottom = rect.bottom;
		commentPending = true;
	}

	/**
	 * 评论点击
	 * 
	 * @param anchor
	 *            触发PopupWindow的视图
	 * @param topicPos
	 *            话题项位置
	 * @param cmtPos
	 *            评论项位置。 -1 表示对楼主回复
	 */
	void onCommentMenuClick(View anchor, int topicPos, int cmtPos) {
		// topicIndex is set before the branch so that the add-comment reply can find this topic
		// again.
		ForumTopic topic = topicManager.getTopics().get(topicPos);
		topicIndex = topicPos;

		// 对楼主回复
		if (cmtPos == -1) {
			showReplyLayout(topicPos, -1);
			return;
		}

		ForumComment comment = topic.getComments().get(cmtPos);
		commentIndex = cmtPos;

		// A comment written by the current user offers deletion; anyone else's comment opens the
		// reply bar aimed at that comment.
		if (comment.getAuthorId() == userInfo.getUserId()) {
			LogUtils2.logWarning("dcc", "checkPopupWindowToShow comment.getId()="
					+ comment.getCommentId());
			showDeleteCommentPopup(comment.getCommentId());
		} else {
			recordAnchorBottom(anchor);
			showReplyLayout(topicPos, cmtPos);
		}
	}

	/**
	 * 刷新加载背景图
	 * 
	 * @param forum
	 */
	private void loadHeaderBackground(ForumItem forum) {
		// Glide loads the saved local image, crops it to fill the header, and shows the default
		// forum background until loading finishes.
		com.bumptech.glide.Glide
				.with(MSApplication.getInstance()).load(forum.getBackgroundImageLocalPath()).centerCrop()
				.placeholder(DrawableIds.class_forum_bg)
				.into(listView.getHeaderBackgroundView());
	}

	/**
	 * 拉取话题列表
	 * 
	 * @param list
	 * @param refresh
	 *            true: 下拉刷新，false: 上拉加载更多
	 */
	private void refreshTopicList(List<ForumTopicListResponse.TopicInfo> list,
			boolean refresh) {

		// If no topic needs details, the collected deletions are applied and the first page is
		// reloaded from the store right away; otherwise the list waits for a ForumTopicsResponse.
		LogUtils2.logWarning("dcc", "refreshTopicList");
		// 话题id列表
		long[] topicIdArray = collectTopicIds(list);
		// 请求话题详情

		if (topicIdArray == null || topicIdArray.length <= 0) {
			topicManager.commitDeletions();
			topicManager.loadFirstPage();

			showPage2();
		} else {
			requestTopicInfo(topicIdArray, refresh);
		}
	}

	/**
	 * 拉取最新一页话题列表
	 */
	void loadTopics(boolean clear) {
		// With a network, the request goes to the server and its reply arrives in handleMessage.
		// Offline, the cached first page is shown with a toast.
		if (CommonUtil2.isNetworkAvailable(engine.getActivity())) {
			requestRefreshTopicIds(clear);
		} else {
			topicManager.loadFirstPage();
			Toast.makeText(engine.getActivity(),
					this.getString(StringIds.forum_refresh_page_net_disconn_tip),
					Toast.LENGTH_SHORT).show();

			showPage2();
			// Same delayed what=0 message that handleMessage posts after a successful first-page
			// reply.
			uiHandler.sendEmptyMessageDelayed(0, 500);
		}
	}

	private void requestTopicInfo(long[] topicIdArray, boolean refresh) {

		// Sends command 16673. handleMessage branches on the mode of the reply: 1 replaces the
		// first page and 2 appends older topics.
		LogUtils2.logWarning("dcc", "getTopicInfoList() topicIdArray.length"
				+ topicIdArray.length);
		ForumTopicsResponse protocol = new ForumTopicsResponse();
		protocol.command = 16673;

		protocol.mode = (refresh ? (byte) 1 : (byte) 2);
		protocol.topicIds = topicIdArray;

		byte[] reqData = protocol.encode();
		if (reqData != null) {
			engine.sendToService(new ServiceRequest(1, 0L, reqData));
		}
	}

	/**
	 * Linear scan by comment id; an empty list gives false.
	 */
	private boolean containsCommentId(long cmtId, List<ForumComment> cmtList) {
		boolean result = false;
		for (int i = 0; i < cmtList.size(); i++) {
			if (cmtList.get(i).getCommentId() == cmtId) {
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 * 整理服务器返回的话题变更记录
	 * 
	 * @return 需要获取详情的话题ID列表
	 */
	private long[] collectTopicIds(List<ForumTopicListResponse.TopicInfo> list) {

		// The three lists are cleared first so they hold only this reply's changes when
		// replaceTopicData or refreshTopicList later calls commitDeletions.
		topicManager.getDeletedTopicIds().clear();
		topicManager.getDeletedLikeIds().clear();
		topicManager.getDeletedCommentIds().clear();

		LogUtils2.logWarning("dcc", "list.size()=" + list.size());
		for (int i = 0; i < list.size(); i++) {
			// An entry with oper 2 is a deleted topic. Any other oper puts the id in
			// getDeletedLikeIds, which becomes the fetch list, and comments with oper 2 in it go
			// to the deleted-comment list. For example, (5, oper 2) and (6, oper 1 with comment 40
			// oper 2) give deleted topics [5], fetch ids [6] and deleted comments [40].
			if (list.get(i).oper == 2) {
				topicManager.getDeletedTopicIds().add(list.get(i).id);
			} else {
				topicManager.getDeletedLikeIds().add(list.get(i).id);
				// collect deleted comments.
				for (int j = 0; j < list.get(i).comments.size(); j++) {
					ForumTopicListResponse.CommentInfo comm = list.get(i).comments
							.get(j);
					if (comm.oper == 2) {
						topicManager.getDeletedCommentIds().add(comm.id);
					}

				}

			}
		}

		LogUtils2.logWarning("dcc", "manager.getAddTopicIds().size()="
				+ topicManager.getDeletedLikeIds().size());
		// Copies the list into a primitive array. An empty list gives a zero-length array, never
		// null, and refreshTopicList treats that as nothing to fetch.
		long[] topicIdArray = new long[topicManager.getDeletedLikeIds().size()];
		for (int i = 0; i < topicManager.getDeletedLikeIds().size(); i++) {
			topicIdArray[i] = topicManager.getDeletedLikeIds().get(i);
		}
		return topicIdArray;
	}

	/**
	 * 发布评论
	 */
	void publishComment2(long parentTopicId, long toComentId,
			String content) {
		// Sends command 16647 with the store's forum id, the topic id, the id of the answered
		// comment and the text. The local copy is saved only when the CommentAddRequest reply
		// arrives.
		LogUtils2.logWarning("dcc", "publishComment()");

		CommentAddRequest protocol = new CommentAddRequest();
		protocol.command = 16647;
		protocol.forumId = topicManager.getForumId();
		protocol.topicId = parentTopicId;
		protocol.commentId = toComentId;
		protocol.text = content;

		byte[] reqData = protocol.encode();
		if (reqData != null) {
			engine.sendToService(new ServiceRequest(1, 0L, reqData));
		}
	}

	/**
	 * 删除评论
	 * 
	 * @param commentId
	 *            评论ID
	 */
	void deleteComment3(long commentId) {
		// Sends only the comment id with command 16659. The local removal waits for the reply and
		// uses deleteCommentId and commentIndex.
		LogUtils2.logWarning("dcc", "deleteComment()");

		LogUtils2.logWarning("dcc", "deleteComment commentId =" + commentId);
		// 发送删除评论的协议

		CommentDeleteRequest protocol = new CommentDeleteRequest();
		protocol.command = 16659;

		protocol.commentId = commentId;

		byte[] reqData = protocol.encode();
		if (reqData != null) {
			engine.sendToService(new ServiceRequest(1, 0L, reqData));
		}
	}

	/**
	 * 显示动作菜单
	 * 
	 * @param anchor
	 * @param parentIdx
	 *            话题项位置
	 * @param postion
	 *            评论项位置
	 */
	final void showLikePopup(View anchor, int parentIdx, int postion) {
		// Does nothing until createLikeMenu has built the popup.
		if (likePopup == null) {
			return;
		}

		boolean isPraised = topicManager.isLikedByUserAt(parentIdx,
				userInfo.getUserId());

		// Both rows get the same array. For example, topic 3 and comment position 2, already
		// liked, give {3, 2, 1}.
		int[] idList = { parentIdx, postion, isPraised ? 1 : 0 };

		likePopupView.findViewById(ViewIds.pop_menu_item_send_like_rl).setTag(
				idList);

		likePopupView.findViewById(ViewIds.pop_menu_item_send_comment_rl)
				.setTag(idList);

		TextView likeTextView = (TextView) likePopupView
				.findViewById(ViewIds.pop_menu_item_like_tv);
		// A liked topic shows "取消" with the solid icon; otherwise the row shows "赞" with the
		// outline icon.
		if (isPraised) {
			likeTextView.setText("取消");
			likeTextView.setCompoundDrawablesWithIntrinsicBounds(engine
					.getActivity().getResources()
					.getDrawable(DrawableIds.pop_menu_icon_forum_like_solid),
					null, null, null);
		} else {
			likeTextView.setText("赞");
			likeTextView.setCompoundDrawablesWithIntrinsicBounds(engine
					.getActivity().getResources()
					.getDrawable(DrawableIds.pop_menu_icon_forum_like), null,
					null, null);
		}

		// Tapping again while the popup is open closes it instead of moving it.
		if (!likePopup.isShowing()) {
			int[] xy = new int[2];
			anchor.getLocationOnScreen(xy);
			LogUtils2.logWarning("dcc", "xy[0]=" + xy[0] + ", xy[1]=" + xy[1]);

			// getChildAt counts only visible rows, so the child index is the adapter position
			// minus the first visible position; for example, 7 − 5 gives child 2.
			int left = listView.getPositionForView(anchor);
			int first = listView.getFirstVisiblePosition();
			Rect rect = new Rect();
			listView.getChildAt(left - first).getGlobalVisibleRect(rect);
			popupBottom = rect.bottom;
			// With Gravity.RIGHT, an x of screenWidth − anchorX puts the popup's right edge at the
			// anchor's left edge, and y centres it on the anchor. For example, width 720, anchor
			// at (600, 300) with height 40 and popup height 50 give offsets 120 and 295.
			likePopup.showAtLocation(anchor, Gravity.RIGHT | Gravity.TOP,
					screenWidth - xy[0], xy[1] + anchor.getHeight() / 2
							- likePopup.getHeight() / 2);

		} else {
			likePopup.dismiss();
		}
	}

	/**
	 * 修改话题列表
	 * 
	 * @param list
	 * @param clear
	 *            true: 重新加载第一页，false: 加载更早的话题
	 */
	private void replaceTopicData(List<ForumTopicsResponse.TopicInfo> list,
			boolean clear) {
		// Saves the fetched topics, applies the deletions that collectTopicIds gathered, then
		// rebuilds the first page or appends older topics from the store.
		LogUtils2.logWarning("dcc", "replaceData");

		topicManager.saveTopics(list);
		topicManager.commitDeletions();

		if (clear) {
			topicManager.loadFirstPage();
		} else {
			topicManager.loadOlderTopics();
		}
	}

	/**
	 * 从服务器获取最新话题ID列表
	 * 
	 * @param refresh
	 *            true: 下拉刷新，false: 上拉加载更多
	 */
	void requestRefreshTopicIds(boolean refresh) {

		// Sets refreshState to 1 or 2 and sends command 16643. For refresh the anchor id comes
		// from getRefreshTopicId. Load-more uses the last loaded topic, so it needs a non-empty
		// list; onScroll checks size > 0 before calling.
		LogUtils2.logWarning("dcc", "refreshTopicIds()");

		refreshState = refresh ? 1 : 2;

		ForumTopicListResponse protocol = new ForumTopicListResponse();
		protocol.command = 16643;

		protocol.forumId = topicManager.getForumId();
		protocol.mode = (refresh ? (byte) 1 : (byte) 2);
		protocol.topicId = (refresh == true ? getRefreshTopicId()
				: topicManager.getTopics()
						.get(topicManager.getTopics().size() - 1).getId());

		byte[] reqData = protocol.encode();
		if (reqData != null) {
			engine.sendToService(new ServiceRequest(1, 0L, reqData));
		}
	}

	/**
	 * Removes every whitespace character and treats an empty remainder as blank. For example, "
	 * \n\t" becomes "", which shows a toast and returns true.
	 */
	boolean isBlankText(String content) {
		Pattern p = Pattern.compile("\\s");
		Matcher m = p.matcher(content);
		String r = m.replaceAll("");
		if (r.equalsIgnoreCase("")) {
			Toast.makeText(engine.getActivity(), StringIds.empty_msg_alarm,
					Toast.LENGTH_SHORT).show();
			return true;
		}
		return false;
	}

	/**
	 * 删除话题
	 * 
	 * @param topicId
	 *            话题ID
	 */
	void deleteTopic2(long topicId) {

		// Sends command 16657. On success the reply handler removes the row at topicIndex and the
		// stored topic deleteTopicId, both set by createDeleteTopicDialog.
		LogUtils2.logWarning("dcc", "deleteTopic()");
		TopicDeleteRequest protocol = new TopicDeleteRequest();
		protocol.command = 16657;

		protocol.topicId = topicId;

		byte[] reqData = protocol.encode();
		if (reqData != null) {
			engine.sendToService(new ServiceRequest(1, 0L, reqData));
		}
	}

	/**
	 * true shows the network-failure tip and false shows the no-more-data tip. Either way the
	 * footer goes back to its idle "more" state.
	 */
	void showNoMoreOrNetError(boolean isReceiving) {
		Toast.makeText(
				engine.getActivity(),
				isReceiving == true ? this
						.getString(StringIds.forum_get_next_page_net_disconn_tip)
						: this.getString(StringIds.tip_no_more_data),
				Toast.LENGTH_SHORT).show();

		footerView.setMoreTextContent(this.getString(StringIds.more));
		footerView.setProgressBarVisible(View.GONE);
		footerView.setSelfVisible(View.VISIBLE);

		listView.setFooterDividersEnabled(true);
	}

	/**
	 * 关闭选择照片对话框
	 */
	final void dismissPopupWindow() {
		// The popup is created lazily, so it may not exist yet.
		if (photoPopup != null) {

			if (photoPopup.isShowing()) {
				photoPopup.dismiss();
			}
		}
	}

	/**
	 * 刷新通知
	 */
	private void loadNotices() {
		// 新通知
		List<Post> newNotices = NoticeCommentCache.getInstance()
				.loadUnreadNotices(topicManager.getForumId());

		// Each unread notice not yet flagged with isEssence becomes a ForumComment that is saved
		// to the store and added to the loaded topic whose id equals the notice's getAuthorId
		// value, unless that comment id is already there.
		if (newNotices.size() > 0) {
			for (int i = 0; i < newNotices.size(); i++) {
				long id = newNotices.get(i).getAuthorId();

				Post post = newNotices.get(i);

				if (!post.isEssence()) { // 未阅读过的通知
					ForumComment comment = new ForumComment(post.getReplyCount(),
							post.getPostId(), post.getTitle(),
							post.getViewCount(), post.getImageUrl(),
							post.getContent(), post.getPublishDate());
					comment.setTopicId(id);
					topicManager.saveComment(comment);

					// 合并到当前已加载话题列表
					int len = topicManager.getTopics().size();
					// The length is read once; the inner loop only adds comments and never changes
					// the topic list.
					for (int j = 0; j < len; j++) {
						ForumTopic aTopic = topicManager.getTopics().get(j);
						if (id == aTopic.getId()) {
							if (!containsCommentId(comment.getCommentId(),
									aTopic.getComments())) {
								aTopic.getComments().add(comment);
							}
						}
					}
					// Flags the notice as processed so the same Post object is skipped on later
					// calls.
					post.setEssence(true);
				}
			}

		}
	}

	/**
	 * 刷新背景图
	 */
	final void refreshHeaderBackground() {
		// A forum flagged as selected uses its local image path; any other forum loads its
		// getBackgroundImage value. The forum is expected to exist in ForumDao.
		ForumItem forum = ForumDao.getInstance().findForum(
				topicManager.getForumId());

		if (forum.isSelected()) {
			loadHeaderBackground(forum);
		} else {
			com.bumptech.glide.Glide
					.with(MSApplication.getInstance()).load(forum.getBackgroundImage()).centerCrop()
					.placeholder(DrawableIds.class_forum_bg)
					.into(listView.getHeaderBackgroundView());
		}
	}

	/**
	 * 更新底端加载更多状态
	 */
	private void updateFooter() {
		// The footer appears only when the topic count is a positive multiple of the page size 10.
		// For example, 20 shows it, while 23 or 0 hide it and turn footer dividers off.
		ForumTopicStore manager = ForumTopicStore.getInstance();
		List<ForumTopic> list = manager.getTopics();
		int size = list.size();
		int mod = size % 10;
		LogUtils2.logWarning("dcc", "formatFooter size = " + size
				+ "size % FORUM_DEF.TOPIC_PAGE_SIZE=" + mod);
		boolean flag = false;
		if (size > 0 && mod == 0) {
			footerView.setMoreTextContent(this.getString(StringIds.more));
			footerView.setProgressBarVisible(View.GONE);
			footerView.setSelfVisible(View.VISIBLE);
			flag = true;
		} else {
			footerView.setSelfVisible(View.GONE);
			flag = false;
		}
		listView.setFooterDividersEnabled(flag);
	}

	/**
	 * 话题内容补齐: 尾部
	 */
	final void onTopicsAppended() {
		// Allows load-more again, re-adds the footer if it was removed, and shows or hides it by
		// count.
		canLoadMore = true;
		adapter.notifyDataSetChanged();
		if (listView.getFooterViewsCount() <= 0) {
			listView.addFooterView(footerView);
		}
		updateFooter();
	}

	// 刷新通知栏
	private void updateNoticeBar() {
		// Fetches unread notices before the view check, then returns early while the list view
		// does not exist. Otherwise it shows the count and loads the first notice's getAuthor
		// value as the avatar image.
		topicManager = ForumTopicStore.getInstance();
		List<Post> list = NoticeCommentCache.getInstance()
				.loadUnreadNotices(topicManager.getForumId());

		if (listView == null) {
			return;
		}
		if (list.size() > 0) {
			listView.setNoticeCommentLayoutVisible(View.VISIBLE);
			listView.setNoticeCommentText(list.size());

			com.bumptech.glide.Glide
					.with(MSApplication.getInstance()).load(list.get(0).getAuthor()).centerCrop()
					.placeholder(DrawableIds.avatar_default_mid)
					.into(listView.getNoticeAvatarImageView());

			listView.getNoticeCommentLayout().setOnClickListener(
					new ShareClickListener(this));
		} else {
			listView.setNoticeCommentLayoutVisible(View.GONE);
		}
	}

	/**
	 * 显示话题列表
	 */
	private void showPage2() {
		LogUtils2.logWarning("dcc",
				"showPage() TopicListManager.getInstance().getTopicList()="
						+ ForumTopicStore.getInstance().getTopics().size());
		// Closes any progress indicator first, since this runs after every refresh path.
		cancelInProgress();
		if (adapter == null) {
			adapter = new com.obnolio.xiaoxuntong.bj.forum.adapter.TopicListAdapter(engine.getActivity(),
					ForumTopicStore.getInstance().getTopics());
		}
		// The adapter is attached again on every call, while the adapter itself is created only
		// once.
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();

		// All item listeners are replaced on every call; each keeps a reference to this screen.
		adapter.setOnItemActionListener(new ClassCircleVideoListener(this));

		adapter.setOnPositionListener(new ItemSelectListener(this));

		adapter.setOnRangeListener(new ItemActionCallback(this));

		adapter.setOnNamedClickListener(new MessageSendListener(this));

		adapter.setOnCommentLongClickListener(new ForumCommentLongClickListener(
				this));

		adapter.setOnUrlClickListener(new StringCallbackListener(this));
		adapter.setOnCommentClickListener(new ItemActionListener(
				this));

		adapter.setOnShareClickListener(new NamedClickListener(this));

		listView.setOnRefreshListener(this);

		// 添加底端加载更多提示
		if (footerView == null) {
			footerView = (TopicListFooterView) engine.getActivity()
					.getLayoutInflater()
					.inflate(LayoutRes.forum_pull_listview_footer, null);
		}
		if (listView.getFooterViewsCount() <= 0) {
			listView.addFooterView(footerView);
		}

		footerView.setOnClickListener(new RetryLoadClickListener(this));
		updateFooter();

		// When the list is empty, the empty-state text depends on connectivity: a network tip
		// offline, and an invitation to post otherwise.
		if (topicManager.getTopics().size() <= 0) {
			emptyLayout.setVisibility(View.VISIBLE);
			if (!checkNetConnected(false)) {
				emptyTextView.setText(StringIds.net_conn_failed_forum_tip);
			} else {
				emptyTextView.setText(StringIds.empty_forum_topic_tip);
			}
		} else {
			emptyLayout.setVisibility(View.GONE);
		}
		// After display, the current forum's topics are marked read in NoticeTopicCache.
		NoticeTopicCache.getInstance().markForumTopicsRead(
				topicManager.getForumId());
	}

	/**
	 * 显示顶部通知提示
	 */
	private void showUnReadNotice() {
		LogUtils2.logWarning("dcc", "showUnReadNotice");
		ForumDao forumDao = ForumDao.getInstance();
		// The badge only applies when there is more than one forum, since it counts activity in
		// other forums.
		if (forumDao.getForums().size() <= 1) {
			return;
		}
		long currentForumId = topicManager.getForumId();

		if (notifyCountView == null || unreadTopicView == null) {
			return;
		}
		{
			// An unread-notice count takes priority. For example, 3 notices show "3" and hide the
			// dot; 0 notices with 2 unread topics show only the dot.
			int unReadNoticeCount = NoticeCommentCache.getInstance()
					.countUnreadNoticesInOtherForums(currentForumId);
			LogUtils2.logWarning("dcc", "showUnReadNotice unReadNoticeCount="
					+ unReadNoticeCount);
			if (unReadNoticeCount > 0) {
				notifyCountView.setText("" + unReadNoticeCount);
				notifyCountView.setVisibility(View.VISIBLE);
				unreadTopicView.setVisibility(View.GONE);

			} else {
				notifyCountView.setVisibility(View.GONE);

				int unReadTopicCount = NoticeTopicCache.getInstance()
						.countUnreadTopicsInOtherForums(currentForumId);
				LogUtils2.logWarning("dcc", "showUnReadNotice unReadTopicCount="
						+ unReadTopicCount);

				if (unReadTopicCount > 0) {
					unreadTopicView.setVisibility(View.VISIBLE);

				} else {
					unreadTopicView.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * 启动请求超时计时器
	 */
	final void startTimer() {
		// Posts what=0 carrying the start time, to be delivered after 20000 ms. Earlier timer
		// messages are not removed here.
		LogUtils2.logWarning("dcc", "startTimer .");
		timerStartTime = System.currentTimeMillis();

		Message r = timerHandler.obtainMessage();
		r.what = 0;
		r.obj = timerStartTime;
		timerHandler.sendMessageDelayed(r, 20000L);
	}

	/**
	 * 删除话题，显示确认对话框
	 * 
	 * @param position
	 *            话题项位置
	 * @return Dialog
	 */
	public Dialog createDeleteTopicDialog(int position) {

		// Records the target before the dialog so the delete reply removes the right row. The
		// message asks about comments too when the topic has any.
		topicIndex = position;
		deleteTopicId = topicManager.getTopics().get(position).getId();

		String text = this
				.getString(topicManager.getTopics().get(position).getComments()
						.size() > 0 ? StringIds.confirm_delete_topic_comment
						: StringIds.confirm_delete_topic);

		Dialog dialog = new AlertDialog.Builder(engine.getActivity())
				.setTitle(this.getString(StringIds.tip))
				.setMessage(text)
				.setPositiveButton(this.getString(StringIds.confirm),
						new NetCheckClickListener(this))
				.setNegativeButton(this.getString(StringIds.cancel),
						new DismissDialogClickListener4(this))
				.show();

		return dialog;
	}

	/**
	 * 显示评论编辑框
	 * 
	 * @param topicId
	 *            话题项位置
	 * @param commentId
	 *            评论项位置。 -1 表示对楼主回复
	 */
	public void showReplyLayout(int topicId, int commentId) {
		LogUtils2.logWarning("dcc", "showReplyCommentLayout");

		// Focus and keyboard come first so the user can type right away; the reply bar is then
		// aimed at the chosen topic or comment.
		inputEdit.requestFocus();

		if (replyLayout.getVisibility() != View.VISIBLE) {
			replyLayout.setVisibility(View.VISIBLE);
		}

		// 显示键盘
		openKeyboard();

		ForumTopic topic = topicManager.getTopics().get(topicId);

		// -1 builds a reply to the topic with zero and empty target fields. Otherwise the draft
		// takes the target comment's id, author id and name, and deleteCommentId is set to that
		// comment id.
		if (commentId == -1) {
			replyComment = new ForumComment(0, userInfo.getUserId(),
					userInfo.getUserName(), 0, "", "", new Date());
		} else {
			ForumComment comment = topic.getComments().get(commentId);
			replyComment = new ForumComment(comment.getCommentId(),
					userInfo.getUserId(), userInfo.getUserName(),
					comment.getAuthorId(), comment.getAuthorName(), "",
					new Date());
			deleteCommentId = comment.getCommentId();
		}
		// The topic id lets the CommentAddRequest handler save the comment under the right topic.
		replyComment.setTopicId(topic.getId());

		AppendTextListener listener = null;

		listener = new AppendTextListener(this);

		inputEdit.setListener(listener);

		deleteButton = (Button) replyLayout.findViewById(ViewIds.delete_btn);

		// The delete button appears only when the store's isHasMoreTopics flag is true and a
		// comment, not the topic, is being answered.
		if (ForumTopicStore.getInstance().isHasMoreTopics() && commentId != -1) {
			deleteButton.setVisibility(View.VISIBLE);
			deleteButton.setOnClickListener(new SubmitClickListener3(this));
		} else {
			deleteButton.setVisibility(View.GONE);
		}

		Button publishBtn = (Button) replyLayout
				.findViewById(ViewIds.send_btn);

		// The publish listener is replaced each time the bar opens.
		publishBtn.setOnClickListener(new PublishClickListener(this));
	}

	/**
	 * 显示删除评论对话框
	 * 
	 */
	public void showDeleteCommentPopup(long curCommentId) {

		LogUtils2.logWarning("dcc",
				"showDeleteCommentUploadWindow commentId=" + curCommentId);
		// handleMessage passes this id to topicManager.deleteComment when the delete reply
		// succeeds.
		this.deleteCommentId = curCommentId;

		// Built once, then reused. If it is already showing the call returns without showing it
		// again. The background drawable is set together with focusable.
		if (deleteCommentPopup == null) {
			deleteCommentView = LayoutInflater.from(engine.getActivity())
					.inflate(LayoutRes.delete_comment_pop_window, null);

			Button deleteButton = (Button) deleteCommentView
					.findViewById(ViewIds.delete_btn);
			deleteButton.setOnClickListener(new DeleteCommentClickListener(
					this));

			Button cancelButton = (Button) deleteCommentView
					.findViewById(ViewIds.cancel_btn);
			cancelButton.setOnClickListener(new DismissClickListener(this));

			deleteCommentPopup = new PopupWindow(engine.getActivity());

			deleteCommentPopup.setFocusable(true);
			deleteCommentPopup.setBackgroundDrawable(new BitmapDrawable());
			deleteCommentPopup.setContentView(deleteCommentView);
			deleteCommentPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			deleteCommentPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			deleteCommentPopup.setAnimationStyle(Style.popuStyle);
		} else {
			if (deleteCommentPopup.isShowing()) {
				return;
			}
		}
		// Full width, anchored to the bottom of the activity's window.
		deleteCommentPopup.showAtLocation(engine.getActivity().getWindow()
				.getDecorView(), Gravity.BOTTOM, 0, 0);
	}

	@Override
	public void onMoved() {
		// Any list movement reported by the list view marks a comment as pending.
		commentPending = true;
	}

	public String getClipboardText() {
		// Reads the clipboard through the text-only ClipboardManager; hasClipboardText tells
		// whether text is present first.
		ClipboardManager clip = (ClipboardManager) getActivity()
				.getSystemService(Context.CLIPBOARD_SERVICE);
		return clip.getText().toString();
	}

	/**
	 * 获取刷新的位置
	 * 
	 * @return id
	 */
	public long getRefreshTopicId() {
		// Uses the 10th topic when more than 10 are loaded, otherwise the last one, and 0 when the
		// list is empty. For example, 25 topics give index 9, 4 topics give index 3.
		long id = 0;
		int size = topicManager.getTopics().size();
		if (size > 10) {
			id = topicManager.getTopics().get(9).getId();
		} else if (size > 0 && size <= 10) {
			id = topicManager.getTopics().get(size - 1).getId();
		}
		LogUtils2.logWarning("dcc", "**getRefreshTopicId id=" + id);
		return id;
	}

	public boolean hasClipboardText() {
		ClipboardManager clip = (ClipboardManager) getActivity()
				.getSystemService(Context.CLIPBOARD_SERVICE);
		return clip.hasText();
	}

	/**
	 * 创建赞动作菜单
	 * 
	 */
	public void createLikeMenu() {
		// Inflates a fresh menu view and gives each row its own ActionClickListener; onCreateView
		// calls this once.
		likePopupView = LayoutInflater.from(engine.getActivity()).inflate(
				LayoutRes.forum_like_comment_pop_menu, null);

		likePopupView.findViewById(ViewIds.pop_menu_item_send_like_rl)
				.setOnClickListener(new ActionClickListener());

		likePopupView.findViewById(ViewIds.pop_menu_item_send_comment_rl)
				.setOnClickListener(new ActionClickListener());

		if (likePopup == null) {
			// Measuring with UNSPECIFIED gives the menu's natural width, which becomes the popup
			// width; the height comes from likePopupHeight.
			likePopupView.measure(View.MeasureSpec.UNSPECIFIED,
					View.MeasureSpec.UNSPECIFIED);
			likePopup = new PopupWindow(likePopupView,
					likePopupView.getMeasuredWidth(), likePopupHeight, true);
			likePopup.setBackgroundDrawable(new BitmapDrawable());
		}

		// Not focusable and closed by outside touches, so the list behind it keeps receiving
		// input.
		likePopup.setOutsideTouchable(true);
		likePopup.setFocusable(false);

		likePopup.setOnDismissListener(new PopupDismissListener(this));
	}

	/**
	 * 显示照片对话框
	 */
	public void showPhotoPopup() {
		// Same lazy build-once pattern as the delete popup, with camera, gallery and cancel
		// buttons.
		if (photoPopup == null) {
			photoPopupView = LayoutInflater.from(engine.getActivity())
					.inflate(LayoutRes.upload_pop_window, null);

			TextView tv = (TextView) photoPopupView
					.findViewById(ViewIds.title_tv);
			tv.setVisibility(View.VISIBLE);
			tv.setText(StringIds.popwindow_get_photo_class_title_txt);

			Button button = (Button) photoPopupView
					.findViewById(ViewIds.camera_btn);
			button.setOnClickListener(new PopupCameraClickListener(this));

			button = (Button) photoPopupView.findViewById(ViewIds.photos_btn);
			button.setOnClickListener(new GalleryPickListener(this));

			button = (Button) photoPopupView.findViewById(ViewIds.cancel_btn);
			button.setOnClickListener(new DismissClickListener2(this));

			photoPopup = new PopupWindow(engine.getActivity());

			photoPopup.setFocusable(true);
			photoPopup.setBackgroundDrawable(new BitmapDrawable());

			photoPopup.setContentView(photoPopupView);

			photoPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			photoPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			photoPopup.setAnimationStyle(Style.popuStyle);
		} else {
			if (photoPopup.isShowing()) {
				return;
			}
		}
		photoPopup.showAtLocation(engine.getActivity().getWindow()
				.getDecorView(), Gravity.BOTTOM, 0, 0);
	}

	// 显示复制对话框。点击复制。
	public void showCopyDialog() {
		// Does not open a second dialog while one is showing. setCancelable(false) blocks the back
		// key, but a touch outside still cancels it.
		if (copyDialog != null && copyDialog.isShowing()) {
			return;
		}
		copyDialog = new AlertDialog.Builder(getActivity())
				.setTitle(this.getString(StringIds.copy_text))
				.setItems(
						new CharSequence[] { this
								.getString(StringIds.copy) },
						new CopyTextClickListener(this))
				.setCancelable(false).show();
		copyDialog.setCanceledOnTouchOutside(true);
	}

	@Override
	public void handleMessage(Bundle bundle) {

		LogUtils2.logWarning("dcc", "ForumTopicListScreen handleMessage");

		// The reply object arrives under the "pack" key, and the branch is picked by its type.
		ProtocolMessage pro = (ProtocolMessage) bundle.get("pack");

		if (pro instanceof ForumTopicListResponse) {
			ForumTopicListResponse protocol = (ForumTopicListResponse) pro;
			LogUtils2.logWarning("dcc", "pro.errorCode=" + protocol.errorCode
					+ ", pro.errorInfo=" + protocol.errorInfo);

			List<ForumTopicListResponse.TopicInfo> list = null;

			// Mode 2 is load-more and mode 1 is refresh; both end in a return, except the mode-1
			// path, which breaks out to the delayed message at the end.
			if (protocol.errorCode == 0) {
				switch (protocol.mode) {
				case 2: {
					LogUtils2.logWarning("dcc",
							"Browse FORUM_BROWSE_NEXTPAGE protocol.topics.="
									+ protocol.topics.size());

					list = protocol.topics;
					// Older topic ids came back, so their details are fetched as a load-more.
					if (list != null && list.size() > 0) { // 有多余的topicId．
						refreshTopicList(protocol.topics, false);
						return;
					} else {
						// No more ids: the load is marked finished and the no-more-data tip is
						// shown.
						refreshState = 4;
						showNoMoreOrNetError(false); // 没有更多了
					}
				}
					return;
				case 1: {
					LogUtils2.logWarning("dcc", "protocol.mode="
							+ protocol.mode + "protocol.topics.="
							+ protocol.topics.size() + ",protocol.topicId=");

					list = protocol.topics;

					if (list != null && list.size() > 0) {

						refreshTopicList(protocol.topics, true);
					} else {
						// Nothing changed: the first page is rebuilt from the store, with a toast
						// when the forum has no topics.
						refreshState = 3;
						topicManager.loadFirstPage();
						if (topicManager.getTopics().size() <= 0) {
							Toast.makeText(engine.getActivity(), "班级圈没有话题。请发布一个话题",
									Toast.LENGTH_SHORT).show();
						}
						showPage2();
					}
				}
					break;
				default:
					return;
				}
			} else {
				// Failure: refreshState becomes 5, the server's error text is shown, and the
				// progress indicator closes.
				refreshState = 5;
				Toast.makeText(engine.getActivity(), protocol.errorInfo,
						Toast.LENGTH_SHORT).show();

				// when failed
				cancelInProgress();
				return;
			}
		} else if (pro instanceof ForumTopicsResponse) {
			ForumTopicsResponse protocol = (ForumTopicsResponse) pro;
			LogUtils2.logWarning("dcc", "ForumGetTopicProtocol pro.errorCode="
					+ protocol.errorCode + ", pro.errorInfo="
					+ protocol.errorInfo);
			if (protocol.errorCode == 0) {
				// Any successful detail reply allows load-more again.
				canLoadMore = true;
				switch (protocol.mode) {
				case 2: {
					LogUtils2.logWarning("dcc",
							"GetTopic FORUM_BROWSE_NEXTPAGE protocol.mode="
									+ protocol.mode + "protocol.topics.="
									+ protocol.topics.size());

					List<ForumTopicsResponse.TopicInfo> list = protocol.topics;

					if (list != null && list.size() > 0) {
						replaceTopicData(protocol.topics, false);

						onTopicsAppended();
					}
					// Set to 4 even when the list was empty and nothing was appended.
					refreshState = 4;
				}
					return;
				case 1: {
					List<ForumTopicsResponse.TopicInfo> list = protocol.topics;

					// Fresh details replace the first page; an empty reply just reloads it from
					// the store.
					if (list != null && list.size() > 0) { // 替换话题列表．

						replaceTopicData(protocol.topics, true);

					} else {
						topicManager.loadFirstPage();
					}
					showPage2();
					refreshState = 3;
				}
					break;
				default:
					return;
				}
			} else {
				// A failed detail reply only sets refreshState to 5.
				refreshState = 5;
				return;
			}

		} else if (pro instanceof CommentAddRequest) {
			// Progress closes whether the comment succeeded or not.
			cancelInProgress();

			CommentAddRequest protocol = (CommentAddRequest) pro;
			LogUtils2.logWarning("dcc",
					"ForumPublishCommentProtocol pro.errorCode="
							+ protocol.errorCode + ", pro.errorInfo="
							+ protocol.errorInfo);

			if (protocol.errorCode == 0) {

				Toast.makeText(engine.getActivity(), "评论成功",
						Toast.LENGTH_SHORT).show();

				LogUtils2.logWarning("dcc",
						"protocal.commentId" + protocol.commentId);

				// The server-assigned id goes onto the draft before it is saved. The topic at
				// topicIndex then loads that comment from the store.
				replyComment.setCommentId(protocol.commentId);
				topicManager.saveComment(replyComment);

				ForumTopic topic = topicManager.getTopics().get(topicIndex);
				topic.setLikeCount(2);
				topicManager.loadCommentInto(topic, protocol.commentId);
				adapter.notifyDataSetChanged();
			} else {
				// Failure drops the draft and the target position.
				replyComment = null;
				topicIndex = -1;
				Toast.makeText(engine.getActivity(), "评论失败",
						Toast.LENGTH_SHORT).show();
			}
			return;

		} else if (pro instanceof CommentDeleteRequest) {
			CommentDeleteRequest protocol = (CommentDeleteRequest) pro;
			LogUtils2.logWarning("dcc",
					"ForumDeleteCommentProtocol pro.errorCode="
							+ protocol.errorCode + ", pro.errorInfo="
							+ protocol.errorInfo);

			if (protocol.errorCode == 0) {// 删除评论成功

				Toast.makeText(engine.getActivity(), "删除评论成功",
						Toast.LENGTH_SHORT).show();

				// Deletes from the store by id, then from the in-memory topic by position, using
				// the fields set before the request.
				topicManager.deleteComment(deleteCommentId);

				topicManager.getTopics().get(topicIndex).getComments()
						.remove(commentIndex);
				adapter.notifyDataSetChanged();
			} else {
				deleteCommentId = -1;
				commentIndex = -1;
			}
			return;

		} else if (pro instanceof TopicDeleteRequest) {
			TopicDeleteRequest protocol = (TopicDeleteRequest) pro;
			LogUtils2.logWarning("dcc",
					"ForumDeletePublishProtocol pro.errorCode="
							+ protocol.errorCode + ", pro.errorInfo="
							+ protocol.errorInfo);

			if (protocol.errorCode == 0) {

				// Store deletion by id, then removal from the shared list by position; the adapter
				// sees the same list object.
				topicManager.deleteTopic(deleteTopicId);

				topicManager.getTopics().remove(topicIndex);

				adapter.notifyDataSetChanged();
			} else {
				topicIndex = -1;
				deleteTopicId = -1;

				Toast.makeText(engine.getActivity(), "删除话题失败",
						Toast.LENGTH_SHORT).show();
			}
			return;
		} else if (pro instanceof PraiseRequest) {
			PraiseRequest protocol = (PraiseRequest) pro;
			LogUtils2.logWarning("ssy", "ForumPraiseProtocol pro.errorCode="
					+ protocol.errorCode + ", pro.errorInfo="
					+ protocol.errorInfo);

			if (protocol.errorCode == 0) {
				ForumTopic topic = topicManager.getTopics().get(
						praiseTopicIndex);
				pendingPraise.setTopicId(topic.getId());

				// Sequence 0 saves the like and reloads this user's likes into the topic; sequence
				// 1 deletes it from the store and from the topic.
				if (pendingPraise.getSequence() == 0) {
					topicManager.saveLike(pendingPraise);
					topicManager.loadOwnLikes(topic);
				} else {
					topicManager.deleteLike(topic.getId(), userInfo.getUserId());
					topicManager.removeLike(topic, userInfo.getUserId());
				}
				adapter.notifyDataSetChanged();
			} else {
				// Failure clears the pending like and its position and shows the server message.
				pendingPraise = null;
				praiseTopicIndex = -1;
				Toast.makeText(engine.getActivity(), protocol.errorInfo,
						Toast.LENGTH_SHORT).show();
			}
			return;
		} else {
			return;
		}

		// Reached only through the break in either list-reply mode-1 branch.
		uiHandler.sendEmptyMessageDelayed(0, 500);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtils2.logWarning("dcc", "topiclist onActivityResult requestCode="
				+ requestCode);
		// The photo popup closes first, whatever the result.
		dismissPopupWindow();
		// Code 100 is the camera: its path is already in photoPath. Code 200 is the gallery: its
		// URI must be turned into a file path.
		if (requestCode == 100) {
			if (resultCode != Activity.RESULT_OK) {
				return;
			}
			engine.savedTag = photoPath;
		} else {
			// Any other request code or a non-OK result ends here without opening a screen.
			if (requestCode != 200 || resultCode != Activity.RESULT_OK) {
				return;
			}
			Uri uri = data.getData();
			engine.savedTag = engine.resolveUriPath(uri);
			// A URI that cannot be turned into a path shows an error dialog instead.
			if (engine.savedTag == null) {
				new AlertDialog.Builder(mContext).setTitle(StringIds.tip)
						.setMessage(StringIds.pic_error)
						.setPositiveButton(StringIds.confirm, null).show();
				return;
			}
		}
		// Screen 69 opens only once engine.savedTag has been set.
		engine.showScreen(69);
	}

	@Override
	public void onBack() {
		// Back first closes the reply bar and only exits on a second press; see hideReplyOrExit.
		hideReplyOrExit();
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		LogUtils2.logWarning("dcc", "ForumTopicListScreen onCreateView()");

		if (engine.getActivity() != null) {
			// Keeps the keyboard hidden at start and resizes the window for it, so the reply bar
			// stays above the keyboard.
			engine.getActivity()
					.getWindow()
					.setSoftInputMode(
							WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
									| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		}

		View rootView = inflater.inflate(LayoutRes.forum_topic_list, container,
				false);
		// Needs a non-null container, because the context comes from it.
		mContext = container.getContext();
		topicManager = ForumTopicStore.getInstance();
		userInfo = UserFileCache.getInstance().getUserSession();

		screenHeight = mContext.getResources().getDisplayMetrics().heightPixels;
		screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;

		likePopupHeight = mContext
				.getResources()
				.getDimensionPixelSize(
						DimenIds.forum_like_comment_popmenu_height_dimen);
		/* 发布按钮 */
		TopBar bar = (TopBar) rootView.findViewById(ViewIds.top_bar);
		bar.setMode(1);

		bar.getTilte().setText(topicManager.getForumName());

		Drawable drawable = this.getResources().getDrawable(
				DrawableIds.topbar_add_new_content);
		// The add icon is drawn at 1.25 times its natural size, and top padding centres it in a 34
		// dp bar. For example, 102 px with a 60 px icon gives (102 − 60) / 2 = 21 px.
		drawable.setBounds(0, 0,
				(int) (drawable.getIntrinsicWidth() * 1.25f),
				(int) (drawable.getIntrinsicHeight() * 1.25f));

		int height = CommonUtil2.dpToPx(getActivity(), 34.0f);
		height = (height - drawable.getBounds().height()) / 2;
		bar.getRightBtn().setPadding(0, height, 0, 0);
		bar.getRightBtn().setCompoundDrawables(null, drawable, null, null);
		bar.getRightBtn().setBackgroundColor(0x00000000);

		bar.getRightBtn().setVisibility(View.VISIBLE);

		bar.getLeftBtn().setOnClickListener(new NavBackClickListener(this));
		bar.getRightBtn().setOnClickListener(
				new PublishClickListener2(this));

		notifyCountView = (TextView) bar.findViewById(ViewIds.mNotifyCommentNum);
		unreadTopicView = (ImageView) bar.findViewById(ViewIds.unReadTopic_iv);

		// 总列表
		listView = (PullToRefreshListView) rootView
				.findViewById(ViewIds.pull_listview);

		listView.setHeaderImageVisible(false);

		listView.getHeaderBackgroundView().setOnClickListener(
				new ChangeBackgroundClickListener(this));

		listView.setMovedListener(this);
		listView.setOnTouchListener(new HideKeyboardTouchListener(this));
		createLikeMenu();

		emptyLayout = (LinearLayout) rootView.findViewById(ViewIds.empty_ll);
		emptyTextView = (TextView) emptyLayout
				.findViewById(ViewIds.empty_description_tv);

		// No adapter until showPage2 creates one.
		listView.setAdapter(null);

		listView.setForumOnScrollListener(this);

		// The store flag picks the first-load message and is then cleared, so later openings show
		// the refreshing text; what=2 is then posted to uiHandler.
		if (topicManager.isHasMoreComments()) {
			showInProgress(StringIds.class_forumlist_loading, true, true);
			topicManager.setHasMoreComments(false);
		} else {
			showInProgress(StringIds.refreshing_tip, true, true);
		}
		uiHandler.sendEmptyMessage(2);

		// 回复框
		replyLayout = rootView
				.findViewById(ViewIds.reply_comment_pop_window_layout);
		inputEdit = (MSEditText) replyLayout.findViewById(ViewIds.input_ed);

		// addOnLayoutChangeListener exists only from Honeycomb on, so older devices skip it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			listenLayoutChanges();
		}
		prefs = rootView.getContext()
				.getSharedPreferences("data", Context.MODE_PRIVATE);
		return rootView;
	}

	/**
	 * The lint warning is suppressed because the only caller checks the platform version first.
	 */
	@SuppressLint("NewApi")
	private void listenLayoutChanges() {
		listView.addOnLayoutChangeListener(new KeyboardLayoutListener(this));
	}

	/**
	 * 关闭回复框或者返回上一页
	 */
	final void hideReplyOrExit() {

		// If the reply bar is open, back only closes it and the keyboard; otherwise the keyboard
		// closes and the engine navigates back.
		if (replyLayout.getVisibility() == View.VISIBLE) {
			replyLayout.setVisibility(View.GONE);
			hiddenKeyboard();
		} else {
			hiddenKeyboard();
			engine.goBack();
		}

	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Copies copiedText for any selected item, then lets the base class handle the item as
		// well.
		ClipboardManager clip = (ClipboardManager) getActivity()
				.getSystemService(Context.CLIPBOARD_SERVICE);
		clip.setText(copiedText);

		return super.onContextItemSelected(item);
	}

	@Override
	public void onCreateContextMenu(ContextMenu aMenu, View aView,
			ContextMenu.ContextMenuInfo aMenuInfo) {
		super.onCreateContextMenu(aMenu, aView, aMenuInfo);
		// The copy item is added only for a pending copy request; otherwise the skip flag is reset
		// so the next menu can appear.
		if (copyMenuPending && !skipContextMenu) {
			aMenu.setHeaderTitle(this.getString(StringIds.copy_text));
			aMenu.add(0, 1, 0, this.getString(StringIds.copy));
			copyMenuPending = false;
		} else {
			skipContextMenu = false;
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Returning to view redraws the list, and the notice bar is updated whether shown or
		// hidden.
		if (!hidden && (adapter != null)) {
			adapter.notifyDataSetChanged();
		}
		updateNoticeBar();
	}

	@Override
	public void onPause() {
		// photoPath is saved with a synchronous commit under "path" before the screen pauses.
		if (photoPath != null) {
			SharedPreferences.Editor editor = prefs.edit();
			LogUtils2.logWarning("dcc", "onPause: photoPath 2" + photoPath);
			editor.putString("path", photoPath);
			editor.commit();

		}
		super.onPause();
	}

	@Override
	public void onRefresh() {
		// Starts the 20-second timeout and then reloads the first page.
		startTimer();
		loadTopics(true);
	}

	@Override
	public void onResume() {
		// Order: notice bar, then the other-forum badge, then notices merged into loaded topics.
		super.onResume();
		LogUtils2.logWarning("dcc", "TopicList onResume adapter"
				+ listView.getAdapter());
		updateNoticeBar();
		showUnReadNotice();
		loadNotices();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		int itemsLastTotal = totalItemCount;
		int size = topicManager.getTopics().size();
		// Load-more needs all of these: the last row visible (for example 15 + 6 == 21), the list
		// scrolling, a non-empty topic count that is a multiple of 10, and no load already
		// running.
		if ((firstVisibleItem + visibleItemCount == itemsLastTotal)
				&& (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
				&& size > 0 && size % 10 == 0
				&& canLoadMore) {

			LogUtils2.logWarning("dcc", "******************loading more. time="
					+ new Date());

			canLoadMore = false;
			// Offline, older topics come from the store; a count of 0 shows the network tip
			// instead of appending.
			if (!checkNetConnected(false)) { // 无网络时加载本地数据

				int count = topicManager.loadOlderTopics();
				refreshState = 4;

				if (count == 0) {
					showNoMoreOrNetError(true);
				} else {
					onTopicsAppended();
				}
			} else {
				// Online, the footer shows loading, the timeout starts, and the server is asked
				// for older ids.
				footerView.setMoreTextContent(this
						.getString(StringIds.text_loading));
				footerView.setProgressBarVisible(View.VISIBLE);
				startTimer();
				requestRefreshTopicIds(false); // 加载更多
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Only stored; onScroll reads it.
		this.scrollState = scrollState;
	}

	@Override
	public void refresh(boolean refreshNow) {

		// Same notice updates as onResume, with the badge after the merge, then a redraw if the
		// adapter exists.
		updateNoticeBar();
		loadNotices();
		showUnReadNotice();

		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void showInProgress(int messageId, boolean cancelable,
			boolean progress) {
		// Turns the string resource into text and calls the string overload.
		showInProgress(this.getString(messageId), cancelable, progress);
	}

}
