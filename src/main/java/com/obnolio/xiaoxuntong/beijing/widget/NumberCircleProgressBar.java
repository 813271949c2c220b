/*
 * Draws a full gray ring, then a white arc from the top that sweeps clockwise by the progress,
 * with the percentage in white at the centre. setProgress clamps the value and invalidates the
 * view, so onDraw runs again. The stroke width and text size scale with the screen density.
 */
package com.obnolio.xiaoxuntong.beijing.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise with the progress (0 to 100) and shows the percentage in its middle;
 * the video player shows it while the video downloads.
 */
public class NumberCircleProgressBar extends View {
    private final Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int progress;

    public NumberCircleProgressBar(Context context) {
        this(context, null);
    }

    public NumberCircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        ring.setStyle(Paint.Style.STROKE);
        ring.setStrokeWidth(3 * density);
        text.setColor(Color.WHITE);
        text.setTextAlign(Paint.Align.CENTER);
        text.setTextSize(12 * density);
    }

    public void setProgress(int progress) {
        // Clamped to the ring's range, so 130 is stored as 100 and -5 as 0.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The arc is drawn centred on its stroke, so insetting the bounds by the stroke width
        // keeps the ring inside the view.
        float inset = ring.getStrokeWidth();
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        ring.setColor(Color.GRAY);
        canvas.drawArc(bounds, 0, 360, false, ring);
        ring.setColor(Color.WHITE);
        // Angle -90 is twelve o'clock. Progress 25 sweeps 360 × 25 / 100 = 90 degrees clockwise.
        canvas.drawArc(bounds, -90, 360f * progress / 100, false, ring);
        // Ascent is negative, so the baseline (height − ascent − descent) / 2 places the glyphs'
        // middle at the view's vertical centre.
        canvas.drawText(progress + "%", getWidth() / 2f, (getHeight() - text.ascent() - text.descent()) / 2f, text);
    }
}
