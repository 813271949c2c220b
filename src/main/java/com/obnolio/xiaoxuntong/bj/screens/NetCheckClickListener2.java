/*
 * Submit handler for DateWheelScreen. It calls submitBirthday only when the network check passes
 * and the chosen date is not after now.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

class NetCheckClickListener2 implements View.OnClickListener {
   final DateWheelScreen owner;

   NetCheckClickListener2(DateWheelScreen owner) {
      this.owner = owner;
   }

   @Override
   public void onClick(View view) {
      if(this.owner.checkNetConnected()) {
         if(!this.owner.isAfterNow()) {
            this.owner.submitBirthday();
         }

      }
   }
}
