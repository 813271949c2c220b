/*
 * Item callback for the personal forum list that prepares video playback: it takes the topic at
 * the clicked position, stores its share title as the video path and its share description as the
 * preview image path in the VideoState singleton, then shows screen 139.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import com.obnolio.xiaoxuntong.bj.forum.VideoState;
import com.obnolio.xiaoxuntong.bj.forum.adapter.ForumListAdapter.OnPositionListener;
import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.bj.util.LogUtils2;

class ClassCircleItemListener implements OnPositionListener {
    final PersonalForumScreen owner;

    ClassCircleItemListener(PersonalForumScreen personalForumScreen) {
        this.owner = personalForumScreen;
    }

    @Override
    public void onPosition(int position) {
        LogUtils2.logWarning("itper", "点击了班级圈视频");
        VideoState.getInstance().setVideoPath(this.owner.topicManager.getTopics().get(position).getShareTitle());
        VideoState.getInstance().setPreviewImagePath(this.owner.topicManager.getTopics().get(position).getShareDesc());
        ((BaseFragment) this.owner).engine.showScreen(139);
    }
}
