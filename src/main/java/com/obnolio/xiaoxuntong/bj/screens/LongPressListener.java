/*
 * Long press on the image browser opens its save popup; returning false leaves the event
 * unconsumed.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

class LongPressListener implements View.OnLongClickListener {
    final ImageBrowserFragment fragment;

    LongPressListener(ImageBrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onLongClick(View v) {
        this.fragment.showSavePopup();
        return false;
    }
}
