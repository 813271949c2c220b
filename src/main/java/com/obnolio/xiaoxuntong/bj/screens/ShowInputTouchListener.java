/*
 * On any touch of the message list it stops audio if an item is playing and hides the action grid.
 * It then focuses the input box, makes the list always scroll to the bottom, and shows the soft
 * keyboard.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;

class ShowInputTouchListener implements View.OnTouchListener { 

    final MessageListScreen owner;

    ShowInputTouchListener(final MessageListScreen owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(final View v, final MotionEvent event) {

        // -1 means nothing is playing.
        if (owner.playingAudioId != -1L) {
            owner.stopPlayingAudio();
        }
        owner.actionGrid.setVisibility(View.GONE);
        if (owner.actionGrid.isShown()) {
            owner.actionGrid.setVisibility(View.GONE);
        }
        owner.inputEdit.requestFocus();
        owner.msgListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        final InputMethodManager imm = (InputMethodManager) owner.engine
                .getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.showSoftInput(owner.inputEdit, 0);
        // Returning false leaves the touch unconsumed, so the view still handles it as usual.
        return false;
    }
}
