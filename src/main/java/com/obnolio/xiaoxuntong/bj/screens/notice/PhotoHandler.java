/*
 * Handler tied to the notice list fragment that turns message codes into list actions, run on the
 * thread of the looper it was created with, either finishing the list's pull-to-refresh or calling
 * requestData(true).
 */
package com.obnolio.xiaoxuntong.bj.screens.notice;

import android.os.Handler;
import android.os.Message;

import com.obnolio.xiaoxuntong.bj.util.LogUtils2;

class PhotoHandler extends Handler {

    final NoticeMessageListFragment fragment;

    PhotoHandler(NoticeMessageListFragment noticemessagelistfragment){
        fragment = noticemessagelistfragment;
    }

    @Override
    public void handleMessage(Message msg)
    {
        LogUtils2.logWarning("notice","handleMessage msg.what="+msg.what);
        // 0 ends the pull-to-refresh and 2 starts the first load; 1 and any other value are only logged.
        switch(msg.what)
        {
            case 0:
                fragment.listView.onRefreshComplete();
                break;
            // Case 1 is an explicit no-op: the message arrives and is logged.
            case 1:

                break;
            case 2:
                fragment.requestData(true);
                break;
        }
    }
}
