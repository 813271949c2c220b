package com.obnolio.xiaoxuntong.bj.screens;

import android.content.DialogInterface;

class NetCheckClickListener implements DialogInterface.OnClickListener { 

    final TextDialogHost owner;

    NetCheckClickListener(final TextDialogHost owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // Without a network the dialog stays open and nothing is deleted.
        if (!owner.checkNetConnected()) {
            return;
        }
        owner.deleteTopic(owner.deleteTopicId);
        dialog.dismiss();
    }
}
