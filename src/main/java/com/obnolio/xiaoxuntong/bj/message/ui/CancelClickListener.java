/*
 * Handles the negative button of the course edit dialog; a click changes nothing, and the
 * AlertDialog closes itself as usual.
 */
package com.obnolio.xiaoxuntong.bj.message.ui;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {

    public void onClick(DialogInterface dialog, int whichButton) {

    }
    CancelClickListener(final EditCurriculumClickListener owner) {
        this.owner = owner;
    }
    final EditCurriculumClickListener owner;

}
