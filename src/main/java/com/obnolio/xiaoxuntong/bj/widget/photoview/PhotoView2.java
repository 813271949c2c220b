package com.obnolio.xiaoxuntong.bj.widget.photoview;

import android.graphics.Matrix;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

/**
 * The touch handling of a PhotoView: pinch to zoom (1x to 3x), drag while zoomed, double tap back
 * to fit, single tap reported with the point as a fraction of the view, long press to the view's
 * long-click listener.
 */
public class PhotoView2 implements View.OnTouchListener {

    public interface OnPhotoTapListener {
        void onPhotoTap(View view, float x, float y);
    }

    final WeakReference<ImageView> viewRef;
    View.OnLongClickListener longClickListener;
    OnPhotoTapListener tapListener;
    private final Matrix matrix = new Matrix();
    private float scale = 1f;
    private final GestureDetector gestures;
    private final ScaleGestureDetector scaling;

    PhotoView2(ImageView view) {
        viewRef = new WeakReference<ImageView>(view);
        gestures = new GestureDetector(view.getContext(), new LongPressListener(this));
        gestures.setOnDoubleTapListener(new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                ImageView v = viewRef.get();
                if (tapListener != null && v != null && v.getWidth() > 0 && v.getHeight() > 0) {
                    tapListener.onPhotoTap(v, e.getX() / v.getWidth(), e.getY() / v.getHeight());
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                reset();
                return true;
            }
        });
        scaling = new ScaleGestureDetector(view.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float next = Math.max(1f, Math.min(3f, scale * detector.getScaleFactor()));
                float factor = next / scale;
                scale = next;
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                apply();
                return true;
            }
        });
        view.setOnTouchListener(this);
    }

    void reset() {
        scale = 1f;
        matrix.reset();
        apply();
    }

    private void apply() {
        ImageView v = viewRef.get();
        if (v == null) {
            return;
        }
        v.setScaleType(scale == 1f ? ImageView.ScaleType.FIT_CENTER : ImageView.ScaleType.MATRIX);
        if (scale != 1f) {
            v.setImageMatrix(matrix);
        }
    }

    private float lastX, lastY;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        scaling.onTouchEvent(event);
        gestures.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && scale > 1f && !scaling.isInProgress()) {
            matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
            apply();
        }
        lastX = event.getX();
        lastY = event.getY();
        if (v.getParent() != null) {
            // while zoomed the pager leaves the drags to the photo
            v.getParent().requestDisallowInterceptTouchEvent(scale > 1f);
        }
        return true;
    }
}
