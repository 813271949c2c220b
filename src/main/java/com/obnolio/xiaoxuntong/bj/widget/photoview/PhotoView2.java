package com.obnolio.xiaoxuntong.bj.widget.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

/**
 * Gives an ImageView zoom and pan: pinch to scale (1x to 3x), drag when zoomed, double tap to
 * switch between fit and 2x (animated frame by frame), single tap reported with the tap's position
 * as a fraction of the view, long press forwarded to the long-click listener.
 */
public class PhotoView2 implements View.OnTouchListener, PhotoViewListener {

    public interface OnPhotoTapListener {
        void onPhotoTap(View view, float x, float y);
    }

    static final float MAX_SCALE = 3f;
    static final float DOUBLE_TAP_SCALE = 2f;

    final WeakReference<ImageView> viewRef;
    View.OnLongClickListener longClickListener;
    OnPhotoTapListener photoTapListener;
    private final Matrix base = new Matrix();
    private final Matrix zoom = new Matrix();
    private final GestureDetector longPress;
    private final GestureDetector taps;
    private final ScaleGestureDetector scaler;

    public PhotoView2(ImageView view) {
        viewRef = new WeakReference<ImageView>(view);
        view.setScaleType(ImageView.ScaleType.MATRIX);
        view.setOnTouchListener(this);
        longPress = new GestureDetector(view.getContext(), new LongPressListener(this));
        taps = new GestureDetector(view.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                ImageView v = viewRef.get();
                if (photoTapListener != null && v != null && v.getWidth() > 0 && v.getHeight() > 0) {
                    photoTapListener.onPhotoTap(v, e.getX() / v.getWidth(), e.getY() / v.getHeight());
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                animateTo(scale() > 1.01f ? 1f : DOUBLE_TAP_SCALE, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (scale() > 1.01f) {
                    zoom.postTranslate(-dx, -dy);
                    apply();
                }
                return true;
            }
        });
        scaler = new ScaleGestureDetector(view.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                float target = Math.max(1f, Math.min(MAX_SCALE, scale() * d.getScaleFactor()));
                zoom.postScale(target / scale(), target / scale(), d.getFocusX(), d.getFocusY());
                apply();
                return true;
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        scaler.onTouchEvent(event);
        longPress.onTouchEvent(event);
        taps.onTouchEvent(event);
        return true;
    }

    /** Fits a new picture into the view, centred, at scale 1. */
    public void update() {
        ImageView view = viewRef.get();
        Drawable d = view == null ? null : view.getDrawable();
        base.reset();
        zoom.reset();
        if (d != null && d.getIntrinsicWidth() > 0 && view.getWidth() > 0) {
            base.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                    new RectF(0, 0, view.getWidth(), view.getHeight()), Matrix.ScaleToFit.CENTER);
        }
        apply();
    }

    float scale() {
        float[] values = new float[9];
        zoom.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    private void animateTo(final float target, final float x, final float y) {
        final ImageView view = viewRef.get();
        if (view == null) {
            return;
        }
        FrameScheduler.postOnNextFrame(view, new Runnable() {
            int frame;

            @Override
            public void run() {
                frame++;
                float next = scale() + (target - scale()) * frame / 8f;
                zoom.postScale(next / scale(), next / scale(), x, y);
                if (frame >= 8 && target == 1f) {
                    zoom.reset();
                }
                apply();
                if (frame < 8) {
                    FrameScheduler.postOnNextFrame(view, this);
                }
            }
        });
    }

    private void apply() {
        ImageView view = viewRef.get();
        if (view != null) {
            Matrix m = new Matrix(base);
            m.postConcat(zoom);
            view.setImageMatrix(m);
        }
    }
}
