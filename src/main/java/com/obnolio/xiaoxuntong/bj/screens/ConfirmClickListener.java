/*
 * Dialog button handler that asks the target's owner to delete the target's group, then closes the
 * target's swipe layout and dismisses the dialog, whichever button index arrives.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.content.DialogInterface;

class ConfirmClickListener implements android.content.DialogInterface.OnClickListener {

    final GroupDeleteClickListener target;

    ConfirmClickListener(GroupDeleteClickListener groupdeleteclicklistener) {
        target = groupdeleteclicklistener;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        GroupDeleteClickListener groupdeleteclicklistener = this.target;
        groupdeleteclicklistener.owner.sendDeleteGroup(groupdeleteclicklistener.group);
        this.target.swipeLayout.close();
        dialoginterface.dismiss();
    }
}
