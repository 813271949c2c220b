/*
 * Shows a paged, pull-to-refresh list of notices of one message type, fetched from a service.
 * Pull-down and load-more each build a MessagePageExt request with a cursor id and send it through
 * engine. The reply comes back through handleMessage, which turns its messages into Notice objects
 * and either replaces or appends the adapter's data. loadState tracks where a request stands, and
 * lastMsgId holds the first shown notice's id once the user has refreshed. Two handlers take
 * delayed work: one for UI follow-ups, and one fed by a 20-second timer started with each request.
 */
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
import android.widget.TextView;
import android.widget.Toast;

import com.obnolio.microschool.protocol.ProtocolMessage;
import com.obnolio.microschool.protocol.group.MessagePageExt;
import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.StringIds;
import com.obnolio.xiaoxuntong.drawable.ViewIds;
import com.obnolio.xiaoxuntong.bj.forum.ForumImage;
import com.obnolio.xiaoxuntong.bj.notice.Notice;
import com.obnolio.xiaoxuntong.bj.notice.NoticeDatabase;
import com.obnolio.xiaoxuntong.bj.notice.NoticeSession;
import com.obnolio.xiaoxuntong.bj.notice.adapter.NoticeMessageAdapter;
import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.bj.service.ServiceRequest;
import com.obnolio.xiaoxuntong.bj.util.CommonUtil2;
import com.obnolio.xiaoxuntong.bj.util.LogUtils2;
import com.obnolio.xiaoxuntong.beijing.widget.MsgPullListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NoticeMessageListFragment2 extends BaseFragment implements MsgPullListView.OnRefreshListener, MsgPullListView.OnLoadMoreListener {

	MsgPullListView messageListView;
	private FrameLayout emptyLayout;
	private Context mContext;

    private NoticeDatabase messageCache;

	/**
	 * Number of messages asked for per request.
	 */
	private byte pageSize=10;

	/**
	 * Time of the latest startTimer call; each new call overwrites it.
	 */
	long timerStartTime=0;

	/**
	 * 0 before any request; 1 or 2 once a refresh or a next-page request is sent; 3 or 4 once its
	 * reply is handled.
	 */
	int loadState = 0;

	/**
	 * Stays 0 until onRefresh copies a shown notice's id; handleMessage switches the empty view
	 * only while it is 0.
	 */
	private long lastMsgId = 0;

	// 记录消息类型.
	int messageType = 1;

	/**
	 * Set in onCreate and cleared in onActivityCreated, so the first load runs once per fragment
	 * instance, not each time the view is rebuilt.
	 */
	private boolean pendingInitialLoad = false;

	public static NoticeMessageListFragment2 newInstance(int type) {
		NoticeMessageListFragment2 f = new NoticeMessageListFragment2();
		Bundle args = new Bundle();
		args.putInt("short_message_type", type);
		f.setArguments(args);
		return f;
	}

	private NoticeSession noticeManager;
	/**
	 * Picks the empty-list tip by messageType. For type 1 the text depends on whether the user is
	 * a teacher; any type other than 1, 2 or 3 keeps the layout's own text.
	 */
	private void bindEmptyView(View view) {
		emptyLayout = (FrameLayout) view.findViewById(ViewIds.empty_layout);
		TextView tipView = (TextView) emptyLayout.findViewById(ViewIds.tv_empty_tip);
		if(messageType == 1){
			if(engine.isTeacher()){
				tipView.setText(StringIds.tip_no_sent_notice);
			}else{
				tipView.setText(StringIds.tip_no_receive_notice);
			}
		}else if(messageType == 2){
			tipView.setText(StringIds.tip_no_sent_homework);
		}else if(messageType == 3){
			tipView.setText(StringIds.tip_no_sent_performance);
		}
	}

	/**
	 * Builds a new messageList on each reply, so it holds only this page; refreshAdapter then
	 * replaces or appends it depending on renovate.
	 */
	private void updateMessageList(List<MessagePageExt.Message2> list, boolean renovate){
		LogUtils2.logWarning("zzy", "refreshMessageList");

		messageList = new ArrayList<>();
		for(MessagePageExt.Message2 message : list){
			Notice info =  new Notice();
	        info.setId(message.id);
	        info.setTimestamp(message.author);
	        info.setTitle(message.authorName);
	        info.setAuthor(message.content);
	        info.setContent(message.authorURL);
	        info.setDate(message.time);
	        // Each image pairs imgUrl[i] with thumbUrl[i], so thumbUrl needs at least as many
	        // entries as imgUrl.
	        if(message.imgUrl != null && message.imgUrl.length > 0){
	        	for(int i = 0; i < message.imgUrl.length; i ++){
	        		ForumImage forumImage = new ForumImage(message.thumbUrl[i], message.imgUrl[i]);
	        		info.getAttachments().add(forumImage);
	            }
	        }
	        LogUtils2.logDebug("ZPC", "info.performanceType" + message.performance_type);
	        info.setType(message.performance_type);
	        messageList.add(info);
		}

		refreshAdapter(renovate);
    }
	
	/**
	 * Without a network no request is sent: a toast shows, the progress view closes, and the UI
	 * handler gets message 0 after 500 ms.
	 */
	void requestMessages(final boolean latest){
		if(CommonUtil2.isNetworkAvailable(engine.getActivity())){
			requestMessageList(latest, lastMsgId);
		} else {
			if(isAdded()){
				Toast.makeText(engine.getActivity(),
						getString(StringIds.forum_refresh_page_net_disconn_tip), Toast.LENGTH_SHORT).show();
				cancelInProgress();
				refreshHandler.sendEmptyMessageDelayed(0, 500);
			}
		}
	}

	/**
	 * loadState is set before encoding. Mode 1 asks for the latest messages and mode 2 for the
	 * page after msgId. If encode returns null, nothing is sent and loadState stays at 1 or 2.
	 */
	private void requestMessageList(boolean renovate, long msgId) {
		loadState = renovate?1:2;

		MessagePageExt pro = new MessagePageExt();
		pro.command = 24841;
		pro.msgId = msgId;
		pro.count = pageSize;
		pro.type = (byte) messageType;
		LogUtils2.logDebug("ZPC", "get List type = " + messageType);
		pro.mode = renovate?(byte)1:(byte)2;
		byte[] msgs = pro.encode();
		if (null != msgs) {
			ServiceRequest request = new ServiceRequest(
					1, 0L, msgs);
			engine.sendToService(request);
		}
	}

	NoticeMessageAdapter adapter;
	
	/**
	 * The first call creates the adapter over messageList. Later calls replace its data on refresh
	 * or append on load-more, and the image callback is set again every time.
	 */
	private void refreshAdapter(boolean isRefresh){

		if (adapter == null){
			adapter = new NoticeMessageAdapter(mContext, messageList);
			messageListView.setAdapter(adapter);
		} else {
			if (isRefresh) {
				adapter.replaceData(messageList);
				LogUtils2.logDebug("ZPC", "isRefresh = "+isRefresh + " mNoticeMessageList.size() = " + messageList.size());
			} else {
				adapter.addNotices(messageList);
			}
		}
		adapter.setCallback(new ImageCallbackBridge(this));
		cancelInProgress();
        adapter.notifyDataSetChanged();
	}

	List<Notice> messageList;

	Handler refreshHandler = new UiMessageHandler(this);

	/**
	 * Queues message 0 on timeoutHandler, due 20 000 ms later and carrying the same start time, so
	 * each request leaves its own stamped message.
	 */
	private void startTimer() {
		LogUtils2.logWarning("dcc", "startTimer .");
		timerStartTime = System.currentTimeMillis();

		Message delayedMsg = timeoutHandler.obtainMessage();
		delayedMsg.what = 0;
		delayedMsg.obj = timerStartTime;
		timeoutHandler.sendMessageDelayed(delayedMsg, 20 * 1000);
	}

	/**
	 * The cursor is the id of the last shown notice, for example index 9 of a 10-item list. This
	 * needs the adapter to exist and to hold at least one notice.
	 */
	@Override
	public void onLoadMore() {
		LogUtils2.logWarning("dcc", "******************loading more. time=" + new Date());
		if (checkNetConnected()) {
			startTimer();
			int length = adapter.getNotices().size();
			requestMessageList(false, adapter.getNotices().get(length - 1).getId());
		}
	}
	
	private Handler timeoutHandler = new TimeoutMessageHandler(this);

	/**
	 * Only MessagePageExt replies are handled. Mode 1 answers a refresh and mode 2 answers a next
	 * page.
	 */
	@Override
	public void handleMessage(Bundle bundle) {
		ProtocolMessage pro = (ProtocolMessage)bundle.get("pack");

		if(pro instanceof MessagePageExt){
			MessagePageExt protocol = (MessagePageExt)pro;
			LogUtils2.logWarning("dcc", "pro.errorCode=" + protocol.errorCode + ", pro.errorInfo=" + protocol.errorInfo);
			if(protocol.errorCode == 0){
				if(protocol.mode == 1){
					LogUtils2.logWarning("zzy", "protocol.mode="+protocol.mode
							+ "protocol.messages.="+protocol.messages.size()
							+ ",protocol.message=");

					if(protocol.messages != null && protocol.messages.size()>0){
						// A lastMsgId of 0 means no refresh has run yet, so this first load
						// decides between the list and the empty view.
						if (lastMsgId == 0) {
							emptyLayout.setVisibility(View.GONE);
							messageListView.setVisibility(View.VISIBLE);
						}
						updateMessageList(protocol.messages, true);
					} else {
						if (lastMsgId == 0) {
							emptyLayout.setVisibility(View.VISIBLE);
							messageListView.setVisibility(View.GONE);
						}
						cancelInProgress();
					}
					// After every refresh reply, with or without messages, the UI handler gets
					// message 0 half a second later.
					loadState = 3;
					refreshHandler.sendEmptyMessageDelayed(0,500);

				} else if(protocol.mode == 2){
					LogUtils2.logWarning("zzy", "Browse NOTICE_BROWSE_NEXTPAGE "
							+ "protocol.message.="+protocol.messages.size());

					// An empty next page only closes the progress view; the notices already shown
					// stay.
					if(protocol.messages != null && protocol.messages.size() > 0){
						updateMessageList(protocol.messages, false);
					}else{
						cancelInProgress();
					}
					loadState = 4;
				}
			} else {
				// On a non-zero errorCode the server's text is shown and loadState is left
				// unchanged.
				Toast.makeText(engine.getActivity(), protocol.errorInfo, Toast.LENGTH_SHORT).show();
				cancelInProgress();
			}
		}
	}

	/**
	 * Because onCreate has set pendingInitialLoad, the first load shows progress and asks the UI
	 * handler to start it with message 2.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		if(pendingInitialLoad){
			showInProgress(StringIds.data_loading, true, true);
			refreshHandler.sendEmptyMessage(2);
		}
		pendingInitialLoad = false;
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pendingInitialLoad = true;
		// Without arguments, messageType stays 1.
		if (getArguments() != null) {
			messageType = getArguments().getInt("short_message_type");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(LayoutRes.notice_recv_message_list, container, false);
		// mContext must be set before any reply reaches refreshAdapter, which builds the adapter
		// with it.
		mContext = root.getContext();

		noticeManager = NoticeSession.getInstance();

        messageCache = NoticeDatabase.getInstance();
		bindEmptyView(root);
		
		messageListView = (MsgPullListView) root.findViewById(ViewIds.notice_message_listview);
		messageListView.setDrawTopSeparatorLine(false);
		messageListView.setIsHeadTransparent(true);
		messageListView.setOnRefreshListener(this);
		messageListView.setOnLoadMoreListener(this);
		messageListView.setOnItemClickListener(new ItemClickListener(this));
		return root;
	}

	@Override
	public void refresh(boolean fromCache) {
		
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
	}

	/**
	 * lastMsgId becomes the first notice's id before the request, and that id is sent as the
	 * cursor.
	 */
	@Override
	public void onRefresh() {
		startTimer();
		if (adapter != null && adapter.getNotices() != null && adapter.getNotices().size() > 0) {
			lastMsgId = adapter.getNotices().get(0).getId();
		}
		requestMessages(true);
	}

	/**
	 * Clears the group list cached in NoticeSession, so SchoolSelectFragment fetches groups again
	 * the next time its view is created.
	 */
	@Override
	public void onBack() {
		NoticeSession.getInstance().getItems().clear();
		engine.goBack();
	}

	/**
	 * Resolves the string resource and passes it to the text-based overload.
	 */
	@Override
	public void showInProgress(int dlgMsgId, boolean canBack, boolean cancelable) {

		showInProgress(getString(dlgMsgId), canBack, cancelable);
	}
}
