package com.obnolio.xiaoxuntong.bj.widget.wheelview;

/**
 * The items a WheelView turns through.
 */
public interface WheelAdapter {
    int getItemsCount();

    /** The text of item index, or null outside 0..count-1. */
    String getItem(int index);

    /** The widest item text, in characters. */
    int getMaximumLength();
}
