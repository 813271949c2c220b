/*
 * Click handler bound to one attachment path: on each click it logs the path as a warning and
 * opens the file through CommonUtil2 using the attachment screen's activity.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

import com.obnolio.xiaoxuntong.bj.util.CommonUtil2;
import com.obnolio.xiaoxuntong.bj.util.LogUtils2;

class FileOpenClickListener implements View.OnClickListener{
    final AttachmentScreen owner;
    final String filePath;
    FileOpenClickListener(AttachmentScreen screen, String path)
    {
        owner = screen;
        filePath = path;
    }
    @Override
    public void onClick(View v) {
        LogUtils2.logWarning("dcc","filePath=" + filePath);
        CommonUtil2.openFile(owner.engine.getActivity(),filePath);
    }
}
