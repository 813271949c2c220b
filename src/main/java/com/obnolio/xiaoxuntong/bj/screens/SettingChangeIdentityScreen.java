/*
 * Settings screen where a parent picks their relation to the child from a spinner and submits it.
 * onCreateView loads the session user, preselects the entry that matches the user's identity and
 * wires the confirm button. A confirm click checks the network, encodes a relation request and
 * sends it through the engine. handleMessage shows the reply's error text as a toast, or shows a
 * success dialog.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.obnolio.microschool.protocol.ProtocolMessage;
import com.obnolio.microschool.protocol.IConstant$PARENT_RELATION_TYPE;
import com.obnolio.microschool.protocol.RelationRequest;
import com.obnolio.xiaoxuntong.drawable.ArrayRes;
import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.StringIds;
import com.obnolio.xiaoxuntong.drawable.ViewIds;
import com.obnolio.xiaoxuntong.bj.contact.UserFileCache;
import com.obnolio.xiaoxuntong.bj.contact.UserInfo2;
import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.bj.service.ServiceRequest;
import com.obnolio.xiaoxuntong.bj.util.LogUtils2;
import com.obnolio.xiaoxuntong.beijing.widget.TopBar;

public class SettingChangeIdentityScreen
extends BaseFragment
implements View.OnClickListener {
    private Button confirmButton = null;
    private String[] kindNames;
    private TextView nameTv;
    private TextView serviceContentTv;
    /**
     * Relation code sent on submit; initSelectedRelation sets it from the user's identity.
     */
    byte relation = 0;
    /**
     * Relation codes in spinner order. Entry i of the setting_identity_kinds_names array must
     * describe relationValues[i], because the same index selects both.
     */
    byte[] relationValues = new byte[]{IConstant$PARENT_RELATION_TYPE.FATHER.value, IConstant$PARENT_RELATION_TYPE.MOTHER.value, IConstant$PARENT_RELATION_TYPE.GRANFATHER.value, IConstant$PARENT_RELATION_TYPE.GRANDMOTHER.value, IConstant$PARENT_RELATION_TYPE.GRANDPA.value, IConstant$PARENT_RELATION_TYPE.GRANDMA.value, IConstant$PARENT_RELATION_TYPE.OTHERRELATIVE.value};
    /**
     * Defaults to the last entry, OTHERRELATIVE, so an identity with no match still selects a
     * valid item. This initializer needs relationValues declared above it, because Java runs field
     * initializers in textual order.
     */
    private int selectedIndex = this.relationValues.length - 1;
    private Spinner spinner = null;
    private ArrayAdapter adapter = null;
    private UserInfo2 user = null;

    // Picks the spinner entry matching the user's current relation; falls back to the last entry
    private void initSelectedRelation() {
        int i;
        // The identity is narrowed to a byte to match the byte codes; an identity equal to
        // MOTHER's value stops the loop at index 1.
        byte identity = (byte)this.user.getIdentity();
        for (i = 0; i < this.relationValues.length; ++i) {
            if (identity != this.relationValues[i]) continue;
            this.selectedIndex = i;
            break;
        }
        // This line runs even when nothing matched, so relation then takes the last entry's code.
        this.relation = this.relationValues[this.selectedIndex];
    }

    /**
     * Builds a relation request with command 4707 and type 1 that carries the chosen relation. If
     * encode returns null, nothing is sent and the user gets no feedback.
     */
    private void submitChange() {
        LogUtils2.logWarning("dcc", "submitChangeChildInfo");
        RelationRequest relationRequest = new RelationRequest();
        relationRequest.command = 4707;
        relationRequest.type = 1;
        relationRequest.relation = this.relation;
        byte[] data = relationRequest.encode();
        if (data == null) return;
        this.engine.sendToService(new ServiceRequest(1, 0L, data));
    }

    /**
     * Shows a message dialog whose only button is wired to DismissClickListener7 for this screen,
     * and returns the dialog.
     */
    public Dialog showSuccessDialog() {
        return new AlertDialog.Builder(this.engine.getActivity()).setTitle(this.getString(StringIds.tip)).setMessage(this.getString(StringIds.tip_change_identity_submit_success)).setNegativeButton(this.getString(StringIds.confirm), new DismissClickListener7(this)).show();
    }

    @Override
    public void handleMessage(Bundle bundle) {
        LogUtils2.logWarning("dcc", "SettingChangeIdentityScreen handleMessage");
        // The protocol message arrives under the key "pack". Anything that is not a
        // RelationRequest, including null, is ignored.
        ProtocolMessage packet = (ProtocolMessage)bundle.get("pack");
        if (!(packet instanceof RelationRequest)) return;
        ProtocolMessage response = (RelationRequest)packet;
        LogUtils2.logWarning("dcc", "pro.errorCode=" + (int)response.errorCode + ", pro.errorInfo=" + response.errorInfo);
        // A non-zero errorCode shows the server's errorInfo as a short toast; zero counts as
        // success.
        if (response.errorCode != 0) {
            Toast.makeText(this.engine.getActivity(), response.errorInfo, Toast.LENGTH_SHORT).show();
            return;
        }
        this.showSuccessDialog();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    }

    @Override
    public void onClick(View view) {
        // Only the confirm button submits, and only when the network check passes.
        if (view != this.confirmButton) return;
        if (!this.checkNetConnected()) return;
        this.submitChange();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(LayoutRes.setting_change_identity, viewGroup, false);
        TopBar topBar = (TopBar)view.findViewById(ViewIds.top_bar);
        topBar.setMode(1);
        topBar.getTilte().setText(StringIds.change_identity_screen_title);
        topBar.getRightBtn().setVisibility(View.GONE);
        topBar.getLeftBtn().setOnClickListener(new ExitEngineClickListener(this));
        // The session user is dereferenced just below and in initSelectedRelation, so it must be
        // non-null here.
        this.user = UserFileCache.getInstance().getUserSession();
        this.confirmButton = (Button)view.findViewById(ViewIds.confirm_btn);
        this.confirmButton.setOnClickListener(this);
        this.nameTv = (TextView)view.findViewById(ViewIds.identity_tv);
        this.nameTv.setText(this.user.getUserName());
        this.serviceContentTv = (TextView)view.findViewById(ViewIds.service_content_tv);
        this.serviceContentTv.setText(this.getString(StringIds.change_identity_tip, this.user.getUserName()));
        this.kindNames = this.getResources().getStringArray(ArrayRes.setting_identity_kinds_names);
        // This must run after user is loaded and before setSelection, which uses the index it
        // computes.
        this.initSelectedRelation();
        this.spinner = (Spinner)view.findViewById(ViewIds.service_select_spinner);
        // The adapter reads the same array resource as kindNames, so spinner positions line up
        // with relationValues.
        this.adapter = ArrayAdapter.createFromResource(this.engine.getActivity(), ArrayRes.setting_identity_kinds_names, android.R.layout.simple_spinner_item);
        this.adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.spinner.setAdapter(this.adapter);
        this.spinner.setSelection(this.selectedIndex);
        this.spinner.setOnItemSelectedListener(new SpinnerSelectionListener(this));
        return view;
    }

    @Override
    public void refresh(boolean force) {
    }
}
