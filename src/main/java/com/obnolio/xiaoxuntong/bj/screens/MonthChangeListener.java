/*
 * Wheel listener for the birthday picker that resizes the day wheel whenever the month wheel
 * changes. The screen supplies two lists of month numbers as strings, one for 31-day months and
 * one for 30-day months. Any other month gets 29 days. If the selected day no longer fits, it is
 * reset to the first day.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import com.obnolio.xiaoxuntong.bj.util.LogUtils2;
import com.obnolio.xiaoxuntong.bj.widget.wheelview.NumericWheelAdapter;
import com.obnolio.xiaoxuntong.bj.widget.wheelview.OnWheelChangedListener;
import com.obnolio.xiaoxuntong.bj.widget.wheelview.WheelView;

import java.util.List;

class MonthChangeListener implements OnWheelChangedListener {
    final BirthdayPickerScreen screen;
    final List longMonths;
    final List shortMonths;

    MonthChangeListener(BirthdayPickerScreen screen, List longMonths, List shortMonths) {
        super();
        this.screen = screen;
        this.longMonths = longMonths;
        this.shortMonths = shortMonths;
    }

    // Adapts the day wheel to the length of the newly selected month
    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // The month wheel index is zero-based, so index 0 is month 1. The lists hold strings,
        // which is why String.valueOf is needed for contains.
        int month_num = newValue + 1;
        LogUtils2.logWarning("dcc", "month_num=" + month_num + ",wv_day.getCurrentItem()=" + this.screen.dayWheel.getCurrentItem());
        if(this.longMonths.contains(String.valueOf(month_num))) {
            // Every day index fits in 31 days, so the current day is kept.
            this.screen.dayWheel.setAdapter(new NumericWheelAdapter(1, 31));
        } else if(this.shortMonths.contains(String.valueOf(month_num))) {
            this.screen.dayWheel.setAdapter(new NumericWheelAdapter(1, 30));
            // Index 30 is day 31, which a 30-day month lacks. It resets to index 0, day 1, rather
            // than clamping to day 30.
            if(this.screen.dayWheel.getCurrentItem() == 30) {
                this.screen.dayWheel.setCurrentItem(0);
            }
        } else {
            // A month in neither list, for example 2, gets 29 days whatever the year.
            this.screen.dayWheel.setAdapter(new NumericWheelAdapter(1, 29));
            // Indexes 29 and 30, days 30 and 31, reset to index 0, day 1.
            if(this.screen.dayWheel.getCurrentItem() >= 29) {
                this.screen.dayWheel.setCurrentItem(0);
            }
        }
    }
}
