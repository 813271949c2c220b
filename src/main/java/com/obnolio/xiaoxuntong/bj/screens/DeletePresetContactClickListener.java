/*
 * Asks the user to confirm before a preset contact is deleted from the contact list screen.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.app.AlertDialog;
import android.view.View;

import com.obnolio.xiaoxuntong.drawable.StringIds;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;

class DeletePresetContactClickListener implements View.OnClickListener {

    final ContactListScreen screen;
    final SwipeMenuLayout swipeLayout;

    DeletePresetContactClickListener(ContactListScreen screen, SwipeMenuLayout swipeLayout) {
        this.screen = screen;
        this.swipeLayout = swipeLayout;
    }

    @Override
    public void onClick(View v) {
        // The dialog has only a positive button. Its handler receives this listener, so it can
        // reach both the screen and the swipe row that was tapped.
        new AlertDialog.Builder(screen.context).setTitle(StringIds.tip)
            .setMessage(StringIds.delete_preset_teacher_contact_tip)
            .setPositiveButton(StringIds.yes,
                new DialogConfirmListener2(this)).show();
    }

}
