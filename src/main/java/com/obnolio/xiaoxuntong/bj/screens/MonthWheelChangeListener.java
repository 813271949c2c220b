/*
 * Keeps the day wheel's range in step with the month wheel of the date picker. On each month
 * change the day adapter is set to 1–31, 1–30, or, for any other month, 1–29 or 1–28 depending on
 * the leap-year rule applied to the year wheel. The selected day goes back to the first item when
 * the new range can no longer hold it.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import com.obnolio.xiaoxuntong.bj.widget.wheelview.NumericWheelAdapter;
import com.obnolio.xiaoxuntong.bj.widget.wheelview.OnWheelChangedListener;
import com.obnolio.xiaoxuntong.bj.widget.wheelview.WheelView;
import com.obnolio.xiaoxuntong.bj.util.LogUtils2;

import java.util.List;

/**
 * 月滚轮改变监听
 */
class MonthWheelChangeListener implements OnWheelChangedListener {

    final DateWheelScreen owner;
    /**
     * Both lists are searched with contains, using the 1-based month as a String, for example "4".
     */
    final List longMonths;
    final List shortMonths;

    MonthWheelChangeListener(DateWheelScreen ref, List l, List s) {
        this.owner = ref;
        this.longMonths = l;
        this.shortMonths = s;
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // Wheel items start at 0, so item 0 is month 1 and item 11 is month 12.
        int month_num = newValue + 1;
        LogUtils2.logWarning("dcc", "month_num=" + month_num + ",wv_day.getCurrentItem()=" + owner.dayWheel.getCurrentItem());
        //判断大小月及是否闰年,用来确定"日"的数据
        if (longMonths.contains(String.valueOf(month_num))) {
            owner.dayWheel.setAdapter(new NumericWheelAdapter(1, 31));
        } else if (shortMonths.contains(String.valueOf(month_num))) {
            owner.dayWheel.setAdapter(new NumericWheelAdapter(1, 30));
            // Item 30 is day 31, which a 30-day month does not have, so the selection goes back to
            // item 0, which is day 1.
            if (owner.dayWheel.getCurrentItem() == 30) {
                owner.dayWheel.setCurrentItem(0);
            }
        } else {
            // The year is the wheel index plus minYear. 2000 is divisible by 400, so it gets 29
            // days. 1900 is divisible by 100 but not by 400, so it gets 28. 2024 is divisible by 4
            // but not by 100, so it gets 29.
            if ((((owner.yearWheel.getCurrentItem() + DateWheelScreen.minYear) % 4 == 0) &&
                    ((owner.yearWheel.getCurrentItem() + DateWheelScreen.minYear) % 100 != 0))
                    || ((owner.yearWheel.getCurrentItem() + DateWheelScreen.minYear) % 400 == 0)) {
                owner.dayWheel.setAdapter(new NumericWheelAdapter(1, 29));
            } else {
                owner.dayWheel.setAdapter(new NumericWheelAdapter(1, 28));
            }
            // Items 29 and 30 (days 30 and 31) fall outside both February ranges, so the selection
            // goes back to item 0.
            if (owner.dayWheel.getCurrentItem() >= 29) {
                owner.dayWheel.setCurrentItem(0);
            }
        }
    }

}
