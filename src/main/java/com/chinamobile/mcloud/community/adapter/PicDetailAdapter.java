/*
 * Pager adapter that shows each PictureInfoBean as a zoomable PhotoView that fills the page,
 * loaded from the bean's path through Glide. instanceItem builds the view, wires a tap to the
 * listener set through setOnItemClickListener and adds the view to the container. loadUrl holds
 * the Glide request settings.
 */
package com.chinamobile.mcloud.community.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bm.library.PhotoView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.chinamobile.mcloud.sdk.base.base.ViewPageBaseAdapter;
import com.chinamobile.mcloud.sdk.base.data.localfile.PictureInfoBean;

public class PicDetailAdapter extends ViewPageBaseAdapter<PictureInfoBean> {
    /**
     * Read at tap time, so it can be set or replaced after pages exist; while it is null, taps do
     * nothing.
     */
    private ZoomImageAdapter.OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(ZoomImageAdapter.OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, View view);
    }

    private void loadUrl(Context context, String url,
                         ImageView view) {
        // CenterInside scales the picture down to fit without cropping. ALL caches both the
        // fetched data and the transformed result. The same rounded placeholder covers both
        // loading and failure.
        RequestBuilder requestBuilder = (RequestBuilder) ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) Glide.with(context).load(url)
                .transform(new com.bumptech.glide.load.resource.bitmap.CenterInside()))
                .diskCacheStrategy(DiskCacheStrategy.ALL))
                .placeholder(com.chinamobile.mcloud.sdk.common.R.drawable.shape_placeholder_radius_4))
                .error(com.chinamobile.mcloud.sdk.common.R.drawable.shape_placeholder_radius_4);
        // Both callbacks return false, which lets Glide go on with its normal handling: it shows
        // the error drawable on failure and sets the image on success.
        requestBuilder.listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target,
                                        boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model,
                                           Target<Drawable> target, DataSource
                                                   dataSource, boolean isFirstResource) {
                return false;
            }
        });

        requestBuilder.into(view);
    }

    @Override
    public Object instanceItem(ViewGroup container, int position) {
        PictureInfoBean zoomImageInfo = getItem(position);
        PhotoView imageView = new PhotoView(container.getContext());
        // Zoom gestures are turned on for every page.
        imageView.enable();
        imageView.setOnClickListener(v -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(position, v);
            }
        });

        loadUrl(container.getContext(),
                zoomImageInfo.path, imageView);

        // -1 is MATCH_PARENT for width and height, so the photo fills the page.
        container.addView(imageView, -1, -1);
        return imageView;
    }
}
