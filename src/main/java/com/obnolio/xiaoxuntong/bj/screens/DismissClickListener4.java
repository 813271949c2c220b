/*
 * Click handler that closes the upload popup of a PersonalForumScreen; that popup field must be
 * set before a click arrives.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

class DismissClickListener4 implements View.OnClickListener {
        final PersonalForumScreen screen;

        DismissClickListener4(PersonalForumScreen screen) {
            this.screen = screen;
        }

        @Override
        public void onClick(View v) {
            this.screen.uploadPopup.dismiss();
        }
    }
