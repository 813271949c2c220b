/*
 * Click handler that returns the engine to the previous screen when the bound view of a
 * ClassMemberScreen is tapped.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

class ActionClickListener3 implements View.OnClickListener {
        final ClassMemberScreen screen;

        ActionClickListener3(
                             ClassMemberScreen screen) {
            this.screen = screen;
        }

        @Override
        public void onClick(View v) {
            this.screen.engine.goBack();
        }
    }
