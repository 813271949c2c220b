/*
 * Dialog button handler for the favorites list that opens screen 59 through the engine, whichever
 * button triggered it.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.content.DialogInterface;

class DialogOkListener implements DialogInterface.OnClickListener {
        final FavoriteListScreen screen;

        DialogOkListener(FavoriteListScreen screen) {
            this.screen = screen;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            this.screen.engine.showScreen(59);
        }
    }
