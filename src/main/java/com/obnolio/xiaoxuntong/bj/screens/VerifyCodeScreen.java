/*
 * Drives phone verification-code steps for two password flows, chosen by engine.forceResume. When
 * it is true, PasswordChangeRequest messages with command 0x1247 are used (operaType 1 asks for a
 * code, 2 submits it); otherwise AccountOperation with 0x1229 is used (5 asks, 6 submits).
 * Clicking confirmButton sends the code request, and submitVerifyCode sends the typed code.
 * handleMessage then starts vericodeTimeHandler after a successful request, opens screen 39 after
 * a successful submit, and shows errorInfo for anything else. engine.pendingFlag, set by goBack
 * and cleared after a successful forgot-password submit, decides in onResume whether the typed
 * code is kept.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.obnolio.microschool.protocol.AccountOperation;
import com.obnolio.microschool.protocol.PasswordChangeRequest;
import com.obnolio.microschool.protocol.ProtocolMessage;
import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.StringIds;
import com.obnolio.xiaoxuntong.drawable.ViewIds;
import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.bj.service.ServiceRequest;
import com.obnolio.xiaoxuntong.bj.setting.PhoneSettings;
import com.obnolio.xiaoxuntong.bj.util.LogUtils2;
import com.obnolio.xiaoxuntong.beijing.widget.TopBar;

public class VerifyCodeScreen extends BaseFragment implements
		View.OnClickListener {

	private TextView tipView = null;
	private EditText codeEdit = null;
	private Button confirmButton = null;

	/**
	 * An empty code shows a toast and sends nothing; when checkNetConnected returns false, the
	 * call ends here without a message.
	 */
	final void submitVerifyCode() {
		if (this.isCodeNotEmpty()) {
			if (this.checkNetConnected()) {
				if (this.engine.forceResume) {
					this.submitForgotPwdCode();
				} else {
					this.submitChangePwdCode();
				}
			} else {
				return;
			}
		} else {
			Toast.makeText(this.engine.getActivity(), getString(StringIds.tip_input_check_verify_code_not_empty), Toast.LENGTH_SHORT).show();
			return;
		}

	}

	@Override
	public void handleMessage(Bundle msg) {

		LogUtils2.logWarning("dcc",
				"SettingChangePwdCheckVerificationCodeScreen handleMessage");
		ProtocolMessage protoMsg = (ProtocolMessage) msg.get("pack");
		boolean handled;
		handled = false;

		// Only AccountOperation and PasswordChangeRequest replies are handled; any other message
		// returns without a toast.
		if (protoMsg instanceof AccountOperation) {
			AccountOperation pro = (AccountOperation) protoMsg;
			LogUtils2.logWarning("dcc", "pro.errorCode=" + pro.errorCode
					+ ", pro.errorInfo=" + pro.errorInfo);
			// For example, an AccountOperation with operaType 6 and errorCode 0 opens screen 39.
			// The same type with errorCode 1, or an unlisted operaType, leaves handled false and
			// shows errorInfo in a toast.
			switch (pro.operaType) {
			case 6:
				if (pro.errorCode == 0) {
					this.engine.showScreen(39);
					handled = true;
				}
				break;
			case 5:
				if (pro.errorCode == 0) {
					// Returning here skips the failure toast below.
					vericodeTimeHandler.sendEmptyMessage(0);
					return;
				}
				break;
			}
		} else if (protoMsg instanceof PasswordChangeRequest) {
			PasswordChangeRequest pro = (PasswordChangeRequest) protoMsg;
			LogUtils2.logWarning("dcc", "pro.errorCode=" + pro.errorCode
					+ ", pro.errorInfo=" + pro.errorInfo);
			switch (pro.operaType) {
			case 2:
				if (pro.errorCode == 0) {
					// This is the only place pendingFlag is cleared, so the next onResume of this
					// screen empties the code field.
					this.engine.pendingFlag = false;
					this.engine.showScreen(39);
					handled = true;
				}
				break;
			case 1:
				if (pro.errorCode == 0) {
					vericodeTimeHandler.sendEmptyMessage(0);
					return;
				}
				break;
			}
		} else {
			return;
		}

		if (!handled) {

			Toast.makeText(this.engine.getActivity(), protoMsg.errorInfo, Toast.LENGTH_SHORT).show();
			return;
		}
	}

	private boolean isCodeNotEmpty() {
		String code = this.codeEdit.getText().toString();
		// Whitespace counts as content: " " passes and only "" fails.
		return (code != null && !"".equals(code));
	}

	/**
	 * Asks for a code for the stored phone number in the change-password flow; if encode returns
	 * null, nothing is sent and no message is shown.
	 */
	private void requestChangePwdCode() {
		LogUtils2.logWarning("dcc", "change pwd, getVerifyCode");
		AccountOperation pro = new AccountOperation();
		pro.command = (short) 0x1229;
		pro.operaType = 5;
		pro.newPhone = PhoneSettings.getInstance().getPhoneNumber();
		byte[] packet = pro.encode();
		if (packet != null) {
			this.engine.sendToService(new ServiceRequest(
					1, 0L, packet));
		}
	}

	private void submitForgotPwdCode() {
		LogUtils2.logWarning("dcc", "login forgot pwd, checkVerifyCode");
		PasswordChangeRequest pro = new PasswordChangeRequest();
		pro.command = (short) 0x1247;
		pro.operaType = 2;
		pro.phoneNum = PhoneSettings.getInstance().getPhoneNumber();
		pro.verifyCode = this.codeEdit.getText().toString();
		byte[] packet = pro.encode();
		if (packet != null) {
			this.engine.sendToService(new ServiceRequest(
					1, 0L, packet));
		}
	}

	/**
	 * Unlike the forgot-password submit, this sends only the code, with no phone number.
	 */
	private void submitChangePwdCode() {
		LogUtils2.logWarning("dcc", "changepwd, checkVerifyCode");
		AccountOperation pro = new AccountOperation();
		pro.command = (short) 0x1229;
		pro.operaType = 6;
		pro.verifyCode = this.codeEdit.getText().toString();
		byte[] packet = pro.encode();
		if (packet != null) {
			this.engine.sendToService(new ServiceRequest(
					1, 0L, packet));
		}
	}

	private void requestForgotPwdCode() {
		LogUtils2.logWarning("dcc", "login forgot pwd, getVerifyCode");
		PasswordChangeRequest pro = new PasswordChangeRequest();
		pro.command = (short) 0x1247;
		pro.operaType = 1;
		pro.phoneNum = PhoneSettings.getInstance().getPhoneNumber();
		byte[] packet = pro.encode();
		if (packet != null) {
			this.engine.sendToService(new ServiceRequest(
					1, 0L, packet));
		}
	}

	/**
	 * Setting pendingFlag before leaving makes the onResume check keep the typed code when this
	 * screen resumes.
	 */
	public void goBack() {
		this.engine.pendingFlag = true;
		this.engine.goBack();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void onBack() {
		goBack();
	}

	@Override
	public void onClick(View v) {
		// Only confirmButton reacts, and it sends the code request, not the typed code.
		if (v == confirmButton) {
			if (this.checkNetConnected()) {
				if (this.engine.forceResume) {
					this.requestForgotPwdCode();
				} else {
					this.requestChangePwdCode();
				}
			} else {
				return;
			}
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(LayoutRes.setting_check_verification_code, container,
				false);
		TopBar topBar = (TopBar) rootView.findViewById(ViewIds.top_bar);
		topBar.setMode(1);
		topBar.getTilte().setText(StringIds.text_forgot_pwd);
		topBar.getRightTextView().setVisibility(View.VISIBLE);
		topBar.getRightBtn().setVisibility(View.GONE);
		// The right text view gets DelegateClickListener, and the left button gets
		// BackClickListener, which goes through goBack.
		topBar.getRightTextView().setOnClickListener(new DelegateClickListener(this));
		topBar.getLeftBtn().setOnClickListener(new BackClickListener(this));
		this.tipView = (TextView) rootView.findViewById(ViewIds.input_tip_tv);
		// The tip text embeds the stored phone number through the string's format argument.
		this.tipView.setText(getString(StringIds.tip_input_verification_code, PhoneSettings.getInstance().getPhoneNumber()));
		this.codeEdit = (EditText) rootView.findViewById(ViewIds.code_et);
		this.confirmButton = (Button) rootView.findViewById(ViewIds.confirm_btn);
		this.confirmButton.setOnClickListener(this);
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The typed code is kept while pendingFlag is true, for example after leaving through
		// goBack; otherwise the field is emptied.
		if (!this.engine.pendingFlag) {
			this.codeEdit.setText("");
		}
		this.setVerifyCodeBtn(this.confirmButton);
		this.refreshConfirmBtn();
	}

	@Override
	public void refresh(boolean syncData) {

	}

}
