/*
 * Renames the current default contact group. The name field starts with the group's cached name,
 * and the top bar's confirm text is enabled only while the field is non-empty. When a
 * GroupInfoRequest reply with error code 0 arrives, the cached group takes the field's text and
 * the matching group_table row for the signed-in user is updated before going back; any other
 * error code shows its errorInfo in a dialog. The static database handle is set in onCreateView
 * and must be set before handleMessage runs.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.obnolio.microschool.protocol.GroupInfoRequest;
import com.obnolio.microschool.protocol.ProtocolMessage;
import com.obnolio.xiaoxuntong.drawable.R;
import com.obnolio.xiaoxuntong.beijing.widget.TopBar;
import com.obnolio.xiaoxuntong.bj.contact.ContactCache;
import com.obnolio.xiaoxuntong.bj.contact.UserFileCache;
import com.obnolio.xiaoxuntong.bj.database.AppDatabaseHelper;
import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.bj.util.CommonUtil2;

public class GroupNameScreen extends BaseFragment {
    TopBar topBar;
    EditText nameEdit;
    Context context;

    /**
     * Comparing with the empty string through equalsIgnoreCase is just an emptiness test, so a
     * name of only spaces still enables confirm.
     */
    public void updateConfirmEnabled() {
        if (nameEdit.getText().toString().equalsIgnoreCase("")) {
            topBar.getRightTextView().setEnabled(false);
        } else {
            topBar.getRightTextView().setEnabled(true);
        }
    }

    /**
     * Static, so it is shared by all instances; onCreateView assigns it each time a view is
     * created.
     */
    private static SQLiteDatabase database;

    @Override
    public void handleMessage(Bundle data) {
        // Progress is closed for any reply, before the message type is checked.
        cancelInProgress();
        ProtocolMessage pro = (ProtocolMessage) data.get("pack");
        long userId = UserFileCache.getInstance().getUserSession().getUserId();
        if (pro instanceof GroupInfoRequest) {
            GroupInfoRequest infoRequest = (GroupInfoRequest) pro;
            if (infoRequest.errorCode == 0) {
                String newName = nameEdit.getText().toString();
                ContactCache.getInstance().getDefaultGroup().className = newName;
                // The selection arguments are the default group's class id and the signed-in
                // user's id, as strings, so only that user's row for the group is renamed.
                String[] whereArgs = new String[]{
                        "" + ContactCache.getInstance().getDefaultGroup().classId,
                        "" + userId};
                ContentValues values = new ContentValues();
                values.put("group_name", newName);
                // The pinyin initials column is recomputed from the new name so it stays in step
                // with group_name.
                values.put("group_pinyin_name", CommonUtil2.getPinyinInitial(newName));
                database.update("group_table", values,
                        "group_id=? and userId=? ", whereArgs);
                engine.goBack();
            } else {
                showNotifiyDialog(infoRequest.errorInfo);
            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater,
                                ViewGroup container, Bundle savedInstanceState) {
        database = AppDatabaseHelper.getDatabase();
        View view = layoutInflater.inflate(R.layout.create_group, container,
                false);
        context = container.getContext();
        topBar = (TopBar) view.findViewById(R.id.top_bar);
        topBar.setMode(1);
        topBar.getTilte().setText(R.string.change_group_name);

        topBar.getLeftBtn().setOnClickListener(new RefreshClickListener(this));
        topBar.getRightTextView().setVisibility(View.VISIBLE);
        topBar.getRightBtn().setVisibility(View.GONE);
        topBar.getRightTextView().setOnClickListener(new GroupNameClickListener(this));

        nameEdit = (EditText) view.findViewById(R.id.input_group_name);
        // The field is filled before the watcher is attached, so the initial text does not pass
        // through GroupNameTextWatcher; updateConfirmEnabled is called below to set the matching
        // button state.
        nameEdit.setText(ContactCache.getInstance().getDefaultGroup().className);
        nameEdit.addTextChangedListener(new GroupNameTextWatcher(this));

        updateConfirmEnabled();
        return view;
    }

    @Override
    public void refresh(boolean clear) {
        updateConfirmEnabled();
    }

}
