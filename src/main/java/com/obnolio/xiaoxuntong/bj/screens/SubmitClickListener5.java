package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

class SubmitClickListener5 implements View.OnClickListener {
    final ListAdapterOwner owner;

    SubmitClickListener5(ListAdapterOwner ref) { this.owner = ref; }

    @Override
    public void onClick(View v) {
        // The submit button takes the same path as the back key.
        owner.handleBackPressed();
    }
}
