/*
 * Asks the user to confirm deleting a class group; both dialog buttons get this listener, so their
 * handlers can reach the screen, the group and the swipe menu row stored here.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.app.AlertDialog;
import android.view.View;

import com.obnolio.xiaoxuntong.drawable.StringIds;
import com.obnolio.xiaoxuntong.bj.contact.ClassGroup;
import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;

class DeleteGroupClickListener2 implements View.OnClickListener {
    DeleteGroupClickListener2(ContactListScreen contactListScreen, ClassGroup classGroup, SwipeMenuLayout layout) {
        
        screen = contactListScreen;
        group = classGroup;
        swipeMenuLayout = layout;
    }
    
    @Override
    public void onClick(View view) {
        int i = StringIds.tip;
        // The dialog is built on the engine's activity; title and button labels are resolved with
        // getString, while the message is passed as a resource id.
        new AlertDialog.Builder(((BaseFragment)
            screen).engine.getActivity()).setTitle(screen.getString(i)).setMessage(StringIds
            .confirm_delete_group)
            .setPositiveButton(screen.getString(StringIds.confirm), new ConfirmDialogListener4(this))
            .setNegativeButton(screen.getString(StringIds.cancel), new ConfirmDismissClickListener2(this))
            .show();
    }
    
    final ContactListScreen screen;
    final ClassGroup        group;
    final SwipeMenuLayout   swipeMenuLayout;
}
