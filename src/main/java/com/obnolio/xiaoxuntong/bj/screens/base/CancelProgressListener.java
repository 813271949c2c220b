/*
 * Handles the cancel of a progress dialog: it first clears BaseFragment's shared static
 * mProgressDialog reference, then calls the fragment's handleCancelInProgress.
 */
package com.obnolio.xiaoxuntong.bj.screens.base;

import android.content.DialogInterface;

class CancelProgressListener implements android.content.DialogInterface.OnCancelListener {
    final BaseFragment fragment;

    CancelProgressListener(BaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCancel(final DialogInterface dialog) {
        BaseFragment.mProgressDialog = null;
        fragment.handleCancelInProgress();
    }
}
