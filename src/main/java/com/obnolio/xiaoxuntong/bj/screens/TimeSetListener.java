/*
 * Copies the picked hour and minute into the RemindTimeFragment's fields, then asks it to validate
 * and save them. Both fields are set before that call.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

class TimeSetListener implements TimePickerDialog.OnTimeSetListener {
    private final RemindTimeFragment fragment;

    TimeSetListener(RemindTimeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        fragment.hour = hourOfDay;
        fragment.minute = minute;
        fragment.validateAndSaveTime();
    }
}
