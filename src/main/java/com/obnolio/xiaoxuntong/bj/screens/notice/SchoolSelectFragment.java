/*
 * Lets the user pick a receiver group from a list. onCreateView reuses groups cached in
 * NoticeSession and asks the service only when none are cached. The reply in handleMessage stores
 * the groups both in the session and in groupList, then AdapterInitHandler calls showSchoolList
 * half a second later. SchoolAdapter reads groupList directly and GroupItemClickListener indexes
 * the same list, so the shown rows and the chosen group line up.
 */
package com.obnolio.xiaoxuntong.bj.screens.notice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obnolio.microschool.protocol.ProtocolMessage;
import com.obnolio.microschool.protocol.group.GroupListMessage;
import com.obnolio.microschool.protocol.group.GroupSummary;
import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.StringIds;
import com.obnolio.xiaoxuntong.drawable.ViewIds;
import com.obnolio.xiaoxuntong.bj.notice.NoticeSession;
import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.bj.service.ServiceRequest;
import com.obnolio.xiaoxuntong.bj.util.CommonUtil2;
import com.obnolio.xiaoxuntong.bj.util.LogUtils2;
import com.obnolio.xiaoxuntong.beijing.widget.TopBar;

import java.util.List;

public class SchoolSelectFragment extends BaseFragment
{
    /**
     * Reads the outer fragment's groupList field on each call, so groupList must be non-null
     * whenever the list asks for its count.
     */
    class SchoolAdapter extends BaseAdapter
    {

        public int getCount()
        {
            return groupList.size();
        }

        public Object getItem(int i)
        {
            return groupList.get(i);
        }

        /**
         * Every row reports id 0; clicks are resolved by position instead.
         */
        public long getItemId(int i)
        {
            return 0L;
        }

        /**
         * Recycles rows: a new row is inflated only when no old one is passed in. Its holder is
         * kept as the tag so later calls skip findViewById.
         */
        public View getView(int i, View view, ViewGroup viewgroup)
        {
            SchoolViewHolder schoolviewholder;
            if(view == null)
            {
                SchoolViewHolder schoolviewholder1;
                View view1;
                schoolviewholder1 = new SchoolViewHolder();
                view1 = inflater.inflate(LayoutRes.notice_select_school_list_item, null);
                schoolviewholder1.nameView = (TextView)view1.findViewById(ViewIds.school_name);
                view1.setTag(schoolviewholder1);
                view = view1;
                schoolviewholder = schoolviewholder1;
            } else
            {
                schoolviewholder = (SchoolViewHolder)view.getTag();
            }
            GroupSummary groupsummary = (GroupSummary)getItem(i);
            schoolviewholder.nameView.setText(groupsummary.groupName);
            return view;
        }

        private Context context;
        private LayoutInflater inflater;

        public SchoolAdapter(Context context1)
        {
            super();
            context = context1;
            inflater = (LayoutInflater)context1.getSystemService("layout_inflater");
        }
    }

    class SchoolViewHolder
    {

        private TextView nameView;

        SchoolViewHolder()
        {
        }
    }


    /**
     * The handler is made in the constructor, so it is bound to the looper of the thread that
     * creates the fragment.
     */
    public SchoolSelectFragment()
    {
        delayHandler = new AdapterInitHandler(this);
    }

    /**
     * Without a network it returns quietly, with no progress view and no message. Otherwise it
     * shows progress and sends the group-list request.
     */
    private void requestSchoolGroups()
    {
        if(!CommonUtil2.isNetworkAvailable(engine.getActivity()))
        {
            return;
        } else
        {
            showInProgress(StringIds.data_loading, true, true);
            ProtocolMessage protocolmessage = new GroupListMessage();
            protocolmessage.command = (short)24833;
            byte abyte0[] = protocolmessage.encode();
            if(abyte0 != null)
            {
                ServiceRequest servicerequest = new ServiceRequest(1, 0, abyte0);
                engine.sendToService(servicerequest);
                return;
            }
        }
        return;
    }

    /**
     * Needs context from onCreateView and a non-null groupList. A new adapter replaces any earlier
     * one, and the progress view is closed.
     */
    final void showSchoolList()
    {
        cancelInProgress();
        schoolAdapter = new SchoolAdapter(context);
        schoolListView.setAdapter(schoolAdapter);
    }

    /**
     * The list starts with no adapter, so it stays blank until showSchoolList runs.
     */
    private void initView(View view)
    {
        TopBar topbar = (TopBar)view.findViewById(ViewIds.top_bar);
        topbar.setMode(1);
        topbar.getTilte().setText(StringIds.select_contact_receivers_txt);
        schoolListView = (ListView)view.findViewById(ViewIds.notice_school_listview);
        topbar.getRightBtn().setVisibility(View.INVISIBLE);
        topbar.getLeftBtn().setOnClickListener(new ReceiverBackClickListener(this));
        schoolListView.setOnItemClickListener(new GroupItemClickListener(this));
        schoolListView.setAdapter(null);
    }

    public void handleMessage(Bundle bundle)
    {
        ProtocolMessage protocolmessage = (ProtocolMessage)bundle.get("pack");
        if(protocolmessage instanceof GroupListMessage)
        {
            GroupListMessage grouplistmessage = (GroupListMessage)protocolmessage;
            LogUtils2.logWarning("dcc", (new StringBuilder("pro.errorCode=")).append(grouplistmessage.errorCode).append(", pro.errorInfo=").append(grouplistmessage.errorInfo).toString());
            if(grouplistmessage.errorCode == 0)
            {
                // An empty group list only closes progress, which leaves the list blank.
                if(grouplistmessage.groups != null && grouplistmessage.groups.size() > 0)
                {
                    NoticeSession.getInstance().setItems(grouplistmessage.groups);
                    groupList = grouplistmessage.groups;
                    // The 500 ms delay goes through AdapterInitHandler with what 3, the only code
                    // it acts on.
                    delayHandler.sendEmptyMessageDelayed(3, 500L);
                } else
                {
                    cancelInProgress();
                }
            } else
            {
                Toast.makeText(engine.getActivity(), grouplistmessage.errorInfo, Toast.LENGTH_SHORT).show();
                cancelInProgress();
                return;
            }
        }
    }

    public void onActivityResult(int i, int j, Intent intent)
    {
    }

    public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle)
    {
        host = this;
        View view = layoutinflater.inflate(LayoutRes.notice_select_contact_role, viewgroup, false);
        context = view.getContext();
        initView(view);
        // Groups left by an earlier visit are shown at once. NoticeMessageListFragment2.onBack
        // clears them, which forces a new request.
        groupList = NoticeSession.getInstance().getItems();
        if(groupList != null && groupList.size() > 0)
            showSchoolList();
        else
            requestSchoolGroups();
        return view;
    }

    public void refresh(boolean flag)
    {
    }

    /**
     * Resolves the string resource and passes it to the text-based overload.
     */
    public void showInProgress(int i, boolean flag, boolean flag1)
    {
        showInProgress(getString(i), flag, flag1);
    }

    private Context context;
    private BaseFragment host;
    List<GroupSummary> groupList;
    private ListView schoolListView;
    private SchoolAdapter schoolAdapter;
    private Handler delayHandler;



}
