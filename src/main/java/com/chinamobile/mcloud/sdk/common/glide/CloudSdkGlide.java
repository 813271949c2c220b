/*
 * Wraps a Glide RequestManager bound to one context and starts image requests from it. The
 * constructor or the static with() fetches the manager once. Each load overload passes the
 * manager's request for a source, along with the stored context, into a new CloudSdkGlideBuilder.
 * All further options and the final into() call happen on that builder.
 */
package com.chinamobile.mcloud.sdk.common.glide;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.chinamobile.mcloud.sdk.base.util.FileUtil;

import java.io.File;

public class CloudSdkGlide {

    private Context mContext;
    private RequestManager manager;


    public CloudSdkGlide(Context context) {
        mContext = context;
        // The manager is fetched once here, and every load overload below reuses it rather than
        // calling Glide.with again.
        manager = Glide.with(context);
    }

    public static CloudSdkGlide with(Context context) {
        return new CloudSdkGlide(context);
    }


    public CloudSdkGlide asGif() {
        manager.asGif();
        return this;
    }

    /**
     * FileUtil decides whether the path is a GIF, and asGif is called only in that case. The same
     * wrapper is returned either way, so the call can chain straight into load.
     */
    public CloudSdkGlide autoType(String localPath) {
        if (FileUtil.isGif(localPath)) {
            asGif();
        }
        return this;
    }


    /**
     * The wrapper keeps only the context and the manager. Each overload creates a fresh builder,
     * so two loads started from one wrapper never share options.
     */
    public CloudSdkGlideBuilder load(Uri uri) {
        return new CloudSdkGlideBuilder(mContext, manager.load(uri));
    }

    public CloudSdkGlideBuilder load(@Nullable File file) {
        return new CloudSdkGlideBuilder(mContext, manager.load(file));
    }

    public CloudSdkGlideBuilder load(@DrawableRes @RawRes Integer drawable) {
        return new CloudSdkGlideBuilder(mContext, manager.load(drawable));
    }

    public CloudSdkGlideBuilder load(String url) {
        return new CloudSdkGlideBuilder(mContext, manager.load(url));
    }

}
