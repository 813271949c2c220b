package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;
import android.widget.AdapterView;

/**
 * Service spinner of the child's service change: the row picked gives the service type sent.
 */
class ServiceTypeSelectedListener implements AdapterView.OnItemSelectedListener {
    final SettingChangeChildInfoScreen owner;

    ServiceTypeSelectedListener(SettingChangeChildInfoScreen owner) {
        this.owner = owner;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        owner.type = owner.typeCodes[position];
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
