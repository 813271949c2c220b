/*
 * Click handler on the forum topic list that opens screen 68 to publish a new topic.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

import com.obnolio.xiaoxuntong.bj.forum.ImageBatch;
import com.obnolio.xiaoxuntong.bj.forum.VideoState;
import com.obnolio.xiaoxuntong.bj.util.LogUtils2;

class PublishClickListener2 implements View.OnClickListener {
    final ForumTopicListScreen screen;

    PublishClickListener2(ForumTopicListScreen screen) {
        super();
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        LogUtils2.logWarning("dcc", "publish btn clicked.");
        // The shared VideoState is reset and the ImageBatch tag set to an empty string before
        // screen 68 opens, so both singletons start fresh for it.
        VideoState.getInstance().reset();
        ImageBatch.getInstance().setBatchTag("");
        this.screen.engine.showScreen(68);
    }
}
