/*
 * Applies the text typed in the course edit dialog to both the tapped row and the adapter's course
 * list at the stored position.
 */
package com.obnolio.xiaoxuntong.bj.message.ui;

import android.content.DialogInterface;

class ConfirmClickListener implements DialogInterface.OnClickListener {

    public void onClick(DialogInterface dialog, int whichButton) {
        String s_curriculum = owner.adapter.editText.getText().toString();
        // Empty input is ignored, so the row and the list keep their previous course.
        if(!s_curriculum.equals("")) {
            owner.holder.contentText.setText(s_curriculum);
            owner.adapter.courses.set(owner.position, s_curriculum);
        }

    }
    ConfirmClickListener(final EditCurriculumClickListener owner) {
        this.owner = owner;
    }
    final EditCurriculumClickListener owner;
}
