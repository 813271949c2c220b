/*
 * Footer "more" handler for the personal forum screen. It first puts the footer into a loading
 * state, then branches on connectivity: online with no topics it shows a toast and restores the
 * footer, online with topics it calls refreshPersonalTopicIds2(false), and offline it calls
 * loadMoreTopics on the topic manager.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;
import android.widget.Toast;

import com.obnolio.xiaoxuntong.drawable.StringIds;
import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.bj.util.CommonUtil2;

class LoadMoreClickListener implements View.OnClickListener {
    final PersonalForumScreen owner;

    LoadMoreClickListener(PersonalForumScreen personalForumScreen) {
        this.owner = personalForumScreen;
    }

    @Override
    public void onClick(View v) {
        this.owner.footerView.setMoreTextContent(this.owner.getString(StringIds.text_loading));
        this.owner.footerView.setProgressBarVisible(View.VISIBLE);
        if (CommonUtil2.isNetworkAvailable(((BaseFragment) this.owner).engine.getActivity())) {
            if (this.owner.topicManager.getTopics().size() <= 0) {
                Toast.makeText(((BaseFragment) this.owner).engine.getActivity(), this.owner.getString(StringIds.forum_get_next_page_data_empty_tip), Toast.LENGTH_SHORT).show();
                this.owner.footerView.setMoreTextContent(this.owner.getString(StringIds.more));
                this.owner.footerView.setProgressBarVisible(View.GONE);
                this.owner.footerView.setSelfVisible(View.VISIBLE);
                this.owner.topicListView.setFooterDividersEnabled(true);
            } else {
                this.owner.refreshPersonalTopicIds2(false);
            }
        } else if (this.owner.topicManager.loadMoreTopics() == 0) {
            this.owner.showNoMoreData(true);
        } else {
            this.owner.finishLoading();
        }
    }
}
