/*
 * Keeps SettingChangeIdentityScreen.relation in step with a spinner: each selection copies
 * relationValues at the selected position, so that array must follow the spinner's item order.
 * When nothing is selected, relation keeps its last value.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;
import android.widget.AdapterView;

class SpinnerSelectionListener implements android.widget.AdapterView.OnItemSelectedListener {

    final SettingChangeIdentityScreen screen;

    SpinnerSelectionListener(SettingChangeIdentityScreen settingchangeidentityscreen) {
        screen = settingchangeidentityscreen;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        screen.relation = screen.relationValues[position];
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterview) {
    }
}
