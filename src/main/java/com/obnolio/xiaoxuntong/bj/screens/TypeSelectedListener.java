/*
 * Spinner selection handler that copies the value at the selected position of the screen's
 * typeValues into its type field and logs it.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;
import android.widget.AdapterView;

import com.obnolio.xiaoxuntong.bj.util.LogUtils2;

class TypeSelectedListener implements AdapterView.OnItemSelectedListener {
    final SettingChangeTeachInfoScreen screen;

    TypeSelectedListener(SettingChangeTeachInfoScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
                               long id) {
        // Position indexes typeValues directly, so that array needs an entry for every spinner
        // item.
        this.screen.type = this.screen.typeValues[position];
        LogUtils2.logWarning("dcc", "type=" + this.screen.type);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
