/*
 * Time-picker listener that copies each new hour (0–23) and minute into the host fragment's
 * fields, so those fields track the picker.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.widget.TimePicker;

class TimeChangedListener implements TimePicker.OnTimeChangedListener {

    final RemindTimeFragment host;

    TimeChangedListener(RemindTimeFragment host) {
        this.host = host;
    }

    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
        host.hour = hourOfDay;
        host.minute = minute;
    }
}
