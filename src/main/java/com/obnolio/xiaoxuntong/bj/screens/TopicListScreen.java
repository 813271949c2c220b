package com.obnolio.xiaoxuntong.bj.screens;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.Toast;

import com.obnolio.microschool.protocol.FavoriteOperation;
import com.obnolio.microschool.protocol.MessageStatusResult;
import com.obnolio.microschool.protocol.ProtocolMarker;
import com.obnolio.microschool.protocol.ProtocolMessage;
import com.obnolio.microschool.protocol.SessionInfo;
import com.obnolio.xiaoxuntong.drawable.AppEngine;
import com.obnolio.xiaoxuntong.drawable.DrawableIds;
import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.R;
import com.obnolio.xiaoxuntong.drawable.StringIds;
import com.obnolio.xiaoxuntong.drawable.ViewIds;
import com.obnolio.xiaoxuntong.bj.config.Constants2;
import com.obnolio.xiaoxuntong.bj.database.AppDatabaseHelper;
import com.obnolio.xiaoxuntong.bj.database.DatabaseMarker;
import com.obnolio.xiaoxuntong.bj.message.ContactDao;
import com.obnolio.xiaoxuntong.bj.message.Conversation;
import com.obnolio.xiaoxuntong.bj.message.FavoriteManager;
import com.obnolio.xiaoxuntong.bj.message.MessageItem;
import com.obnolio.xiaoxuntong.bj.message.MessageManager;
import com.obnolio.xiaoxuntong.bj.message.SyncSession;
import com.obnolio.xiaoxuntong.bj.message.SyncSessionManager;
import com.obnolio.xiaoxuntong.bj.contact.ClassEntry;
import com.obnolio.xiaoxuntong.bj.contact.UserFileCache;
import com.obnolio.xiaoxuntong.bj.contact.UserInfo2;
import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.bj.service.ServiceRequest;
import com.obnolio.xiaoxuntong.bj.util.CommonUtil2;
import com.obnolio.xiaoxuntong.bj.util.PubAccountUtil;
import com.obnolio.xiaoxuntong.bj.util.LogUtils2;
import com.obnolio.xiaoxuntong.bj.util.PreferenceUtils;
import com.obnolio.xiaoxuntong.beijing.widget.TopBar;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.Vector;

public class TopicListScreen extends BaseFragment implements DatabaseMarker, ProtocolMarker{

	private PopupWindow popupMenu = null;
	TopBar topBar;
	ListView listView;
	TopicAdapter adapter;
	
	private View tipView = null;
	private TextView notificationUnreadText = null;
	private TextView homeworkUnreadText = null;
	private TextView performanceUnreadText = null;
	View tipDivider = null;
	View netDisconnectTip = null;
	View noAvatarTip = null;
	TextView noSearchResultText =null;
	
	LinearLayout todayTitle;
	
	private TextView noResultText;
	
	Context context;
	MessageManager messageManager;
	
	
	EditText searchBar;
	TextView searchTipText;
	ImageView searchTipImage;
	
	
	Button searchClearButton;
	
	Conversation selectedTopic = null;
	
	private TextView modeText;// 设置通话模式
	private ImageView modeIcon;
	
	private Button todaySendMsgButton;//发布消息
	
