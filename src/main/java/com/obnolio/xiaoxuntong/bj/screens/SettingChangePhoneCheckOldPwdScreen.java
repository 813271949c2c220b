/*
 * Checks the user's current password under the change-phone-number title. Confirm with non-empty
 * input and a network connection sends an encoded AccountOperation to the service. The reply comes
 * back through handleMessage, which opens screen 33 on success or shows the server's error text.
 * engine.pendingFlag ties the paths together: exitScreen sets it, a successful check clears it,
 * and onResume empties the field only while it is clear.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.obnolio.microschool.protocol.AccountOperation;
import com.obnolio.microschool.protocol.ProtocolMessage;
import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.StringIds;
import com.obnolio.xiaoxuntong.drawable.ViewIds;
import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.bj.service.ServiceRequest;
import com.obnolio.xiaoxuntong.bj.util.LogUtils2;
import com.obnolio.xiaoxuntong.beijing.widget.TopBar;

public class SettingChangePhoneCheckOldPwdScreen extends BaseFragment implements View.OnClickListener {

	private EditText oldPwdEditText = null;
	private Button confirmButton = null;
	
	public SettingChangePhoneCheckOldPwdScreen() {
		super();
	}
	
	/**
	 * Returns false for an empty field, and onClick then shows the input-error tip instead of
	 * sending.
	 */
	private boolean isInputNotEmpty() {
		String input = oldPwdEditText.getText().toString();
		if (null == input || ("".equals(input))) {
			return false;
		}
		return true;
	}
	
	private void sendCheckPwd(){
		LogUtils2.logInfo("dcc", "checkPwd");
		AccountOperation operation = new AccountOperation();
		// The reply is treated as a successful check only when it carries operaType 1 and
		// errorCode 0.
		operation.command = 4649;
		operation.operaType = 1;
		String oldPwd = oldPwdEditText.getText().toString();
		operation.pwd = oldPwd;
		byte[] data = operation.encode();
		// When encode yields null, nothing is sent and no message or log shows it.
		if (data != null) {
			engine.sendToService(new ServiceRequest(1, 0L, data));
		}
	}
	
	 /**
     * 退出该界面
     */
    public void exitScreen() {
    	// Setting this before going back makes onResume keep the field's text if this screen is
    	// shown again.
    	engine.pendingFlag = true;
    	engine.goBack();		
	}

	/**
     * 点击返回键后的处理
     */
    @Override
    public void onBack() {
	    exitScreen();
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View ui = inflater.inflate(LayoutRes.setting_change_phone_check_old_pwd, container, false);
		TopBar topBar = (TopBar) ui.findViewById(ViewIds.top_bar);
		topBar.setMode(1);
		topBar.getTilte().setText(StringIds.text_setting_chg_phone_number);
		topBar.getRightBtn().setVisibility(View.GONE);
		topBar.getLeftBtn().setOnClickListener(new RefreshClickListener9(this));
		
		// 初始化按钮事件
		oldPwdEditText = (EditText)ui.findViewById(ViewIds.old_password_et);
		confirmButton = (Button)ui.findViewById(ViewIds.confirm_btn);
		confirmButton.setOnClickListener(this);
		return ui;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
	
	@Override
	public void onClick(View v) {
		if (v == confirmButton) {
			if (isInputNotEmpty()) {
				boolean flag = checkNetConnected();
				// With no connection, the click ends here without sending anything.
				if (flag == false) return;
				sendCheckPwd();
			} else {
				Toast.makeText(engine.getActivity(), this.getString(StringIds.tip_input_pwd_error), Toast.LENGTH_SHORT).show();
			}
		}		
	}

	@Override
	public void handleMessage(Bundle args) {
		LogUtils2.logInfo("dcc", "SettingChangePhoneCheckOldPwdScreen handleMessage");
		// The reply is read from the "pack" entry, and messages of any other type are ignored.
		ProtocolMessage pro = (ProtocolMessage) args.get("pack");
		
		if (pro instanceof AccountOperation) {
			AccountOperation res = (AccountOperation) pro;
			LogUtils2.logInfo("dcc", "pro.errorCode=" + (int) res.errorCode + ", pro.errorInfo=" + res.errorInfo);
			
			if ((res.operaType == 1) && (res.errorCode == 0)) {
				// 验证成功则进入下一界面
				engine.pendingFlag = false;
				engine.showScreen(33);
			} else {
				Toast.makeText(engine.getActivity(), res.errorInfo, Toast.LENGTH_SHORT).show();
			}
			
		}
	}

	@Override
	public void refresh(boolean initialize) {
	

	}
	
	@Override
	public void onResume(){
		super.onResume();
		// The field is emptied only while pendingFlag is false, such as after a successful check,
		// and not after exitScreen.
		if(!engine.pendingFlag){
			oldPwdEditText.setText("");
		}
	}

}
