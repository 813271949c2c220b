/*
 * Handles the back button on the school list. It leaves the screen through engine and then clears
 * the target group in NoticeSession, so no earlier choice stays selected.
 */
package com.obnolio.xiaoxuntong.bj.screens.notice;

import android.view.View;

import com.obnolio.microschool.protocol.group.GroupSummary;
import com.obnolio.xiaoxuntong.bj.notice.NoticeSession;
import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;

class ReceiverBackClickListener
implements View.OnClickListener
{

    ReceiverBackClickListener(SchoolSelectFragment schoolselectfragment)
    {
        fragment = schoolselectfragment;
    }

    public void onClick(View view)
    {
        ((BaseFragment) fragment).engine.goBack();
        NoticeSession.getInstance().setTarget((GroupSummary) null);
    }

    final SchoolSelectFragment fragment;
}
