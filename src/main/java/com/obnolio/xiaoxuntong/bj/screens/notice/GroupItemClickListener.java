/*
 * Turns a tap on the school list into the chosen receiver group. The position indexes the
 * fragment's groupList, the same list SchoolAdapter draws from, so the row and the group match.
 */
package com.obnolio.xiaoxuntong.bj.screens.notice;

import android.view.View;
import android.widget.AdapterView;

import com.obnolio.microschool.protocol.group.GroupSummary;
import com.obnolio.xiaoxuntong.bj.notice.NoticeSession;
import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;

class GroupItemClickListener
implements android.widget.AdapterView.OnItemClickListener
{

    GroupItemClickListener(SchoolSelectFragment schoolselectfragment)
    {
        fragment = schoolselectfragment;
    }

    /**
     * The group is stored in the shared NoticeSession before the next screen is shown, so that
     * screen can read it.
     */
    public void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
        NoticeSession noticesession = NoticeSession.getInstance();
        GroupSummary groupsummary = fragment.groupList.get(i);
        noticesession.setTarget(groupsummary);
        ((BaseFragment) fragment).engine.showScreen(109, false);
    }

    final SchoolSelectFragment fragment;
}
