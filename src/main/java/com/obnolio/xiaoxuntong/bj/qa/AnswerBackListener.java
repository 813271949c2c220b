/*
 * Click listener that sends the question detail screen back by calling its onBack when the view is
 * clicked.
 */
package com.obnolio.xiaoxuntong.bj.qa;

import android.view.View;

class AnswerBackListener implements View.OnClickListener {
    private QuestionDetailScreen screen;

    public AnswerBackListener(QuestionDetailScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View view) {
        screen.onBack();
    }
}
