/*
 * Pager adapter for a zoomable gallery whose items are either pictures or, for type 3, items with
 * a play button. instanceItem inflates a page holding a PhotoView and a play icon, picks the best
 * available image source, starts the Glide load through loadUrl and adds the page to the
 * container. Taps on the image and taps on the play icon go to two separate listeners, each set by
 * its own setter.
 */
package com.chinamobile.mcloud.community.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bm.library.PhotoView;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.chinamobile.mcloud.sdk.base.base.ViewPageBaseAdapter;
import com.chinamobile.mcloud.sdk.base.data.CloudSdkZoomImageInfo;
import com.chinamobile.mcloud.sdk.common.glide.CloudSdkGlide;

public class ZoomImageAdapter extends ViewPageBaseAdapter<CloudSdkZoomImageInfo> {

    /**
     * Both listeners are read when a tap happens, so they may be set after pages are built; a null
     * listener makes that tap a no-op.
     */
    private OnItemClickListener mOnItemClickListener;
    private OnItemPlayClickListener mOnItemPlayClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnItemPlayClickListener(OnItemPlayClickListener listener) {
        mOnItemPlayClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, View view);
    }

    public interface OnItemPlayClickListener {
        void onItemPlayClick(int position, View view);
    }

    private void loadUrl(Context context, String url, ImageView view, String name) {
        // FitCenter scales the picture to fit the view, and RESOURCE keeps only the transformed
        // result in the disk cache. One placeholder serves both loading and error. The listener
        // callbacks return false, so Glide still applies the image or the error drawable itself.
        CloudSdkGlide.with(context)
                .load(url)
                .transform(new FitCenter())
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .placeholder(com.chinamobile.mcloud.sdk.common.R.drawable.shape_placeholder_radius_4)
                .error(com.chinamobile.mcloud.sdk.common.R.drawable.shape_placeholder_radius_4)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                }).into(view);
    }

    @Override
    public Object instanceItem(ViewGroup container, int position) {
        CloudSdkZoomImageInfo zoomImageInfo = getItem(position);
        View itemView = LayoutInflater.from(container.getContext()).inflate(com.chinamobile.mcloud.community.R.layout.adapter_zoom_image, container, false);
        PhotoView imageView = itemView.findViewById(com.chinamobile.mcloud.community.R.id.photoView);
        ImageView playView = itemView.findViewById(com.chinamobile.mcloud.community.R.id.imgPlay);
        // Type 3 items turn off zooming in the PhotoView and, further down, show the play icon;
        // every other type zooms and hides the icon.
        if (zoomImageInfo.type == 3) {
            imageView.disenable();
        } else {
            imageView.enable();
        }
        imageView.setOnClickListener(v -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(position, v);
            }
        });
        // Source order: a non-empty cachePath wins, then a non-empty bigPah; otherwise smallPath
        // is used, even if it is empty.
        boolean bNoCache = TextUtils.isEmpty(zoomImageInfo.cachePath);
        String url = !bNoCache ? zoomImageInfo.cachePath :
                !TextUtils.isEmpty(zoomImageInfo.bigPah) ? zoomImageInfo.bigPah : zoomImageInfo.smallPath;
        String name = !bNoCache ? zoomImageInfo.name : "";
        loadUrl(container.getContext(), url, imageView, name);
        // The play listener is attached even when the icon is GONE, but a GONE view receives no
        // taps.
        playView.setVisibility(zoomImageInfo.type == 3 ? View.VISIBLE : View.GONE);
        playView.setOnClickListener(v -> {
            if (mOnItemPlayClickListener != null) {
                mOnItemPlayClickListener.onItemPlayClick(position, v);
            }
        });
        // The page is attached here rather than at inflate time, and that same view is returned to
        // the caller.
        container.addView(itemView);
        return itemView;
    }
}
