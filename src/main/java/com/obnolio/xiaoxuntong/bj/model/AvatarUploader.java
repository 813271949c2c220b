/*
 * Turns a drawable resource into a square avatar, saves it as a file, reads the bytes back and
 * sends them to the service as a profile update request. setAvatarFromResource does the image and
 * file work and then calls uploadAvatar, which encodes the request and queues it through
 * AppEngine.
 */
package com.obnolio.xiaoxuntong.bj.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;

import com.obnolio.microschool.protocol.UserProfileUpdateRequest;
import com.obnolio.xiaoxuntong.drawable.AppEngine;
import com.obnolio.xiaoxuntong.drawable.MSApplication;
import com.obnolio.xiaoxuntong.bj.service.ServiceRequest;
import com.obnolio.xiaoxuntong.bj.util.CommonUtil2;
import com.obnolio.xiaoxuntong.bj.util.ImageUtil;
import com.obnolio.xiaoxuntong.bj.util.LogUtils2;

import java.io.File;
import java.io.FileInputStream;

public class AvatarUploader {

        /*
      *   上传头像图片
      */
    private void uploadAvatar(String ext, byte[] bytes) {
        LogUtils2.logWarning("dcc", "requestUpdateAvatar teacher");
        UserProfileUpdateRequest request = new UserProfileUpdateRequest();
        // The command and type values are fixed for avatar updates; nothing is sent if encode
        // returns null.
        request.command = 4705;
        request.type = 1;
        request.filename = ext;
        request.content = bytes;
        byte[] body = request.encode();
        if (body != null) {
            AppEngine.getInstance().sendToService(new ServiceRequest(1, 0L, body));
        }
    }

    public void setAvatarFromResource(int resID) {
        Bitmap avatarBitmap = BitmapFactory.decodeResource(MSApplication.getInstance().getResources(), resID);
        // The side is the shorter screen dimension, so a 1080×1920 display gives a 1080×1080 crop.
        int avatarWidth = Math.min(AppEngine.getInstance().getActivity().getResources().getDisplayMetrics().widthPixels, AppEngine.getInstance().getActivity().getResources().getDisplayMetrics().heightPixels);
        // OPTIONS_RECYCLE_INPUT lets ThumbnailUtils recycle the decoded source, so only cropBitmap
        // is used afterwards.
        Bitmap cropBitmap = ThumbnailUtils.extractThumbnail(avatarBitmap, avatarWidth, avatarWidth,
                ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        if (cropBitmap != null) {
            String fileName = CommonUtil2.getPreviewFilePrefix("avatar.webp");
            // The saved file name is recorded on AppEngine before the upload starts.
            AppEngine.getInstance().savedTag = fileName;
            ImageUtil.saveBitmap(cropBitmap, fileName, 100);
            // If the saved file starts with the header ImageUtil checks for, a decoded copy is
            // uploaded instead, and that copy is deleted whether the read succeeds or fails.
            boolean isEncoded = ImageUtil.hasMagicHeader(fileName);
            File file = null;
            if (isEncoded) {
                String newFileName = ImageUtil.createDecodedCopy(fileName);
                file = new File(newFileName);
            } else {
                file = new File(fileName);
            }

            try {
                FileInputStream fis = new FileInputStream(file);
                byte[] data = new byte[fis.available()];
                fis.read(data);
                fis.close();

                if (isEncoded) {
                    file.delete();
                }

                uploadAvatar("webp", data);

            } catch (Exception e) {
                e.printStackTrace();
                if (isEncoded) {
                    file.delete();
                }
            }
            if (cropBitmap != null && !cropBitmap.isRecycled()) {
                cropBitmap.recycle();
            }
        }
    }
}
