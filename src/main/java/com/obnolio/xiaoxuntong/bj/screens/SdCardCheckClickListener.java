/*
 * Click handler for one forum entry in a ForumListScreen. It loads the forum's id, name and flags
 * into the shared ForumTopicStore and clears the cached topics. It opens screen 67 only when
 * external storage is mounted and has enough free space; otherwise it shows one of two toasts.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import com.obnolio.xiaoxuntong.drawable.StringIds;
import com.obnolio.xiaoxuntong.bj.forum.ForumItem;
import com.obnolio.xiaoxuntong.bj.forum.ForumTopicStore;
import com.obnolio.xiaoxuntong.bj.util.CommonUtil2;
import com.obnolio.xiaoxuntong.bj.util.LogUtils2;

class SdCardCheckClickListener
implements View.OnClickListener {
    final ForumItem forum;
    final ForumListScreen owner;

    SdCardCheckClickListener(ForumListScreen forumListScreen, ForumItem forumItem) {
        this.owner = forumListScreen;
        this.forum = forumItem;
    }

    @Override
    public void onClick(View view) {
        ForumTopicStore.getInstance().setForumId(this.forum.getForumId());
        ForumTopicStore.getInstance().setForumName(this.forum.getForumName());
        // The more-topics flag is set only for role 2, while the more-comments flag is always set.
        ForumTopicStore.getInstance().setHasMoreTopics(this.forum.getRole() == 2);
        ForumTopicStore.getInstance().setHasMoreComments(true);
        // The store is filled before the storage check, so a rejected click still replaces the
        // store's forum and empties its topics.
        ForumTopicStore.getInstance().getTopics().clear();
        LogUtils2.logWarning("dcc", "forum.getRole()=" + this.forum.getRole());
        // The forum needs a mounted SD card with at least 20 MB free
        if (Environment.getExternalStorageState().equals("mounted")) {
            // 20971520 bytes is 20 × 1024 × 1024, and exactly that much free space still passes
            // the check.
            if (CommonUtil2.getAvailableSpace(Environment.getExternalStorageDirectory()) >= 20971520L) {
                this.owner.engine.showScreen(67);
                return;
            }
            // This toast means there is not enough space; the one below means the storage is not
            // mounted.
            Toast.makeText(this.owner.engine.getActivity(), this.owner.getString(StringIds.tip_sdcard_nomore_space_forum), Toast.LENGTH_SHORT).show();
            return;
        }
        Toast.makeText(this.owner.engine.getActivity(), this.owner.getString(StringIds.tip_sdcard_cannot_use_2), Toast.LENGTH_SHORT).show();
    }
}
