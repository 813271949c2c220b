/*
 * Click handler that sends the engine back to the previous screen from an AboutLawFragment view.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

class BackClickListener3 implements View.OnClickListener {
        final AboutLawFragment fragment;

        BackClickListener3(AboutLawFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View view) {
            this.fragment.engine.goBack();
        }
    }
