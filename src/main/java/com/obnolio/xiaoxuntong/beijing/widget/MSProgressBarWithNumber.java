/*
 * A ProgressBar that draws its current progress value followed by a percent sign, centered over
 * the bar. Every constructor funnels into the four-argument one, which sets up a black
 * anti-aliased paint sized from a dimension resource. onDraw draws the bar first and then the text
 * on top of it.
 */
package com.obnolio.xiaoxuntong.beijing.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.FontMetricsInt;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.obnolio.xiaoxuntong.drawable.DimenIds;

public class MSProgressBarWithNumber extends ProgressBar {

    private Paint textPaint;
    /**
     * Reused on every draw to hold the text's measured bounds.
     */
    private Rect textBounds = new Rect();


    public MSProgressBarWithNumber(Context context) {
        this(context, null);
    }

    public MSProgressBarWithNumber(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MSProgressBarWithNumber(Context context, AttributeSet attrs,
                                   int defStyle) {
        this(context, attrs, defStyle, 0);
    }


    public MSProgressBarWithNumber(Context context, AttributeSet attrs,
                                   int defStyleAttr, int defStyleRes) {
        // This four-argument ProgressBar constructor exists only from API 21.
        super(context, attrs, defStyleAttr, defStyleRes);
        int textSize = getResources().getDimensionPixelSize(
                DimenIds.progressbar_text_dimen);
        textPaint = new Paint();
        textPaint.setColor(Color.BLACK);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(textSize);
    }


    @Override
    protected synchronized void onDraw(Canvas canvas) {

        super.onDraw(canvas);
        String progresssStr = "";
        // Shows the raw progress value whatever getMax() is; a progress of 0 or less draws an
        // empty string.
        if (getProgress() > 0)
            progresssStr = getProgress() + "%";

        textPaint.getTextBounds(progresssStr, 0, progresssStr.length(),
                textBounds);
        FontMetricsInt fontMetric = textPaint.getFontMetricsInt();
        // Centers the font's top-to-bottom box vertically: for height 40, top -30 and bottom 8,
        // (40 - 8 - 30) / 2 is 1, and the baseline is 1 + 30 = 31.
        int baseline = (getHeight() - fontMetric.bottom + fontMetric.top) / 2
                - fontMetric.top;
        // textBounds.right serves as the text width for horizontal centering.
        canvas.drawText(progresssStr, (getWidth() - textBounds.right) / 2,
                baseline, textPaint);
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);

    }
}
