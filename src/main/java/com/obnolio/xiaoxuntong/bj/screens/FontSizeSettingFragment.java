/*
 * Settings page where the user picks one of three font sizes, small, middle or big, by tapping a
 * row. The choice is written to the shared GeneralInfoSettings only when the page is left.
 * onCreateView links the three rows to onClick and loads the display names from a string array.
 * onResume checks the radio button that matches the stored position, onClick moves the check
 * through selectFontSize, and onBack calls saveFontSize before going back. Positions 0, 1 and 2
 * index both the stored setting and the name array, so that array needs at least three entries.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.obnolio.xiaoxuntong.drawable.ArrayRes;
import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.StringIds;
import com.obnolio.xiaoxuntong.drawable.ViewIds;
import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.bj.setting.GeneralInfoSettings;
import com.obnolio.xiaoxuntong.beijing.widget.TopBar;

public class FontSizeSettingFragment extends BaseFragment implements View.OnClickListener {
    /**
     * The three tappable rows. onClick tells them apart by reference identity with the clicked
     * view.
     */
    private RelativeLayout smallLayout = null;
    private RelativeLayout middleLayout = null;
    private RelativeLayout bigLayout = null;
    /**
     * The radio buttons only show the current choice. Small, middle and big stand for positions 0,
     * 1 and 2.
     */
    private RadioButton smallRadio = null;
    private RadioButton middleRadio = null;
    private RadioButton bigRadio = null;
    /**
     * Shared settings instance, assigned in onCreateView. saveFontSize and onResume both need it
     * set.
     */
    private GeneralInfoSettings settings = null;
    /**
     * Names from array_font_set_name, indexed by the same position that is passed to
     * setFontSizePos.
     */
    private String[] fontSizeNames = null;

    public FontSizeSettingFragment() {
        super();
    }

    /**
     * Unchecks all three buttons, then checks one. Any position other than 0 or 1 falls through to
     * the big button, so both 2 and a stray value like 5 select big.
     */
    private void selectFontSize(int position) {
        this.smallRadio.setChecked(false);
        this.middleRadio.setChecked(false);
        this.bigRadio.setChecked(false);
        RadioButton currentRadio = position == 0 ? this.smallRadio : position == 1 ? this.middleRadio : this.bigRadio;
        currentRadio.setChecked(true);
    }

    /**
     * Stores the position and name of the checked button, then saves. The three checks are
     * independent, so if several buttons were checked the last one wins. If none is checked,
     * nothing is set but save still runs.
     */
    final void saveFontSize() {
        if(this.smallRadio.isChecked()) {
            this.settings.setFontSizePos(0);
            this.settings.setFontName(this.fontSizeNames[0]);
        }

        if(this.middleRadio.isChecked()) {
            this.settings.setFontSizePos(1);
            this.settings.setFontName(this.fontSizeNames[1]);
        }

        if(this.bigRadio.isChecked()) {
            this.settings.setFontSizePos(2);
            this.settings.setFontName(this.fontSizeNames[2]);
        }

        this.settings.save();
    }

    @Override
    public void handleMessage(Bundle data) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onBack() {
        // Saving happens here, before navigation, so a selection is kept only when the page is
        // left through onBack.
        this.saveFontSize();
        this.engine.goBack();
    }

    @Override
    public void onClick(View v) {
        // -1 marks a view that is none of the three rows, and the check below then skips the
        // selection.
        byte position = -1;
        if(v == this.smallLayout) {
            position = 0;
        } else if(v == this.middleLayout) {
            position = 1;
        } else if(v == this.bigLayout) {
            position = 2;
        }

        if(position >= 0) {
            this.selectFontSize(position);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutRes.setting_general_font_size_set, container, false);
        this.settings = GeneralInfoSettings.getInstance();
        TopBar topBar = (TopBar)view.findViewById(ViewIds.top_bar);
        topBar.setMode(1);
        topBar.getTilte().setText(StringIds.text_general_font_set);
        topBar.getRightBtn().setVisibility(View.GONE);
        topBar.getLeftBtn().setOnClickListener(new ResetClickListener2(this));
        this.smallLayout = (RelativeLayout)view.findViewById(ViewIds.font_size_small_rl);
        this.smallLayout.setOnClickListener(this);
        this.middleLayout = (RelativeLayout)view.findViewById(ViewIds.font_size_middle_rl);
        this.middleLayout.setOnClickListener(this);
        this.bigLayout = (RelativeLayout)view.findViewById(ViewIds.font_size_big_rl);
        this.bigLayout.setOnClickListener(this);
        this.smallRadio = (RadioButton)view.findViewById(ViewIds.font_size_small_rb);
        this.middleRadio = (RadioButton)view.findViewById(ViewIds.font_size_middle_rb);
        this.bigRadio = (RadioButton)view.findViewById(ViewIds.font_size_big_rb);
        // Names are loaded each time the view is created. saveFontSize reads indexes 0 to 2 of
        // this array.
        this.fontSizeNames = this.engine.getActivity().getResources().getStringArray(ArrayRes.array_font_set_name);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Radios are reset from the stored settings on every resume, so a pick not saved through
        // onBack is replaced. For example, stored position 1 checks middle, and 2 or any other
        // value checks big.
        this.smallRadio.setChecked(false);
        this.middleRadio.setChecked(false);
        this.bigRadio.setChecked(false);
        RadioButton currentRadio = this.settings.getFontSizePos() == 0 ? this.smallRadio : this.settings.getFontSizePos() == 1 ? this.middleRadio : this.bigRadio;
        currentRadio.setChecked(true);
    }

    @Override
    public void refresh(boolean scrollToLatest) {
    }
}
