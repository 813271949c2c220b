/*
 * Click handler on a swipeable row of a GroupListFragment that asks for confirmation before a
 * preset class contact is deleted.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.app.AlertDialog;
import android.view.View;

import com.obnolio.xiaoxuntong.drawable.StringIds;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;

class DeletePresetContactClickListener2 implements View.OnClickListener {
    final GroupListFragment fragment;
    final SwipeMenuLayout swipeLayout;

    DeletePresetContactClickListener2(GroupListFragment fragment, SwipeMenuLayout swipeLayout) {
        super();
        this.fragment = fragment;
        this.swipeLayout = swipeLayout;
    }

    @Override
    public void onClick(View v) {
        // The dialog has only a positive button. Its DismissActionListener is given this listener,
        // so it can reach both fragment and swipeLayout through the final fields.
        new AlertDialog.Builder(this.fragment.context).setTitle(StringIds.tip).setMessage(StringIds.delete_preset_class_contact_tip).setPositiveButton(StringIds.yes, new DismissActionListener(this)).show();
    }
}
