/*
 * Click handler on a forum topic list screen that hands the forum list and the current forum to
 * ClassGroupCache and then opens another screen.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

import com.obnolio.xiaoxuntong.bj.forum.ClassGroupCache;
import com.obnolio.xiaoxuntong.bj.forum.ForumDao;

class ShareClickListener implements View.OnClickListener {
        final ForumTopicListScreen screen;

        ShareClickListener(ForumTopicListScreen screen) {
            this.screen = screen;
        }

        /**
         * The forums from ForumDao go into ClassGroupCache before screen 82 opens, with this
         * forum chosen.
         */
        @Override
        public void onClick(View v) {
            /**
             * 缓存分类
             */
            ClassGroupCache.getInstance().setGroups(ForumDao.getInstance().getForums());

            // The selected id comes from the screen's topic manager, so it matches the forum
            // currently listed.
            ClassGroupCache.getInstance().setSelectedGroupId(this.screen.topicManager.getForumId());
            this.screen.engine.showScreen(82);
        }
    }
