/*
 * Dialog choice handler that records the picked sex on the host screen: index 0 stores 1, and any
 * other index stores 2.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.content.DialogInterface;

class DialogChoiceListener implements DialogInterface.OnClickListener {
	DialogChoiceListener(CameraHost userinfochildscreen) {
		super();
		outer = userinfochildscreen;
	}

	@Override
	public void onClick(DialogInterface dialoginterface, int i) {
		if (i == 0) {
			outer.selectedSex = (byte) 1;
			return;
		}
		outer.selectedSex = (byte) 2;
	}

	final CameraHost outer;
}
