/*
 * Dialog button handler that logs which button index was pressed and then asks the host screen to
 * save its sex value, whatever that index is.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.content.DialogInterface;

import com.obnolio.xiaoxuntong.bj.util.LogUtils2;

class DialogClickListener2 implements DialogInterface.OnClickListener {
	DialogClickListener2(CameraHost userinfochildscreen) {
		super();
		outer = userinfochildscreen;
	}

	@Override
	public void onClick(DialogInterface dialoginterface, int i) {
		LogUtils2.logWarning("dcc", (new StringBuilder()).append("which=").append(i).toString());
		outer.saveSex();
	}

	final CameraHost outer;
}
