/*
 * Screen for editing the signed-in user's display name. onCreateView inflates the layout, wires
 * the top bar's left button and right text button to listeners, and fills the input with the
 * cached session name, while a text watcher keeps the confirm button's enabled state current.
 * sendNameChange encodes a profile update request, hands it to the engine and remembers the
 * trimmed name in pendingName. When refresh later receives a UserProfileUpdateRequest reply with
 * error code 0, that remembered name is written to the session user, saved to the database, and
 * the screen closes.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.obnolio.microschool.protocol.ProtocolMessage;
import com.obnolio.microschool.protocol.UserProfileUpdateRequest;
import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.StringIds;
import com.obnolio.xiaoxuntong.drawable.ViewIds;
import com.obnolio.xiaoxuntong.bj.database.AppDatabaseHelper;
import com.obnolio.xiaoxuntong.bj.contact.UserFileCache;
import com.obnolio.xiaoxuntong.bj.contact.UserInfo2;
import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.bj.service.ServiceRequest;
import com.obnolio.xiaoxuntong.bj.util.LogUtils2;
import com.obnolio.xiaoxuntong.beijing.widget.TopBar;

public class ChangeNameFragment extends BaseFragment {
    EditText nameInput;
    /**
     * Name from the last request; it stays empty until sendNameChange runs and reaches the session
     * only after a successful reply.
     */
    private String pendingName = "";
    TopBar topBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutRes.change_name, container, false);
        this.topBar = (TopBar) view.findViewById(ViewIds.top_bar);
        this.topBar.setMode(1);
        this.topBar.getTilte().setText(StringIds.change_name);
        this.topBar.getLeftBtn().setOnClickListener(new EngineClickListener(this));
        this.topBar.getRightTextView().setOnClickListener(new InputCheckClickListener(this));
        this.topBar.getRightTextView().setVisibility(View.VISIBLE);
        this.topBar.getRightBtn().setVisibility(View.GONE);
        this.nameInput = (EditText) view.findViewById(ViewIds.input_name);
        this.nameInput.setText(UserFileCache.getInstance().getUserSession().getUserName());
        this.nameInput.addTextChangedListener(new NameTextWatcher(this));
        // Sets the confirm button state for the prefilled name, because the watcher is added after
        // setText and only reacts to later edits.
        updateConfirmEnabled();
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void refresh(boolean turnOn) {
    }

    @Override
    public void refresh(boolean refreshAll, Object data) {
        ProtocolMessage inMsg;
        LogUtils2.logWarning("dcc", "refreshed in change name ");
        // Expects a Bundle carrying the received message under the key pack.
        Bundle b = (Bundle) data;
        inMsg = (ProtocolMessage) b.get("pack");
        // Any other message type, or a nonzero error code, leaves the session untouched and the
        // screen open.
        if ((inMsg instanceof UserProfileUpdateRequest) && inMsg.errorCode == 0) {
            UserInfo2 user = UserFileCache.getInstance().getUserSession();
            user.setUserName(this.pendingName);
            user.saveUser(AppDatabaseHelper.getDatabase(), false);
            this.engine.goBack();
        }
    }

    @Override
    public void handleMessage(Bundle data) {
    }

    final void sendNameChange() {
        UserProfileUpdateRequest profileReq = new UserProfileUpdateRequest();
        profileReq.command = 4705;
        profileReq.type = (byte) 2;
        // The name is trimmed here, so the value later stored in refresh has no leading or
        // trailing spaces.
        profileReq.userName = this.nameInput.getText().toString().trim();
        byte[] payload = profileReq.encode();
        if (payload != null) {
            this.engine.sendToService(new ServiceRequest(1, 0L, payload));
        }
        this.pendingName = profileReq.userName;
    }

    public void updateConfirmEnabled() {
        // Only the exact empty string disables confirm; input made only of spaces still enables
        // it.
        if (this.nameInput.getText().toString().equalsIgnoreCase("")) {
            this.topBar.getRightTextView().setEnabled(false);
        } else {
            this.topBar.getRightTextView().setEnabled(true);
        }
    }

    /**
     * Returns true only when the text has at least one non-whitespace character, e.g. " a " gives
     * true and "   " gives false.
     */
    final boolean isInputNotBlank(EditText e) {
        String name = e.getText().toString();
        if (!(name == null || "".equals(name))) {
            if (!("".equals(name.trim()))) {
                return true;
            }
        }
        return false;
    }
}
