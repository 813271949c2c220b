/*
 * Shows one person's forum timeline: a header with name, avatar and background, and a
 * pull-to-refresh list of topics with likes and comments that the viewer can like, reply to,
 * delete or copy text from. The constructor takes the speaker from the ClassGroupSelection
 * singleton. Loading is a two-step exchange. A batch request returns per-topic operations,
 * collectTopicIds sorts them into deletions and ids to fetch, a second request fetches those
 * topics, and applyTopicInfoList stores them before showPage3 redraws. All server replies come
 * back through handleMessage, which relies on index, id and pending fields (selectedTopicIndex,
 * pendingComment, pendingLike and others) set when the user acted, so these must stay unchanged
 * until the matching reply arrives. Photo picking goes through permission checks, then a camera or
 * gallery activity, and onActivityResult hands the chosen path on to another screen.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.ClipboardManager;
import android.util.DisplayMetrics;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.obnolio.microschool.protocol.CommentAddRequest;
import com.obnolio.microschool.protocol.CommentDeleteRequest;
import com.obnolio.microschool.protocol.ForumTopicsResponse;
import com.obnolio.microschool.protocol.PraiseRequest;
import com.obnolio.microschool.protocol.ProtocolMessage;
import com.obnolio.microschool.protocol.TopicBatchRequest;
import com.obnolio.microschool.protocol.TopicDeleteRequest;
import com.obnolio.microschool.protocol.UserInfo2;
import com.obnolio.xiaoxuntong.drawable.DimenIds;
import com.obnolio.xiaoxuntong.drawable.DrawableIds;
import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.MSApplication;
import com.obnolio.xiaoxuntong.drawable.StringIds;
import com.obnolio.xiaoxuntong.drawable.ViewIds;
import com.obnolio.xiaoxuntong.bj.contact.Contact;
import com.obnolio.xiaoxuntong.bj.contact.ContactCache;
import com.obnolio.xiaoxuntong.bj.contact.UserFileCache;
import com.obnolio.xiaoxuntong.bj.forum.ClassGroupSelection;
import com.obnolio.xiaoxuntong.bj.forum.ForumComment;
import com.obnolio.xiaoxuntong.bj.forum.ForumDao;
import com.obnolio.xiaoxuntong.bj.forum.ForumItem;
import com.obnolio.xiaoxuntong.bj.forum.ForumLike;
import com.obnolio.xiaoxuntong.bj.forum.ForumTopic;
import com.obnolio.xiaoxuntong.bj.forum.ForumTopicManager;
import com.obnolio.xiaoxuntong.bj.forum.GroupItem;
import com.obnolio.xiaoxuntong.bj.forum.NoticeTopicCache;
import com.obnolio.xiaoxuntong.bj.forum.SpeakerInfo;
import com.obnolio.xiaoxuntong.bj.forum.adapter.ForumListAdapter;
import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.bj.service.ServiceRequest;
import com.obnolio.xiaoxuntong.bj.util.CommonUtil2;
import com.obnolio.xiaoxuntong.bj.util.LogUtils2;
import com.obnolio.xiaoxuntong.bj.util.MPermissionUtil;
import com.obnolio.xiaoxuntong.bj.util.PreferenceUtils;
import com.obnolio.xiaoxuntong.beijing.widget.MSEditText;
import com.obnolio.xiaoxuntong.beijing.widget.PullToRefreshListView;
import com.obnolio.xiaoxuntong.beijing.widget.TopBar;
import com.obnolio.xiaoxuntong.beijing.widget.TopicListFooterView;
import com.bumptech.glide.Glide;

import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 个人论坛主页面
 */
