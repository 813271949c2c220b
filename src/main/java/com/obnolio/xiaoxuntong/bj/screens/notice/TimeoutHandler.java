/*
 * Handles delayed timeout messages for the notice list fragment. A message acts only if its obj,
 * read as a long, equals fragment.timerStart, so a message stamped at an earlier start is dropped.
 * It then shows a connect-timeout toast for browse states 1 and 2; state 1 also posts message 0 to
 * hideHandler after 100 ms.
 */
package com.obnolio.xiaoxuntong.bj.screens.notice;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.obnolio.xiaoxuntong.drawable.StringIds;

class TimeoutHandler extends Handler {
    final NoticeMessageListFragment fragment;

    TimeoutHandler(NoticeMessageListFragment noticemessagelistfragment){
        fragment = noticemessagelistfragment;
    }

    @Override
    public void handleMessage(Message msg)
    {
        try
        {
            // A null obj becomes the text "null", which fails to parse and is caught below.
            long lastHandleTime = Long.parseLong(""+msg.obj);
            if(fragment.timerStart != lastHandleTime)
            {
                return;
            }

            if(fragment.browseState == 1)
            {
                fragment.hideHandler.sendEmptyMessageDelayed(0,100);
                Toast.makeText(fragment.engine.getActivity(), fragment.getString(StringIds.connect_time_out), Toast.LENGTH_SHORT).show();
            } else if(fragment.browseState == 2)
            {
                Toast.makeText(fragment.engine.getActivity(), fragment.getString(StringIds.connect_time_out), Toast.LENGTH_SHORT).show();
            }
        }catch(Exception e)
        {
            e.printStackTrace();
        }
    }
}
