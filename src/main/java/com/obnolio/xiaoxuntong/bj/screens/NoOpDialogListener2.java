/*
 * Dialog button listener tied to a LoginScreen whose onClick ignores the dialog and button and
 * performs no action.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.content.DialogInterface;

class NoOpDialogListener2 implements android.content.DialogInterface.OnClickListener
{
  final LoginScreen owner;

  NoOpDialogListener2(LoginScreen ownr)
  {
    owner = ownr;
  }

  public void onClick(DialogInterface dialog, int which)
  {
  }
}
