/*
 * Shows the settings of the conversation that MessageManager holds as current: a grid of up to
 * eight member avatars, plus rows for the title, saving as a group, pinning and clearing history,
 * and a delete button. Actions that need the server build a protocol object, encode it and pass it
 * to engine.sendToService while a progress indicator shows. handleMessage later gets the reply
 * from the Bundle under "pack", then updates the SQLite tables and MessageManager. onCreateView
 * must run before anything else, because it sets messageManager, database and context, which the
 * other methods read.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obnolio.microschool.protocol.GroupUpdateRequest;
import com.obnolio.microschool.protocol.MessageStatusResult;
import com.obnolio.microschool.protocol.ProtocolMessage;
import com.obnolio.microschool.protocol.SessionInfo;
import com.obnolio.xiaoxuntong.drawable.DrawableIds;
import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.StringIds;
import com.obnolio.xiaoxuntong.drawable.ViewIds;
import com.obnolio.xiaoxuntong.bj.contact.ClassGroup;
import com.obnolio.xiaoxuntong.bj.contact.Contact;
import com.obnolio.xiaoxuntong.bj.contact.ContactCache;
import com.obnolio.xiaoxuntong.bj.contact.DefaultContact;
import com.obnolio.xiaoxuntong.bj.contact.UserFileCache;
import com.obnolio.xiaoxuntong.bj.database.AppDatabaseHelper;
import com.obnolio.xiaoxuntong.bj.message.Conversation;
import com.obnolio.xiaoxuntong.bj.message.GroupMessage;
import com.obnolio.xiaoxuntong.bj.message.MessageManager;
import com.obnolio.xiaoxuntong.bj.message.SyncSession;
import com.obnolio.xiaoxuntong.bj.message.SyncSessionManager;
import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.bj.service.ServiceRequest;
import com.obnolio.xiaoxuntong.bj.util.CommonUtil2;
import com.obnolio.xiaoxuntong.bj.util.LogUtils2;
import com.obnolio.xiaoxuntong.beijing.widget.RoundCornerImageView;
import com.obnolio.xiaoxuntong.beijing.widget.TopBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SettingsController extends BaseFragment{
	private GridView contactGridView;
	private Button deleteButton;
	private SQLiteDatabase database;
	MessageManager messageManager;
	CheckBox topCheckBox; 
	Context context;
	TopBar topBar;
	
	/**
	 * Topics of type 0 cannot be renamed, so the user gets a dialog instead. Every other type
	 * opens screen 29.
	 */
	private void onTopicTitleClick(View v){
		Conversation topic=messageManager.getCurTopic();
		if(topic.type==(short)0){
			new AlertDialog.Builder(v.getContext()).setTitle(StringIds.tip).setMessage(StringIds.dialog_tip_can_not_modify_class_topic_title).setPositiveButton(StringIds.iknow, new DismissDialogListener7(this) ).show();
		} else{
			engine.showScreen(29);
		}
	}
	
	/**
	 * Reads every stored message of the topic for the current user and sorts their
	 * message_originate_id values into two arrays: sent by this user, or sent by others. Both
	 * arrays go to the server in one request, and handleMessage handles the MessageStatusResult
	 * reply. Without a connection it returns before any progress is shown.
	 */
	public void deleteMessages(Conversation curTopic){
    	LogUtils2.logInfo("dcc", "requestDeleteMessage() MessageListScreen");
    	if(!checkNetConnected()){
			return;
		}
    	
    	long curUserId = UserFileCache.getInstance().getUserSession().getUserId();
    	Cursor cursor = database.rawQuery("select * from message_table where message_topic_id = ? " + " and userId=? ", new String[]{curTopic.conversationId + "", curUserId + ""});
    	// A topic with no messages only gets a toast after the cursor is closed. No request is
    	// sent.
    	if(cursor == null || cursor.getCount() <=0){
    		if(cursor != null)
    			cursor.close();
    		Toast.makeText(context, StringIds.no_msg_to_delete_tip, Toast.LENGTH_SHORT).show();
    		return;
    	}
    	
    	// The first pass only counts, so each array can be made at its exact size. For example, 3
    	// own and 2 other messages give arrays of length 3 and 2. A side with a count of zero
    	// stays null and is never set on the protocol.
    	int deleteOwnerCount=0,  deleteUnOwnerCount = 0;
		while(cursor.moveToNext()){
			long originMessageId = cursor.getLong(cursor.getColumnIndex("message_originate_id"));
			long senderId = cursor.getLong(cursor.getColumnIndex("message_sender_id"));
			if(curUserId==senderId)
				deleteOwnerCount++;
			else
				deleteUnOwnerCount++;
		}
		// Moves the cursor back to before the first row, so the second moveToNext loop starts
		// again at row 0.
		cursor.moveToPosition(-1);
		
		long[] originMessageIds = null;
		long deleteUnOwnerMessageIds[] = null;
		if(deleteOwnerCount>0)
			originMessageIds = new long[deleteOwnerCount];
		if(deleteUnOwnerCount>0)
			deleteUnOwnerMessageIds = new long[deleteUnOwnerCount];
		
		int i=0, i1=0;
		while(cursor.moveToNext()){
			long originMessageId = cursor.getLong(cursor.getColumnIndex("message_originate_id"));
			long senderId = cursor.getLong(cursor.getColumnIndex("message_sender_id"));
			if(curUserId==senderId){
				originMessageIds[i]=originMessageId;
				i++;
			}else{
				deleteUnOwnerMessageIds[i1]=originMessageId;
				i1++;
			}		
		}
		cursor.close();
		// The progress shown here is only cancelled in handleMessage, when the reply arrives.
		showInProgress(StringIds.submit_loading_tip, true, true);
		MessageStatusResult protocol = new MessageStatusResult();

		// Session deletion uses the same command value, so both requests come back as a
		// MessageStatusResult.
		protocol.command = 8475;
		if(deleteOwnerCount>0){
			protocol.originateMessageIDs = originMessageIds;
		}
		if(deleteUnOwnerCount>0)
			protocol.terminateMessageIDs = deleteUnOwnerMessageIds;
		
		byte[] b = protocol.encode();
		// If encoding gives null, no request is sent.
		if(b != null){
			byte[] data = b;
			ServiceRequest req = new ServiceRequest(1, 0L, data);
			this.engine.sendToService(req);
		}    	
    }
	
	/**
	 * Finds the sync session linked to this user and topic and asks the server to delete it as a
	 * single SessionInfo entry. If there is no session, it returns quietly and shows no progress.
	 */
	public void deleteSession(Conversation topic) {
		LogUtils2.logInfo("dcc", "requestDeleteSession() TopicScreen");
		if(!checkNetConnected()){
			return;
		}
		
		long curUserId = UserFileCache.getInstance().getUserSession().getUserId();


		SyncSession session = SyncSessionManager.getInstance().getSessionByTopic(curUserId, topic.conversationId);
		if(session==null)
			return;
		showInProgress(StringIds.submit_loading_tip, true, true);
		SessionInfo info = new SessionInfo();
		info.sessionID = session.getIndex();
		info.sessionType = session.getType();
		SessionInfo[] infos = {info};
		
		MessageStatusResult protocol = new MessageStatusResult();

		protocol.command = 8475;
		protocol.sessions = infos;
		
		byte[] data = protocol.encode();
		if(data != null){
			ServiceRequest req = new ServiceRequest(1, 0L, data);
			this.engine.sendToService(req);
		}
		
		
	}
	
	@Override
	public void checkCurState() {
		Conversation topic = MessageManager.getInstance().getCurTopic();
		if(MessageManager.getInstance().findTopicById(topic.conversationId)==null){
			engine.showScreen(2, false);
		}
	}
	
	@Override
	public void handleMessage(Bundle bundle) {
		ProtocolMessage pro = (ProtocolMessage) bundle.get("pack");
		long userId =UserFileCache.getInstance().getUserSession().getUserId();
		if(pro instanceof GroupUpdateRequest){
			GroupUpdateRequest response = (GroupUpdateRequest) pro;
			if(response.errorCode == 0){
	    		Cursor cursor = database.rawQuery("select * from group_table where group_id = ? " + " and userId=? ", new String[]{response.groupId + "",userId+""});
	    		Conversation topic = messageManager.getCurTopic();
	    		// The conversion runs only when group_table has no row yet for this group and
	    		// user. Otherwise it just logs, and the progress is not cancelled here.
	    		if(cursor.getCount() == 0){
	    			
	    			String groupName = topic.getTitle(engine.getActivity());
	    			// Stores the group with the pinyin initial of its name. Each member id then
	    			// gets a row in group_member_table, and members found in ContactCache are also
	    			// added to the in-memory ClassGroup.
	    			database.execSQL("insert into group_table(group_id,group_name,group_pinyin_name, userId) values (?,?,?,?)", new Object[]{response.groupId, groupName, CommonUtil2.getPinyinInitial(groupName), userId});
	    			ClassGroup group = new ClassGroup(response.groupId, groupName, (byte) 1, CommonUtil2.getPinyinInitial(groupName));
		    		for(int i=0; i<topic.getMemberIds().length; i++){
		    			database.execSQL("insert into group_member_table(group_id,group_member_id,userId)values (?,?,?)", new Object[]{response.groupId, topic.getMemberIds()[i], userId});
		    			Contact c = ContactCache.getInstance().getContact(topic.getMemberIds()[i]);
		    			if(c != null)
		    				group.members.add(c);
		    		}
		    		ContactCache.getInstance().getGroups().add(group);
		    		
		    		//多人聊天转为群组时，将topic_table中对应记录的接收者改为该群组，然后删除对应topic_receiver_table中的记录
		    		ContentValues contentValues = new ContentValues();
		    		contentValues.put("topic_name", topic.getTitle(engine.getActivity()));
		    		contentValues.put("topic_receiver_id", response.groupId);
		    		contentValues.put("topic_receiver_type", (short) 1);
		    		database.update("topic_table", contentValues, "topic_id =? " + " and userId=? ", new String[]{topic.conversationId+"",userId+""});
		    		database.execSQL("delete from topic_receiver_table where topic_id = ? " + " and userId=? ", new String[]{topic.conversationId + "",userId+""});
		    		
		    		//同时更新这个多人聊天对应的GroupMessage，形成群组对上的聊天
		    		GroupMessage newTopic = new GroupMessage(response.groupId,(short) 1);
		    		// The new GroupMessage keeps the old conversationId, creation time, name and
		    		// dateCategory, so it takes the old topic's place. Its messages are loaded
		    		// before the swap.
		    		newTopic.conversationId = topic.conversationId;
		    		newTopic.createTime = topic.createTime;
		    		newTopic.setName(topic.getTitle(engine.getActivity()));
	    			newTopic.dateCategory = topic.dateCategory;
		    		messageManager.loadTopicMessages(newTopic);
		    		// The old topic is unpinned before it is removed. The new one is pinned again
		    		// only if dateCategory is 5, the same value that checks the pin box in
		    		// onCreateView.
		    		messageManager.unpinTopic(topic);
		    		messageManager.getTopics().remove(topic);
		    		messageManager.addTopic(newTopic);
		    		if( newTopic.dateCategory==5 ){
		    			messageManager.pinTopic( newTopic );
		    		}
		    		messageManager.sortTopics();
		    		
		    		// Making the new topic current means later calls to getCurTopic on this screen
		    		// see the group-based conversation.
		    		messageManager.setCurTopic(newTopic);
	    			
		    			
		    		cancelInProgress();
		    			
		    		new AlertDialog.Builder(this.context).setTitle(StringIds.tip).setMessage(StringIds.topic_save_success).setNegativeButton(StringIds.yes,null).show();
		    			
		    		
	    		}else{
	    			LogUtils2.logDebug("LXC", "the group has exit");
	    		}
	    		cursor.close();
			}else{
				// On failure, the progress is closed and the server's errorInfo is shown to the
				// user.
				cancelInProgress();
				showNotifiyDialog(response.errorInfo);
			}
		}else if(pro instanceof MessageStatusResult){ // 消息删除响应
			MessageStatusResult response = (MessageStatusResult) pro;
			LogUtils2.logInfo("dcc", "DeleteMessageProtocol handleMessage pro.errorCode=" + response.errorCode  + ", pro.errorInfo=" +response.errorInfo);
			cancelInProgress();
			
			if(response.errorCode==0){
				Conversation topic = messageManager.getCurTopic();
				Map<SessionInfo, Byte> sessionResults = response.sessionResults;
				// A non-empty sessionResults map is taken to mean a session was deleted. In that
				// case the whole topic is removed and the screen returns to screen 2. Otherwise
				// only the topic's messages are cleared and the screen stays open.
				boolean reset = false;
				if(sessionResults!=null && sessionResults.size()>0){
					reset = true;
				}
				if(reset){
					messageManager.deleteTopic(topic);
					Toast.makeText(context, StringIds.tip_delete_msg_success, Toast.LENGTH_SHORT).show();
					engine.showScreen(2, false);
				}else{
					messageManager.deleteTopicMessages(topic);
					Toast.makeText(context, StringIds.tip_delete_msg_success, Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(context, StringIds.tip_delete_msg_failed, Toast.LENGTH_SHORT).show();
			}
		} 
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
	}
	
	/**
	 * Sets up the shared fields first, then wires each settings row to one listener and adjusts
	 * the layout to the member count and the topic type. It ends with refresh, which needs context
	 * to be set.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		messageManager = MessageManager.getInstance();
		database = AppDatabaseHelper.getDatabase();
		View oView = inflater.inflate(LayoutRes.topic_detail, container, false);
		
		topBar = (TopBar) oView.findViewById(ViewIds.top_bar);
		topBar.setMode(1);
		topBar.getTilte().setText(StringIds.topic_msg_detail);
		topBar.getRightBtn().setVisibility(View.GONE);
		topBar.getLeftBtn().setOnClickListener(new BackClickListener7(this));
		
		Conversation curTopic = messageManager.getCurTopic();

		contactGridView = (GridView) oView.findViewById(ViewIds.contact_grid_view);
		contactGridView.setClickable(false);
		
		deleteButton = (Button)oView.findViewById(ViewIds.topic_detail_delete_topic);
		deleteButton.setOnClickListener(new DeleteChatClickListener(this));
		
		RelativeLayout allReceiversBtn = (RelativeLayout) oView.findViewById(ViewIds.topic_detail_all_receivers_btn);
		RelativeLayout topicTitleBtn = (RelativeLayout) oView.findViewById(ViewIds.topic_detail_topic_title_btn);
		RelativeLayout topicSaveBtn = (RelativeLayout) oView.findViewById(ViewIds.topic_detail_topic_save_btn);
		RelativeLayout topicTopBtn = (RelativeLayout) oView.findViewById(ViewIds.topic_detail_topic_top_btn);
		RelativeLayout topicSetBgBtn = (RelativeLayout) oView.findViewById(ViewIds.topic_detail_topic_set_bg_btn);
		RelativeLayout topicEmptyBtn = (RelativeLayout) oView.findViewById(ViewIds.topic_detail_topic_empty_btn);
		TextView allReceivers = (TextView) oView.findViewById(ViewIds.topic_detail_all_receivers_tv);
		// The label shows the full member count, even though the grid itself shows at most eight.
		allReceivers.setText(getString(StringIds.look_all_receivers, messageManager.getCurTopic().getMemberIds().length));
		TextView topicTitle = (TextView) oView.findViewById(ViewIds.topic_detail_topic_title);
		TextView topicSave = (TextView) oView.findViewById(ViewIds.topic_detail_topic_save);
		TextView topicTop = (TextView) oView.findViewById(ViewIds.topic_detail_topic_top_tv);
		TextView topicEmpty = (TextView) oView.findViewById(ViewIds.topic_detail_topic_empty_tv);
		TextView topicTitleTV  =(TextView) oView.findViewById(ViewIds.topic_detail_topic_title_tv);
		
		// A topic with no name shows the no_name placeholder in both the title row and the save
		// row.
		if(curTopic.hasName()){
			topicTitle.setText(curTopic.getTitle(oView.getContext()));
			topicSave.setText(curTopic.getTitle(oView.getContext()));
		}else{
			topicTitle.setText(StringIds.no_name);
			topicSave.setText(StringIds.no_name);
		}
		topCheckBox = (CheckBox)oView.findViewById(ViewIds.topic_detail_set_top);
		// A dateCategory of 5 marks the topic as pinned.
		topCheckBox.setChecked(curTopic.dateCategory==5?true:false);
		topCheckBox.setOnCheckedChangeListener(new TopCheckChangeListener(this));
		
		// Each row gets its own ButtonClickListener, which decides what to do from the clicked
		// view's id.
		allReceiversBtn.setOnClickListener(new ButtonClickListener());
		topicTitleBtn.setOnClickListener(new ButtonClickListener());
		topicSaveBtn.setOnClickListener(new ButtonClickListener());
		topicSetBgBtn.setOnClickListener(new ButtonClickListener());
		topicEmptyBtn.setOnClickListener(new ButtonClickListener());
		topicTopBtn.setOnClickListener(new ButtonClickListener());
		int padding=0;
		// With more than 8 members the grid is cut off (see getCount), so the "all receivers" row
		// appears. The grid is then styled as the last item of the group, using the row's left
		// padding and no top margin.
		if(curTopic.getMemberIds().length>8){
			allReceiversBtn.setVisibility(View.VISIBLE);
			padding = allReceiversBtn.getPaddingLeft();
			allReceiversBtn.setBackgroundResource(DrawableIds.is_preference_first_item);
			allReceiversBtn.setPadding(padding, 0, padding, 0);
			contactGridView.setBackgroundResource(DrawableIds.is_preference_last_item);
			contactGridView.setPadding(padding, 0, padding, 0);
			ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) contactGridView.getLayoutParams();
			layoutParams.topMargin = 0;
			contactGridView.setLayoutParams(layoutParams);

		}else{
			allReceiversBtn.setVisibility(View.GONE);
		}
		
		// Type 100 topics hide the title and save rows, which leaves the pin row styled as a
		// single item.
		if(curTopic.type==100){
			topicTitleBtn.setVisibility(View.GONE);
			topicSaveBtn.setVisibility(View.GONE);
			padding = allReceiversBtn.getPaddingLeft();
			topicTopBtn.setBackgroundResource(DrawableIds.is_preference_single_item);
			topicTopBtn.setPadding(padding, 0, padding, 0);
		}

		// refresh builds the adapter from this context, so it has to be set before the refresh
		// call below.
		context = container.getContext();

		topBar.getTilte().setText(StringIds.topic_msg_detail);
		topicTop.setText(StringIds.top_msg);
		topicEmpty.setText(StringIds.clear_msg_record);
		deleteButton.setText(StringIds.delete_msg);
		topicTitleTV.setText(StringIds.topic_detail_msg_title);
		refresh(false);
		return oView;
	}

	@Override
	public void refresh(boolean resetIndex) {
    	// A new adapter is built on each refresh, so it reads the current topic's members again.
    	contactGridView.setAdapter( new ContactAvatarAdapter(context) );
	}
	
	
	/**
	 * Fills the avatar grid from the current topic's member ids, looking each contact up in
	 * ContactCache.
	 */
	public class ContactAvatarAdapter extends BaseAdapter{
		final SettingsController screen = SettingsController.this;
		private LayoutInflater inflater;
		

		/**
		 * Shared across getView calls; it only refers to the row being built during the current
		 * call.
		 */
		TextImageHolder holder = null; 
		
		public ContactAvatarAdapter(Context c) {
			inflater = LayoutInflater.from(c);
		}

		@Override
		public int getCount() {
			// Shows at most 8 avatars. For example, 12 members give 8 cells, and the rest are
			// reached through the "all receivers" row.
			int count = messageManager.getCurTopic().getMemberIds().length;
			if(count>8)
				count = 8;
			return count;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				holder = new TextImageHolder();
				convertView = inflater.inflate(LayoutRes.topic_detail_contact_item, null);
				holder.image = (ImageView) convertView.findViewById(ViewIds.topic_contact_avatar);
				holder.text = (TextView) convertView.findViewById(ViewIds.topic_contact_name);
				convertView.setTag(holder);
			} else {
				holder = (TextImageHolder) convertView.getTag();
			}
			((RoundCornerImageView)holder.image).setShowVipIcon(false);
			// If a member id is not in ContactCache, the cell is returned without setting an
			// avatar, name or click listener.
			if(position < messageManager.getCurTopic().getMemberIds().length) {
				Contact contact = ContactCache.getInstance().getContact(messageManager.getCurTopic().getMemberIds()[position]);
				if(contact == null)
					return convertView; 
				// DefaultContact entries fall back to the public-account image, while all other
				// contacts use the normal default avatar.
				int defaultRes = (contact instanceof DefaultContact)? DrawableIds.pub_account : DrawableIds.avatar_default_mid;
				setAvatar(contact, holder.image, defaultRes);
				holder.text.setVisibility(View.VISIBLE);
				holder.text.setText(contact.getName());
				convertView.setOnClickListener(new FavoriteDeleteClickListener2(this, contact));
			}
			return convertView;
		}
	}

	/**
	 * Checks the clicked id against each row with separate if statements. Each row id matches only
	 * one branch.
	 */
	class ButtonClickListener implements View.OnClickListener{
		final SettingsController outer = SettingsController.this;
		@Override
		public void onClick(View v) {
			final Conversation curTopic = messageManager.getCurTopic();
			if(v.getId() == ViewIds.topic_detail_all_receivers_btn){
				engine.showScreen(28);
			}
			if(v.getId() == ViewIds.topic_detail_topic_title_btn){
				onTopicTitleClick(v);
			}
			if(v.getId() == ViewIds.topic_detail_topic_save_btn){
				// Types 0 and 1 are treated as already saved, so only other types send a
				// group-creation request.
				if( curTopic.type==(short)0  || curTopic.type==(short)1 ){
					new AlertDialog.Builder(v.getContext()).setTitle(StringIds.tip).setMessage(StringIds.topic_already_save).setNegativeButton(StringIds.yes,null).show();
				}else{
					GroupUpdateRequest protocol = new GroupUpdateRequest();


					protocol.command = 4645;
					// An unnamed topic takes the default group_message string, which is also
					// stored on the topic. A named topic sends its current title.
					String topicName = v.getContext().getString(StringIds.group_message);
					if(!curTopic.hasName()){
						curTopic.setName(topicName);
					}else{
						topicName = curTopic.getTitle(engine.getActivity());
					}
					protocol.groupName = topicName;
					long[] memberIds = curTopic.getMemberIds();
					
					if(memberIds == null || memberIds.length <=0){
						new AlertDialog.Builder(v.getContext()).setTitle(StringIds.tip).setMessage(StringIds.topic_save_error1).setNegativeButton(StringIds.yes,null).show();
						return;
					}
					// Only members found in ContactCache are sent. For example, 5 ids of which 4
					// are cached give a contactIds array of length 4, in the same order. If none
					// are cached, the error dialog shows and nothing is sent.
					List<Contact> mebmers = new ArrayList<Contact>();
					int i=0;
					for(int j=0; j<memberIds.length; j++){
						Contact c = ContactCache.getInstance().getContact(memberIds[j]);
						if(c != null){
							i++;
							mebmers.add(c);
						}
					}
					
					if(i <=0){
						new AlertDialog.Builder(v.getContext()).setTitle(StringIds.tip).setMessage(StringIds.topic_save_error1).setNegativeButton(StringIds.yes,null).show();
						return;
					}
					long[] contactIds = new long[i];
					
					for(i =0; i<mebmers.size(); i++)
						contactIds[i] = mebmers.get(i).getContactId();
					
					
					protocol.contactIds = contactIds;
					
					
					// The reply comes back to handleMessage in the GroupUpdateRequest branch,
					// which turns the chat into a group.
					byte[] data = protocol.encode();
					ServiceRequest req = new ServiceRequest(1, 0L, data);
					engine.sendToService(req);
					
					showInProgress(StringIds.creating_group, true, true);
					

				}
			}
			if ( v.getId() == ViewIds.topic_detail_topic_set_bg_btn ){
				
			}
			if(v.getId() == ViewIds.topic_detail_topic_empty_btn){
				String tip = getString(StringIds.check_delete_topic_message, "聊天");
				// Asks for confirmation first. The yes button's listener does the clearing, and no
				// just closes the dialog.
				new AlertDialog.Builder(v.getContext()).setTitle(StringIds.tip).setMessage(tip).setPositiveButton(StringIds.yes, new SendMessageClickListener(this)).setNegativeButton(StringIds.no,null).show();
			}
			if(v.getId() == ViewIds.topic_detail_topic_top_btn){
				// Clicking the pin row flips the checkbox, which fires its change listener in the
				// same way as tapping the box itself.
				if(!topCheckBox.isChecked()){
					topCheckBox.setChecked(true);
				}else{
					topCheckBox.setChecked(false);
				}
			}
		}
	}
}
