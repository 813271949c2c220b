/*
 * Multi-select screen for deleting conversation topics. onCreateView records every topic id from
 * MessageManager as unchecked and shows the topics newest first through TopicListAdapter.
 * selectedTopics holds the current selection, and updateDeleteButton enables the delete button
 * only while that selection is non-empty. requestDeleteSessions2 deletes selected topics that have
 * no sync session locally straight away, and sends the rest to the service in one
 * MessageStatusResult request with command 8475. handleMessage passes the reply to
 * handleDeleteResult, which removes the accepted sessions, resets every selection and shows a
 * success or failure toast.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.obnolio.microschool.protocol.MessageStatusResult;
import com.obnolio.microschool.protocol.ProtocolMarker;
import com.obnolio.microschool.protocol.ProtocolMessage;
import com.obnolio.microschool.protocol.SessionInfo;
import com.obnolio.xiaoxuntong.drawable.DrawableIds;
import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.StringIds;
import com.obnolio.xiaoxuntong.drawable.ViewIds;
import com.obnolio.xiaoxuntong.bj.contact.ContactCache;
import com.obnolio.xiaoxuntong.bj.contact.UserFileCache;
import com.obnolio.xiaoxuntong.bj.database.AppDatabaseHelper;
import com.obnolio.xiaoxuntong.bj.database.DatabaseMarker;
import com.obnolio.xiaoxuntong.bj.message.Conversation;
import com.obnolio.xiaoxuntong.bj.message.MessageManager;
import com.obnolio.xiaoxuntong.bj.message.SyncSession;
import com.obnolio.xiaoxuntong.bj.message.SyncSessionManager;
import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.bj.service.ServiceRequest;
import com.obnolio.xiaoxuntong.bj.util.LogUtils2;
import com.obnolio.xiaoxuntong.beijing.widget.TopBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

public class TopicDeleteScreen extends BaseFragment implements DatabaseMarker, ProtocolMarker {

    private static SQLiteDatabase database;
    private Context context;
    /**
     * Checked flag for each conversation id. getView unboxes the value for each row it shows, so
     * every displayed topic id needs an entry; onCreateView adds one for each topic.
     */
    Map<Long, Boolean> checkedStates = null;
    /**
     * Topics marked for deletion. It is created in onCreateView and emptied at the end of each
     * delete round.
     */
    Vector<Conversation> selectedTopics;
    MessageManager messageManager;
    private TopicListAdapter topicAdapter;
    private ListView listView;
    private TopBar topBar;
    private ContactCache sessionManager;


    /**
     * Matches each per-session result from the server to a selected topic by sync session index
     * and type. It then updates local data, resets the selection and shows a toast.
     */
    private void handleDeleteResult(MessageStatusResult result) {
        LogUtils2.logWarning("dcc", "dealDeleteSessionsResult TopicDeleteScreen");
        Map<SessionInfo, Byte> sessionResults = result.sessionResults;
        // If the reply carries no session map, nothing is removed, the selection is kept and no
        // toast appears.
        if(sessionResults != null) {
            Iterator<Map.Entry<SessionInfo, Byte>> entries = sessionResults.entrySet().iterator();
            int failedCount = 0;

            while(entries.hasNext()) {
                Map.Entry<SessionInfo, Byte> entry = entries.next();
                SessionInfo sessionPair = entry.getKey();
                byte deleteResult = entry.getValue().byteValue();
                LogUtils2.logWarning("dcc", "sessionPair.sessionID=" + sessionPair.sessionID + ", sessionPair.sessionType=" + sessionPair.sessionType + ", isDeleteSuccess=" + deleteResult);
                long userId = UserFileCache.getInstance().getUserSession().getUserId();

                // For this result, scans the selection for the topic whose sync session has the
                // same index and type. Codes 0 and 3 delete the topic, delete and remove its
                // session, and take it out of the selection. Any other code for a matching session
                // counts as one failure. The break right after selectedTopics.remove is required,
                // because continuing the for-each over the changed Vector would throw
                // ConcurrentModificationException.
                for(Conversation topic : this.selectedTopics) {
                    SyncSession session = SyncSessionManager.getInstance().getSessionByTopic(userId, topic.conversationId);
                    // Result codes 0 and 3 both mean the session is gone on the server
                    if(session != null && session.getIndex() == sessionPair.sessionID && session.getType() == sessionPair.sessionType
                            && (deleteResult == 0 || deleteResult == 3)) {
                        LogUtils2.logWarning("dcc", "session.getSessionIndex()=" + session.getIndex() + ", session.getSessionType()=" + session.getType());
                        this.messageManager.deleteTopic(topic);
                        SyncSessionManager.getInstance().deleteSession(session);
                        SyncSessionManager.getInstance().removeSession(session);
                        this.selectedTopics.remove(topic);
                        break;
                    }

                    if(session != null && session.getIndex() == sessionPair.sessionID && session.getType() == sessionPair.sessionType && deleteResult != 0 && deleteResult != 3) {
                        ++failedCount;
                    }
                }
            }

            // The selection is emptied and every checkbox state is reset to false, including
            // topics whose deletion failed, so the user must select those again. For example,
            // results {A:0, B:5} delete A, count one failure, and so show the failed-delete toast.
            this.selectedTopics.clear();
            for(Map.Entry<Long, Boolean> state : this.checkedStates.entrySet()) {
                state.setValue(Boolean.valueOf(false));
            }
            this.topicAdapter.notifyDataSetChanged();
            this.updateDeleteButton();
            int tipId;
            if(failedCount > 0) {
                tipId = StringIds.tip_delete_msg_failed;
            } else {
                tipId = StringIds.tip_delete_msg_success;
            }

            Toast.makeText(this.context, tipId, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Called during setup and after each delete round. This keeps the delete button enabled only
     * while at least one topic is selected.
     */
    public void updateDeleteButton() {
        if(this.selectedTopics.size() > 0) {
            this.topBar.getRightBtn().setEnabled(true);
        } else {
            this.topBar.getRightBtn().setEnabled(false);
        }

    }

    /**
     * Starts a delete round for the selected topics. It returns early when checkNetConnected is
     * false or when nothing is selected.
     */
    public void requestDeleteSessions2() {
        LogUtils2.logWarning("dcc", "requestDeleteSessions() TopicDeleteScreen");
        if(!this.checkNetConnected()) {
            return;
        }

        long userId = UserFileCache.getInstance().getUserSession().getUserId();
        if(this.selectedTopics != null && this.selectedTopics.size() != 0) {
            Vector sessions = new Vector();
            ArrayList localOnlyTopics = new ArrayList();
            Iterator topicIterator = this.selectedTopics.iterator();

            // Splits the selection. Topics with a sync session become SessionInfo entries for the
            // server, and the rest are collected in localOnlyTopics.
            while(topicIterator.hasNext()) {
                Conversation topic = (Conversation)topicIterator.next();
                SyncSession session = SyncSessionManager.getInstance().getSessionByTopic(userId, topic.conversationId);
                if(session != null) {
                    SessionInfo sessionInfo = new SessionInfo();
                    sessionInfo.sessionID = session.getIndex();
                    sessionInfo.sessionType = session.getType();
                    sessions.add(sessionInfo);
                } else {
                    localOnlyTopics.add(topic);
                }
            }

            // Topics without a server session are removed locally right away
            Iterator localIterator = localOnlyTopics.iterator();

            while(localIterator.hasNext()) {
                Conversation topic = (Conversation)localIterator.next();
                this.messageManager.deleteTopic(topic);
                this.selectedTopics.remove(topic);
            }

            // If every selected topic was local-only, the round ends here with a success toast and
            // no request. Otherwise the request goes out and the UI waits for handleMessage. For
            // example, with 3 selected and 1 local-only, that one is deleted now and 2 SessionInfo
            // entries are sent.
            if(sessions.size() <= 0 && localOnlyTopics.size() > 0) {
                this.cancelInProgress();
                this.selectedTopics.clear();
                this.topicAdapter.notifyDataSetChanged();
                this.updateDeleteButton();
                Toast.makeText(this.context, StringIds.tip_delete_msg_success, Toast.LENGTH_SHORT).show();
            } else {
                localOnlyTopics.clear();
                MessageStatusResult request = new MessageStatusResult();
                request.command = 8475;
                // Copies the session vector into an array in the same order for the request.
                SessionInfo[] sessionArray = new SessionInfo[sessions.size()];
                int index = 0;

                for(Iterator sessionIterator = sessions.iterator(); sessionIterator.hasNext(); ++index) {
                    SessionInfo sessionInfo = (SessionInfo)sessionIterator.next();
                    sessionArray[index] = sessionInfo;
                }

                request.sessions = sessionArray;
                byte[] data = request.encode();
                // If encode returns null, nothing is sent. The local-only deletions above have
                // already happened, but the server-side topics stay selected.
                if(data != null) {
                    ServiceRequest serviceRequest = new ServiceRequest(1, 0L, data);
                    this.engine.sendToService(serviceRequest);
                }

            }
        }
    }

    @Override
    public void handleMessage(Bundle bundle) {
        LogUtils2.logWarning("dcc", "MessageListScreen handleMessage");
        // The progress indicator is cancelled for any reply before the type check. Only
        // MessageStatusResult replies go on to handleDeleteResult.
        ProtocolMessage pro = (ProtocolMessage) bundle.get("pack");
        cancelInProgress();
        if (pro instanceof MessageStatusResult) {
            MessageStatusResult response = (MessageStatusResult) pro;
            LogUtils2.logWarning("dcc", "DeleteMessageProtocol handleMessage pro.errorCode=" + response.errorCode + ", pro.errorInfo=" + response.errorInfo);
            this.handleDeleteResult(response);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        database = AppDatabaseHelper.getDatabase();
        this.messageManager = MessageManager.getInstance();
        this.sessionManager = ContactCache.getInstance();
        this.selectedTopics = new Vector<>();
        this.checkedStates = new HashMap<>();
        View view = inflater.inflate(LayoutRes.topic_delete_list, container, false);
        this.context = view.getContext();
        this.topBar = (TopBar) view.findViewById(ViewIds.top_bar);
        this.topBar.setMode(1);
        this.topBar.getTilte().setText(StringIds.mult_detete);
        this.topBar.getRightBtn().setBackgroundResource(DrawableIds.title_btn_del_bg_black);
        this.topBar.getRightBtn().setOnClickListener(new DeleteTopicsClickListener(this));
        this.topBar.getLeftBtn().setOnClickListener(new BackClickListener6(this));
        this.listView = (ListView) view.findViewById(ViewIds.topic_delete_list);
        // Every topic id starts unchecked, which gives getView an entry to read for each row.
        Iterator<Conversation> topicIterator = this.messageManager.getTopics().iterator();
        while (topicIterator.hasNext()) {
            Conversation conversation = topicIterator.next();
            checkedStates.put(Long.valueOf(conversation.conversationId), Boolean.valueOf(false));
        }

        this.topicAdapter = new TopicDeleteScreen.TopicListAdapter(container.getContext(), this.messageManager.getTopics());
        this.listView.setAdapter(this.topicAdapter);
        this.listView.setOnItemClickListener(new TopicItemClickListener(this));
        this.updateDeleteButton();
        return view;
    }

    @Override
    public void refresh(boolean force) {
    }

    /**
     * Adapter that adds a visible checkbox to every row, a date-group header and a formatted
     * last-message time on top of the shared topic adapter.
     */
    public class TopicListAdapter extends BaseFragment.TopicDeleteAdapter {

        public TopicListAdapter(Context context, Vector<Conversation> topics) {
            super(context, topics);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            convertView = super.getView(position, convertView, parent);
            BaseFragment.TopicHolder holder = (BaseFragment.TopicHolder) convertView.getTag();
            // Position 0 maps to the last element. With 5 topics, position 0 reads index 4 and
            // position 4 reads index 0.
            int lastIndex = this.topics.size() - 1;
            // The list is shown newest first
            Conversation topic = this.topics.get(lastIndex - position);
            LogUtils2.logMessage("item" + position + "===" + topic.conversationId + "==" + checkedStates.get(Long.valueOf(topic.conversationId)));
            CharSequence sectionTitle = null;
            Conversation previous = null;
            // The row above on screen is the next element in the Vector, at index lastIndex -
            // position + 1. The first row has none, so it always shows its header.
            if (position > 0) {
                previous = this.topics.get(lastIndex - position + 1);
            }

            Context viewContext = convertView.getContext();
            // Categories 1 to 5 choose the today, yesterday, day-before-yesterday,
            // several-days-ago and top-topic headers. Any other value leaves the title null.
            if (topic.dateCategory == 1) {
                sectionTitle = viewContext.getText(StringIds.topic_of_today);
            } else if (topic.dateCategory == 2) {
                sectionTitle = viewContext.getText(StringIds.topic_of_yestoday);
            } else if (topic.dateCategory == 3) {
                sectionTitle = viewContext.getText(StringIds.topic_of_the_day_before_yestoday);
            } else if (topic.dateCategory == 4) {
                sectionTitle = viewContext.getText(StringIds.topic_of_several_days_ago);
            } else if (topic.dateCategory == 5) {
                sectionTitle = viewContext.getText(StringIds.top_topic);
            }

            // Only the first row of each date group shows its header
            if (previous != null && topic.dateCategory == previous.dateCategory) {
                holder.titleBar.setVisibility(View.GONE);
            } else {
                holder.title.setText(sectionTitle);
                holder.titleBar.setVisibility(View.VISIBLE);
            }

            holder.checkBox.setVisibility(View.VISIBLE);

            // Unboxes the stored flag directly, which is why every shown topic id needs an entry
            // in checkedStates.
            if (checkedStates.get(topic.conversationId).booleanValue()) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }

            // Zero-pads hours and minutes into HH:mm. For example, 9:05 becomes "09:05" and 14:30
            // stays "14:30".
            String timeText = (topic.lastMessageTime.getHours() > 9 ? "" : "0") + topic.lastMessageTime.getHours() + ":" + (topic.lastMessageTime.getMinutes() > 9 ? "" : "0") + topic.lastMessageTime.getMinutes();
            // A top topic, category 5, takes its time format from the real date category of its
            // last message time instead of its header category.
            short category = topic.dateCategory;
            if (category == 5) {
                category = topic.getDateCategory(topic.lastMessageTime);
            }
            StringBuilder builder;
            // Today shows only the time. Yesterday and the day before prefix it with 昨天 or 前天, and
            // older topics show month and day. getMonth is zero-based, so adding 1 gives the
            // calendar month; for example, 0 becomes 1月.
            if (category == 1) {
                holder.time.setText(timeText);
            } else if (category == 4) {
                holder.time.setText(topic.lastMessageTime.getMonth() + 1 + "月" + topic.lastMessageTime.getDate() + "日");
            } else if (category == 2) {
                builder = new StringBuilder();
                holder.time.setText(builder.append("昨天 ").append(timeText).toString());
            } else if (category == 3) {
                builder = new StringBuilder();
                holder.time.setText(builder.append("前天 ").append(timeText).toString());
            }

            return convertView;
        }
    }

}
