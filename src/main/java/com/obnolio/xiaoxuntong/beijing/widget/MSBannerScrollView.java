/*
 * A ScrollView that takes over a gesture only when it moves at least as much vertically as
 * horizontally, leaving mostly horizontal drags to its children. Every event seen while deciding
 * on interception is also passed to the optional TouchListener, and so is any ACTION_UP that
 * reaches onTouchEvent. The GestureDetector created in the constructor makes the interception
 * decision.
 */
package com.obnolio.xiaoxuntong.beijing.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.obnolio.xiaoxuntong.bj.ad.TouchListener;

public class MSBannerScrollView extends ScrollView {

    private GestureDetector gestureDetector;
    private TouchListener actionUpListener;

    public MSBannerScrollView(Context context) {
        this(context, null);
    }

    public MSBannerScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MSBannerScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        //创建手势检测器,并将自定义的手势监听器传入
        gestureDetector = new GestureDetector(context, new VerticalScrollListener());
        //禁用父类的边框阴影效果
        setFadingEdgeLength(0);
    }

    public TouchListener getiActionUpListener() {
        return actionUpListener;
    }

    public void setiActionUpListener(TouchListener listener) {
        this.actionUpListener = listener;
    }

    @Override
    /**拦截触摸事件,分发给手势检测器来识别处理**/
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Called so ScrollView keeps its own drag tracking; its return value is ignored, and the
        // detector decides interception.
        super.onInterceptTouchEvent(ev);
        if (null != actionUpListener) {
            actionUpListener.onTouch(ev);
        }

        // Becomes true once VerticalScrollListener.onScroll reports a vertical move, which hands
        // the rest of the gesture to onTouchEvent.
        return gestureDetector.onTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (null != actionUpListener && event.getAction() == MotionEvent.ACTION_UP) {
            actionUpListener.onTouch(event);
        }
        return super.onTouchEvent(event);
    }

    class VerticalScrollListener extends GestureDetector.SimpleOnGestureListener {
        /**
         * distanceX and distanceY are the movement since the previous scroll callback; distanceY
         * -12 with distanceX 5 gives true, and equal magnitudes also count as vertical.
         */
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            //Y轴偏移量不小于X轴的偏移量时,认为是上下滑动,由本控件拦截
            return Math.abs(distanceY) >= Math.abs(distanceX);
        }
    }
}
