/*
 * Continues a topic publish with publishOrUpload once the notice step completes. On error it
 * cancels the progress indicator and toasts the given error text.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.widget.Toast;

class ToastNoticeListener
implements com.obnolio.xiaoxuntong.bj.notice.NoticeCallback
{

    ToastNoticeListener( ForumPublishTopicScreen te)
    {
    	owner = te;
    }

    @Override
    public void onComplete()
    {
    	owner.publishOrUpload();
    }

    @Override
    public void onError(String errtip)
    {
    	owner.cancelInProgress();
        Toast.makeText(owner.mContext, errtip, Toast.LENGTH_SHORT).show();
    }

	final ForumPublishTopicScreen owner;
}
