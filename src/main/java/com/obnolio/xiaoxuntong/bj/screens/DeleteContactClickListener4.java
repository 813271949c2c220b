/*
 * Click handler on a contact list's swipe menu that asks for confirmation in an alert dialog with
 * only a yes button; that button's listener is built from this object, giving it the screen and
 * the swipe layout.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.app.AlertDialog;
import android.view.View;

import com.obnolio.xiaoxuntong.drawable.StringIds;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;

class DeleteContactClickListener4 implements View.OnClickListener {
        final ContactListScreen screen;

        final SwipeMenuLayout swipeLayout;

        DeleteContactClickListener4(ContactListScreen contactListScreen,
                                    SwipeMenuLayout swipeMenuLayout) {
            this.screen = contactListScreen;
            this.swipeLayout = swipeMenuLayout;
        }

        @Override
        public void onClick(View v) {
            new AlertDialog.Builder(this.screen.context).setTitle(StringIds.tip)
                    .setMessage(StringIds.delete_preset_class_contact_tip)
                    .setPositiveButton(StringIds.yes, new ConfirmDialogClickListener2(this))
                    .show();
        }
    }
