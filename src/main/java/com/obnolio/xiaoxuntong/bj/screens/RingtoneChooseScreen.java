/*
 * Lists the device's notification sounds in a single-choice list and stores the choice in
 * GeneralInfoSettings. onCreateView loads the sounds' titles and URIs from RingtoneManager into
 * two parallel arrays and binds the titles to the list; onResume checks the saved position, and
 * saveSelection writes the chosen position, selectedUri and URI. Both read and write one of two
 * slots: tone 1 when preview is disabled and the user is a teacher, tone 2 otherwise.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.content.Intent;
import android.database.Cursor;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.StringIds;
import com.obnolio.xiaoxuntong.drawable.ViewIds;
import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.bj.setting.GeneralInfoSettings;
import com.obnolio.xiaoxuntong.bj.util.LogUtils2;
import com.obnolio.xiaoxuntong.beijing.widget.TopBar;

import java.io.File;

public class RingtoneChooseScreen extends BaseFragment implements View.OnClickListener {
    private ListView toneListView = null;
    private ArrayAdapter toneAdapter = null;
    /**
     * Parallel to toneUris: the title at index i belongs to the URI at the same index.
     */
    private String[] toneNames = new String[0];
    String[] toneUris = new String[0];
    Ringtone currentRingtone = null;
    GeneralInfoSettings settings = null;
    private RingtoneManager ringtoneManager = null;
    /**
     * Index into toneUris; saveSelection reads toneUris at this index, so it must stay within its
     * range.
     */
    int selectedIndex = 0;
    String selectedUri = "";

    public RingtoneChooseScreen() {
    }

    @Override
    public void refresh(boolean force) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutRes.setting_general_tone_choose, container, false);
        this.settings = GeneralInfoSettings.getInstance();
        TopBar topBar = (TopBar)view.findViewById(ViewIds.top_bar);
        topBar.setMode(1);
        topBar.getTilte().setText(StringIds.text_tone_setting);
        topBar.getRightTextView().setVisibility(View.VISIBLE);
        topBar.getLeftBtn().setOnClickListener(new StopClickListener(this));
        topBar.getRightTextView().setVisibility(View.VISIBLE);
        topBar.getRightBtn().setVisibility(View.GONE);
        topBar.getRightTextView().setOnClickListener(new ClearAndStopClickListener(this));
        this.toneListView = (ListView)view.findViewById(ViewIds.tone_listview);
        // Must run before the adapter is built: loadRingtones replaces the arrays, and the adapter
        // keeps whichever array it was given.
        this.loadRingtones();
        this.toneAdapter = new ArrayAdapter(this.engine.getActivity(), android.R.layout.simple_list_item_single_choice, this.toneNames);
        this.toneListView.setAdapter(this.toneAdapter);
        // Mode 1 is single choice, so checking one row unchecks the previous one.
        this.toneListView.setChoiceMode(1);
        this.toneListView.setOnItemClickListener(new RingtoneItemClickListener(this));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The same condition as saveSelection, so the row checked here is the one last saved to
        // that slot.
        if (!this.settings.isPreviewEnabled() && this.engine.isTeacher()) {
            this.toneListView.setItemChecked(this.settings.getTone1Pos(), true);
        } else {
            this.toneListView.setItemChecked(this.settings.getTone2Pos(), true);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void handleMessage(Bundle bundle) {
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * Saves position, name and uri to the slot that onResume reads; with no tones listed nothing is
     * saved. selectedIndex must lie within toneUris.
     */
    final void saveSelection() {
        if (this.toneUris.length == 0) {
            return;
        }
        if (!this.settings.isPreviewEnabled() && this.engine.isTeacher()) {
            this.settings.setTone1Pos(this.selectedIndex);
            this.settings.setTone1Name(this.selectedUri);
            this.settings.setTone1Uri(this.toneUris[this.selectedIndex]);
        } else {
            this.settings.setTone2Pos(this.selectedIndex);
            this.settings.setTone2Name(this.selectedUri);
            this.settings.setTone2Uri(this.toneUris[this.selectedIndex]);
        }

    }

    public void loadRingtones() {
        this.ringtoneManager = new RingtoneManager(this.engine.getActivity());
        // Type 2 limits the cursor to notification sounds.
        this.ringtoneManager.setType(2);
        Cursor cursor = this.ringtoneManager.getCursor();
        // With no cursor or no rows the arrays stay empty, the list shows nothing and
        // saveSelection returns early.
        if (cursor != null) {
            int count = cursor.getCount();
            if (count > 0) {
                this.toneNames = new String[count];
                this.toneUris = new String[count];
                int index = 0;

                while(cursor.moveToNext()) {
                    // Cursor columns are 0 the ID, 1 the title and 2 the base URI.
                    String uri = cursor.getString(2);
                    if (!uri.contains(cursor.getString(0))) {
                        this.toneUris[index] = uri + File.separator + cursor.getString(0);
                    } else {
                        this.toneUris[index] = uri;
                    }

                    LogUtils2.logWarning("dcc", "uri=" + this.toneUris[index]);
                    this.toneNames[index] = cursor.getString(1);
                    LogUtils2.logWarning("dcc", "ringToneName=" + this.toneNames[index]);
                    ++index;
                }
            }
        }

    }
}
