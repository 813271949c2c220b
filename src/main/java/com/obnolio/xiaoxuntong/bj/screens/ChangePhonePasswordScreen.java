/*
 * Fragment for the last step of changing the phone number, where the user sets a new password. A
 * tap on the confirm button checks the new-password field, keeps the entered value in
 * savedPassword, shows a progress indicator and sends an AccountOperation request to the service.
 * The reply comes back through handleMessage, which clears the indicator. On error code 0 it
 * writes savedPassword into the cached session user and the database, then shows the success
 * dialog. Otherwise it toasts the server's error text.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import com.obnolio.microschool.protocol.AccountOperation;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.StringIds;
import com.obnolio.xiaoxuntong.drawable.ViewIds;
import com.obnolio.xiaoxuntong.bj.contact.UserFileCache;
import com.obnolio.xiaoxuntong.bj.contact.UserInfo2;
import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.beijing.widget.TopBar;
import com.obnolio.xiaoxuntong.bj.database.AppDatabaseHelper;
import com.obnolio.xiaoxuntong.bj.service.ServiceRequest;

/**
 * Screen for entering a new password when changing the phone number; confirming checks the input
 * and sends it; the success dialog shows once the server took it.
 */
public class ChangePhonePasswordScreen extends BaseFragment implements View.OnClickListener{
	private EditText newPasswordEt = null;
	private EditText confirmPasswordEt = null;
	private Button confirmButton = null;
	private UserInfo2 userInfo = null;
	/**
	 * Holds the password sent in the last request until the reply arrives, because handleMessage
	 * gets only the reply and not the request.
	 */
	private String savedPassword = null;

	@Override
	public void refresh(boolean reload) {
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(LayoutRes.setting_change_phone_save_pwd, container, false);

		// The session user whose password handleMessage updates; it is read once each time the
		// view is created.
		userInfo = UserFileCache.getInstance().getUserSession();
		TopBar topBar = (TopBar) view.findViewById(ViewIds.top_bar);
		topBar.setMode(1);
		topBar.getTilte().setText(StringIds.text_setting_chg_phone_number);
		topBar.getRightBtn().setVisibility(View.GONE);
		topBar.getLeftBtn().setOnClickListener(new EngineClickListener11(this));

		newPasswordEt = (EditText) view.findViewById(ViewIds.new_password_et);
		confirmPasswordEt = (EditText) view.findViewById(ViewIds.confirm_password_et);
		confirmButton = (Button) view.findViewById(ViewIds.confirm_btn);
		confirmButton.setOnClickListener(this);
		return view;
	}
	


	/**
	 * Returns true when the new-password field holds any text, even a single space. The confirm
	 * field is not looked at here and is sent as typed.
	 */
	private boolean isInputValid(){
		String password = newPasswordEt.getText().toString();
		if(password != null && !"".equals(password)){
			return true;
		}
		return false;
	}
	
		public Dialog showSuccessDialog() {
			return new AlertDialog.Builder(engine.getActivity())
					.setTitle(getString(StringIds.tip))
					.setMessage(getString(StringIds.tip_change_phone_pwd_success))
					.setNegativeButton(getString(StringIds.confirm),
							new DialogConfirmListener(this)).show();
		}
		
		@Override
		public void handleMessage(Bundle msg) {
			// The new password is kept only once the server took it (AccountOperation op 7).
			if (!(msg.get("pack") instanceof AccountOperation)) {
				return;
			}
			AccountOperation reply = (AccountOperation) msg.get("pack");
			cancelInProgress();
			if (reply.errorCode == 0) {
				userInfo.setPassword(savedPassword);
				userInfo.saveUser(AppDatabaseHelper.getDatabase(), false);
				showSuccessDialog();
			} else {
				Toast.makeText(engine.getActivity(), reply.errorInfo, Toast.LENGTH_SHORT).show();
			}
		}
		
		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {

		}
		
		@Override
		public void onClick(View v) {
			if(v == confirmButton){
				if(isInputValid()){
					AccountOperation request = new AccountOperation();
					// The request carries command 4649 with operaType 7, and both password fields
					// go in exactly as typed.
					request.command = 4649;
					request.operaType = 7;
					request.newPwd = newPasswordEt.getText().toString();
					request.newConfirmPwd = confirmPasswordEt.getText().toString();
					// The value is saved before sending, so the password that handleMessage stores
					// is the one actually sent, even if the field is edited while the request is
					// pending.
					savedPassword = request.newPwd;
					// The indicator is shown before sending, and handleMessage cancels it once an
					// AccountOperation reply comes in.
					showInProgress(StringIds.wait, true, true);
					engine.sendToService(new ServiceRequest(1, 0L, request.encode()));
				}else{
					Toast.makeText(engine.getActivity(), getString(StringIds.tip_input_pwd_error), Toast.LENGTH_SHORT).show();
				}
			}
		}


}
