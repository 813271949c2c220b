/*
 * Glide target that puts a loaded bitmap into the publish screen's video preview and sizes the
 * view to it through CommonUtil2, using the screen's stored preview size.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.obnolio.xiaoxuntong.bj.util.CommonUtil2;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

class AvatarBitmapTarget extends SimpleTarget<Bitmap> {
            final ForumPublishTopicScreen screen;

            AvatarBitmapTarget(ForumPublishTopicScreen screen) {
                this.screen = screen;
            }

            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                // The load finishes asynchronously, so a null preview view or bitmap is skipped.
                if (this.screen.videoPreview != null && resource != null) {
                    this.screen.videoPreview.setImageBitmap(resource);
                    CommonUtil2.setViewSize(this.screen.videoPreview, resource, this.screen.videoPreviewSize);
                }
            }
        }
