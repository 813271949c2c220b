/*
 * Screen for editing the user's signature, titled as a self declaration for non-teachers.
 * onCreateView fills the field from the cached user session and wires the top bar, enter key,
 * length watcher and paste listener. saveSignature sends a profile update with the trimmed text
 * and remembers it in originalSignature. When the reply reaches refresh(boolean, Object) with
 * error code 0, that remembered text is written to the session, saved to the database, and the
 * screen goes back, so the local copy changes only after the server accepts it.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obnolio.microschool.protocol.ProtocolMessage;
import com.obnolio.microschool.protocol.UserProfileUpdateRequest;
import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.StringIds;
import com.obnolio.xiaoxuntong.drawable.ViewIds;
import com.obnolio.xiaoxuntong.bj.contact.UserFileCache;
import com.obnolio.xiaoxuntong.bj.contact.UserInfo2;
import com.obnolio.xiaoxuntong.bj.database.AppDatabaseHelper;
import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.bj.service.ServiceRequest;
import com.obnolio.xiaoxuntong.bj.util.LogUtils2;
import com.obnolio.xiaoxuntong.beijing.widget.MSEditText;
import com.obnolio.xiaoxuntong.beijing.widget.TopBar;

public class ChangeSignatureFragment extends BaseFragment {
    MSEditText signatureInput;
    /**
     * Holds the last signature sent, not the one loaded; refresh copies it into the session once
     * the server confirms.
     */
    private String originalSignature;
    TopBar topBar;
    
    final void saveSignature() {
        UserProfileUpdateRequest request = new UserProfileUpdateRequest();
        request.command = 4705;
        request.type = 5;
        // Surrounding whitespace is dropped, so the sent and later stored signature is the trimmed
        // text.
        request.signature = signatureInput.getText().toString().trim();
        byte[] message = request.encode();
        // Nothing is sent when encode returns null.
        if (message != null) {
            engine.sendToService(new ServiceRequest(
                    1, 0L, message));
        }
        originalSignature = request.signature;
    }

    /**
     * Uses android.text.ClipboardManager; callers such as SignaturePasteListener check
     * hasClipboardText before calling this.
     */
    public String getClipboardText() {
        return ((ClipboardManager)getActivity().getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString();
    }

    public boolean hasClipboardText() {
        return ((ClipboardManager)getActivity().getSystemService(Context.CLIPBOARD_SERVICE)).hasText();
    }


    @Override
    public void handleMessage(Bundle msg) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle saveInstanceState) {
        View view = inflater.inflate(LayoutRes.change_signature, container,
                false);
        topBar = (TopBar) view.findViewById(ViewIds.top_bar);
        topBar.setMode(1);
        // 如果不是老师，标题改为“自我宣言”
        if (!engine.isTeacher()) {
            topBar.getTilte().setText(StringIds.declaration_self_txt);
        } else {
            topBar.getTilte().setText(StringIds.signature);
        }
        topBar.getLeftBtn().setOnClickListener(new SettingsClickListener(this));
        topBar.getRightTextView().setOnClickListener(new NetworkCheckClickListener(this));
        topBar.getRightTextView().setVisibility(View.VISIBLE);
        topBar.getRightBtn().setVisibility(View.GONE);
        signatureInput = (MSEditText) view
                .findViewById(ViewIds.input_signature);

        UserInfo2 session = UserFileCache.getInstance().getUserSession();
        signatureInput.setText(session.getSignature());
        signatureInput.setOnEditorActionListener(new EnterKeyListener(this));
        signatureInput.addTextChangedListener(new LengthLimitWatcher(this));
        SignaturePasteListener pasteListener = new SignaturePasteListener(this);
        signatureInput.setListener(pasteListener);
        return view;
    }

    @Override
    public void refresh(boolean fromInit) {
    }

    @Override
    public void refresh(boolean fromHide, Object argument) {
        LogUtils2.logWarning("dcc", "refreshed in change signature ");
        Bundle bundle = (Bundle) argument;
        // The reply packet is read from the "pack" key; packets of any other type are ignored.
        ProtocolMessage protocolMessage = (ProtocolMessage) bundle.get("pack");
        if (protocolMessage instanceof UserProfileUpdateRequest) {
            int errorCode = protocolMessage.errorCode;
            // On a non-zero error code the session is left unchanged and the screen stays open.
            if (errorCode == 0) {
                UserInfo2 session = UserFileCache.getInstance().getUserSession();
                session.setSignature(originalSignature);
                session.saveUser(AppDatabaseHelper.getDatabase(), false);
                engine.goBack();
            }
        }
    }
}
