package com.obnolio.xiaoxuntong.bj.widget.photoview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose picture can be zoomed and panned (PhotoView2 does the work); taps on the
 * picture and long presses go to the listeners set here.
 */
public class PhotoView extends ImageView {

    private final PhotoView2 attacher;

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
        // also for long clicks that do not come from touch (accessibility)
        super.setOnLongClickListener(listener);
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
