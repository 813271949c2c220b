/*
 * Shows two tone rows, and tapping either one opens tone screen id 45 after setting a preview flag
 * on the shared GeneralInfoSettings instance. The student/parent row sets the flag to true and the
 * other-person row sets it to false. The selected tone names are read again each time the fragment
 * resumes, so the rows show the settings' current names.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.StringIds;
import com.obnolio.xiaoxuntong.drawable.ViewIds;
import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.bj.setting.GeneralInfoSettings;
import com.obnolio.xiaoxuntong.beijing.widget.TopBar;

public class ToneSettingScreen extends BaseFragment implements View.OnClickListener {
    private RelativeLayout studentParentToneRl = null, otherPersonToneRl = null;

    private TextView studentParentToneTv = null, otherPersonToneTv = null;

    private GeneralInfoSettings toneSetting = null;

    @Override
    public void handleMessage(Bundle msg) {

    }

    @Override
    public void refresh(boolean refreshAll) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onClick(View v) {
        // Both rows open the same screen, and the flag set just before is the only difference
        // between them, so it has to be written before showScreen.
        if(v == studentParentToneRl) {
            toneSetting.setPreviewEnabled(true);

            engine.showScreen(45);
        } else if(v == otherPersonToneRl) {
            toneSetting.setPreviewEnabled(false);

            engine.showScreen(45);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(LayoutRes.setting_general_tone_set, container, false);

        // toneSetting is assigned here because onResume reads it, and the fragment lifecycle runs
        // onCreateView before onResume.
        toneSetting = GeneralInfoSettings.getInstance();

        TopBar topBar = (TopBar) v.findViewById(ViewIds.top_bar);
        topBar.setMode(1);
        topBar.getTilte().setText(StringIds.text_tone_setting);
        topBar.getRightBtn().setVisibility(View.GONE);
        topBar.getLeftBtn().setOnClickListener(new NavigationBackClickListener(this));

        studentParentToneRl = (RelativeLayout) v.findViewById(ViewIds.student_parent_tone_setting_rl);
        studentParentToneRl.setOnClickListener(this);

        otherPersonToneRl = (RelativeLayout) v.findViewById(ViewIds.other_person_tone_setting_rl);
        otherPersonToneRl.setOnClickListener(this);

        studentParentToneTv = (TextView) v.findViewById(ViewIds.student_parent_tone_selected_tv);
        otherPersonToneTv = (TextView) v.findViewById(ViewIds.other_person_tone_selected_tv);

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The student/parent row shows getTone2Name and the other-person row shows getTone1Name.
        // The text views exist only after onCreateView, which always runs before this method.
        studentParentToneTv.setText(toneSetting.getTone2Name());
        otherPersonToneTv.setText(toneSetting.getTone1Name());
    }
}
