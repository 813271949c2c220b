package com.obnolio.xiaoxuntong.bj.widget.photoview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose picture can be zoomed and moved (see PhotoView2); taps on the picture go to
 * the photo-tap listener, long presses to the long-click listener.
 */
public class PhotoView extends ImageView {
    private PhotoView2 attacher;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        attacher = new PhotoView2(this);
    }

    public void setOnPhotoTapListener(PhotoView2.OnPhotoTapListener listener) {
        attacher.photoTapListener = listener;
    }

    @Override
    public void setOnLongClickListener(OnLongClickListener listener) {
        attacher.longClickListener = listener;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (attacher != null) {
            attacher.update();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        attacher.update();
    }
}
