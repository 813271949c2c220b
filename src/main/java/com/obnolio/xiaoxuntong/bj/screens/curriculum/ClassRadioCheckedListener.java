/*
 * Turns the checked weekday radio button into a day index with getWeekdayIndex. It then gives the
 * week adapter that day's courses from the loaded curriculum, or a blank list when no curriculum
 * is loaded, and refreshes the adapter.
 */
package com.obnolio.xiaoxuntong.bj.screens.curriculum;

import android.widget.RadioGroup;

import java.util.ArrayList;

class ClassRadioCheckedListener implements RadioGroup.OnCheckedChangeListener {
    final CurriculumScreen screen;

    ClassRadioCheckedListener(CurriculumScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onCheckedChanged(final RadioGroup group, final int checkedId) {
        screen.selectedDay = screen.getWeekdayIndex(checkedId);
        if (screen.curriculum != null) {
            screen.todayCourses = screen.curriculum.get(screen.selectedDay);
            screen.weekAdapter.setCourses(screen.todayCourses);
        } else {
            // Without a curriculum the adapter still gets a nine-entry list filled by fillEmpty,
            // not a null.
            final ArrayList<String> empty = new ArrayList<String>(9);
            screen.fillEmpty(empty, 9);
            screen.weekAdapter.setCourses(empty);
        }
        screen.weekAdapter.notifyDataSetChanged();
    }
}
