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
         * Group lists go into ClassGroupCache before screen 82 opens: the topic manager's groups
         * first, then the forums from ForumDao.
         */
        @Override
        public void onClick(View arg0) {
            /**
             * 缓存分类
             */
            ClassGroupCache.getInstance().setGroups(this.screen.topicManager.getGroups());

            ClassGroupCache.getInstance().setGroups(ForumDao.getInstance().getForums());

            this.screen.engine.showScreen(82);
        }
    }
