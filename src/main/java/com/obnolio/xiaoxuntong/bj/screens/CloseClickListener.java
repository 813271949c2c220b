/*
 * Click handler that takes the engine back to the previous screen from a ContactDetailFragment
 * view.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
        final ContactDetailFragment fragment;

        CloseClickListener(ContactDetailFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            this.fragment.engine.goBack();
        }
    }
