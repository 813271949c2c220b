/*
 * Runs delayed work for SchoolSelectFragment. A message with what 3, which that fragment's
 * handleMessage sends after storing groups, makes it build the school list; any other code is only
 * logged.
 */
package com.obnolio.xiaoxuntong.bj.screens.notice;

import android.os.Handler;
import android.os.Message;

import com.obnolio.xiaoxuntong.bj.util.LogUtils2;

class AdapterInitHandler extends Handler 
{

    AdapterInitHandler(SchoolSelectFragment schoolselectfragment)
    {
        super();
        fragment = schoolselectfragment;
    }

    public void handleMessage(Message message)
    {
        LogUtils2.logWarning("dcc", (new StringBuilder("handleMessage msg.what=")).append(message.what).toString());
        if(message.what == 3)
            fragment.showSchoolList();
    }

    final SchoolSelectFragment fragment;
}
