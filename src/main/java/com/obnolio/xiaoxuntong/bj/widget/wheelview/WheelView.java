package com.obnolio.xiaoxuntong.bj.widget.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical picker wheel: the adapter's items in a column, the current one in the middle with
 * the label beside it. Dragging turns the wheel an item per item height, and it settles on the
 * nearest item when released; a cyclic wheel runs from the last item back to the first. Changing
 * listeners hear each change of the current item.
 */
public class WheelView extends View {

    /** Text size of the items, in pixels; callers set it from their dimens. */
    public int TEXT_SIZE = 24;
    private static final int VISIBLE_ITEMS = 5;

    private WheelAdapter adapter;
    private int currentItem;
    private boolean cyclic;
    private String label;
    private float offset;
    private final Paint itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint currentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
    private final GestureDetector gestures;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemPaint.setColor(Color.GRAY);
        itemPaint.setTextAlign(Paint.Align.CENTER);
        currentPaint.setColor(Color.BLACK);
        currentPaint.setTextAlign(Paint.Align.CENTER);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                scrollBy(dy);
                return true;
            }
        });
    }

    public WheelAdapter getAdapter() {
        return adapter;
    }

    /** New items; the current item is kept when it still exists, else the last one is taken. */
    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        int count = adapter == null ? 0 : adapter.getItemsCount();
        if (currentItem >= count) {
            setCurrentItem(Math.max(0, count - 1));
        }
        invalidate();
    }

    public boolean isCyclic() {
        return cyclic;
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** Makes item index the current one (wrapped on a cyclic wheel, ignored outside otherwise). */
    public void setCurrentItem(int index) {
        int count = adapter == null ? 0 : adapter.getItemsCount();
        if (count == 0) {
            return;
        }
        if (index < 0 || index >= count) {
            if (!cyclic) {
                return;
            }
            index = ((index % count) + count) % count;
        }
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
                listener.onChanged(this, old, index);
            }
        }
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void removeChangingListener(OnWheelChangedListener listener) {
        changingListeners.remove(listener);
    }

    private float itemHeight() {
        return TEXT_SIZE * 2f;
    }

    /** Turns the wheel by a drag of dy pixels; each whole item height moves one item. */
    void scrollBy(float dy) {
        offset += dy;
        float h = itemHeight();
        while (Math.abs(offset) >= h) {
            int step = offset > 0 ? 1 : -1;
            int count = adapter == null ? 0 : adapter.getItemsCount();
            int next = currentItem + step;
            if (!cyclic && (next < 0 || next >= count)) {
                offset = 0;
                break;
            }
            setCurrentItem(next);
            offset -= step * h;
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = gestures.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            if (Math.abs(offset) > itemHeight() / 2) {
                scrollBy(offset > 0 ? itemHeight() - offset : -itemHeight() - offset);
            }
            offset = 0;
            invalidate();
        }
        return handled || super.onTouchEvent(event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = resolveSize((int) (TEXT_SIZE * 4f), widthMeasureSpec);
        int height = resolveSize((int) (itemHeight() * VISIBLE_ITEMS), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = adapter == null ? 0 : adapter.getItemsCount();
        if (count == 0) {
            return;
        }
        itemPaint.setTextSize(TEXT_SIZE);
        currentPaint.setTextSize(TEXT_SIZE);
        float h = itemHeight();
        float centerY = getHeight() / 2f - offset;
        float x = getWidth() / 2f;
        for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
            int index = currentItem + i;
            if (cyclic) {
                index = ((index % count) + count) % count;
            }
            String text = adapter.getItem(index);
            if (text == null) {
                continue;
            }
            float y = centerY + i * h + TEXT_SIZE / 3f;
            canvas.drawText(text, x, y, i == 0 ? currentPaint : itemPaint);
        }
        if (label != null) {
            currentPaint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(label, x + TEXT_SIZE * adapter.getMaximumLength() / 2f + 4, getHeight() / 2f + TEXT_SIZE / 3f, currentPaint);
            currentPaint.setTextAlign(Paint.Align.CENTER);
        }
    }
}
