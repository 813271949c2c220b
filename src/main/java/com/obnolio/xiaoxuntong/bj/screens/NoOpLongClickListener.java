package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

/**
 * A long press on a parent row does nothing; taking it keeps it from ending as a click.
 */
class NoOpLongClickListener implements View.OnLongClickListener {
    final ReceiverSelectFragment.ContactListAdapter adapter;

    NoOpLongClickListener(ReceiverSelectFragment.ContactListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean onLongClick(View v) {
        return true;
    }
}
