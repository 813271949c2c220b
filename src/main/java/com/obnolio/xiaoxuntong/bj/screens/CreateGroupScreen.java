/*
 * Lets the user type a name for a new group and confirm it with the top bar's right text button,
 * which is enabled only while the name field is non-empty. Clicking it hands off to
 * GroupNameCheckListener, and the server's GroupUpdateRequest reply comes back through
 * handleMessage, which saves the group and leaves the screen. handleMessage reads the selected
 * group from ContactCache, so that selection must still be set when the reply arrives.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.obnolio.microschool.protocol.GroupUpdateRequest;
import com.obnolio.xiaoxuntong.bj.contact.ClassGroup;
import com.obnolio.xiaoxuntong.bj.contact.ContactCache;
import com.obnolio.xiaoxuntong.bj.contact.UserFileCache;
import com.obnolio.xiaoxuntong.bj.database.AppDatabaseHelper;
import com.obnolio.xiaoxuntong.bj.util.CommonUtil2;
import com.obnolio.xiaoxuntong.drawable.LayoutIds;
import com.obnolio.xiaoxuntong.drawable.StringIds;
import com.obnolio.xiaoxuntong.drawable.ViewIds;
import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.beijing.widget.TopBar;

public class CreateGroupScreen extends BaseFragment {
    TopBar topBar;
    EditText nameEdit;
    Context context;

    /**
     * Called on creation and on refresh; equalsIgnoreCase against an empty string is only an
     * emptiness test, so a name made only of spaces still enables the button.
     */
    public void updateRightButton() {
        TextView rightButton = topBar.getRightTextView();
        if (nameEdit.getText().toString().equalsIgnoreCase("")) {
            rightButton.setEnabled(false);
        } else {
            rightButton.setEnabled(true);
        }
    }

    @Override
    public void handleMessage(Bundle msgData) {
        // The reply to GroupNameCheckListener's request: the selected new group takes the
        // server's id, is saved and joins the book, then the screen closes.
        Object pack = msgData.get("pack");
        // Messages of any other type are ignored, and the progress display stays up.
        if (!(pack instanceof GroupUpdateRequest)) {
            return;
        }
        cancelInProgress();
        GroupUpdateRequest reply = (GroupUpdateRequest) pack;
        ClassGroup group = ContactCache.getInstance().getSelectedGroup();
        // A non-zero error code or a missing selection shows the server's error text; the group is
        // not saved and the screen stays open.
        if (reply.errorCode != 0 || group == null) {
            showNotifiyDialog(reply.errorInfo);
            return;
        }
        // The server-assigned id has to be set first because the insert writes it as the row's
        // group_id.
        group.classId = reply.groupId;
        // Besides id and name, the row stores the pinyin initial of the name and the current
        // session's user id.
        AppDatabaseHelper.getDatabase().execSQL(
                "insert into group_table(group_id,group_name,group_pinyin_name, userId) values (?,?,?,?)",
                new Object[] { group.classId, group.className, CommonUtil2.getPinyinInitial(group.className),
                        UserFileCache.getInstance().getUserSession().getUserId() });
        // The in-memory group list is updated as well as the table, so the new group is in the
        // cached list without a reload.
        ContactCache.getInstance().getGroups().add(group);
        engine.goBack();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(LayoutIds.create_group, container, false);
        // The context is taken from the container, so container must not be null here.
        context = container.getContext();

        topBar = (TopBar) v.findViewById(ViewIds.top_bar);

        topBar.setMode(1);
        topBar.getTilte().setText(StringIds.set_group_name);
        topBar.getLeftBtn().setOnClickListener(new EngineTriggerClickListener(this));
        // The text view on the right serves as the confirm control, and the image button there is
        // hidden.
        topBar.getRightTextView().setVisibility(View.VISIBLE);
        topBar.getRightBtn().setVisibility(View.GONE);
        topBar.getRightTextView().setOnClickListener(new GroupNameCheckListener(this));

        nameEdit = (EditText) v.findViewById(ViewIds.input_group_name);
        nameEdit.addTextChangedListener(new GroupNameTextWatcher(this));

        // Sets the starting state, which is disabled because the field is empty.
        updateRightButton();
        return v;
    }

    @Override
    public void refresh(boolean full) {
        updateRightButton();
    }
}
