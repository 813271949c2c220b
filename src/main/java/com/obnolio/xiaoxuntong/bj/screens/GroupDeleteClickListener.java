/*
 * Click handler for the delete button in a class group row's swipe menu. It only opens a
 * confirmation AlertDialog in the GroupListFragment's activity. The confirm and cancel buttons go
 * to ConfirmClickListener and ConfirmDismissListener2, and each gets this listener so it can reach
 * the group, the fragment and the swipe layout held here.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.app.AlertDialog;
import android.view.View;

import com.obnolio.xiaoxuntong.drawable.StringIds;
import com.obnolio.xiaoxuntong.bj.contact.ClassGroup;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;

class GroupDeleteClickListener implements View.OnClickListener {
   final ClassGroup group;
   final GroupListFragment owner;
   final SwipeMenuLayout swipeLayout;

   GroupDeleteClickListener(GroupListFragment owner, ClassGroup group, SwipeMenuLayout swipeLayout) {
      this.owner = owner;
      this.group = group;
      this.swipeLayout = swipeLayout;
   }

   /**
    * Nothing is deleted here; whatever happens next is up to the dialog's two button listeners.
    */
   @Override
   public void onClick(View view) {
      (new AlertDialog.Builder(this.owner.engine.getActivity())).setTitle(this.owner.getString(StringIds.tip)).setMessage(StringIds.confirm_delete_group).setPositiveButton(this.owner.getString(StringIds.confirm), new ConfirmClickListener(this)).setNegativeButton(this.owner.getString(StringIds.cancel), new ConfirmDismissListener2(this)).show();
   }
}
