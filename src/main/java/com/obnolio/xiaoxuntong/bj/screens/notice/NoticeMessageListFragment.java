package com.obnolio.xiaoxuntong.bj.screens.notice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obnolio.microschool.protocol.ProtocolMessage;
import com.obnolio.microschool.protocol.group.MessagePage;
import com.obnolio.xiaoxuntong.drawable.DrawableIds;
import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.StringIds;
import com.obnolio.xiaoxuntong.drawable.ViewIds;
import com.obnolio.xiaoxuntong.bj.message.MessageManager;
import com.obnolio.xiaoxuntong.bj.notice.Notice;
import com.obnolio.xiaoxuntong.bj.notice.NoticeDatabase;
import com.obnolio.xiaoxuntong.bj.notice.NoticeSession;
import com.obnolio.xiaoxuntong.bj.notice.adapter.NoticeMessageAdapter;
import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.bj.service.ServiceRequest;
import com.obnolio.xiaoxuntong.bj.util.CommonUtil2;
import com.obnolio.xiaoxuntong.bj.util.LogUtils2;
import com.obnolio.xiaoxuntong.bj.util.PreferenceUtils;
import com.obnolio.xiaoxuntong.beijing.widget.MsgPullListView;
import com.obnolio.xiaoxuntong.bj.forum.ForumImage;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Shows received messages of one type (1, 2 or 3) in pages of pageSize items; a refresh replaces
 * the list and loading more appends to it.
 */
