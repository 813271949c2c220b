/*
 * Dialog button handler that closes the dialog first and then resumes playback by calling play on
 * its VideoPlayerScreen2.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.content.DialogInterface;

class DismissDialogListener6 implements DialogInterface.OnClickListener {
   final VideoPlayerScreen2 owner;

   DismissDialogListener6(VideoPlayerScreen2 owner) {
      this.owner = owner;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      dialog.dismiss();
      this.owner.play();
   }
}
