/*
 * Handles taps on a photo slot while a forum topic is being written. The keyboard is hidden first.
 * A photo that is already uploaded opens screen 89, one that is not yet uploaded opens the upload
 * window, and position 9 or higher shows a toast instead.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.widget.ImageView;
import android.widget.Toast;

import com.obnolio.xiaoxuntong.drawable.StringIds;
import com.obnolio.xiaoxuntong.bj.forum.adapter.PublishPhotoAdapter;

/**
 * 照片点击事件
 */
class ImageItemClickListener implements PublishPhotoAdapter.PhotoClickCallback {
    final ForumSendTopicScreen owner;

    ImageItemClickListener(ForumSendTopicScreen ref) { this.owner = ref; }

    @Override
    public void onPhotoClick(int position, ImageView view) {
        owner.hideKeyboard();
        // Only positions 0 to 8 are handled; for example, a tap at position 9 only shows the
        // toast.
        if (position < 9) {
            owner.photoManager.setMaxImages(position);
            // The tapped position is also used to look up the photo in the manager's item list.
            if (owner.photoManager.getItems().get(position).isUploaded()) {
                owner.engine.showScreen(89);
            } else {
                owner.showUploadWindow();
            }

        } else {
            Toast.makeText(owner.engine.getActivity(), owner.getString(StringIds.tip_can_not_publish_image_more), Toast.LENGTH_SHORT).show();
        }
    }
}