	/** 响应“删除会话”的返回结果 */
	private void dealDeleteSessionResult(MessageStatusResult pro) {
		LogUtils2.logWarning("tmk", "dealDeleteSessionResult");
		Map<SessionInfo, Byte> map = pro.sessionResults;
		if (map != null) {
			for (Map.Entry<SessionInfo, Byte> entry : map.entrySet()) {
				SessionInfo info = entry.getKey();
				byte status = entry.getValue();
				LogUtils2.logWarning("tmk", "sessionID=" + info.sessionID + ", sessionType=" + (int) info.sessionType + ", isDeleteSuccess = " + (int) status);
				long userId = UserFileCache.getInstance().getUserSession().getUserId();
				// Without a selected topic the reply cannot be tied to a conversation, so the
				// remaining entries are dropped.
				if(selectedTopic ==null){
					return;
				}
				SyncSession session = SyncSessionManager.getInstance().getSessionByTopic(
						userId, selectedTopic.conversationId);
				// A reply entry counts only if it matches the selected topic's session by both
				// index and type. Status 0 or 3 counts as success. Every entry shows its own
				// toast.
				if (session != null && session.getIndex() == info.sessionID
						&& session.getType() == info.sessionType
						&& (status == 0 || status == 3)) {
					SyncSessionManager.getInstance().deleteSession(session);
					SyncSessionManager.getInstance().removeSession(session);
					messageManager.deleteTopic(selectedTopic);
					refresh(false);
					Toast.makeText(context, StringIds.tip_delete_msg_success,
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(context, StringIds.tip_delete_msg_failed,
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	
	@Override
	public void handleMessage(Bundle bundle) {
		LogUtils2.logWarning("tmk", "MessageListScreen handleMessage");
		// Server replies arrive in the bundle under the key "pack". Only MessageStatusResult, the
		// reply to the delete request, is handled.
		ProtocolMessage pack = (ProtocolMessage) bundle.get("pack");
		if (pack instanceof MessageStatusResult) {
			MessageStatusResult pme = (MessageStatusResult) pack;
			LogUtils2.logWarning("tmk", "DeleteMessageProtocol handleMessage pro.errorCode=" + (int) pme.errorCode + ", pro.errorInfo=" + pme.errorInfo);
			dealDeleteSessionResult(pme);
			updateEmptyView();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LogUtils2.logWarning("QRS", "onCreateView");
		// 设置软键盘模式
		if(engine.getActivity()!=null){
			engine.getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		}
		
		AppDatabaseHelper.getDatabase();
		
		messageManager = MessageManager.getInstance();
		// The topics are reloaded before the adapter is built on getTopics().
		messageManager.refreshAllTopics();

		final View v = inflater.inflate(LayoutRes.topic_list, container, false);
		context = v.getContext();
		
		topBar = (TopBar)v.findViewById(ViewIds.top_bar);
		topBar.setMode(1);
		topBar.getTilte().setText(getString(StringIds.topic_tab_title_new));
		
		topBar.getLeftBtn().setVisibility(View.VISIBLE);
		topBar.getLeftBtn().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Posting delays the screen switch until this click handler has returned.
				new Handler().post(new Runnable() {
					@Override
					public void run() {
						engine.getStateStack().clear();
						engine.showScreen(AppEngine.SCREEN_ID_HOME);
					}
				});
			}
		});
		topBar.getRightBtn().setVisibility(View.VISIBLE);
		
		Drawable drawable = getResources().getDrawable(DrawableIds.topbar_address_book_tip);
		float ratio = 1.25f;// 放大倍数因子
		// The icon is scaled by 1.25 and then centred vertically in a 34dp bar. For example, a
		// 24px icon becomes 30px. If 34dp is 68px, the top padding is (68 - 30) / 2 = 19px.
		drawable.setBounds(0, 0, (int)(drawable.getIntrinsicWidth() * ratio),(int)(drawable.getIntrinsicHeight() * ratio));
		int paddingTop = (CommonUtil2.dpToPx(getActivity(), 34f) - drawable.getBounds().height())/2;
		topBar.getRightBtn().setPadding(0, paddingTop, 0, 0);
		topBar.getRightBtn().setCompoundDrawables(null, drawable, null, null);
		topBar.getRightBtn().setBackgroundColor(Color.TRANSPARENT);
		topBar.getRightBtn().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				new Handler().post(new Runnable() {
					public void run() {
						engine.showScreen(AppEngine.SCREEN_ID_ADDRESS_HOME);
					}
				});
			}
		});

		// 消息列表
		listView = (ListView)v.findViewById(ViewIds.topic_list);
		
		// tip
		tipView = inflater.inflate(LayoutRes.topic_list_item_no_avatar_tip, null);
		LinearLayout shortcutTipLL = (LinearLayout)tipView.findViewById(ViewIds.shortcut_tip_ll);
		// The shortcut strip is hidden for non-teachers whose charge-user flag is 1.
		if(!engine.isTeacher() && UserFileCache.getInstance().getUserSession().getChargeUser()==1){
			shortcutTipLL.setVisibility(View.GONE);
		}
		notificationUnreadText = (TextView) tipView.findViewById(ViewIds.notification_unread_tv);
		View notificationShortcutView = tipView.findViewById(ViewIds.send_notification_rl);// 通知
		// These action ids must match the cases in ShortcutClickListener: 1 notice, 2 homework, 3
		// performance, 4 curriculum, 5 education express.
		notificationShortcutView.setOnClickListener(new ShortcutClickListener(1));
		homeworkUnreadText = (TextView)tipView.findViewById(ViewIds.homework_unread_tv);
		View homeworkShortcutView = tipView.findViewById(ViewIds.send_homework_rl);// 作业
		homeworkShortcutView.setOnClickListener(new ShortcutClickListener(2));
		performanceUnreadText = (TextView)tipView.findViewById(ViewIds.performance_unread_tv);
		View performanceShortcutView = tipView.findViewById(ViewIds.send_performance_rl);// 成绩
		performanceShortcutView.setOnClickListener(new ShortcutClickListener(3));
		View curriculumShortcutView = tipView.findViewById(ViewIds.send_curriculum_rl);// 课程表
		curriculumShortcutView.setOnClickListener(new ShortcutClickListener(4));
		View eduExpressShortcutView = tipView.findViewById(ViewIds.send_edu_express_rl);// 教育直通车
		eduExpressShortcutView.setOnClickListener(new ShortcutClickListener(5));
		
		
		noAvatarTip = tipView.findViewById(ViewIds.no_avatar_tip_rl);
		Button noAvatarToSetBtn = (Button)tipView.findViewById(ViewIds.no_avatar_to_set_btn);
		
		todayTitle=(LinearLayout)tipView.findViewById(ViewIds.today_tilte);
		
		// 设置导航按钮的提示文字
		noAvatarToSetBtn.setText(engine.isTeacher() ? StringIds.tip_setting_portrait_for_teacher : StringIds.tip_setting_portrait_for_parent);
		tipDivider = tipView.findViewById(ViewIds.tip_divider);
		netDisconnectTip = tipView.findViewById(ViewIds.net_disconnect_tip_rl);
		noAvatarToSetBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				new Handler().post(new Runnable() {
					public void run() {
						engine.showScreen(AppEngine.SCREEN_ID_SETTING);
					}
				});
			}
		});
		updateNetTips();
		
		adapter = new TopicAdapter(container.getContext(), messageManager.getTopics());
		adapter.setSearchMode(false);
		
		noResultText = (TextView)v.findViewById(ViewIds.no_result_tv);
		// The empty text is only for non-teachers. It is only ever turned on here and in
		// updateEmptyView, never hidden again.
		if(messageManager.getTopics().size()<=0 && !engine.isTeacher()){
			noResultText.setVisibility(View.VISIBLE);
		}
		
		listView.addHeaderView(tipView);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> a, View v, int pos, long itemId) {
				// Only rows with a tag are treated as topics. The tip row built in getView has
				// none.
				if(v.getTag() != null){
					int currentPosition;
					// Header views shift adapter positions, so they are removed before mapping a
					// position to a topic.
					if (listView.getHeaderViewsCount() > 0) {
						currentPosition = pos - listView.getHeaderViewsCount();
					} else {
						currentPosition = pos;
					}
					Conversation topic;
					if (!adapter.searchMode) {
						int dateCategoryTime = messageManager.getTopTopicCount();
						if (messageManager.hasTodayMessage(engine.isTeacher())
								|| currentPosition != dateCategoryTime) {
							if (!messageManager.hasTodayMessage(engine.isTeacher())
									&& currentPosition > dateCategoryTime) {
								currentPosition--;
							}
						}
						int temp = adapter.topics.size()
								- (currentPosition) - 1;
						topic = adapter.topics.get(temp);
					} else {
						int temp = adapter.topics.size()
								- (currentPosition) - 1;
						topic = adapter.topics.get(temp);
					}
					int imgId = -1;
					// Opening the notice, homework or performance topic resets its unread counter.
					// The row icon is also swapped without waiting for a refresh.
					if(topic.conversationId == MessageManager.ONE_TO_MANY_ID && topic.title == R.string.topic_of_notice){
						PreferenceUtils.getInstance().setUnreadNoticeCount(0);
						imgId = R.drawable.notification;
					}else if(topic.conversationId == MessageManager.MANY_TO_ONE_ID && topic.title == R.string.topic_of_homework){
						PreferenceUtils.getInstance().setUnreadHomeworkCount(0);
						imgId = R.drawable.homework;
					}else if(topic.conversationId == MessageManager.HOMEADD_ID && topic.title == R.string.topic_of_homeadd){
						PreferenceUtils.getInstance().setUnreadPerformanceCount(0);
						imgId = R.drawable.performance;
					}
					if(imgId != -1){
						Drawable drawable = ((ImageView)v.findViewById(ViewIds.icon)).getDrawable();
						if(drawable.getBounds()==null)
							drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
						((ImageView)v.findViewById(ViewIds.icon)).setImageDrawable(getResources().getDrawable(imgId));
					}
					if (topic != null) {
						Bundle bundle = new Bundle();
						bundle.putSerializable("topic", topic);
						if(checkNetConnected() && !TextUtils.isEmpty(topic.getSenderName())){
							// conversationId must parse as a long here, or Long.parseLong throws.
							engine.getTopicStatus(topic.conversationId);
						}
						engine.showScreen(AppEngine.SCREEN_ID_MESSAGE_LIST, false, bundle);
					}
				}
			}
		});

		updateEmptyView();
		
		initPopupMenu();
		
		if(isInCallMode()){
			modeIcon.setImageResource(DrawableIds.pop_menu_icon_headsetmode);
			modeText.setText(StringIds.in_call_mode);
		}else{
			modeIcon.setImageResource(DrawableIds.pop_menu_icon_speakmode);
			modeText.setText(StringIds.speak_phone_mode);
		}
		// Re-applies the stored call mode. This also writes the same value back to the user
		// session.
		setCallMode(UserFileCache.getInstance().getUserSession().isActive());
		
		engine.onTopicListCreated();
		noSearchResultText= (TextView)v.findViewById(ViewIds.no_search_result_tv);
		
		
		searchBar = (EditText)v.findViewById(ViewIds.contact_search_bar);
		searchBar.setText("");
		searchClearButton = (Button)v.findViewById(ViewIds.search_clear_btn);
		searchClearButton.setVisibility(View.GONE);
		searchTipImage = (ImageView)v.findViewById(ViewIds.search_tip_img);
		searchTipImage.setVisibility(View.VISIBLE);
		searchTipText = (TextView)v.findViewById(ViewIds.search_tip_text);
		searchTipText.setVisibility(View.VISIBLE);
		searchBar.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
	
			}
			
			@Override
			public void afterTextChanged(Editable editable) {
				String s = searchBar.getText().toString();

				Vector<Conversation> ts = filterTopics(s);
				// Search mode is switched on only when the filter finds something. With no results
				// the list is hidden and the previous mode stays.
				if (ts == null || ts.size() <= 0) {
					listView.setVisibility(View.GONE);
					noSearchResultText.setVisibility(View.VISIBLE);
				} else {
					adapter.searchMode = true;
					listView.setVisibility(View.VISIBLE);
					noSearchResultText.setVisibility(View.GONE);
				}
				if(TextUtils.isEmpty(s)){
					searchTipImage.setVisibility(View.VISIBLE);
					searchTipText.setVisibility(View.VISIBLE);
					searchClearButton.setVisibility(View.GONE);
				}else{
					searchTipImage.setVisibility(View.GONE);
					searchTipText.setVisibility(View.GONE);
					searchClearButton.setVisibility(View.VISIBLE);
				}
				// ts is the full topic list when the text is empty, and null only when there are
				// no topics at all.
				adapter.setTopics(ts);
				adapter.notifyDataSetChanged();
			}
		});
		
		searchClearButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing the text runs afterTextChanged straight away. That reloads the full
				// list and may turn search mode on, so setSearchMode(false) must come last to
				// bring the tip row back.
				searchBar.setText("");
				searchTipImage.setVisibility(View.VISIBLE);
				searchTipText.setVisibility(View.VISIBLE);
				searchClearButton.setVisibility(View.GONE);
				noSearchResultText.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				CommonUtil2.hideSoftInputFromWindow(mContext);
				if (!adapter.searchMode) {
					adapter.notifyDataSetChanged();
				}
				adapter.setSearchMode(false);
			}
		});
		return v;
	}
	
	// 按会话标题和最后一条消息内容过滤
		Vector<Conversation> filterTopics(String filterStr) {

			// An empty filter returns the manager's own list, not a filtered copy.
			if (TextUtils.isEmpty(filterStr)) {
				return messageManager.getTopics();
			}
			Vector<Conversation> filterTreeSet = messageManager
					.getTopics();
			Vector<Conversation> newTreeSet = null;

			if (filterTreeSet != null && filterTreeSet.size() > 0) {
				newTreeSet = new Vector<Conversation>();

				for (Conversation reviews : filterTreeSet) {
					String displayName = reviews.getTitle(mContext);
					Vector<MessageItem> sb =reviews.messages;
					String messageContent;
					// Only the last message is searched. Text content is matched raw, type 32 is
					// matched on its first article title, and 2, 4 and 8 are matched by their
					// localized labels. Any other type matches on the title only.
					if(sb != null && sb.size() > 0){
						MessageItem lastItem = reviews.messages.lastElement();
						short type = lastItem.category;
						if (type == 1) {
							messageContent = lastItem.senderName;
							getMessageContent(messageContent);
						} else if (type == 32) {
							messageContent = PubAccountUtil.getFirstArticleTitle(lastItem.senderName);
						} else if (type == 2) {
							messageContent = getResources().getString(StringIds.picture);
						} else if (type == 4) {
							messageContent = getResources().getString(StringIds.audio);
						} else if (type == 8) {
							messageContent = getResources().getString(StringIds.flower);
						} else {
							messageContent = "";
						}
					} else {
						messageContent = "";
					}

						// Matching is a case-sensitive substring test on the title or the last
						// message's text.
						if ((displayName != null && displayName
								.contains(filterStr))
								|| (messageContent != null&& messageContent
										.contains(filterStr))) {
							newTreeSet.add(reviews);
						}
					}
				}
			// Returns null when the manager holds no topics.
			return newTreeSet;
		}
	
	

	//设置静音或者话筒模式
	public void setCallMode(boolean isActive) {
		if (isActive) {
			modeIcon.setImageResource(DrawableIds.pop_menu_icon_headsetmode);
			modeText.setText(StringIds.in_call_mode);
			UserFileCache.getInstance().getUserSession().setActive(true);
		} else {
			modeIcon.setImageResource(DrawableIds.pop_menu_icon_speakmode);
			modeText.setText(StringIds.speak_phone_mode);
			UserFileCache.getInstance().getUserSession().setActive(false);
		}

	}
	/**
	 * 初始化下拉菜單
	 */
	public void initPopupMenu() {

		LayoutInflater inflater = LayoutInflater.from(engine.getActivity());
		View view = inflater.inflate(LayoutRes.pop_menu, null);

		LinearLayout itemMsg = (LinearLayout) view
				.findViewById(ViewIds.pop_menu_item_msg);
		itemMsg.setOnClickListener(new PopMenuClickListener());

		LinearLayout itemFavorite = (LinearLayout) view
				.findViewById(ViewIds.pop_menu_item_favorite);
		itemFavorite.setOnClickListener(new PopMenuClickListener());
		
		LinearLayout itemBatchDel = (LinearLayout) view
				.findViewById(ViewIds.pop_menu_item_batchdel);
		itemBatchDel.setOnClickListener(new PopMenuClickListener());
		
		LinearLayout itemScanLogin = (LinearLayout) view.findViewById(ViewIds.pop_menu_item_scan_login);
		itemScanLogin.setOnClickListener(new PopMenuClickListener());
		
		// 添加通话模式
		LinearLayout talkModeItem = (LinearLayout) view.findViewById(ViewIds.pop_menu_item_speakmode);
		talkModeItem.setOnClickListener(new PopMenuClickListener());
		
		LinearLayout masterNoticeItem = (LinearLayout) view.findViewById(ViewIds.pop_menu_item_master_notice);
		
		modeIcon = (ImageView) view.findViewById(ViewIds.pop_menu_mode_icon);
		modeText = (TextView) view.findViewById(ViewIds.pop_menu_mode_text);
		if (popupMenu == null) {
			// measure(0, 0) uses UNSPECIFIED for both sides, so the popup is sized to its content.
			// The window is created only once.
			view.measure(0, 0);
			popupMenu = new PopupWindow(view, view.getMeasuredWidth(), view.getMeasuredHeight(), true);
			// PopupWindow needs a background drawable for outside touches to dismiss it.
			popupMenu.setBackgroundDrawable(new BitmapDrawable());
		}
		popupMenu.setOutsideTouchable(true);
		popupMenu.setFocusable(true);
		popupMenu.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				
			}
		});
	}

	/**
	 * 下拉菜单点击事件
	 */
	public class PopMenuClickListener implements OnClickListener {
		final TopicListScreen screen = TopicListScreen.this;
		@Override
		public void onClick(View v) {

			// 查看消息
			if (v.getId() == ViewIds.pop_menu_item_msg) {
				if (engine.isTeacher()) {
					engine.showScreen(10);
				} else {
					engine.showScreen(81);
				}
			}
			// 通话模式
			else if (v.getId() == ViewIds.pop_menu_item_speakmode && isInCallMode()) {
				setCallMode(false);
			}else if (v.getId() == ViewIds.pop_menu_item_speakmode && !isInCallMode()) {
				setCallMode(true);
			} 
			// 收藏
			else if (v.getId() == ViewIds.pop_menu_item_favorite) {
				// After 5 seconds the progress indicator, if still up, gives way to the favorite
				// folders.
				showInProgress(StringIds.wait, true, true);// 显示进度条
				FavoriteOperation operation = new FavoriteOperation();
				operation.command = 4647;
				operation.operaType = 1;
				byte[] bytes = operation.encode();
				if (bytes != null) {
					engine.sendToService(new ServiceRequest(1, 0L, bytes));
				}
				FavoriteManager.getInstance().queueUploads(engine);
				new Handler().postDelayed(new CancelProgressRunnable(this), 5 * 1000);
			}
			// 批量删除
			else if (v.getId() == ViewIds.pop_menu_item_batchdel) {
				engine.showScreen(19);
			} 
			else if(v.getId() == ViewIds.pop_menu_item_master_notice) {
				engine.showScreen(108);
			}
			else if(v.getId() == ViewIds.pop_menu_item_scan_login) {
				engine.showScreen(116);
			}
			// The popup closes after any item, including ones that match no branch.
			popupMenu.dismiss();
		}
	}
	/**
	 * 话题ListView适配器
	 */
	public class TopicAdapter extends BaseFragment.TopicListAdapter {
		final TopicListScreen screen = TopicListScreen.this;
		boolean searchMode;
		
		/**
		 * Shows the last message time as year.month.day followed by hh:mm.
		 */
		private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd hh:mm");
		public TopicAdapter(Context context,  Vector<Conversation> topics){
			super(context, topics);
		}
		
		public void setTopics(Vector<Conversation> topics) {
			this.topics = topics;
		}
		public void setSearchMode(boolean mode) {
			searchMode = mode;
		}		
		@Override
		public int getCount() {			
			// The extra tip row only exists outside search mode when there is no message today.
			// That is why the count is one more than the topic list in that case.
			if(messageManager.hasTodayMessage(engine.isTeacher()) || searchMode){
				return topics.size();
			}
			return topics.size() + 1;
		}

		@Override
		public Object getItem(int position) {
			if(listView.getHeaderViewsCount() > 0){
				position -= listView.getHeaderViewsCount();
			}
			if(!searchMode){
				int dateCategoryTime = messageManager.getTopTopicCount();
				//当前无精灵且新消息列表没有下拉列表时
				if(!messageManager.hasTodayMessage(engine.isTeacher()) && (position == dateCategoryTime )){
					return null;
				}
				if(!messageManager.hasTodayMessage(engine.isTeacher()) && position > dateCategoryTime){
					position--;
				}
				// Rows are drawn in reverse storage order, so row 0 is the last element. With 5
				// topics, 2 pinned and no message today, getCount is 6, row 2 is the tip row
				// (null), and row 3 becomes 2, then index 5 - 2 - 1 = 2.
				position = topics.size() - (position) - 1;
				return topics.get(position);
			}else{
				position = topics.size() - (position) - 1;
				return topics.get(position);
			}
		}

		@Override
		public View getView(final int pos, View convertView, ViewGroup parent) {

			//生成HeadView
			int dateCategoryTime = messageManager.getTopTopicCount();
			boolean hasTodayMessage = messageManager.hasTodayMessage(engine.isTeacher());
			// The tip row is inflated fresh on every call and given no tag. Because of that it is
			// never passed back as a reusable convertView (see the tag check below), and clicks on
			// it are ignored by the tag checks.
			if((!hasTodayMessage && pos == dateCategoryTime && !searchMode)){
				View view=inflater.inflate(LayoutRes.topic_list_item_no_msg_tip, null);
				todaySendMsgButton = (Button)view.findViewById(ViewIds.today_send_msg);
				todaySendMsgButton.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						engine.showScreen(AppEngine.SCREEN_ID_ONE_TO_MANY_MSG);
					}
				});
				View todayContact=view.findViewById(ViewIds.today_tilte);
				todayContact.setVisibility(View.GONE);
				view.setBackgroundColor(Color.WHITE);
				return view;
			}
			
			//布局显示
			int position =  pos;
			
			//当前无精灵且新消息列表没有下拉列表且最后一个时
			if(!messageManager.hasTodayMessage(engine.isTeacher()) && pos > dateCategoryTime ){
				position--;
			}			
			View contentView;
			if(convertView == null || convertView.getTag() == null){
				contentView = super.getView(position, null, parent);
			}else{
				contentView = super.getView(position, convertView, parent);
			}
			TopicHolder holder = (TopicHolder)contentView.getTag();
			
			// preTopic is the row drawn just above this one. Because storage is reversed, that is
			// the next element in the list.
			int point = topics.size()-1;
			final Conversation topic = topics.get( point - position);
			Conversation preTopic = null;
			if(position > 0){
				preTopic = topics.get( point - position +1);
			}
			
			Context context = contentView.getContext();
			CharSequence splitTitle = null;
			if(topic.dateCategory == 1){ //"今天"
				splitTitle = context.getText(StringIds.topic_of_today);
			}else if(topic.dateCategory == 2){ //"昨天"
				splitTitle =  context.getText(StringIds.topic_of_yestoday);
			}else if(topic.dateCategory == 3){ //"前天"
				splitTitle = context.getText(StringIds.topic_of_the_day_before_yestoday);
			}else if(topic.dateCategory == 4){ //"之前"
				splitTitle = context.getText(StringIds.topic_of_several_days_ago);
			}else if(topic.dateCategory == 5){ //"置顶"
				splitTitle = context.getText(StringIds.top_topic);
			}
			// The section title (today, yesterday, pinned, and so on) is set only on the first row
			// of each dateCategory run.
			if(preTopic == null || topic.dateCategory != preTopic.dateCategory){
				holder.title.setText(splitTitle);
			}
			if(searchMode){
				//发消息了更改显示
				if(topic.draftTime != null){
					int i = topic.messages.size();
					if(i > 0){
						// In this branch messageCount is compared against the same codes
						// filterTopics uses for message types: 1, 2, 4 and 8.
						if(topic.messageCount == 1){
							holder.preview.setText(topic.preview);
						}else if(topic.messageCount == 2){
							holder.preview.setText(StringIds.picture);
						}else if(topic.messageCount == 4){
							holder.preview.setText(StringIds.audio);
						}else if(topic.messageCount == 8){
							holder.preview.setText(StringIds.flower);
						}			
					}else{
						holder.preview.setText("");
					}
					// Pads hours and minutes to two digits, so 9:05 becomes "09:05" and 14:30
					// stays "14:30".
					String t=(topic.draftTime.getHours() > 9?"":"0")+topic.draftTime.getHours()+":"+(topic.draftTime.getMinutes() <= 9?"0":"")+topic.draftTime.getMinutes();
					if(getDateCategory(topic.draftTime) == 1){
						holder.time.setText(t);
					}else if(getDateCategory(topic.draftTime) == 4){
						holder.time.setText((topic.lastMessageTime.getMonth()+1)+"月"+topic.lastMessageTime.getDate()+"日");
					}else if(getDateCategory(topic.draftTime) == 2){
						holder.time.setText("昨天 "+t);
					}else if(getDateCategory(topic.draftTime) == 3){
						holder.time.setText("前天 "+t);
					}
				}
			}
			holder.titleBar.setVisibility(View.GONE);
			if (topic.dateCategory == 5) {
				holder.listBody.setBackgroundDrawable(getResources().getDrawable(DrawableIds.listview_selector_gray));
			} else {
				holder.listBody.setBackgroundDrawable(getResources().getDrawable(DrawableIds.listview_selector_white));
			}
			holder.time.setText(dateFormat.format(topic.lastMessageTime));
			holder.listBody.setClickable(true);
			final long id = holder.listBody.getId();
			holder.listBody.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(v.getTag()!=null){
						// getView's pos already leaves the header views out
						int currentPosition = pos;
						int index;
						Conversation topic;
						if(!searchMode){
							int dateCategoryTime = messageManager.getTopTopicCount();
							// Uses the same position mapping as getView: it skips the tip row when
							// there is no message today, then reverses the index.
							if(messageManager.hasTodayMessage(engine.isTeacher()) || (currentPosition != dateCategoryTime)){
								if(!messageManager.hasTodayMessage(engine.isTeacher()) && currentPosition > dateCategoryTime){
									currentPosition--;
								}
							}
							index = adapter.topics.size()-(currentPosition)-1;
							topic = adapter.topics.get(index);
						}else{
							index = adapter.topics.size()-(currentPosition)-1;
							topic = adapter.topics.get(index);
						}
						if(topic==null){
							return;
						}
						selectedTopic = topic;
						Bundle bundle = new Bundle();
						bundle.putSerializable("topic", topic);
						// Special conversations are recognised by both their id and their title
						// resource. A match on the id alone falls through to the generic message
						// list.
						if(topic.conversationId == MessageManager.ONE_TO_MANY_DRAFT && topic.title == R.string.topic_of_draft){
							if(engine.isTeacher()){
								engine.showScreen(AppEngine.SCREEN_ID_ONE_TO_MANY_MSG_RECEIVE, false, bundle);
							}else{
								engine.showScreen(AppEngine.SCREEN_ID_ONE_TO_MANY_FETCH, false, bundle);
							}
						}else if(topic.conversationId == MessageManager.MANY_TO_ONE_DRAFT && topic.title == R.string.topic_of_draft){
							if(engine.isTeacher()){
								engine.showScreen(AppEngine.SCREEN_ID_MANY_TO_ONE_MSG_RECEIVE, false, bundle);
							}else{
								engine.showScreen(AppEngine.SCREEN_ID_MANY_TO_ONE_FETCH, false, bundle);
							}
						}else if(topic.conversationId == MessageManager.HOMEADD_DRAFT && topic.title == R.string.topic_of_draft){
								engine.showScreen(AppEngine.SCREEN_ID_PERFORMANCE_FETCH, false, bundle);
						}else if(topic.conversationId == MessageManager.ONE_TO_MANY_ID && topic.title == R.string.topic_of_notice){
							engine.showScreen(AppEngine.SCREEN_ID_NOTIFICATION_LIST, false, bundle);
						}else if(topic.conversationId == MessageManager.MANY_TO_ONE_ID && topic.title == R.string.topic_of_homework){
							engine.showScreen(AppEngine.SCREEN_ID_HOMEWORK_LIST, false, bundle);
						}else if(topic.conversationId == MessageManager.HOMEADD_ID && topic.title == R.string.topic_of_homeadd){
							engine.showScreen(AppEngine.SCREEN_ID_PERFORMANCE_LIST, false, bundle);
						}else if(topic.conversationId == MessageManager.EDU_EXPRESS_ID && topic.title == R.string.topic_of_edu_express){
							engine.showScreen(AppEngine.SCREEN_ID_EDUCATION_EXPRESS_LIST, false, bundle);
						}else if(topic.conversationId == MessageManager.PUBLIC_ACCOUNT_ID && topic.title == R.string.topic_of_public_account){
							engine.showScreen(AppEngine.SCREEN_ID_PUBLIC_ADDRESS_LIST, false, bundle);
						}else{
							bundle.putSerializable("topic", topic);
							if(checkNetConnected()){
								engine.getTopicStatus(id);
							}
							engine.showScreen(AppEngine.SCREEN_ID_MESSAGE_LIST,false, bundle);
						}
					}
				}
			});
			updateSwipeMenu(holder.swipeMenu,topic);
			setupSwipeMenu(holder.swipeMenu,topic);
			return contentView;
		}
	}
	
	private void setupSwipeMenu(final SwipeMenuLayout swipeMenuLayout, final Conversation topic) {
		Button topControl = (Button) swipeMenuLayout.findViewById(ViewIds.swipe_menu_top_control);
		Button batchDel = (Button) swipeMenuLayout.findViewById(ViewIds.swipe_menu_delete);
		batchDel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
					// selectedTopic must be set before the request goes out.
					// dealDeleteSessionResult applies the reply to this topic.
					selectedTopic = topic;
					requestDeleteSession2(topic);
					swipeMenuLayout.quickClose();
			}
		});
		topControl.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
					Object topStatus = v.getTag(ViewIds.top_status);
					// A null tag means updateSwipeMenu set no state for this row, so the click
					// does nothing.
					if (topStatus == null) {
						return;
					}
					if ((Boolean) topStatus) messageManager.unpinTopic(topic); else messageManager.pinTopic(topic);
					refresh(false);
					swipeMenuLayout.quickClose();
			}
		});
	}
	
	/**
	 * Stores a setting built from the title, subtitle and flag in the engine, then opens screen
	 * 100.
	 */
	private void sendNoticeMessage(String title, String subTitle, boolean state) {
		com.obnolio.xiaoxuntong.bj.message.Setting setting = new com.obnolio.xiaoxuntong.bj.message.Setting();
		setting.key = title;
		setting.value = subTitle;
		setting.enabled = state;
		engine.setMessageCallback(setting);
		engine.showScreen(100);
	}
	
	private void updateSwipeMenu(SwipeMenuLayout swipeMenuLayout, Conversation topic) {
		swipeMenuLayout.setSwipeEnable(true);
		
		Button topControl = (Button) swipeMenuLayout.findViewById(ViewIds.swipe_menu_top_control);
		Button batchDel = (Button) swipeMenuLayout.findViewById(ViewIds.swipe_menu_delete);
		
		batchDel.setText(getResources().getString(StringIds.delete_topic));

		// At most three topics can be pinned. The tag records the current pinned state, and the
		// top button's click handler inverts it. With three already pinned, an unpinned row's text
		// and tag are left as they were.
		if (messageManager.getTopTopicCount() < 3 && topic.dateCategory != 5) {
			topControl.setText(getResources().getString(StringIds.set_to_top));
			topControl.setTag(ViewIds.top_status, false);
		}else if(topic.dateCategory == 5){
			topControl.setText(getResources().getString(StringIds.set_to_normal));
			topControl.setTag(ViewIds.top_status, true);
		}
	}

	
	public short getDateCategory(Date time) {

		// 根据消息时间分类
		Calendar calendar = Calendar.getInstance();
		// Only the date, hours, minutes and seconds are set to midnight; the other calendar fields
		// are left as set.
		calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0);// 设置成今天的0:0:0
		long current = calendar.getTimeInMillis();

		// 86400000 ms is one day. A time strictly after today's midnight and within 24 hours gives
		// 1. Up to one day before midnight gives 2, up to two days before gives 3, and older gives
		// 4. For example, 30 hours before midnight gives 3.
		if (time.getTime() - current > 0 && time.getTime() - current < 86400000) { // 当天发送的话题
			return 1;
		} else if (calendar.getTimeInMillis() - time.getTime() <= 86400000) { // 昨天发送的话题
			return 2;
		} else if (calendar.getTimeInMillis() - time.getTime() <= 86400000 * 2) { // 前天发送的话题
			return 3;
		} else {
			return 4;
		}
	}
	
	private void postRefresh(final boolean netAvailable) {
		// 切换到主线程刷新界面
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				if (netAvailable) {
					// 连接上服务器
					refresh(false);
				} else {
					// 与服务器断开连接
					refresh(false);
				}
				updateNetTips();
			}
		});
		refresh(false);
	}
	
	private void updateNetTips(){
		// There are four cases. Avatar set and online: all tips hidden. Avatar missing and
		// offline: divider and offline tip shown. Avatar set and offline: only the offline tip
		// shown. Avatar missing and online: divider and offline tip hidden, and the avatar tip
		// left as it is.
		if (isUserIdSet() || !checkNetConnected()) {
			if (!isUserIdSet() && !checkNetConnected()) {
				/*
				 * 用户头像未设置，网络也未连接
				 */
				tipDivider.setVisibility(View.VISIBLE);
				netDisconnectTip.setVisibility(View.VISIBLE);
			} else if (!isUserIdSet() || checkNetConnected()) {
				noAvatarTip.setVisibility(View.GONE);
				tipDivider.setVisibility(View.GONE);
				netDisconnectTip.setVisibility(View.GONE);
			} else {
				noAvatarTip.setVisibility(View.GONE);
				tipDivider.setVisibility(View.GONE);
				netDisconnectTip.setVisibility(View.VISIBLE);
			}
		} else {
			tipDivider.setVisibility(View.GONE);
			netDisconnectTip.setVisibility(View.GONE);
		}
		refresh(false);
	}
	
	@Override
	public void netStateChange(boolean isAvailable) {
		LogUtils2.logWarning("tmk", "is net available " + isAvailable);
		this.postRefresh(isAvailable);
	}
	
	/**
	 * Does nothing when offline or when the topic has no sync session. The request carries exactly
	 * one session.
	 */
	public void requestDeleteSession2(Conversation topic) {
		LogUtils2.logWarning("tmk", "requestDeleteSession() TopicScreen");
		if (!checkNetConnected()) {
			return;
		}
		long userId = UserFileCache.getInstance().getUserSession().getUserId();
		SyncSession session = SyncSessionManager.getInstance().getSessionByTopic(
				userId, topic.conversationId);
		if (session == null) {
			return;
		}
		// 构造删除某个会话的数据
		SessionInfo info = new SessionInfo();
		info.sessionID = session.getIndex();
		info.sessionType = session.getType();
		SessionInfo[] infos = new SessionInfo[1];
		infos[0] = info;
		MessageStatusResult pro = new MessageStatusResult();
		pro.command = 8475;
		pro.sessions = infos;
		byte[] bytes = pro.encode();
		if (bytes != null) {
			engine.sendToService(new ServiceRequest(1, 0L, bytes));
		}
	}
	
	public class ShortcutClickListener implements OnClickListener{
		private int actionId = 0;
		
		public ShortcutClickListener(int actionId){
			this.actionId = actionId;
		}

		@Override
		public void onClick(View v) {
			int screenId;
			// Returns without navigating when the user has no classes for the curriculum, or for
			// an unknown id. Id 5 opens a settings screen through sendNoticeMessage instead.
			switch(actionId){
				case 1: //通知
					screenId = 134;
					break;
				case 2://作业
					screenId = 128;
					break;
				case 3://提交成绩
					screenId = 129;
					break;
				case 4://课表
					
					if(engine.isTeacher()){
						Vector<ClassEntry> classModels= ContactDao.getInstance().getClasses();
						if(classModels==null || classModels.size()<=0){
							Toast.makeText(engine.getActivity(), getString(StringIds.no_class_cannot_goto_curriculum), Toast.LENGTH_SHORT).show();
							return;
						}
					}else{
						Vector<ClassEntry> classModels=UserFileCache.getInstance().getUserSession().getClassItems();
						if(classModels==null || classModels.size()<=0){
							Toast.makeText(engine.getActivity(), getString(StringIds.no_class_cannot_goto_curriculum), Toast.LENGTH_SHORT).show();
							return;
						}
					}
					
					screenId = 124;
					break;
				case 5://教育直通车
					String title = "教育直通车";
					String subTitle = Constants2.EDU_EXPRESS_VALUE;
					boolean state = true;
					sendNoticeMessage(title, subTitle, state);
					return;
				default:
					return;
			}
			engine.showScreen(screenId);
		}
	}
	
	/**
	 * 判断用户头像是否已设置
	 * 
	 * @return
	 */
	final boolean isUserIdSet() {
		// Checks the avatar URL, not a user id. The result is true only for a non-empty URL.
		boolean is = true;
		UserInfo2 session = UserFileCache.getInstance().getUserSession();
		String headUrl = session.getAvatarUrl();
		if (headUrl == null || "".equals(headUrl)) {
			is = false;
		}
		return is;
	}
	
	private void updateEmptyView(){
		if(messageManager.getTopics().size()<=0 && !engine.isTeacher()){
			noResultText.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) { 
	
	}
	
	@Override
	public void refresh(boolean progress) {
		LogUtils2.logWarning("jdoe", "refresh");
		if(listView != null){
			if(adapter != null){
				LogUtils2.logWarning("jdoe", "notifyDataSetChanged");
				// Reloads the adapter from the manager, which also drops any search filter.
				adapter.setTopics(messageManager.getTopics());
				adapter.notifyDataSetChanged();
			}
		}
		updateUnreadBadges();
	}
	
	public boolean isInCallMode(){
		return UserFileCache.getInstance().getUserSession().isActive();
	}
	
	public void updateUnreadBadges(){
		// The badges exist only after onCreateView. Each badge is shown when its count is positive
		// and is never hidden here.
		if(notificationUnreadText != null){
			PreferenceUtils utils = PreferenceUtils.getInstance();
			if(utils.getUnreadNoticeCount()>0){
				notificationUnreadText.setVisibility(View.VISIBLE);
				notificationUnreadText.setText(String.valueOf(utils.getUnreadNoticeCount()));
			}
			if (utils.getUnreadHomeworkCount()>0) {
				homeworkUnreadText.setVisibility(View.VISIBLE);
				homeworkUnreadText.setText(String.valueOf(utils.getUnreadHomeworkCount()));
			}
			if (utils.getUnreadPerformanceCount()>0) {
				performanceUnreadText.setVisibility(View.VISIBLE);
				performanceUnreadText.setText(String.valueOf(utils.getUnreadPerformanceCount()));
			}
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		if (searchBar != null && noSearchResultText != null) {
			// Clearing the text also runs the search watcher, which puts the full topic list back.
			searchBar.setText("");
			noSearchResultText.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		updateUnreadBadges();
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		// 从界面移除时，隐藏下拉框
		if (popupMenu != null && popupMenu.isShowing()) {
			popupMenu.dismiss();
		}
	}
	
}
