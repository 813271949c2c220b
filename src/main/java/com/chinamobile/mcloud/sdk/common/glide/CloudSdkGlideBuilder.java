/*
 * Forwards request options to one wrapped Glide RequestBuilder and returns itself, so calls chain.
 * Either into() overload ends the chain by starting the request into an ImageView or into an SDK
 * callback. The only state the class keeps besides the request is isCenterCrop. centerCrop sets
 * that flag and roundedCorners reads it, so centerCrop must come before roundedCorners for the two
 * to combine. The raw RequestBuilder type means the resource handed to callbacks arrives as a
 * plain Object.
 */
package com.chinamobile.mcloud.sdk.common.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.FloatRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

public class CloudSdkGlideBuilder {

    private RequestBuilder builder;
    private Context mContext;
    /**
     * This flag is set only by centerCrop. roundedCorners reads it at the moment it is called, to
     * choose between crop-then-round and round only.
     */
    private boolean isCenterCrop;

    public CloudSdkGlideBuilder(Context context, RequestBuilder requestBuilder) {
        mContext = context;
        builder = requestBuilder;
    }


    /**
     * Besides forwarding the option, this records it so that a later roundedCorners call can apply
     * the crop together with the corners.
     */
    public CloudSdkGlideBuilder centerCrop() {
        builder.centerCrop();
        isCenterCrop = true;
        return this;
    }


    public CloudSdkGlideBuilder diskCacheStrategy(@NonNull DiskCacheStrategy diskCacheStrategy) {
        builder.diskCacheStrategy(diskCacheStrategy);
        return this;
    }


    public CloudSdkGlideBuilder dontAnimate() {
        builder.dontAnimate();
        return this;
    }


    public CloudSdkGlideBuilder dontTransform() {
        builder.dontTransform();
        return this;
    }


    public CloudSdkGlideBuilder error(@DrawableRes int resourceId) {
        builder.error(resourceId);
        return this;
    }


    public CloudSdkGlideBuilder error(@Nullable Drawable drawable) {
        builder.error(drawable);
        return this;
    }


    /**
     * This is a terminal call. It starts the load into the view and returns nothing, so no option
     * can be added after it.
     */
    public void into(ImageView target) {
        builder.into(target);
    }


    /**
     * Adapts the SDK callback interface to a Glide SimpleTarget. Only a successful load reaches
     * onResourceReady. Failures reach only a listener set through listener().
     */
    public void into(final CloudSdkSimpleTarget target) {
        builder.into(new SimpleTarget<Object>() {
            @Override
            public void onResourceReady(@NonNull Object resource, @Nullable Transition<? super Object> transition) {
                // A null target is tolerated: the load still runs, but its result is dropped.
                if (target != null) {
                    target.onResourceReady(resource);
                }

            }
        });

    }


    public CloudSdkGlideBuilder listener(@Nullable RequestListener requestListener) {
        builder.listener(requestListener);
        return this;
    }


    /**
     * Requests a square size. For example, override(200) asks for 200 x 200.
     */
    public CloudSdkGlideBuilder override(int width) {
        builder.override(width, width);
        return this;
    }


    public CloudSdkGlideBuilder override(int width, int height) {
        builder.override(width, height);
        return this;
    }


    public CloudSdkGlideBuilder placeholder(@DrawableRes int resourceId) {
        builder.placeholder(resourceId);
        return this;
    }


    public CloudSdkGlideBuilder placeholder(Drawable drawable) {
        builder.placeholder(drawable);
        return this;
    }


    /**
     * Example: centerCrop().roundedCorners(16) passes CenterCrop followed by RoundedCorners(16) as
     * one transform array, so the corners are cut on the already-cropped image. Without the
     * earlier centerCrop, only RoundedCorners(16) is applied. Because the flag is read here,
     * calling centerCrop after this method does not add the crop to this transform.
     */
    public CloudSdkGlideBuilder roundedCorners(int radius) {
        if (isCenterCrop){
           builder.transform(new Transformation[]{new CenterCrop(),new RoundedCorners(radius)});

        }else {
            builder.transform(new RoundedCorners(radius));
        }
        return this;
    }


    /**
     * The annotation limits the multiplier to the range 0 to 1, and the value is handed to Glide
     * unchanged.
     */
    public CloudSdkGlideBuilder sizeMultiplier(@FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) {
        builder.sizeMultiplier(sizeMultiplier);
        return this;
    }


    /**
     * Glide first loads a copy scaled by this fraction and shows it until the full request
     * finishes. For example, 0.1 uses a tenth of the target size.
     */
    public CloudSdkGlideBuilder thumbnail(float sizeMultiplier) {
        builder.thumbnail(sizeMultiplier);
        return this;
    }


    public CloudSdkGlideBuilder thumbnail(RequestBuilder thumbnailRequest) {
        builder.thumbnail(thumbnailRequest);
        return this;
    }


    public CloudSdkGlideBuilder transform(Transformation<Bitmap> transformation) {
        builder.transform(transformation);
        return this;
    }


    /**
     * Callback for into(CloudSdkSimpleTarget). The resource is typed as Object, so the receiver
     * casts it to whatever type the request was built to produce.
     */
    public interface CloudSdkSimpleTarget {
        public void onResourceReady(Object resource);
    }

}