public class PersonalForumScreen extends BaseFragment implements View.OnClickListener,
		PullToRefreshListView.RefreshListener, PullToRefreshListView.MovedListener,
		PullToRefreshListView.ScrollListener {
	// 个人论坛数据管理器
	ForumTopicManager topicManager = null;
	// 参数管理器
	private ClassGroupSelection groupSelection = null;
	// 评论删除框
	PopupWindow commentPopup = null;
	// 删除评论弹出框视图
	private View deleteCommentPopupView = null;
	// 论坛话题列表
	PullToRefreshListView topicListView = null;
	// 个人页面数据列表适配器
	private ForumListAdapter topicAdapter = null;
	// 列表尾部，点击更多功能
	TopicListFooterView footerView = null;
	// 登录用户信息
	private com.obnolio.xiaoxuntong.bj.contact.UserInfo2 userInfo = null;
	// 输入框
	MSEditText inputEditText = null;
	// 回复评论布局
	View replyLayout;
	// 待评论的话题评论内容
	ForumComment pendingComment = null;
	// 选中话题所在位置
	private int selectedTopicIndex = -1;
	// 选中话题评论所在位置
	private int selectedCommentIndex = -1;
	// 选中的评论ID
	long selectedCommentId = -1;
	// 选中的话题ID
	long selectedTopicId = -1;
	// menu
	private PopupWindow menuPopup = null;
	/**
	 * Neither this view nor menuPopup is built or shown anywhere in this class.
	 */
	private View menuPopupView = null;
	/**
	 * Built lazily by showUploadMenu and reused on later calls; dismissPopupWindow closes it once
	 * a picker result comes back.
	 */
	PopupWindow uploadPopup = null;
	private View uploadPopupView = null;
	private SharedPreferences prefs;
	// 用户类型
	private int userType = 0;
	// 空页面
	private LinearLayout emptyLayout;
	// 空页面描述
	private TextView emptyDescriptionView;
	/**
	 * Read by onCreateContextMenu: the copy item is added only while this is true and
	 * ignoreContextMenu is false, and adding it clears the flag again.
	 */
	private boolean contextMenuPending = false;
	// 如果要屏蔽自定义选项，则设置为TRUE
	boolean ignoreContextMenu = false;
	// 要复制到粘贴板的文本
	String copiedText;
	// 是否要加载更多数据
	private boolean canLoadMore = true;
	// 列表当前滚动状态
	private int scrollState = 0;
	// 弹出菜单锚点视图的底部位置
	int menuAnchorBottom = 0;
	int menuAnchorTop = 0;
	// 是否已记录锚点位置
	boolean anchorRecorded = false;
	/** Height of the soft keyboard, measured when it opens under the reply bar. */
	int keyboardHeight;
	/**
	 * The handler receives this fragment; onCreateView posts what 2, and the refresh branches of
	 * handleMessage post what 0 after 500 ms.
	 */
	private Handler handler = new MessageHandler2(this);
	/**
	 * Kept so showCopyDialog can check whether a copy dialog is already on screen and avoid
	 * stacking a second one.
	 */
	private Dialog confirmDialog;

	/**
	 *  初始化个人论坛列表
	 */
	public PersonalForumScreen() {
		// The selection must already be filled in when this fragment is created. Its id seeds the
		// topic manager, and its name and avatar URL are copied into the speaker info, so
		// onCreateView can title the top bar before any network reply.
		groupSelection = ClassGroupSelection.getInstance();
		LogUtils2.logWarning("dcc", "paramManager.getUserId()=" + groupSelection.getId());
		topicManager = new ForumTopicManager(groupSelection.getId());
		topicManager.getSpeakerInfo().setName(groupSelection.getName());
		topicManager.getSpeakerInfo().setAvatarUrl(groupSelection.getAvatarUrl());
		// 用户类型
		userType = groupSelection.getStatus();
		// 登录用户信息
		userInfo = UserFileCache.getInstance().getUserSession();
	}

	// -------------------------------------------- collect -------------------------------
	/**
	 * 收集所有要从服务器上下载数据的话题
	 * @param list
	 * @return
	 */
	private long[] collectTopicIds(List<TopicBatchRequest.TopicOperationInfo> list) {
		// All three lists are cleared first so each batch reply starts from an empty set;
		// otherwise ids from an earlier page would be fetched or deleted again.
		topicManager.getDeletedTopicIds().clear();
		topicManager.getTopicIds().clear();
		topicManager.getDeletedCommentIds().clear();
		LogUtils2.logWarning("dcc", "list.size()=" + list.size());
		// 话题需要刷新ID
		for (int i = 0; i < list.size(); i++) {
			// 如果此话题不存在，则删除此记录
			if (list.get(i).oper == 2) {
				// An operation of 2 marks the whole topic as removed, and its comment operations
				// are not read.
				topicManager.getDeletedTopicIds().add(list.get(i).id);
			} else {
				// 话题存在，保存待获取内容的话题ID
				topicManager.getTopicIds().add(list.get(i).id);
				// 评论数据也存在，需要更新评论
				for (int j = 0; j < list.get(i).comments.size(); j++) {
					// For a topic that still exists, only comment operations equal to 2 are
					// recorded. Other comment operations need no entry because the whole topic is
					// fetched again.
					TopicBatchRequest.OperationInfo comment = list.get(i).comments.get(j);
					// 需要删除此评论，执行操作：2
					if (comment.oper == 2) {
						topicManager.getDeletedCommentIds().add(comment.id);
					}
				}
			}
		}
		LogUtils2.logWarning("dcc", "manager.getAddTopicIds().size()=" + topicManager.getTopicIds().size());
		// The ids are copied into a primitive array for the request. For example, operations {5,
		// oper 1}, {7, oper 2} and {9, oper 0} give deletions [7] and ids [5, 9].
		long[] ids = new long[topicManager.getTopicIds().size()];
		for (int i = 0; i < topicManager.getTopicIds().size(); i++) {
			ids[i] = topicManager.getTopicIds().get(i);
		}
		return ids;
	}

	// ---------------------------------- network -----------------------------------------------

	/**
	 *  节点信息下载后的更新
	 * @param list
	 * @param isRefresh
	 */
	private void applyTopicInfoList(List<ForumTopicsResponse.TopicInfo> list, boolean isRefresh) {
		// The fetched topics are saved and the queued deletions applied before reloading from the
		// manager. A refresh reloads the first page, while a next page appends to the current
		// list.
		topicManager.saveTopics(list);
		topicManager.commitDeletions();
		if (isRefresh) {
			topicManager.loadTopics();
		} else {
			topicManager.loadMoreTopics();
		}
	}

	/**
	 *  获取个人论坛节点信息，从网络上获取
	 * @param isRefresh
	 */
	void refreshPersonalTopicIds2(boolean isRefresh) {
		LogUtils2.logWarning("dcc", "refreshPersonalTopicIds()");
		TopicBatchRequest request = new TopicBatchRequest();
		// Mode 1 means refresh and mode 2 means next page. For a next page the id of the last
		// loaded topic is the paging cursor, so the topic list must not be empty; onScroll only
		// calls this when it holds a positive multiple of 10.
		request.command = 16661;
		// 指定某人的论坛
		request.userId = topicManager.getSpeakerInfo().getSpeakerId();
		// 获取所有论坛ID
		request.forumIds = getForumIds();
		request.mode = isRefresh ? (byte) 1 : (byte) 2;
		request.topicId = isRefresh ? 0 : topicManager.getTopics().get(topicManager.getTopics().size()-1).getId();
		byte[] arrayOfByte = request.encode();
		// Nothing is sent if encoding yields null. Otherwise the reply arrives later as a
		// TopicBatchRequest in handleMessage.
		if (arrayOfByte != null) {
			ServiceRequest rt = new ServiceRequest(1, 0, arrayOfByte);
			engine.sendToService(rt);
		}
	}

	/**
	 *  网络不可用时，则读取缓存的节点列表
	 * @param isRefresh
	 */
	void getPersonalTopicList2(boolean isRefresh) {
		LogUtils2.logWarning("dcc", "getPersonalTopicList()");
		// Online, this only sends the request and the page is drawn when the reply arrives.
		// Offline, a toast is shown and the cached topics are displayed at once.
		if (CommonUtil2.isNetworkAvailable(engine.getActivity())) {
			refreshPersonalTopicIds2(isRefresh);
		} else {
			Toast.makeText(engine.getActivity(), getString(StringIds.forum_refresh_page_net_disconn_tip), Toast.LENGTH_SHORT).show();
			topicManager.loadTopics();
			showPage3();
		}
	}

	/**
	 *  通过话题ID，获取该话题节点内容
	 * @param ids
	 * @param refresh
	 */
	private void getPersonalTopicInfoList2(long[] ids, boolean refresh) {
		LogUtils2.logWarning("dcc", "getPersonalTopicInfoList()");
		ForumTopicsResponse request = new ForumTopicsResponse();
		// The mode set here comes back on the ForumTopicsResponse that handleMessage switches on,
		// so it decides whether the result replaces the list or is appended to it.
		request.command = 16673;
		request.mode = refresh ? (byte) 1 : (byte) 2;
		request.topicIds = ids;
		byte[] arrayOfByte = request.encode();
		if (arrayOfByte != null) {
			ServiceRequest rt = new ServiceRequest(1, 0, arrayOfByte);
			engine.sendToService(rt);
		}
	}

	/**
	 *  节点批量刷新后的更新工作
	 * @param list
	 * @param refresh
	 */
	private void refreshTopicList(List<TopicBatchRequest.TopicOperationInfo> list, boolean refresh) {
		LogUtils2.logWarning("dcc", "refreshTopicList");
		long[] ids = collectTopicIds(list);
		// When no topic needs fetching, for example when every operation was a deletion, the
		// deletions are committed locally and the page finishes without a second request. A next
		// page that then loads 0 topics shows the no-more-data toast.
		if (ids != null && ids.length > 0) {
			getPersonalTopicInfoList2(ids, refresh);
		} else {
			topicManager.commitDeletions();
			if (refresh) {
				topicManager.loadTopics();
				showPage3();
			} else {
				int count = topicManager.loadMoreTopics();
				if (count == 0) {
					showNoMoreData(false);
				} else {
					finishLoading();
				}
			}
		}
	}

	/**
	 *  显示页面
	 */
	private void showPage3() {
		LogUtils2.logWarning("dcc",
				"showPage() TopicListManager.getInstance().getTopicList()=" + topicManager.getTopics().size());
		// The progress indicator is closed before the view check, so it is dismissed even when the
		// view is not built yet.
		cancelInProgress();
		if (topicListView == null) {
			return;
		}
		// The adapter is created once over the manager's topic list. Later calls only re-attach
		// it, notify it and bind the listeners again.
		if (topicAdapter == null) {
			topicAdapter = new ForumListAdapter(engine.getActivity(), topicManager.getTopics());
		}
		topicListView.setAdapter(topicAdapter);
		topicAdapter.notifyDataSetChanged();
		topicAdapter.setLongClickListener(new ChildSelectListener(this));
		topicAdapter.setTextListener(new StringResultListener(this));
		// Each listener gets this fragment so that adapter events land in the methods below, such
		// as showLikeMenu, handleItemClick and showDeleteTopicDialog.
		topicAdapter.setCommentListener(new PersonalPageCallback(this));
		topicAdapter.setPositionListener(new ClassCircleItemListener(this));
		topicAdapter.setCountListener(new IntForwardListener(this));
		topicAdapter.setCommentItemListener(new ItemActionListener2(this));
		topicAdapter.setActionListener(new ListItemActionListener(this));
		topicAdapter.setPageListener(new MessageSendCallback(this));
		// 设置下拉刷新监听
		topicListView.setOnRefreshListener(this);
		// 列表尾部
		if (footerView == null) {
			footerView = (TopicListFooterView) engine.getActivity().getLayoutInflater()
					.inflate(LayoutRes.forum_pull_listview_footer, null);
		}
		// The footer is added only when the list carries none, because this runs on every refresh.
		if (topicListView.getFooterViewsCount() <= 0) {
			topicListView.addFooterView(footerView);
		}
		footerView.setOnClickListener(new LoadMoreClickListener(this));
		updateFooter();
		// 无数据，显示空页面
		if (topicManager.getTopics().size() <= 0) {
			emptyLayout.setVisibility(View.VISIBLE);
		} else {
			emptyLayout.setVisibility(View.GONE);
		}
		// Every time the page is shown, all notice topics are marked as read.
		NoticeTopicCache.getInstance().markAllTopicsRead();
	}

	// ----------------------- holder ---------------------------------------------------------------------------------

	/**
	 *  显示底部，更多功能
	 */
	private void updateFooter() {
		int size = topicManager.getTopics().size();
		// 10 is the page size. The "more" footer appears only for a positive multiple of 10. For
		// example, 20 topics show it, while 23 hide it because the last page came back short, and
		// 0 hides it too.
		int margin = size % 10;
		LogUtils2.logWarning("dcc", "formatFooter size = " + size + "size % FORUM_DEF.TOPIC_PAGE_SIZE=" + margin);
		if (size > 0 && margin == 0) {
			footerView.setMoreTextContent(getString(StringIds.more));
			footerView.setProgressBarVisible(View.GONE);
			footerView.setSelfVisible(View.VISIBLE);
			topicListView.setFooterDividersEnabled(true);
		} else {
			footerView.setSelfVisible(View.GONE);
			topicListView.setFooterDividersEnabled(false);
		}
	}

	/**
	 * 获取所有论坛ID，无论坛时返回null
	 * @return
	 */
	private long[] getForumIds() {
		// Collects the forum id of every stored forum, in stored order.
		List<ForumItem> items = ForumDao.getInstance().getForums();
		long[] forumIds = null;
		if (items.size() > 0) {
			forumIds = new long[items.size()];
			for (int i = 0; i < items.size(); i++) {
				forumIds[i] = items.get(i).getForumId();
			}
		}
		return forumIds;
	}

	/**
	 * 查看某人的个人信息
	 */
	final void getPersonalInfo2() {
		LogUtils2.logWarning("dcc", "getPersonalInfo()");
		// Offline, the cached speaker info is used at once. Online, the reply is handled in the
		// UserInfo2 branch of handleMessage, which saves it and loads the images.
		if (!checkNetConnected(false)) {
			loadUserInfoFromCache();
		} else {
			UserInfo2 request = new UserInfo2();
			request.userID = topicManager.getSpeakerInfo().getSpeakerId();
			request.command = 4663;
			byte[] pack = request.encode();
			if (pack != null) {
				ServiceRequest rt = new ServiceRequest(1, 0, pack);
				engine.sendToService(rt);
			}
		}
	}

	/**
	 * 加载用户头像
	 */
	private void loadAvatar() {
		// ----------------------加载头像
		SpeakerInfo speakerInfo = topicManager.getSpeakerInfo();
		if (speakerInfo.getAvatarUrl() != null || !"".equals(speakerInfo.getAvatarUrl())) {
			// Glide loads into the header's portrait view with the default avatar as placeholder,
			// so a slow or failing URL leaves the default avatar visible.
			Glide.with(MSApplication.getInstance())
					.load(speakerInfo.getAvatarUrl())
					.centerCrop()
					.placeholder(DrawableIds.avatar_default_mid)
					.into(topicListView.getPortraitImageView());
		}
	}

	/**
	 * 加载顶部背景
	 */
	private void loadHeaderBackground() {
		// -----------------------加载顶部背景
		SpeakerInfo speakerInfo = topicManager.getSpeakerInfo();
		// A flag value of 1 means a local background file path is set; any other value loads the
		// background URL from the server.
		if (speakerInfo.getIsChangedBg() == 1) {
			loadBackgroundFromSd(speakerInfo);
		} else {
			Glide.with(MSApplication.getInstance())
					.load(speakerInfo.getBackgroundUrl())
					.centerCrop()
					.placeholder(DrawableIds.forum_homepage_default_bg)
					.into(topicListView.getHeaderBackgroundView());
		}
	}

	/**
	 * 从本地路径加载顶部背景
	 * @param speakerInfo
	 */
	private void loadBackgroundFromSd(SpeakerInfo speakerInfo) {
		LogUtils2.logWarning("dcc", "loadBgFromSd path=" + speakerInfo.getBackgroundPath());
		// Loads from the stored local path with the same placeholder as the URL case, so both
		// sources look the same while loading.
		Glide.with(MSApplication.getInstance())
				.load(speakerInfo.getBackgroundPath())
				.centerCrop()
				.placeholder(DrawableIds.forum_homepage_default_bg)
				.into(topicListView.getHeaderBackgroundView());
	}

	/**
	 * 加载用户信息
	 */
	private void loadUserInfoFromCache() {
		// Stored speaker info is reloaded first. A matching contact then supplies the display name
		// and avatar, with the avatar taken through pickSplitPart(true, ...).
		topicManager.getSpeakerInfo().loadInfo();
		// 采用通讯录中的备注名，没有则使用已保存的名字
		Contact c = ContactCache.getInstance().getContact(topicManager.getSpeakerInfo().getSpeakerId());
		if (c != null) {
			topicManager.getSpeakerInfo().setName(c.getName());
			setPortraitText2(topicManager.getSpeakerInfo().getName());
			// -----------------------显示背景
			Glide.with(MSApplication.getInstance())
					.load(topicManager.getSpeakerInfo().getBackgroundUrl())
					.centerCrop()
					.placeholder(DrawableIds.forum_homepage_default_bg)
					.into(topicListView.getHeaderBackgroundView());
			// ----------------------加载头像
			Glide.with(MSApplication.getInstance())
					.load(CommonUtil2.pickSplitPart(true, c.getAvatarUrl()))
					.centerCrop()
					.placeholder(DrawableIds.avatar_default_mid)
					.into(topicListView.getPortraitImageView());
		} else {
			// Without a contact, the stored name, avatar and background URL are used.
			setPortraitText2(topicManager.getSpeakerInfo().getName());
			loadAvatar();
			if (topicManager.getSpeakerInfo().getBackgroundUrl() != null
					|| !"".equals(topicManager.getSpeakerInfo().getBackgroundUrl())) {
				// -----------------------显示背景
				Glide.with(MSApplication.getInstance())
						.load(topicManager.getSpeakerInfo().getBackgroundUrl())
						.centerCrop()
						.placeholder(DrawableIds.forum_homepage_default_bg)
						.into(topicListView.getHeaderBackgroundView());
			}
		}
	}

	/**
	 *  在头像处显示名称
	 * @param text
	 */
	private void setPortraitText2(String text) {
		// 如果是自己的空间就显示为我，如果是别人的空间就显示对方的名称
		if (topicManager.getSpeakerInfo().getSpeakerId() == userInfo.getUserId()) {
			// On the viewer's own page the header label is always "我", whatever text is passed in.
			topicListView.setPortraitText("我");
		} else {
			topicListView.setPortraitText(text);
		}
	}

	/**
	 * 没有更多数据，显示为更多，显示状态恢复为初始状态
	 * @param isNetError
	 */
	void showNoMoreData(boolean isNetError) {
		// The flag only chooses the toast text. In both cases the footer returns to its idle
		// "more" state so the user can try again.
		if (isNetError) {
			Toast.makeText(engine.getActivity(), getString(StringIds.forum_get_next_page_net_disconn_tip),
					Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(engine.getActivity(), getString(StringIds.tip_no_more_data), Toast.LENGTH_SHORT).show();
		}
		footerView.setMoreTextContent(getString(StringIds.more));
		footerView.setProgressBarVisible(View.GONE);
		footerView.setSelfVisible(View.VISIBLE);
		topicListView.setFooterDividersEnabled(true);
	}

	/**
	 * 加载完成，刷新列表及尾部
	 */
	final void finishLoading() {
		// canLoadMore is reset here so the next scroll to the bottom can ask for another page;
		// onScroll clears it while a page is loading.
		canLoadMore = true;
		topicAdapter.notifyDataSetChanged();
		if (topicListView.getFooterViewsCount() <= 0) {
			topicListView.addFooterView(footerView);
		}
		updateFooter();
	}

	/**
	 *  删除话题弹窗
	 */
	public Dialog showDeleteTopicDialog(final int position) {
		// The reply to the delete request reads both values: the id to delete from storage and the
		// index to remove from the list. The list must therefore not change between confirming and
		// the reply.
		selectedTopicIndex = position;
		selectedTopicId = topicManager.getTopics().get(position).getId();
		String hint;
		// A topic that already has comments gets a stronger warning, since its comments go with
		// it.
		if (topicManager.getTopics().get(position).getComments().size() > 0) {
			hint = getString(StringIds.confirm_delete_topic_comment);
		} else {
			hint = getString(StringIds.confirm_delete_topic);
		}
		return new AlertDialog.Builder(engine.getActivity()).setTitle(getString(StringIds.tip))
				.setMessage(hint)
				.setPositiveButton(getString(StringIds.confirm), new ConfirmActionListener(this))
				.setNegativeButton(getString(StringIds.cancel), new DismissDialogListener3(this)).show();
	}

	/**
	 * 显示话题回复框，输入框
	 * @param parentIndex
	 * @param childIndex
	 */
	public void showReplyLayout(int parentIndex, int childIndex) {
		LogUtils2.logWarning("dcc", "showReplyCommentLayout");
		ForumTopic topic = topicManager.getTopics().get(parentIndex);
		// A childIndex of -1 means a comment on the topic itself, with no reply target: 0 and
		// empty names. Otherwise the new comment replies to that comment's author and carries the
		// replied comment's id.
		if (childIndex == -1) {
			pendingComment = new ForumComment(0, userInfo.getUserId(),
					userInfo.getUserName(),
					0,
					"",
					"",
					new Date());
		} else {
			ForumComment comment = topic.getComments().get(childIndex);
			pendingComment = new ForumComment(comment.getCommentId(), userInfo.getUserId(),
					userInfo.getUserName(),
					comment.getAuthorId(),
					comment.getAuthorName(),
					"",
					new Date());
		}
		// The topic id is attached now so the saved comment can be filed under its topic when the
		// reply arrives.
		pendingComment.setTopicId(topic.getId());
		// The input listener and send button are bound again on each call, so the send button
		// always refers to the topic tapped last.
		inputEditText = (MSEditText) replyLayout.findViewById(ViewIds.input_ed);
		InputCommitListener inputCommitListener = new InputCommitListener(this);
		inputEditText.setListener(inputCommitListener);
		Button sendBtn = (Button) replyLayout.findViewById(ViewIds.send_btn);
		sendBtn.setOnClickListener(new PublishGroupClickListener(this, topic));
		inputEditText.requestFocus();
		// The reply bar is made visible before the keyboard opens, so the adjust-resize mode set
		// in onCreateView can move it above the keyboard.
		if (replyLayout.getVisibility() != View.VISIBLE) replyLayout.setVisibility(View.VISIBLE);
		openKeyboard();
	}

	/**
	 *  删除评论弹出框
	 */
	public void showDeleteCommentPopup(long deleteCommentId) {
		// The id is stored before the early return. If the popup is already showing, the delete
		// button acts on the id tapped last.
		selectedCommentId = deleteCommentId;
		// 如果已经显示过删除评论弹出框，则不新建
		if (commentPopup != null) {
			if (commentPopup.isShowing()) {
				return;
			}
		} else {
			LayoutInflater inflater = LayoutInflater.from(engine.getActivity());
			deleteCommentPopupView = inflater.inflate(LayoutRes.delete_comment_pop_window, null);
			Button deleteBtn = (Button) deleteCommentPopupView.findViewById(ViewIds.delete_btn);
			deleteBtn.setOnClickListener(new NetCheckedClickListener(this));
			Button cancelBtn = (Button) deleteCommentPopupView.findViewById(ViewIds.cancel_btn);
			cancelBtn.setOnClickListener(new DismissDialogClickListener5(this));
			// The popup is built only on first use. It is focusable, and its BitmapDrawable
			// background lets an outside touch or back press dismiss it.
			commentPopup = new PopupWindow(engine.getActivity());
			commentPopup.setFocusable(true);
			commentPopup.setBackgroundDrawable(new BitmapDrawable());
			commentPopup.setContentView(deleteCommentPopupView);
			commentPopup.setWidth(LayoutParams.MATCH_PARENT);
			commentPopup.setHeight(LayoutParams.WRAP_CONTENT);
		}
		// 显示于底部
		commentPopup.showAtLocation(engine.getActivity()
				.getWindow()
				.getDecorView(), Gravity.BOTTOM, 0, 0);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// onMoved sets ignoreContextMenu when the list moves. The next menu request then only
		// clears that flag instead of adding the copy item.
		if (contextMenuPending && !ignoreContextMenu) {
			// 添加菜单项
			menu.setHeaderTitle(getString(StringIds.copy_text));
			// Group 0, item id 1, order 0. onContextItemSelected copies copiedText whichever item
			// is chosen.
			MenuItem menuItem = menu.add(0, 1, 0, getString(StringIds.copy)); // groupId,
			// itemId，顺序号
			// ，标题
			contextMenuPending = false;
		} else {
			ignoreContextMenu = false;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LogUtils2.logWarning("dcc", "ForumPersonalPageScreen onCreateView");
		// 设置软键盘模式
		if (engine.getActivity() != null) {
			// The keyboard starts hidden, and adjust-resize shrinks the window so the reply bar
			// stays visible above it.
			engine.getActivity()
					.getWindow()
					.setSoftInputMode(
							WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
									| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		}
		View ret = inflater.inflate(LayoutRes.forum_personal_topic_list, container, false);
		// 获取屏幕大小
		mContext = ret.getContext();
		DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
		screenHeight = metrics.heightPixels;
		screenWidth = metrics.widthPixels;
		menuHeight = mContext.getResources().getDimensionPixelSize(DimenIds.forum_like_comment_popmenu_height_dimen);
		// top bar
		TopBar topbar = (TopBar) ret.findViewById(ViewIds.top_bar);
		topbar.setMode(1);
		topbar.getTilte().setText(topicManager.getSpeakerInfo().getName());
		// Only the viewer's own page gets the "my page" title and the right-hand button, and only
		// there can the header background be tapped (SubmitClickListener6).
		if (topicManager.getSpeakerInfo().getSpeakerId() == userInfo.getUserId()) {
			topbar.getTilte().setText(StringIds.my_page);
			topbar.getRightBtn().setBackgroundResource(DrawableIds.icon_detail_new_black);
			topbar.getRightBtn().setVisibility(View.VISIBLE);
			topbar.getRightBtn().setOnClickListener(new ChooseTopicListener(this));
		} else {
			topbar.getRightBtn().setVisibility(View.GONE);
		}
		topbar.getLeftBtn().setOnClickListener(new SubmitClickListener5(this));
		// 弹出菜单栏 点赞 评论
		initLikeMenu();
		// 空页面
		emptyLayout = (LinearLayout) ret.findViewById(ViewIds.empty_ll);
		emptyDescriptionView = (TextView) emptyLayout.findViewById(ViewIds.empty_description_tv);
		// The list starts without an adapter; showPage3 attaches one once data has loaded.
		topicListView = (PullToRefreshListView) ret.findViewById(ViewIds.pull_listview);
		topicListView.setPortraitLayoutVisible(View.VISIBLE);
		setPortraitText2(topicManager.getTitle());
		// 自己与他人主页的空页面提示不同
		if (userInfo.getUserId() == topicManager.getSpeakerInfo().getSpeakerId()) {
			emptyDescriptionView.setText(StringIds.my_home_not_topic_tip);
			topicListView.getHeaderBackgroundView().setOnClickListener(new SubmitClickListener6(this));
		} else {
			emptyDescriptionView.setText(StringIds.friend_home_not_topic_tip);
		}
		topicListView.setMovedListener(this);
		topicListView.setAdapter(null);
		// 设置滚动监听
		topicListView.setForumOnScrollListener(this);
		// The modal, cancelable progress stays up until cancelInProgress runs in showPage3 or in
		// an error branch of handleMessage.
		showInProgress(StringIds.data_loading, true, true);
		handler.sendEmptyMessage(2);
		replyLayout = ret.findViewById(ViewIds.reply_comment_pop_window_layout);
		inputEditText = (MSEditText) replyLayout.findViewById(ViewIds.input_ed);
		// View.addOnLayoutChangeListener exists only from API 11, so the listener is registered
		// only on those versions.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			addLayoutChangeListener();
		}
		// 用于保存拍照图片的path
		prefs = ret.getContext().getSharedPreferences("data", Context.MODE_PRIVATE);
		return ret;
	}

	@SuppressLint("NewApi")
	private void addLayoutChangeListener() {
		topicListView.addOnLayoutChangeListener(new KeyboardLayoutChangeListener(this));
	}

	/**
	 * 关闭图片上传选择弹出框
	 */
	final void dismissPopupWindow() {
		// Dismisses only when the popup exists and is showing, so it can be called after any
		// activity result.
		if (uploadPopup != null && uploadPopup.isShowing()) {
			uploadPopup.dismiss();
		}
	}

	/**
	 * 屏蔽自定义的上下文菜单选项
	 */
	@Override
	public void onMoved() {
		// Any list movement suppresses the next context menu, which keeps a long press that turned
		// into a drag from offering copy.
		ignoreContextMenu = true;
	}

	// ----------------------------------------- network --------------------------------------------
	/**
	 *  发表评论
	 */
	final void publishComment3(long forumId, long topicId, long commentId, String textcoent) {
		LogUtils2.logWarning("dcc", "publishComment()");
		// The reply arrives as CommentAddRequest in handleMessage, which uses pendingComment and
		// selectedTopicIndex, so both must still describe this comment then.
		CommentAddRequest request = new CommentAddRequest();
		request.command = 16647;
		request.forumId = forumId;
		request.topicId = topicId;
		request.commentId = commentId;
		request.text = textcoent;
		byte[] pack = request.encode();
		if (pack != null) {
			ServiceRequest rt = new ServiceRequest(1, 0, pack);
			engine.sendToService(rt);
		}
	}

	/**
	 *  删除评论
	 * @param commentId
	 */
	void deleteComment4(long commentId) {
		LogUtils2.logWarning("dcc", "deleteComment()");
		// On success handleMessage deletes selectedCommentId and removes selectedCommentIndex from
		// selectedTopicIndex, all set by handleItemClick and showDeleteCommentPopup.
		CommentDeleteRequest request = new CommentDeleteRequest();
		request.command = 16659;
		request.commentId = commentId;
		byte[] pack = request.encode();
		if (pack != null) {
			ServiceRequest rt = new ServiceRequest(1, 0, pack);
			engine.sendToService(rt);
		}
	}

	/**
	 *  删除节点
	 * @param topicId
	 */
	void deleteTopic(long topicId) {
		LogUtils2.logWarning("dcc", "deleteComment()");
		// On success handleMessage removes selectedTopicId from storage and selectedTopicIndex
		// from the list, both set by showDeleteTopicDialog.
		TopicDeleteRequest request = new TopicDeleteRequest();
		request.command = 16657;
		request.topicId = topicId;
		byte[] pack = request.encode();
		if (pack != null) {
			ServiceRequest rt = new ServiceRequest(1, 0, pack);
			engine.sendToService(rt);
		}
	}

	/**
	 * 发送点赞request
	 * @param topicId
	 * @param sequence
	 */
	private void sendLike(long topicId, int sequence) {
		LogUtils2.logWarning("dcc", "publishLike() topicId=" + topicId);
		PraiseRequest request = new PraiseRequest();
		request.command = 16686;
		request.topicid = topicId;
		// The sequence is narrowed to the byte flag. LikeCommentClickListener passes 1 when the
		// viewer already likes the topic, which cancels the like, and 0 to add one.
		request.deleteflag = (byte)sequence;
		byte[] pack = request.encode();
		if (pack != null) {
			ServiceRequest rt = new ServiceRequest(1, 0, pack);
			engine.sendToService(rt);
		}
	}

	/**
	 * 输入内容只有空白字符时提示并返回true
	 * @param text
	 * @return
	 */
	boolean isBlankText(String text) {
		// All whitespace is stripped before the comparison. For example, " \n\t" becomes "", so a
		// toast is shown and true is returned, while "a b" gives false.
		if (Pattern.compile("\\s").matcher(text).replaceAll("").equalsIgnoreCase("")) {
			Toast.makeText(engine.getActivity(), StringIds.empty_msg_alarm, Toast.LENGTH_SHORT).show();
			return true;
		}
		return false;
	}

	/**
	 * 在点击的视图旁显示点赞、评论弹出菜单
	 */
	final void showLikeMenu(View view, int parentPosition, int childPosition) {
		// Nothing happens until initLikeMenu has built the window. Whether the viewer already
		// likes the topic is checked on every tap, so the menu text matches the current state.
		if (menuWindow != null) {
			boolean like = topicManager.hasLike(parentPosition, userInfo.getUserId());
			// Both menu items carry the same tag array [topic index, comment index, liked 1 or 0],
			// which LikeCommentClickListener reads back.
			final int[] posArray = new int[] { parentPosition, childPosition, like ? 1 : 0 };
			menuView.findViewById(ViewIds.pop_menu_item_send_like_rl).setTag(posArray);
			menuView.findViewById(ViewIds.pop_menu_item_send_comment_rl).setTag(posArray);
			TextView likeTv = (TextView) menuView.findViewById(ViewIds.pop_menu_item_like_tv);
			if (like) {
				likeTv.setText("取消");
				Drawable drawable = engine.getActivity()
						.getResources()
						.getDrawable(DrawableIds.pop_menu_icon_forum_like_solid);
				likeTv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
			} else {
				likeTv.setText("赞");
				Drawable drawable = engine.getActivity().getResources().getDrawable(DrawableIds.pop_menu_icon_forum_like);
				likeTv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
			}
			// A second tap while the menu is open closes it, so the same control toggles the menu.
			if (!menuWindow.isShowing()) {
				int[] xy = new int[2];
				view.getLocationOnScreen(xy);
				LogUtils2.logWarning("dcc", "xy[0]=" + xy[0] + ", xy[1]=" + xy[1]);
				// The bottom of the tapped row's visible rectangle is kept in menuAnchorBottom for
				// later positioning.
				final int position = topicListView.getPositionForView(view);
				final int firstPostion = topicListView.getFirstVisiblePosition();
				Rect rect = new Rect();
				topicListView.getChildAt(position - firstPostion).getGlobalVisibleRect(rect);
				menuAnchorBottom = rect.bottom;
				// With right/top gravity, x is the distance from the right screen edge, so
				// screenWidth - xy[0] puts the menu's right edge at the view's left edge. The y
				// value centres it on the view; for example, a view at 600 with height 40 and a
				// menu of 50 gives 600 + 20 - 25 = 595.
				menuWindow.showAtLocation(view, Gravity.RIGHT | Gravity.TOP, screenWidth - xy[0],
						xy[1] + view.getHeight() / 2 - menuWindow.getHeight() / 2);
			} else {
				menuWindow.dismiss();
			}
		}
	}

	/**
	 * 处理话题、评论的点击：回复或删除评论
	 * @param parentPosition
	 * @param childPosition
	 */
	final void handleItemClick(View view, int parentPosition, int childPosition) {
		// The topic index is stored for every branch, because the comment, delete and like replies
		// all look the topic up by it.
		ForumTopic topic = topicManager.getTopics().get(parentPosition);
		selectedTopicIndex = parentPosition;
		if (childPosition == -1) {
			showReplyLayout(parentPosition, -1);
		} else {
			ForumComment comment = topic.getComments().get(childPosition);
			selectedCommentIndex = childPosition;
			// 自己发表的评论只显示删除评论
			if (comment.getAuthorId() == userInfo.getUserId()) {
				showDeleteCommentPopup(comment.getCommentId());
			} else {
				// 记录被点击视图的位置
				Rect rect = new Rect();
				view.getGlobalVisibleRect(rect);
				menuAnchorBottom = rect.bottom;
				anchorRecorded = true;
				showReplyLayout(parentPosition, childPosition);
			}
		}
	}

	// 点赞：待提交的赞及其话题位置
	private ForumLike pendingLike = null;
	/**
	 * likeTopicIndex and pendingLike are set when the like item is tapped and read by the
	 * PraiseRequest branch of handleMessage.
	 */
	private int likeTopicIndex = -1;
	// 点赞、评论弹出菜单
	private PopupWindow menuWindow = null;
	private View menuView = null;
	/**
	 * These defaults apply only until onCreateView reads the display metrics and the menu height
	 * dimension.
	 */
	private int screenWidth = 320;
	int screenHeight = 480;
	private int menuHeight = 50;

	/**
	 * 用于点赞、发表评论
	 *  赞、评论内容
	 */
	public void initLikeMenu() {
		// The menu view and its listeners are inflated on every call, while the PopupWindow is
		// created only once, from the first view, with the view's measured width and the fixed
		// menuHeight.
		menuView = LayoutInflater.from(engine.getActivity()).inflate(LayoutRes.forum_like_comment_pop_menu, null);
		menuView.findViewById(ViewIds.pop_menu_item_send_like_rl).setOnClickListener(new LikeCommentClickListener());
		menuView.findViewById(ViewIds.pop_menu_item_send_comment_rl).setOnClickListener(new LikeCommentClickListener());
		if (menuWindow == null) {
			menuView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
			menuWindow = new PopupWindow(menuView, menuView.getMeasuredWidth(), menuHeight, true);
			menuWindow.setBackgroundDrawable(new BitmapDrawable());
		}
		// Outside touches close the menu. Focus is turned off after construction so the list keeps
		// receiving touches while the menu is open.
		menuWindow.setOutsideTouchable(true);
		menuWindow.setFocusable(false);
		menuWindow.setOnDismissListener(new EmptyDismissListener(this));
	}

	/**
	 * An inner class, so it reads and writes the fragment's like state and calls its methods
	 * directly.
	 */
	public class LikeCommentClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (v.getId() == ViewIds.pop_menu_item_send_like_rl) {
				int[] posArray = (int[])v.getTag();
				ForumTopic topic = topicManager.getTopics().get(posArray[0]);
				likeTopicIndex = posArray[0];
				int likeSequence = posArray[2];
				pendingLike = new ForumLike(userInfo.getUserId(), userInfo.getUserName(), new Date());
				// A tag flag of 1 means the viewer already likes the topic, so sequence 1 asks for
				// removal. Otherwise sequence 0 adds a like, and the reply is applied by
				// handleMessage.
				if (likeSequence == 1) {
					pendingLike.setSequence(1);
					sendLike(topic.getId(), 1);
				} else {
					pendingLike.setSequence(0);
					sendLike(topic.getId(), 0);
				}
			} else if (v.getId() == ViewIds.pop_menu_item_send_comment_rl) {
				int[] posArray = (int[])v.getTag();
				LogUtils2.logWarning("dcc", "posArray[0]=" + posArray[0] + ", posArray[1]=" + posArray[1]);
				// The comment item sets anchorRecorded and then takes the same path as tapping the
				// topic, with no view to measure.
				anchorRecorded = true;
				handleItemClick(null, posArray[0], posArray[1]);
			}
			// The menu closes after either action, whether or not a request was sent.
			menuWindow.dismiss();
		}
	}

	// -------------------------- uploadImage -------------------------------------------------------------------
	/**
	 *  显示图片上传选择页面
	 *  拍照、从相册选取
	 */
	public void showUploadMenu() {
		// Same lazy build as the delete-comment popup: the popup is created once, and a call while
		// it is already showing does nothing.
		if (uploadPopup != null) {
			if (uploadPopup.isShowing()) {
				return;
			}
		} else {
			LayoutInflater inflater = LayoutInflater.from(engine.getActivity());
			uploadPopupView = inflater.inflate(LayoutRes.upload_pop_window, null);
			final TextView titleView = (TextView) uploadPopupView.findViewById(ViewIds.title_tv);
			titleView.setVisibility(View.VISIBLE);
			titleView.setText(StringIds.popwindow_get_photo_personal_title_txt);
			Button cameraBtn = (Button) uploadPopupView.findViewById(ViewIds.camera_btn);
			cameraBtn.setOnClickListener(new CameraClickListener(this));
			Button photosBtn = (Button) uploadPopupView.findViewById(ViewIds.photos_btn);
			photosBtn.setOnClickListener(new GalleryPickClickListener2(this));
			Button cancelBtn = (Button) uploadPopupView.findViewById(ViewIds.cancel_btn);
			cancelBtn.setOnClickListener(new DismissClickListener4(this));
			uploadPopup = new PopupWindow(engine.getActivity());
			uploadPopup.setFocusable(true);
			uploadPopup.setBackgroundDrawable(new BitmapDrawable());
			uploadPopup.setContentView(uploadPopupView);
			uploadPopup.setWidth(LayoutParams.MATCH_PARENT);
			uploadPopup.setHeight(LayoutParams.WRAP_CONTENT);
		}
		uploadPopup.showAtLocation(engine.getActivity()
				.getWindow()
				.getDecorView(), Gravity.BOTTOM, 0, 0);
	}

	//---------------------------------- dialogs ---------------------------------------------
	/**
	 * 相机权限请求提示
	 */
	final void requireCameraPermissionsDialog() {
		// The positive button hands over to a listener that continues the camera permission flow;
		// the negative button only closes the dialog.
		AlertDialog permissionDialog = new AlertDialog.Builder(engine.getActivity()).setTitle(StringIds.tip)
				.setMessage(StringIds.camera_permission_request_tip)
				.setPositiveButton(StringIds.confirm, new CameraPermissionDialogListener4(this))
				.setNegativeButton(StringIds.cancel, null)
				.create();
		permissionDialog.show();
	}

	/**
	 * 相机权限被拒绝后的提示
	 */
	final void requireCameraPermissionsDialogLater() {
		AlertDialog permissionDialog = new AlertDialog.Builder(engine.getActivity()).setTitle(StringIds.tip)
				.setMessage(StringIds.camera_permission_request_later_tip)
				.setPositiveButton(StringIds.confirm, new PermissionClickListener(this))
				.setNegativeButton(StringIds.cancel, null)
				.create();
		permissionDialog.show();
	}

	/**
	 * 相机权限被永久拒绝后的提示
	 */
	final void requireCameraPermissionsDialogPermanent() {
		AlertDialog permissionDialog = new AlertDialog.Builder(engine.getActivity()).setTitle(StringIds.tip)
				.setMessage(StringIds.camera_permission_request_permanent_denied_tip)
				.setPositiveButton(StringIds.confirm, new PermissionDialogListener6(this))
				.setNegativeButton(StringIds.cancel, null)
				.create();
		permissionDialog.show();
	}

	/**
	 * 相册权限请求提示
	 */
	final void requireGalleryPermissionsDialog() {
		AlertDialog permissionDialog = new AlertDialog.Builder(engine.getActivity()).setTitle(StringIds.tip)
				.setMessage(StringIds.gallery_permission_request_tip)
				.setPositiveButton(StringIds.confirm, new GalleryPermissionDialogListener(this))
				.setNegativeButton(StringIds.cancel, null)
				.create();
		permissionDialog.show();
	}

	/**
	 * 相册权限被拒绝后的提示
	 */
	final void requireGalleryPermissionsDialogLater() {
		AlertDialog permissionDialog = new AlertDialog.Builder(engine.getActivity()).setTitle(StringIds.tip)
				.setMessage(StringIds.gallery_permission_request_later_tip)
				.setPositiveButton(StringIds.confirm, new PermissionClickListener(this))
				.setNegativeButton(StringIds.cancel, null)
				.create();
		permissionDialog.show();
	}

	/**
	 * 相册权限被永久拒绝后的提示
	 */
	final void requireGalleryPermissionsDialogPermanent() {
		AlertDialog permissionDialog = new AlertDialog.Builder(engine.getActivity()).setTitle(StringIds.tip)
				.setMessage(StringIds.gallery_permission_request_permanent_denied_tip)
				.setPositiveButton(StringIds.confirm, new PermissionDialogClickListener2(this))
				.setNegativeButton(StringIds.cancel, null)
				.create();
		permissionDialog.show();
	}

	/**
	 *  显示复制文本对话框
	 */
	public void showCopyDialog() {
		// A new copy dialog is built only when none is showing. Back cannot cancel it, but an
		// outside touch can.
		if (confirmDialog == null || !confirmDialog.isShowing()) {
			String[] items = new String[]{ getString(StringIds.copy) };
			confirmDialog = new AlertDialog.Builder(getActivity()).setTitle(getString(StringIds.copy_text))
					.setItems(items, new CopyTextClickListener2(this))
					.setCancelable(false)
					.show();
			confirmDialog.setCanceledOnTouchOutside(true);
		}
	}

	/**
	 * 读取粘贴板中的文本
	 * @return
	 */
	public String readClipboardText() {
		String pasteText = "";
		// Uses the older android.text.ClipboardManager, so only plain text is read from the
		// clipboard.
		ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
		pasteText = cmb.getText()
				.toString();
		return pasteText;
	}

	/**
	 *  检查粘贴板中是否存在文本
	 * @return
	 */
	public boolean hasClipboardText() {
		boolean hasText = false;
		ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
		// Reports whether the clipboard currently holds text, through the same legacy manager.
		hasText = cmb.hasText();
		return hasText;
	}

	//------------------------------ service ---------------------------------------------------------
	/**
	 * 读取网络数据后的处理
	 * @param msg
	 */
	@Override
	public void handleMessage(Bundle msg) {
		LogUtils2.logWarning("dcc", "ForumPersonalPageScreen handleMessage");
		// Each reply is the decoded ProtocolMessage under the "pack" key, and the instanceof chain
		// below picks its handler.
		ProtocolMessage pack = (ProtocolMessage) msg.get("pack");
		// 批量刷新节点
		if (pack instanceof TopicBatchRequest) {
			TopicBatchRequest protocol = (TopicBatchRequest)pack;
			LogUtils2.logWarning("dcc",
					"pro.errorCode=" + protocol.errorCode + ", pro.errorInfo="
							+ protocol.errorInfo);
			if (protocol.errorCode == 0) {
				// Mode 2 is a next page: an empty result shows the no-more-data toast, and
				// anything else goes through collectTopicIds.
				switch (protocol.mode) {
					// 加载更多
					case 2:
						LogUtils2.logWarning("dcc",
								"Browse FORUM_BROWSE_NEXTPAGE protocol.topics.="
										+ protocol.topics.size());
						if (protocol.topics != null && protocol.topics.size() > 0) {
							refreshTopicList(protocol.topics, false);
						} else {
							showNoMoreData(false);
						}
						break;
					// 刷新
					case 1:
						LogUtils2.logWarning("dcc",
								"protocol.mode=" + protocol.mode
										+ "protocol.topics.="
										+ protocol.topics.size());
						// An empty refresh still redraws from the cached topics, so deletions
						// stored earlier stay applied.
						if (protocol.topics != null && protocol.topics.size() > 0) {
							refreshTopicList(protocol.topics, true);
						} else {
							topicManager.loadTopics();
							showPage3();
						}
						// What 0 is posted to the handler 500 ms after a refresh result.
						handler.sendEmptyMessageDelayed(0, 500);
						break;
					default:
						break;
				}
			} else {
				// On an error the progress is closed and paging allowed again. For a next page the
				// footer is recomputed so it leaves the loading state.
				cancelInProgress();
				canLoadMore = true;
				if (protocol.mode == 2) {
					updateFooter();
				}
				Toast.makeText(engine.getActivity(), protocol.errorInfo, Toast.LENGTH_SHORT).show();
			}
			// 获取节点信息
		} else if (pack instanceof ForumTopicsResponse) {
			ForumTopicsResponse protocol = (ForumTopicsResponse)pack;
			LogUtils2.logWarning("dcc",
					"ForumGetTopicProtocol pro.errorCode=" + protocol.errorCode
							+ ", pro.errorInfo=" + protocol.errorInfo);
			if (protocol.errorCode == 0) {
				// Paging is allowed again as soon as topic content arrives. A next page with no
				// topics changes nothing else.
				canLoadMore = true;
				switch (protocol.mode) {
					case 2:
						LogUtils2.logWarning("dcc",
								"GetTopic FORUM_BROWSE_NEXTPAGE protocol.mode="
										+ protocol.mode + "protocol.topics.="
										+ protocol.topics.size());
						if (protocol.topics != null && protocol.topics.size() > 0) {
							applyTopicInfoList(protocol.topics, false);
							finishLoading();
						}
						break;
					case 1:
						LogUtils2.logWarning("dcc",
								"protocol.mode=" + protocol.mode
										+ "protocol.topics.="
										+ protocol.topics.size());
						if (protocol.topics != null && protocol.topics.size() > 0) {
							applyTopicInfoList(protocol.topics, true);
						} else {
							topicManager.loadTopics();
						}
						// On refresh the page is always redrawn, whether fresh topics came back or
						// only the cache was reloaded.
						showPage3();
						handler.sendEmptyMessageDelayed(0, 500);
						break;
				}
			}
			// 发表评论
		} else if (pack instanceof CommentAddRequest) {
			cancelInProgress();
			CommentAddRequest protocol = (CommentAddRequest) pack;
			LogUtils2.logWarning("dcc",
					"ForumPublishCommentProtocol pro.errorCode=" + protocol.errorCode
							+ ", pro.errorInfo=" + protocol.errorInfo);
			if (protocol.errorCode == 0) {
				Toast.makeText(engine.getActivity(), "评论成功", Toast.LENGTH_SHORT).show();
				LogUtils2.logWarning("dcc", "protocal.commentId" + protocol.commentId);
				// The server-assigned comment id is set before saving, then that comment is loaded
				// back into the topic at selectedTopicIndex so the list shows it.
				pendingComment.setCommentId(protocol.commentId);
				topicManager.saveComment(pendingComment);
				ForumTopic topic = topicManager.getTopics().get(selectedTopicIndex);
				topic.setLikeCount(2);
				topicManager.loadCommentById(topic, protocol.commentId);
				topicAdapter.notifyDataSetChanged();
			} else {
				// On failure the pending comment and topic index are dropped so a later reply
				// cannot use them.
				pendingComment = null;
				selectedTopicIndex = -1;
				Toast.makeText(engine.getActivity(), "评论失败", Toast.LENGTH_SHORT).show();
			}
			// 评论删除
		} else if (pack instanceof CommentDeleteRequest) {
			CommentDeleteRequest protocol = (CommentDeleteRequest) pack;
			LogUtils2.logWarning("dcc",
					"ForumDeleteCommentProtocol pro.errorCode=" + protocol.errorCode
							+ ", pro.errorInfo=" + protocol.errorInfo);
			if (protocol.errorCode == 0) {
				Toast.makeText(engine.getActivity(), "删除评论成功", Toast.LENGTH_SHORT).show();
				// The comment is deleted from storage by id and removed from the in-memory list by
				// index.
				topicManager.deleteComment(selectedCommentId);
				topicManager.getTopics()
						.get(selectedTopicIndex)
						.getComments()
						.remove(selectedCommentIndex);
				topicAdapter.notifyDataSetChanged();
			} else {
				selectedCommentId = -1;
				selectedCommentIndex = -1;
			}
			// 删除话题
		} else if (pack instanceof TopicDeleteRequest) {
			TopicDeleteRequest protocol = (TopicDeleteRequest) pack;
			LogUtils2.logWarning("dcc",
					"ForumDeletePublishProtocol pro.errorCode=" + protocol.errorCode
							+ ", pro.errorInfo=" + protocol.errorInfo);
			if (protocol.errorCode == 0) {
				// The topic is deleted from storage by id and removed from the shown list by
				// index; the adapter then redraws.
				topicManager.deleteTopic(selectedTopicId);
				topicManager.getTopics().remove(selectedTopicIndex);
				topicAdapter.notifyDataSetChanged();
			} else {
				selectedTopicIndex = -1;
				selectedTopicId = -1;
				Toast.makeText(engine.getActivity(), "删除话题失败", Toast.LENGTH_SHORT).show();
			}
			// 用户信息
		} else if (pack instanceof UserInfo2) {
			UserInfo2 protocol = (UserInfo2) pack;
			LogUtils2.logWarning("dcc",
					"UserInfoGetProtocol pro.errorCode=" + protocol.errorCode
							+ ", pro.errorInfo=" + protocol.errorInfo);
			if (protocol.errorCode == 0) {
				// A contact name is preferred over the server's user name. The info is saved
				// before the images load, so a later offline visit shows the same header.
				Contact c = ContactCache.getInstance().getContact(topicManager.getSpeakerInfo().getSpeakerId());
				if (c != null) {
					topicManager.getSpeakerInfo().setName(c.getName());
				} else {
					topicManager.getSpeakerInfo().setName(protocol.userName);
				}
				setPortraitText2(topicManager.getSpeakerInfo().getName());
				topicManager.getSpeakerInfo().setAvatarUrl(protocol.avatarURL);
				topicManager.getSpeakerInfo().setBackgroundUrl(protocol.homepageBackgroundURL);
				topicManager.getSpeakerInfo().saveInfo();
				loadHeaderBackground();
				loadAvatar();
			}
			// 赞
		} else if (pack instanceof PraiseRequest) {
			PraiseRequest protocol = (PraiseRequest) pack;
			LogUtils2.logWarning("ssy",
					"ForumPraiseProtocol pro.errorCode=" + protocol.errorCode
							+ ", pro.errorInfo=" + protocol.errorInfo);
			if (protocol.errorCode == 0) {
				// pendingLike is tied to the topic only now. Sequence 0 stores the like and
				// reloads the viewer's like into the topic, while 1 deletes it from storage and
				// from the topic in memory.
				final ForumTopic topic = topicManager.getTopics().get(likeTopicIndex);
				pendingLike.setTopicId(topic.getId());
				if (pendingLike.getSequence() == 0) {
					topicManager.saveLike(pendingLike);
					topicManager.loadUserLike(topic);
				} else {
					topicManager.deleteLike(topic.getId(), userInfo.getUserId());
					topicManager.removeLike(topic, userInfo.getUserId());
				}
				topicAdapter.notifyDataSetChanged();
			} else {
				// On failure the pending like and index are dropped and the server's error text is
				// shown.
				pendingLike = null;
				likeTopicIndex = -1;
				Toast.makeText(engine.getActivity(), protocol.errorInfo, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 处理从相册、相机拍照获取的图片
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtils2.logWarning("dcc", "personal onActivityResult requestCode=" + requestCode);
		// 关闭图片选择弹出框
		dismissPopupWindow();
		// Request code 100 is the camera intent started in onRequestPermissionsResult; on success
		// the photo path becomes the saved tag.
		if (requestCode == 100) {
			if (resultCode == Activity.RESULT_OK) {
				engine.savedTag = photoPath;
			} else {
				return;
			}
			// 从相册返回
		} else if (requestCode == 200) {
			if (resultCode == Activity.RESULT_OK) {
				Uri imageUri = data.getData();
				engine.savedTag = engine.resolveUriPath(imageUri);
				if (engine.savedTag == null) {
					AlertDialog dialog = new AlertDialog.Builder(mContext).setTitle(StringIds.tip)
							.setMessage(StringIds.pic_error)
							.setPositiveButton(StringIds.confirm, null)
							.show();
					return;
				}
			} else {
				return;
			}
		} else {
			return;
		}
		// Both successful branches continue to screen 76 with the chosen path in engine.savedTag.
		engine.showScreen(76, false);
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * 将选中的文本复制到粘贴板
	 * @param item
	 * @return
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Copies copiedText whichever menu item was chosen.
		ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
		cmb.setText(copiedText);
		return super.onContextItemSelected(item);
	}

	/**
	 *  当按下返回按钮时，若已显示评论框，将输入框关闭，否则返回上一级页面
	 */
	@Override
	public void onBack() {
		handleBackPressed();
	}

	/**
	 *  当按下返回按钮时，若已显示评论框，将输入框关闭，否则返回上一级页面
	 */
	public void handleBackPressed() {
		// An open reply bar is closed first, and the same press does not leave the page.
		if (replyLayout.getVisibility() == View.VISIBLE) {
			replyLayout.setVisibility(View.GONE);
			return;
		}
		// 根据用户类型返回不同页面
		if (userType == 1) {
			engine.showScreen(12);
		} else if (userType == 2) {
			engine.goBack(7);
		} else {
			// Otherwise the last GroupItem on the selection stack is restored as the current
			// selection and popped off. For example, items [A, B] make B current and leave [A].
			if (groupSelection.getItems().size() > 0) {
				GroupItem item = groupSelection.getItems().get(groupSelection.getItems().size() - 1);
				ClassGroupSelection classGroup = ClassGroupSelection.getInstance();
				classGroup.setId(item.getId());
				classGroup.setName(item.getName());
				classGroup.setAvatarUrl(item.getAvatarUrl());
				classGroup.setStatus(item.getStatus());
				classGroup.getItems().remove(item);
			}
			engine.goBack(67);
		}
	}

	/**
	 *  刷新
	 */
	@Override
	public void onRefresh() {
		// A pull-to-refresh always asks for the first page.
		getPersonalTopicList2(true);
	}

	/**
	 * 处理相机、存储权限请求结果
	 * @param requestCode
	 * @param permissions
	 * @param grantResults
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		// In both branches permissionDeniedCount actually counts grants, and
		// permissionForeverDeniedCount counts denials for which no rationale should be shown.
		int permissionLocation = 0;
		int permissionDeniedCount = 0;
		int permissionForeverDeniedCount = 0;
		// An interrupted request delivers empty arrays and is dropped, as a cancel.
		if (permissions.length == 0 || grantResults.length == 0) {
			return;
		}
		if (requestCode == MPermissionUtil.PermissionRequest.CAMERA_PHOTO.getRequestCode()) {
			for (permissionLocation = 0; permissionLocation < permissions.length; permissionLocation++) {
				if (grantResults[permissionLocation] == PackageManager.PERMISSION_GRANTED) {
					permissionDeniedCount++;
				} else if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permissions[permissionLocation])) {
					permissionForeverDeniedCount++;
				}
			}
			// Unless every permission was granted, a timestamp is stored, with a trailing "#" when
			// any denial is permanent. For example, two permissions with one granted and one
			// permanently denied give grants 1 of 2, so the permanent dialog is shown.
			if (permissionDeniedCount != permissions.length) {
				PreferenceUtils.getInstance()
						.put("forum_personal_camera_permission", System.currentTimeMillis() + "");
				if (permissionForeverDeniedCount > 0) {
					PreferenceUtils.getInstance()
							.put("forum_personal_camera_permission", System.currentTimeMillis() + "#");
					requireCameraPermissionsDialogPermanent();
					return;
				}
				requireCameraPermissionsDialogLater();
			} else {
				// With everything granted the stored marker is removed and the camera starts,
				// writing to a new output URI under request code 100.
				PreferenceUtils.getInstance().remove("forum_personal_camera_permission");
				Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
				fileUri = getOutputMediaFileUri();
				intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
				engine.startActivityForResult2(intent, 100);
			}
		} else if (requestCode == MPermissionUtil.PermissionRequest.READ_WRITE_STORAGE.getRequestCode()) {
			for (permissionLocation = 0; permissionLocation < permissions.length; permissionLocation++) {
				if (grantResults[permissionLocation] == PackageManager.PERMISSION_GRANTED) {
					permissionDeniedCount++;
				} else if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permissions[permissionLocation])) {
					permissionForeverDeniedCount++;
				}
			}
			// Same counting for storage: a partial grant stores a timestamp, with "#" when any
			// denial is permanent.
			if (permissionDeniedCount != permissions.length) {
				PreferenceUtils.getInstance()
						.put("forum_personal_gallery_permission", System.currentTimeMillis() + "");
				if (permissionForeverDeniedCount > 0) {
					PreferenceUtils.getInstance()
							.put("forum_personal_gallery_permission", System.currentTimeMillis() + "#");
					requireGalleryPermissionsDialogPermanent();
					return;
				}
				requireGalleryPermissionsDialogLater();
			} else {
				// With storage granted, any image is requested with GET_CONTENT under request code
				// 200.
				PreferenceUtils.getInstance().remove("forum_personal_gallery_permission");
				Intent intent = new Intent();
				intent.setType("image/*");
				intent.setAction("android.intent.action.GET_CONTENT");
				engine.startActivityForResult2(intent, 200);
			}
		} else {
			return;
		}
	}

	/**
	 * 滚动到列表底部时加载更多
	 * @param view
	 * @param firstVisibleItem
	 * @param visibleItemCount
	 * @param totalItemCount
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// 当前页面节点数量
		int topicsCount = topicManager.getTopics().size();
		// Loading starts only when the last row is visible and a scroll is in progress. It also
		// needs a positive multiple of 10 topics and canLoadMore, which is cleared here so
		// repeated scroll events send one request.
		if (firstVisibleItem + visibleItemCount == totalItemCount
				&& scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			if (topicsCount <= 0 || topicsCount % 10 != 0 || !canLoadMore) {
				return;
			}
			LogUtils2.logWarning("dcc",
					"******************loading more. time=" + new Date());
			canLoadMore = false;
			// 无网络时加载本地数据
			if (!checkNetConnected(false)) {
				// Offline, the next page comes from local storage; 0 loaded topics shows the
				// network-error toast.
				if (topicManager.loadMoreTopics() == 0) {
					showNoMoreData(true);
				} else {
					finishLoading();
				}
			} else if (topicManager.getTopics().size() <= 0) {
				Toast.makeText(engine.getActivity(),
						getString(StringIds.forum_get_next_page_data_empty_tip),
						Toast.LENGTH_SHORT).show();
				footerView.setMoreTextContent(getString(StringIds.more));
				footerView.setProgressBarVisible(View.GONE);
				footerView.setSelfVisible(View.VISIBLE);
				topicListView.setFooterDividersEnabled(true);
			} else {
				// use for loading more message.
				footerView.setMoreTextContent(getString(StringIds.text_loading));
				footerView.setProgressBarVisible(View.VISIBLE);
				refreshPersonalTopicIds2(false);
			}
		}
	}

	/**
	 *  列表的滚动状态
	 * @param view
	 * @param scrollState
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Kept so onScroll can ignore callbacks that arrive while the list is idle.
		this.scrollState = scrollState;
	}

	/**
	 * 重新读取个人信息，背景已更改时重新加载背景
	 * @param asid
	 */
	@Override
	public void refresh(boolean asid) {
		// Speaker info is reloaded from storage, but the header is redrawn only when the
		// changed-background flag is 1.
		topicManager.getSpeakerInfo().loadInfo();
		if (topicManager.getSpeakerInfo().getIsChangedBg() == 1) {
			loadHeaderBackground();
		}
	}

	@Override
	public void showInProgress(int resourceId, boolean modal, boolean cancelable) {
		// Resolves the string resource and passes it to the String overload with the same modal
		// and cancelable flags.
		this.showInProgress(getString(resourceId), modal, cancelable);
	}
}
