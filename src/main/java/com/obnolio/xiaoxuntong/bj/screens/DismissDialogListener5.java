/*
 * Dialog button handler that dismisses the clicked dialog for any button index and does nothing
 * with its VideoPlayerScreen2 owner.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.content.DialogInterface;

class DismissDialogListener5 implements android.content.DialogInterface.OnClickListener {

    final VideoPlayerScreen2 owner;

    DismissDialogListener5(VideoPlayerScreen2 videoplayerscreen2) {
        owner = videoplayerscreen2;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        dialoginterface.dismiss();
    }
}
