/*
 * Keeps the feedback screen's feedbackType in step with the spinner selection and logs each event.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;
import android.widget.AdapterView;

import com.obnolio.xiaoxuntong.bj.util.LogUtils2;

/**
 * @Title: SpinnerSelectListener
 */
class SpinnerSelectListener implements AdapterView.OnItemSelectedListener {

    final FeedbackScreen screen;

    SpinnerSelectListener(FeedbackScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        LogUtils2.logWarning("dcc", "position=" + position);
        // The position indexes feedbackKinds, which needs at least as many entries as the spinner
        // has items or this throws ArrayIndexOutOfBoundsException.
        screen.feedbackType = screen.feedbackKinds[position];
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // When nothing is selected, feedbackType keeps its previous value.
        LogUtils2.logWarning("dcc", "onNothingSelected");
    }
}
