/*
 * Slides a LinearLayout child in or out by animating its bottom margin. A view whose margin is 0
 * moves to minus its own height and is set GONE at the end; any other margin animates back to 0.
 * The constructor takes its start and end values from the view's current layout params and height.
 */
package com.obnolio.xiaoxuntong.beijing.widget;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

public class BottomMarginAnimation extends Animation {
    private View target;
    private boolean hideOnEnd = false;
    private LinearLayout.LayoutParams layoutParams;
    private int startMargin;
    private int endMargin;
    private boolean finished = false;

    public BottomMarginAnimation(View target, int duration) {
        this.setDuration(duration);
        this.target = target;

        layoutParams = (LinearLayout.LayoutParams) target.getLayoutParams();
        hideOnEnd = layoutParams.bottomMargin == 0;
        startMargin = layoutParams.bottomMargin;
        // The height is read once here, so the view must already be laid out. For a 120-pixel view
        // with margin 0, the margin runs from 0 to -120.
        endMargin = startMargin == 0 ? -target.getHeight() : 0;
        target.setVisibility(View.VISIBLE);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        super.applyTransformation(interpolatedTime, t);

        // Each frame writes an interpolated margin into the shared params and requests a layout.
        // For example, at time 0.5 from 0 to -120 the margin is -60.
        if (interpolatedTime < 1f) {
            layoutParams.bottomMargin = startMargin + (int)((endMargin - startMargin) * interpolatedTime);
            target.requestLayout();
        } else if (!finished) {
            layoutParams.bottomMargin = endMargin;
            target.requestLayout();

            if (hideOnEnd) {
                target.setVisibility(View.GONE);
            }

            finished = true;
        }
    }
}
