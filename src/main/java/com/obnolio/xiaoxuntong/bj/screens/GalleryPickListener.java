/*
 * Opens the system image picker for the forum topic list screen with request code 200. If external
 * storage is not mounted it only shows a toast and returns before the popup is touched; otherwise
 * it dismisses the screen's popup window first and then starts a GET_CONTENT intent for any image
 * type.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.obnolio.xiaoxuntong.drawable.StringIds;
import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.bj.util.CommonUtil2;

class GalleryPickListener implements View.OnClickListener {
    final ForumTopicListScreen owner;

    GalleryPickListener(ForumTopicListScreen forumTopicListScreen) {
        this.owner = forumTopicListScreen;
    }

    @Override
    public void onClick(View v) {
        if (!CommonUtil2.isExternalStorageMounted()) {
            Toast.makeText(((BaseFragment) this.owner).engine.getActivity(), this.owner.getString(StringIds.tip_sdcard_cannot_use), Toast.LENGTH_SHORT).show();
            return;
        }
        this.owner.dismissPopupWindow();
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction("android.intent.action.GET_CONTENT");
        ((BaseFragment) this.owner).engine.startActivityForResult2(intent, 200);
    }
}
