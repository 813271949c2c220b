package com.obnolio.xiaoxuntong.bj.widget.wheelview;

/**
 * The whole numbers from min to max, one per wheel item.
 */
public class NumericWheelAdapter {
    private final int minValue;
    private final int maxValue;

    public NumericWheelAdapter(int minValue, int maxValue) {
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    public int getItemsCount() {
        return maxValue - minValue + 1;
    }

    public String getItem(int index) {
        return index < 0 || index >= getItemsCount() ? null : Integer.toString(minValue + index);
    }
}
