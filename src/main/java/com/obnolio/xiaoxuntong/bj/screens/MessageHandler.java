/*
 * Receives messages for the video player screen and passes each one to the base Handler, whose
 * default implementation does nothing with it.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.os.Handler;
import android.os.Message;

class MessageHandler extends Handler
{

    @Override
    public void handleMessage(Message msg)
    {
        super.handleMessage(msg);
    }

    final VideoPlayerScreen owner;

    MessageHandler( VideoPlayerScreen tn)
    {
    	owner = tn;
    }
}
