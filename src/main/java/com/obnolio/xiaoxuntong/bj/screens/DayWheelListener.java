/*
 * Resets the day wheel's range whenever the year wheel changes, using the month wheel's current
 * item. It checks the 31-day list, then the 30-day list, and otherwise applies the Gregorian leap
 * rule for February.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import com.obnolio.xiaoxuntong.bj.widget.wheelview.NumericWheelAdapter;
import com.obnolio.xiaoxuntong.bj.widget.wheelview.OnWheelChangedListener;
import com.obnolio.xiaoxuntong.bj.widget.wheelview.WheelView;

import java.util.List;

class DayWheelListener implements OnWheelChangedListener {
    private final List longMonths;
    private final DateWheelScreen owner;
    private final List thirtyDayMonths;

    DayWheelListener(DateWheelScreen owner, List longMonths2, List thirtyDayMonths2) {
        this.owner = owner;
        this.longMonths = longMonths2;
        this.thirtyDayMonths = thirtyDayMonths2;
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // newValue is the year wheel's index, offset from DateWheelScreen.minYear. The month wheel
        // is zero-based, so 1 is added before looking it up in the lists of month-number strings.
        int baseYear2 = DateWheelScreen.minYear + newValue;
        if (this.longMonths.contains(String.valueOf(owner.monthWheel.getCurrentItem() + 1))) {
            owner.dayWheel.setAdapter(new NumericWheelAdapter(1, 31));
        } else if (this.thirtyDayMonths.contains(String.valueOf(owner.monthWheel.getCurrentItem() + 1))) {
            owner.dayWheel.setAdapter(new NumericWheelAdapter(1, 30));
        } else if ((baseYear2 % 4 != 0 || baseYear2 % 100 == 0) && baseYear2 % 400 != 0) {
            owner.dayWheel.setAdapter(new NumericWheelAdapter(1, 28));
        } else {
            owner.dayWheel.setAdapter(new NumericWheelAdapter(1, 29));
        }
    }
}