public class NoticeMessageListFragment extends BaseFragment implements
        MsgPullListView.OnRefreshListener, MsgPullListView.OnLoadMoreListener {
	private boolean pendingLoad = false;

	private NoticeSession noticeManager;
	private List<Notice> messageList;
	NoticeMessageAdapter adapter;

	private Context mContext;
	private NoticeDatabase messageCache;
	private FrameLayout emptyLayout;

	MsgPullListView listView;
	private byte pageSize = 10;
	long timerStart = 0;
	int browseState = 0;
	private long lastMsgId = 0;

	int messageType = 1;

	Handler hideHandler = new PhotoHandler(this);

	/**
	 * The type is stored under "short_message_type" and read back in onCreate; with no arguments
	 * the type stays 1.
	 */
	public static NoticeMessageListFragment newInstance(int type) {
		NoticeMessageListFragment fragment = new NoticeMessageListFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("short_message_type", type);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set only here, so the loading dialog and first load run once per fragment instance, not
		// each time the view is recreated.
		pendingLoad = true;
		if (getArguments() != null) {
			messageType = getArguments().getInt("short_message_type");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View rootView = inflater.inflate(LayoutRes.notice_recv_message_list, container, false);
		mContext = rootView.getContext();
		noticeManager = NoticeSession.getInstance();
		messageCache = NoticeDatabase.getInstance();

		initEmptyView(rootView);

		listView = (MsgPullListView) rootView.findViewById(ViewIds.notice_message_listview);
		// The cast needs the list's parent to be a RelativeLayout, or it throws
		// ClassCastException.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) listView.getLayoutParams();
		params.leftMargin = CommonUtil2.dpToPx(getActivity(), 10);
		params.rightMargin = CommonUtil2.dpToPx(getActivity(), 10);
		params.bottomMargin = CommonUtil2.dpToPx(getActivity(), 10);
		listView.setPadding(0, CommonUtil2.dpToPx(getActivity(), 10), 0, CommonUtil2.dpToPx(getActivity(), 10));
		listView.setBackgroundDrawable(getResources().getDrawable(DrawableIds.round_rect_white_solid_shape));
		listView.setDivider(getResources().getDrawable(DrawableIds.listview_both_blank_divider));
		listView.setDividerHeight(1);
		listView.setDrawTopSeparatorLine(false);
		listView.setIsHeadTransparent(true);
		listView.setOnRefreshListener(this);
		listView.setOnLoadMoreListener(this);

		listView.setOnItemClickListener(new ListItemClickListener(this));
		// Opening the list resets the unread counter for this type.
		MessageManager.getInstance().loaded = false;
		clearUnreadCount(messageType);

		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		if (pendingLoad) {
			showInProgress(StringIds.data_loading,
					true, true);
			hideHandler.sendEmptyMessage(2);
		}
		pendingLoad = false;
		super.onActivityCreated(savedInstanceState);
	}

	private void initEmptyView(View rootView) {
		emptyLayout = (FrameLayout) rootView.findViewById(ViewIds.empty_layout);
		TextView emptyText = (TextView) emptyLayout.findViewById(ViewIds.tv_empty_tip);

		// Types other than 1 to 3 keep the layout's own empty text.
		switch (this.messageType) {
			case 1:
				emptyText.setText(StringIds.tip_no_received_notice);
				break;
			case 2:
				emptyText.setText(StringIds.tip_no_received_homework);
				break;
			case 3:
				emptyText.setText(StringIds.tip_no_received_performance);
				break;
			default:
				break;
		}
	}

	/**
	 * Builds a new list holding only this page; isRefresh chooses between replacing and appending
	 * in the adapter.
	 */
	private void setMessages(List<MessagePage.Message2> protocolMessages, boolean isRefresh) {
		LogUtils2.logWarning("zzy", "refreshMessageList");
		messageList = new ArrayList<Notice>();
		for (Object o : protocolMessages) {
			MessagePage.Message2 m = (MessagePage.Message2) o;
			Notice notice = new Notice();
			notice.setId(m.id);
			notice.setTimestamp(m.author);
			notice.setTitle(m.authorName);
			notice.setAuthor(m.content);
			notice.setContent(m.authorURL);
			notice.setDate(m.time);
			if (m.imgUrl != null && m.imgUrl.length > 0) {
				for (int i = 0; i < m.imgUrl.length; i++) {
					// thumbUrl is read at the same index, so it must be at least as long as
					// imgUrl.
					ForumImage image = new ForumImage(m.thumbUrl[i], m.imgUrl[i]);
					notice.getAttachments().add(image);
				}
			}
			notice.setType(m.performance_type);
			messageList.add(notice);
		}
		updateAdapter(isRefresh);
	}

	void requestData(boolean refresh) {
		if (CommonUtil2.isNetworkAvailable(engine.getActivity())) {
			sendRequest(refresh, lastMsgId);
		} else {
			// getString needs an attached fragment; when detached, nothing is shown or posted.
			if (isAdded()) {
				Toast.makeText(engine.getActivity(),
						getString(StringIds.forum_refresh_page_net_disconn_tip),
						Toast.LENGTH_SHORT).show();
				cancelInProgress();
				hideHandler.sendEmptyMessageDelayed(0, 500);
			}
		}
	}

	private void sendRequest(boolean refresh, long msgId) {
		// 1 or 2 marks a request in flight; handleMessage sets 3 or 4 when the reply arrives.
		browseState = refresh ? 1 : 2;
		MessagePage item = new MessagePage();
		item.command = 24837;
		item.msgId = msgId;
		item.count = pageSize;
		item.type = (byte) messageType;
		// mode 1 loads the first page and mode 2 the next page after msgId.
		item.mode = refresh ? (byte) 1 : (byte) 2;
		byte[] data = item.encode();
		if (data != null) {
			ServiceRequest req = new ServiceRequest(1, 0L, data);
			engine.sendToService(req);
		}
	}

	private void clearUnreadCount(int type) {
		PreferenceUtils pu = PreferenceUtils.getInstance();
		if (type == 1) {
			pu.setUnreadNoticeCount(0);
		} else if (type == 2) {
			pu.setUnreadHomeworkCount(0);
		} else if (type == 3) {
			pu.setUnreadPerformanceCount(0);
		}
	}

	/**
	 * The first call creates the adapter on messageList. Later calls pass the page to replaceData
	 * or appendData.
	 */
	private void updateAdapter(boolean isReplace) {
		if (adapter == null) {
			adapter = new NoticeMessageAdapter(mContext, messageList);
			// loading more is the list's own listener, set in onCreateView
			listView.setAdapter(adapter);
		} else {
			if (isReplace) {
				adapter.replaceData(messageList);
				LogUtils2.logDebug("ZPC", "isRefresh = true mNoticeMessageList.size() = " + messageList.size());
			} else {
				adapter.addNotices(messageList);
				LogUtils2.logDebug("ZPC", "isRefresh = false mNoticeMessageList.size() = " + messageList.size());
			}
		}

		// The callback is replaced on every update. The progress dialog closes before the list
		// redraws.
		adapter.setCallback(new PhotoSaveCallback(this));
		cancelInProgress();
		adapter.notifyDataSetChanged();
	}

	private Handler timerHandler = new TimeoutHandler(this);

	private void startTimer() {
		LogUtils2.logWarning("dcc", "startTimer .");
		timerStart = System.currentTimeMillis();
		Message msg = timerHandler.obtainMessage();
		msg.what = 0;
		// The message carries this start time. A later startTimer overwrites timerStart but not
		// the time in a message already queued.
		msg.obj = (Long) timerStart;
		// 1000 * 20 = 20000 ms, a 20 second timeout.
		timerHandler.sendMessageDelayed(msg, 1000 * 20);
	}

	@Override
	public void onLoadMore() {
		LogUtils2.logWarning("dcc", "******************loading more. time=" + new Date());

		if (!checkNetConnected()) {
			return;
		}
		startTimer();

		// Needs an adapter with at least one item: the last item's id anchors the next page, and
		// size 0 would read index -1.
		int topPosition = adapter.getNotices().size();
		long lastItemId = adapter.getNotices().get(topPosition - 1).getId();
		sendRequest(false, lastItemId);
	}

	@Override
	public void onRefresh() {
		startTimer();
		// The first item's id becomes the refresh anchor; with no items, lastMsgId keeps its
		// previous value, 0 at the start.
		if (adapter != null && adapter.getNotices() != null && adapter.getNotices().size() > 0) {
			lastMsgId = adapter.getNotices().get(0).getId();
		}
		requestData(true);
	}

	@Override
	public void refresh(boolean fromCache) {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public void onBack() {
		engine.goBack();
	}

	@Override
	public void handleMessage(Bundle bundle) {
		ProtocolMessage obj = (ProtocolMessage) bundle.get("pack");
		if (obj instanceof MessagePage) {// mode为1 表示第一次浏览 为2 表示下一页浏览
			MessagePage pro = (MessagePage) obj;
			LogUtils2.logWarning("dcc", "pro.errorCode=" + (int) pro.errorCode + ", pro.errorInfo=" + pro.errorInfo);
			if (pro.errorCode == 0) {
				if (pro.mode == 1) {
					LogUtils2.logWarning("zzy", "protocol.mode=" + (int) pro.mode + "protocol.messages.="
							+ pro.messages.size() + ",protocol.message=");
					if (pro.messages != null && pro.messages.size() > 0) {
						// lastMsgId stays 0 until a refresh finds items, so the empty view and
						// list swap only before that.
						if (lastMsgId == 0) {
							emptyLayout.setVisibility(View.GONE);
							listView.setVisibility(View.VISIBLE);
						}
						setMessages(pro.messages, true);
					} else {
						if (lastMsgId == 0) {
							emptyLayout.setVisibility(View.VISIBLE);
							listView.setVisibility(View.GONE);
						}
						cancelInProgress();
					}
					browseState = 3;
					hideHandler.sendEmptyMessageDelayed(0, 500);
				} else if (pro.mode == 2) {
					LogUtils2.logWarning("zzy", "Browse NOTICE_BROWSE_NEXTPAGE " + "protocol.message.="
							+ pro.messages.size());
					if (pro.messages != null && pro.messages.size() > 0) {
						setMessages(pro.messages, false);
					} else {
						cancelInProgress();
					}
					browseState = 4;
				}
			} else {
				// Duration 0 is Toast.LENGTH_SHORT.
				Toast.makeText(engine.getActivity(), pro.errorInfo, Toast.LENGTH_SHORT).show();
				cancelInProgress();
			}
		}
	}

	@Override
	public void showInProgress(int resId, boolean cancelable, boolean cancelOnBack) {
		showInProgress(getString(resId), cancelable, cancelOnBack);
	}
}
