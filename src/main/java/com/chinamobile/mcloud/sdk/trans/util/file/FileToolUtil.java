/*
 * Sets an ImageView from a file name and path. Images and videos whose file exists on disk are
 * loaded and center-cropped by Glide; everything else gets the icon CloudSdkFileUtil gives for the
 * extension.
 */
package com.chinamobile.mcloud.sdk.trans.util.file;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chinamobile.mcloud.sdk.common.util.CloudSdkFileUtil;

import java.io.File;
import java.util.Locale;

/** The picture of a transferred file: the picture itself for images and videos, else its type icon. */
public class FileToolUtil {
    public static void bindFileThumb(Context context, ImageView view, String name, String path) {
        // The suffix is the lowercased text after the last dot, e.g. "Clip.MP4" gives "mp4"; a
        // name with no dot gives an empty suffix.
        String suffix = name == null || name.lastIndexOf('.') < 0 ? "" : name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        boolean media = suffix.matches("jpg|jpeg|png|gif|bmp|webp|mp4|3gp|mov");
        if (media && path != null && new File(path).isFile()) {
            Glide.with(context).load(new File(path)).centerCrop().into(view);
        } else {
            view.setImageResource(CloudSdkFileUtil.getIconBySuffix(suffix));
        }
    }
}
