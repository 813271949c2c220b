/*
 * Checks the name form before saving. It stops without a network connection, shows a toast when
 * the name is blank, and only otherwise asks the screen to send the name change.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;
import android.widget.Toast;

import com.obnolio.xiaoxuntong.drawable.StringIds;

class InputCheckClickListener implements View.OnClickListener {

    final ChangeNameFragment screen;

    InputCheckClickListener(ChangeNameFragment screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {

        // 检查网络
        if (!screen.checkNetConnected()) {
            return;
        }

        if (!screen.isInputNotBlank(screen.nameInput)) {
            Toast.makeText(screen.engine.getActivity(), screen.getString(StringIds.tip_check_input_not_empty), Toast.LENGTH_SHORT).show();
            return;
        }

        //save
        screen.sendNameChange();
    }
}
