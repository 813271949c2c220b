/*
 * Item-action handler for the forum topic list. It copies two fields of the tapped topic into the
 * VideoState singleton as the video path and the preview path, then asks the engine to show screen
 * 139.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import com.obnolio.xiaoxuntong.bj.forum.VideoState;
import com.obnolio.xiaoxuntong.bj.forum.adapter.TopicListAdapter;
import com.obnolio.xiaoxuntong.bj.util.LogUtils2;

class ClassCircleVideoListener implements TopicListAdapter.OnItemActionListener{
    final ForumTopicListScreen owner;

    ClassCircleVideoListener(ForumTopicListScreen screen) {
        owner = screen;
    }

    @Override
    public void onItemAction(int position) {
        LogUtils2.logWarning("itper", "点击了班级圈视频");

        VideoState videoState1 = VideoState.getInstance();
        // The topic's share title becomes the video path and its share description becomes the
        // preview image path. The position must be a valid index into getTopics().
        videoState1.setVideoPath(owner.topicManager.getTopics().get(position).getShareTitle());
        VideoState videoState2 = VideoState.getInstance();
        videoState2.setPreviewImagePath(owner.topicManager.getTopics().get(position).getShareDesc());

        owner.engine.showScreen(139);
    }
}
