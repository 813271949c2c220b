package com.obnolio.xiaoxuntong.bj.widget.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** An image that can be zoomed and dragged, and reports taps and long presses (see PhotoView2). */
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
        attacher.tapListener = listener;
    }

    @Override
    public void setOnLongClickListener(OnLongClickListener listener) {
        attacher.longClickListener = listener;
        // also for long clicks that do not come from touch (accessibility)
        super.setOnLongClickListener(listener);

    }
}
