package com.obnolio.xiaoxuntong.bj.widget.wheelview;

/**
 * Told when the item at the middle of a wheel changes.
 */
public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
