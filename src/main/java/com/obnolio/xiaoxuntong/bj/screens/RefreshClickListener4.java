/*
 * Click handler on the login screen that calls returnToPrevious on it.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

class RefreshClickListener4 implements View.OnClickListener {
        final LoginScreen screen;

        RefreshClickListener4(LoginScreen screen) {
            this.screen = screen;
        }

        @Override
        public void onClick(View v) {
            this.screen.returnToPrevious();
        }
    }
