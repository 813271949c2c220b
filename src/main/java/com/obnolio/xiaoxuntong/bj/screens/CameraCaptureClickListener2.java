/*
 * Click handler on the avatar screen that opens the system camera to take a photo. When external
 * storage is not mounted, it shows a short toast and stops. Otherwise it stores a new output URI
 * on the host, hands that URI to the camera, and starts the activity with request code 100.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import com.obnolio.xiaoxuntong.drawable.StringIds;
import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.bj.util.CommonUtil2;

class CameraCaptureClickListener2 implements View.OnClickListener {

    final SetAvatarScreen host;

    CameraCaptureClickListener2(SetAvatarScreen host) {
        this.host = host;
    }

    /**
     * 调用系统的照相机，直接打开相机；并把照片保存到SD中
     */
    @Override
    public void onClick(View v) {
        if (!CommonUtil2.isExternalStorageMounted()) {
            Toast.makeText(((BaseFragment) host).engine.getActivity(),
                    host.getString(StringIds.tip_sdcard_cannot_use), Toast.LENGTH_SHORT)
                    .show();
            return;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The URI is kept on the host because, with EXTRA_OUTPUT set, the camera writes the full
        // image to that location rather than returning it in the result Intent.
        host.fileUri = host.getOutputMediaFileUri();
        intent.putExtra(MediaStore.EXTRA_OUTPUT, host.fileUri);
        ((BaseFragment) host).engine.startActivityForResult2(intent, 100);
    }
}
