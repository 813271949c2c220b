/*
 * Combines three matrices: baseMatrix fits the drawable to the view, suppMatrix holds pinch zoom
 * and drag pan, and apply() pushes their product, drawMatrix, to the view. onTouch feeds both
 * detectors and pans on plain moves, and a double tap clears suppMatrix. update() must run after
 * layout and after each drawable change, because it rebuilds baseMatrix from both sizes.
 */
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
 * The zoom behaviour of a PhotoView: fits the picture into the view, scales it between 1x and 3x
 * by pinching, pans it by dragging, and reports taps (as fractions of the picture) and long
 * presses to the listeners set on the view.
 */
public class PhotoView2 implements View.OnTouchListener {

    /** A tap on the picture; x and y are 0..1 across the picture as shown. */
    public interface OnPhotoTapListener {
        void onPhotoTap(View view, float x, float y);
    }

    static final float MAX_SCALE = 3f;

    /**
     * Weak, so this helper does not keep the view alive; later uses check for null and skip their
     * work.
     */
    final WeakReference<ImageView> viewRef;
    View.OnLongClickListener longClickListener;
    OnPhotoTapListener photoTapListener;
    private final Matrix baseMatrix = new Matrix();
    private final Matrix suppMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final GestureDetector gestures;
    private final ScaleGestureDetector scaler;

    /**
     * The MATRIX scale type is needed for setImageMatrix to take effect.
     */
    PhotoView2(ImageView view) {
        viewRef = new WeakReference<ImageView>(view);
        view.setScaleType(ImageView.ScaleType.MATRIX);
        view.setOnTouchListener(this);
        gestures = new GestureDetector(view.getContext(), new LongPressListener(this));
        gestures.setOnDoubleTapListener(new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                ImageView v = viewRef.get();
                RectF rect = displayRect();
                // Taps outside the shown picture are left unconsumed.
                if (v == null || photoTapListener == null || rect == null || !rect.contains(e.getX(), e.getY())) {
                    return false;
                }
                // Example: with the picture shown at left 0, top 100, 400 by 200, a tap at (100,
                // 200) gives (0.25, 0.5).
                photoTapListener.onPhotoTap(v, (e.getX() - rect.left) / rect.width(), (e.getY() - rect.top) / rect.height());
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                suppMatrix.reset();
                apply();
                return true;
            }
        });
        scaler = new ScaleGestureDetector(view.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float[] values = new float[9];
                suppMatrix.getValues(values);
                float scale = values[Matrix.MSCALE_X];
                // Clamps the step so suppMatrix's scale stays within 1..MAX_SCALE. At a scale of
                // 2.5, a pinch factor of 1.5 becomes min(3/2.5, 1.5) = 1.2, ending at 3.
                float factor = Math.max(1f / scale, Math.min(MAX_SCALE / scale, detector.getScaleFactor()));
                suppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                apply();
                return true;
            }
        });
    }

    private float lastX, lastY;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The scale detector sees each event first, so isInProgress below already covers this
        // event and a pinch does not also pan.
        scaler.onTouchEvent(event);
        gestures.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastX = event.getX();
            lastY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !scaler.isInProgress()) {
            suppMatrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
            lastX = event.getX();
            lastY = event.getY();
            apply();
        }
        return true;
    }

    /** Fits the new picture into the view, centred, and forgets any zoom. */
    void update() {
        ImageView v = viewRef.get();
        Drawable d = v == null ? null : v.getDrawable();
        baseMatrix.reset();
        suppMatrix.reset();
        // baseMatrix stays identity until both sizes are known. Example: a 200 by 100 picture in a
        // 400 by 400 view is scaled 2x to 400 by 200 and placed 100 pixels from the top.
        if (d != null && d.getIntrinsicWidth() > 0 && v.getWidth() > 0) {
            baseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                    new RectF(0, 0, v.getWidth(), v.getHeight()), Matrix.ScaleToFit.CENTER);
        }
        apply();
    }

    RectF displayRect() {
        ImageView v = viewRef.get();
        Drawable d = v == null ? null : v.getDrawable();
        if (d == null) {
            return null;
        }
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        drawMatrix.mapRect(rect);
        return rect;
    }

    private void apply() {
        drawMatrix.set(baseMatrix);
        // postConcat applies suppMatrix after baseMatrix, so the zoom focus and the pan work in
        // view pixels.
        drawMatrix.postConcat(suppMatrix);
        ImageView v = viewRef.get();
        if (v != null) {
            v.setImageMatrix(drawMatrix);
        }
    }
}
