/*
 * Checks that external storage is mounted, then hides the popup and asks the system for any image
 * through ACTION_GET_CONTENT, whose result comes back to the engine under request code 200.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.obnolio.xiaoxuntong.bj.util.CommonUtil2;
import com.obnolio.xiaoxuntong.drawable.StringIds;

/**
 * "Photos" of the set-avatar popup: hides the popup and opens the gallery (request 200).
 */
class AvatarGalleryClickListener implements View.OnClickListener {
    final SetAvatarScreen owner;

    AvatarGalleryClickListener(SetAvatarScreen owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Without mounted storage only a short toast shows: the popup stays open and no picker
        // starts.
        if (!CommonUtil2.isExternalStorageMounted()) {
            Toast.makeText(owner.engine.getActivity(), owner.getString(StringIds.tip_sdcard_cannot_use),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        owner.popLayout.setVisibility(View.GONE);
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        owner.engine.startActivityForResult2(intent, 200);
    }
}
