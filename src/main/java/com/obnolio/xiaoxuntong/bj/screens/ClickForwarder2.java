/*
 * Forwards every click, whatever view was clicked, to showDeleteTopicDialog on the
 * ForumTopicDetailScreen passed to the constructor.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

class ClickForwarder2 implements View.OnClickListener {
    ClickForwarder2(ForumTopicDetailScreen screen) {
        
        target = screen;
    }
    
    @Override
    public void onClick(View view) {
        target.showDeleteTopicDialog();
    }
    
    final ForumTopicDetailScreen target;
}
