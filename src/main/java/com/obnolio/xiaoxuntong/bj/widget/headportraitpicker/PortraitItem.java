/*
 * Mutable grid entry holding a portrait drawable id and its selection flag.
 */
package com.obnolio.xiaoxuntong.bj.widget.headportraitpicker;

public class PortraitItem {
    public int resId;
    public boolean selected = false;

    public PortraitItem(int resId) {
        this.resId = resId;
    }
}
