/*
 * Handler that ends a recharge attempt on MobileCardRechargeScreen. It always cancels the progress
 * indicator. While requestFinished is false, it clears both input fields, and it also shows the
 * success dialog when the recharge settings are not VIP.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.os.Handler;
import android.os.Message;

class ProgressHandler extends Handler {
   final MobileCardRechargeScreen owner;

   ProgressHandler(MobileCardRechargeScreen owner) {
      this.owner = owner;
   }

   @Override
   public void handleMessage(Message message) {
      this.owner.cancelInProgress();
      if(!this.owner.rechargeSetting.isVip()) {
         if(!this.owner.requestFinished) {
            this.owner.showSuccessDialog();
         }
      }

      // For VIP settings the fields are still cleared, but no dialog appears.
      if(!this.owner.requestFinished) {
         this.owner.cardNumberEdit.setText("");
         this.owner.pwdEdit.setText("");
      }

   }
}
