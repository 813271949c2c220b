/*
 * On click, puts the send screen's content box into editing: it makes the box focusable, gives it
 * focus if needed, allows text selection and opens the soft keyboard.
 */
package com.obnolio.xiaoxuntong.bj.screens.notice2;

import android.os.Build;
import android.view.View;

import com.obnolio.xiaoxuntong.bj.util.LogUtils2;

class EditClickListener implements View.OnClickListener {
    final SendPerformanceScreen screen;

    EditClickListener(SendPerformanceScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        LogUtils2.logWarning("dcc", "edit click");
        // The focus steps run only when the box lacks focus. Making it focusable first lets the
        // focus requests succeed.
        if (!screen.contentEditText.hasFocus()) {
            screen.contentEditText.setFocusable(true);
            screen.contentEditText.setFocusableInTouchMode(true);
            screen.contentEditText.requestFocus();
            screen.contentEditText.requestFocusFromTouch();
        }
        // setTextIsSelectable exists only from API 11, hence the version check.
        if (Build.VERSION.SDK_INT >= 11) {
            screen.contentEditText.setTextIsSelectable(true);
        }
        screen.showKeyboard();
    }
}
