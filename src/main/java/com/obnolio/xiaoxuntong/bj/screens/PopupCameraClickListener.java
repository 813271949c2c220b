/*
 * Launches the image-capture intent for ForumTopicListScreen after checking external storage,
 * writing the photo to a URI kept in owner.fileUri and using request code 100.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import com.obnolio.xiaoxuntong.drawable.StringIds;
import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.bj.util.CommonUtil2;

class PopupCameraClickListener implements View.OnClickListener {

    final ForumTopicListScreen owner;

    PopupCameraClickListener(ForumTopicListScreen owner) {
        this.owner = owner ;
    }

    @Override
    public void onClick(View v) {
        if (!CommonUtil2.isExternalStorageMounted()) {
            Toast.makeText(((BaseFragment)owner).engine.getActivity(), owner.getString(StringIds.tip_sdcard_cannot_use), Toast.LENGTH_SHORT).show();
            return ;
        }

        // The storage check runs first, so on failure the popup stays open and only the toast
        // appears; on success the popup closes before the camera starts.
        owner.dismissPopupWindow();

        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        owner.fileUri = owner.getOutputMediaFileUri();
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, owner.fileUri);
        ((BaseFragment)owner).engine.startActivityForResult2(cameraIntent, 100);
    }
}
