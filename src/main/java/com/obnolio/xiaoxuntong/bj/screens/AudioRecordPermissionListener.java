/*
 * Dialog click handler that asks the system for the audio-record permission set through the host
 * screen's activity. The which argument is ignored, so every button it is attached to starts the
 * request.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;

import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.bj.util.MPermissionUtil;

class AudioRecordPermissionListener implements DialogInterface.OnClickListener {

    final MessageListScreen host;

    AudioRecordPermissionListener(MessageListScreen host) {
        this.host = host;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The grant or denial arrives later in the activity's permission-result callback, matched
        // by this request code.
        ActivityCompat.requestPermissions(((BaseFragment) host).engine.getActivity(),
                MPermissionUtil.PermissionRequest.AUDIO_RECORD.getPermissions(),
                MPermissionUtil.PermissionRequest.AUDIO_RECORD.getRequestCode());
    }
}
