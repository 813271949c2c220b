package com.obnolio.xiaoxuntong.bj.screens;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.obnolio.microschool.protocol.MessageStatusRequest;
import com.obnolio.microschool.protocol.ProtocolMessage;
import com.obnolio.xiaoxuntong.drawable.DimenIds;
import com.obnolio.xiaoxuntong.drawable.DrawableIds;
import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.StringIds;
import com.obnolio.xiaoxuntong.drawable.ViewIds;
import com.obnolio.xiaoxuntong.bj.contact.ContactCache;
import com.obnolio.xiaoxuntong.bj.message.MessageAttachment;
import com.obnolio.xiaoxuntong.bj.message.MessageItem;
import com.obnolio.xiaoxuntong.bj.message.MessageManager;
import com.obnolio.xiaoxuntong.bj.message.ui.ContactListAdapter;
import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.bj.service.ServiceRequest;
import com.obnolio.xiaoxuntong.bj.util.LogUtils2;
import com.obnolio.xiaoxuntong.beijing.widget.MSGridView;
import com.obnolio.xiaoxuntong.beijing.widget.TopBar;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MessageStateScreen extends BaseFragment {

    private ExpandableListView groupList;
    private ContactCache accountManager;
    private MessageStateAdapter adapter;
    private Context context;
    private MessageItem message;
    private MessageManager messageManager;
    List<String> groupTitles;
    List<List<MessageAttachment>> groupChildren;
    ImageView statusImage = null;
    PopupWindow statusPopupWindow = null;
    private View statusPopupView = null;
    private int popWindowWidth = 0;
    private int popupOffset = 0;

    /**
     * Asks the server for per-receiver delivery state. The reply arrives in handleMessage. Nothing
     * is sent when encoding yields null.
     */
    private void requestMessageState2() {
        LogUtils2.logDebug("dcc", "requestMessageState() msgId=" + messageManager.getReplyMessage().receiverId);
        MessageStatusRequest messageStatus = new MessageStatusRequest();
        messageStatus.command = 8473;
        messageStatus.messageID = messageManager.getReplyMessage().receiverId;
        byte[] data = messageStatus.encode();
        if (data != null) {
            this.engine.sendToService(new ServiceRequest(1, 0L, data));
        }
    }

    /**
     * Rebuilds both groups from scratch on each call, so repeated calls never duplicate entries.
     * Index 0 is the "sending" group and index 1 is the "send finished" group. groupTitles and
     * groupChildren must keep the same order.
     */
    private void buildGroups() {
        groupTitles = new ArrayList<String>();
        groupChildren = new ArrayList<List<MessageAttachment>>();
        List<MessageAttachment> child1 = new ArrayList<MessageAttachment>();
        List<MessageAttachment> child2 = new ArrayList<MessageAttachment>();
        Iterator<MessageAttachment> attachmentIterator = message.attachments.iterator();
        while (attachmentIterator.hasNext()) {
            MessageAttachment attachment = attachmentIterator.next();
            // Kinds 0, 1 and 3 go to group 0, and kinds 4 and 5 go to group 1. Any other kind (for
            // example 2) appears in neither group, although the top-bar total still counts it.
            if (attachment.kind == 0 ||
                    attachment.kind == 1 ||
                    attachment.kind == 3) {
                child1.add(attachment);
            }
            if (attachment.kind == 4 ||
                    attachment.kind == 5) {
                child2.add(attachment);
            }
        }

        groupChildren.add(child1);
        groupChildren.add(child2);

        // Titles carry the group size. For example, 3 pending and 7 finished give "sending(3…)"
        // and "send_finish(7…)".
        groupTitles.add(context.getString(StringIds.sending) + "(" + child1.size() + context.getString(StringIds.person) + ")");
        groupTitles.add(context.getString(StringIds.send_finish) + "(" + child2.size() + context.getString(StringIds.person) + ")");
    }

    /**
     * Called only after a successful status reply. Each call creates a new adapter.
     */
    private void setupGroupList() {
        buildGroups();
        adapter = new MessageStateAdapter(this.engine.getActivity());
        groupList.setAdapter(adapter);

        // Removes the expand/collapse arrow, since groups stay open.
        groupList.setGroupIndicator(null);

        // Expand all groups
        int count = groupList.getCount();
        // Before any group is expanded, getCount equals the group count (2). The count is read
        // once, so expanding does not extend the loop.
        for (int i = 0; i < count; i++) {
            groupList.expandGroup(i);
        }

        // Re-expanding on collapse, together with the click handler below, keeps both groups
        // permanently open.
        groupList.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {
                // Re-expand the group in order to make it 'sticky'.
                groupList.expandGroup(groupPosition);
            }
        });
        groupList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
            }
        });
        groupList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                // Consuming the click stops the list from toggling the group.
                return true; // not to expand/collapse the group
            }
        });
        groupList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {
                LogUtils2.logDebug("dcc", "groupPosition=" + groupPosition + ",childPosition=" + childPosition);
                // Returning false leaves the click unconsumed.
                return false;
            }
        });
    }

    /**
     * Does nothing when offline. Otherwise it shows a cancelable progress dialog, which
     * handleMessage dismisses.
     */
    private void requestData() {
        if (!checkNetConnected()) {
            return;
        }

        showInProgress(StringIds.msg_mass_status_loading, true, true);
        requestMessageState2();
    }

    /**
     * Each non-empty group has exactly one child row, which holds a grid of all that group's
     * attachments.
     */
    class MessageStateAdapter extends BaseExpandableListAdapter {
        private LayoutInflater inflater;
        private Context context;

        public MessageStateAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
            this.context = context;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return groupChildren.get(groupPosition).get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Ids are all 0 and not stable, so the list cannot track rows by id.
            return 0;
        }

        /**
         * Rows are recycled via convertView. Texts and the grid adapter are therefore reset on
         * every bind.
         */
        @Override
        public View getChildView(int groupPosition, int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(LayoutRes.group_message_send_detail_child_item, null);
            }
            final LinearLayout groupTipLL = (LinearLayout) convertView.findViewById(ViewIds.group_tip_ll);
            TextView groupTipTV = (TextView) convertView.findViewById(ViewIds.group_tip_tv);
            Button button = (Button) convertView.findViewById(ViewIds.group_tip_close_btn);
            // The close button hides the tip only inside this row view.
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    groupTipLL.setVisibility(View.GONE);
                }
            });

            LinearLayout replyContentLL = (LinearLayout) convertView.findViewById(ViewIds.replyContentType_ll);
            GridView gridView = (MSGridView) convertView.findViewById(ViewIds.gridView);
            List<MessageAttachment> list = null;
            Object object = this.getGroup(groupPosition);
            if (object != null) {
                list = groupChildren.get(groupPosition);
                if (list != null) {
                    // A fresh grid adapter is made on each bind, so the grid always shows the
                    // current list for this group.
                    ContactListAdapter adapter = new ContactListAdapter(context, list);
                    gridView.setAdapter(adapter);
                }
            }

            // Group 1 (finished) shows the "sent" tip, and every other group shows the "unsent"
            // tip.
            if (groupPosition == 1) {
                groupTipTV.setText(getString(StringIds.group_msg_send_tip));
            } else {
                groupTipTV.setText(getString(StringIds.group_msg_unsend_tip));
            }

            gridView.setOnItemClickListener(new ChildItemClickListener(this, groupPosition));

            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Returns 1 if the group has any attachment and 0 otherwise. An empty group therefore
            // shows no child row.
            return (groupChildren.get(groupPosition).size() > 0 ? 1 : 0);
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groupTitles.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return groupTitles.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return 0;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {
            // Holder cached in the view tag, so findViewById runs only when a row is first
            // inflated.
            TextHolder holder = null;
            if (convertView == null) {
                holder = new TextHolder();
                convertView = inflater.inflate(LayoutRes.group_message_state_item, null);
                holder.text = (TextView) convertView.findViewById(ViewIds.state_list_item);
                convertView.setTag(holder);
            } else {
                holder = (TextHolder) convertView.getTag();
            }
            holder.text.setText(groupTitles.get(groupPosition));

            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return false;
        }
    }

    /**
     * Shows a status tip beside a grid item. The popup is built once and reused afterwards. A call
     * made while it is showing changes nothing.
     */
    public void showStatusPopupWindow(final View view, String string, int position) {
        LogUtils2.logDebug("dcc", "showStatusPopupWindow" + string + ", pos=" + position);
        boolean isRightShowLocation = false;
        // Remainders 0 and 1 place the popup to the right, and 2 and 3 place it to the left. For
        // example, position 5 goes right and position 6 goes left.
        if (position % 4 <= 1) {
            isRightShowLocation = true;
        }
        LogUtils2.logDebug("dcc", "isRightShowLocation" + isRightShowLocation);
        // showAsDropDown places the popup below the anchor. Subtracting the anchor height lifts it
        // to the anchor's top edge, then popupOffset moves it down. For example, height 80 and
        // offset 10 give yoff -70.
        int yoff = -view.getHeight() + popupOffset;
        if (statusPopupWindow != null) {
            if (statusPopupWindow.isShowing()) {
                LogUtils2.logDebug("dcc", "statusPopupWindow.isShowing()");
            } else {
                LogUtils2.logDebug("dcc", "statusPopupWindow not Showing");
                ((TextView) statusPopupView.findViewById(ViewIds.tip_tv)).setText(string);
                if (isRightShowLocation) {
                    statusPopupView.setBackgroundResource(DrawableIds.msg_dailog_press);
                    statusPopupWindow.showAsDropDown(view, view.getHeight(), yoff);
                } else {
                    statusPopupView.setBackgroundResource(DrawableIds.msg_dailog_me_press);
                    // Shifting left by the full popup width puts the popup beside the anchor's
                    // left edge.
                    statusPopupWindow.showAsDropDown(view, -popWindowWidth, yoff);
                }
            }
            return;
        }

        statusPopupView = LayoutInflater.from(engine.getActivity()).inflate(LayoutRes.msg_status_pop_window, null);
        if (isRightShowLocation) {
            statusPopupView.setBackgroundResource(DrawableIds.msg_dailog_press);
        } else {
            statusPopupView.setBackgroundResource(DrawableIds.msg_dailog_me_press);
        }
        ((TextView) statusPopupView.findViewById(ViewIds.tip_tv)).setText(string);
        Button cancelBtn = (Button) statusPopupView.findViewById(ViewIds.cancel_btn);
        cancelBtn.setOnClickListener(new DismissClickListener6(this));

        statusPopupWindow = new PopupWindow(engine.getActivity());
        statusPopupWindow.setFocusable(true);
        // A non-null background lets a focusable popup close on an outside touch or back press on
        // older platform versions.
        statusPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        statusPopupWindow.setContentView(statusPopupView);
        // The width is fixed at creation from the dimension read in onCreateView.
        statusPopupWindow.setWidth(popWindowWidth);
        statusPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        LogUtils2.logDebug("dcc", "view.getRight()=" + view.getRight()
                + "view.getHeight()=" + view.getHeight() + "popWindowWidth=" + popWindowWidth);
        if (isRightShowLocation) {
            statusPopupWindow.showAsDropDown(view, view.getHeight(), yoff);
        } else {
            statusPopupWindow.showAsDropDown(view, -popWindowWidth, yoff);
        }
    }

    @Override
    public void handleMessage(Bundle bundle) {
        LogUtils2.logDebug("dcc", "MessageStateScreen handleMessage");
        ProtocolMessage pack = (ProtocolMessage) bundle.get("pack");
        // Dismisses the progress dialog for any reply, including types this screen ignores.
        cancelInProgress();
        if (pack instanceof MessageStatusRequest) {
            MessageStatusRequest pro = (MessageStatusRequest) pack;
            LogUtils2.logDebug("dcc", "pro.errorCode=" + pro.errorCode + ", pro.errorInfo=" + pro.errorInfo);
            if (pro.errorCode == 0) {
                if (null != pro.status) {
                    int length = pro.status.length;
                    if (length > 0) {
                        LogUtils2.logDebug("dcc", "msgStatuses.length=" + pro.status.length);
                        for (int i = 0; i < length; i++) {
                            // Not received maps to state 3. Received with isReply true maps to 5
                            // and stores the reply text. Received with isReply false or null maps
                            // to 4. These codes match the kinds buildGroups sorts on.
                            if (!pro.status[i].isReceived) {
                                messageManager.updateMessageState(message.messageId, pro.status[i].receiver, (short) 3);
                            } else if (pro.status[i].isReceived) {
                                if (pro.status[i].isReply != null && pro.status[i].isReply) {
                                    messageManager.updateMessageStateWithReply(message.messageId, pro.status[i].receiver, (short) 5, pro.status[i].content);
                                } else {
                                    messageManager.updateMessageState(message.messageId, pro.status[i].receiver, (short) 4);
                                }
                            }

                        }
                    }
                }
                // Runs even with a null or empty status array, so the groups are built from the
                // message's current attachments.
                setupGroupList();
            } else {
                // On error only a toast appears, and the list stays without an adapter.
                Toast.makeText(this.engine.getActivity(), pro.errorInfo, Toast.LENGTH_SHORT).show();
            }

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(LayoutRes.group_message_state, container,
                false);
        context = rootView.getContext();
        messageManager = MessageManager.getInstance();
        accountManager = ContactCache.getInstance();
        // The message shown here is the manager's current reply message, the same one the status
        // request refers to.
        message = messageManager.getReplyMessage();

        TopBar topBar = (TopBar) rootView.findViewById(ViewIds.top_bar);
        topBar.setMode(1);
        topBar.getTilte().setText(context.getText(StringIds.msg_state) + "(" + message.attachments.size() + "人)");
        topBar.getRightBtn().setVisibility(View.GONE);
        topBar.getLeftBtn().setOnClickListener(new ConfirmClickListener3(this));

        popWindowWidth = getResources().getDimensionPixelSize(DimenIds.msg_mass_status_pop_window_width);
        popupOffset = getResources().getDimensionPixelSize(DimenIds.msg_mass_status_offset);
        groupList = (ExpandableListView) rootView.findViewById(ViewIds.message_state_list);
        // Issued last, so groupList and the popup dimensions exist before a reply can arrive.
        requestData();
        return rootView;
    }

    @Override
    public void refresh(boolean silent) {
        // The adapter stays null until the first successful reply. Before that, refresh only
        // rebuilds the lists.
        buildGroups();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showInProgress(int messageResId, boolean cancelable, boolean isAttacheActivity) {
        // Resolves the string resource and delegates to the text overload.
        showInProgress(getString(messageResId), cancelable, isAttacheActivity);
    }
}
