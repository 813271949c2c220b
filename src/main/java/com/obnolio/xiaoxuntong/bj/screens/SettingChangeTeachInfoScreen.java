/*
 * Lets the user change their contact number and pick a contact info kind from a spinner. The
 * number field starts with the session user's phone number. Confirming validates the number,
 * checks the network and then sends a ContactInfoUpdate with command 4659 to the service. The
 * server's reply comes back through handleMessage, which shows a success dialog on error code 0
 * and otherwise toasts the server's error text.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.obnolio.microschool.protocol.ContactInfoUpdate;
import com.obnolio.microschool.protocol.ProtocolMessage;
import com.obnolio.xiaoxuntong.drawable.ArrayRes;
import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.StringIds;
import com.obnolio.xiaoxuntong.drawable.ViewIds;
import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.bj.service.ServiceRequest;
import com.obnolio.xiaoxuntong.bj.contact.UserFileCache;
import com.obnolio.xiaoxuntong.bj.contact.UserInfo2;
import com.obnolio.xiaoxuntong.bj.util.LogUtils2;
import com.obnolio.xiaoxuntong.beijing.widget.TopBar;

public class SettingChangeTeachInfoScreen extends BaseFragment implements OnClickListener{

	private EditText phoneNumberEdit = null;
	private Spinner serviceSpinner = null;
	private ArrayAdapter kindsAdapter = null;
	private UserInfo2 userInfo = null;
	private Button confirmButton = null;
	
	// contact info type sent to the server for each spinner position
	byte[] typeValues = new byte[]{0,1,2};
	
	/**
	 * This is the kind value sent with the update; it stays 0 unless the spinner's selection
	 * listener changes it.
	 */
	byte type = 0;
	
	/**
	 * Reads the message from the "pack" bundle key and reacts only to ContactInfoUpdate replies; a
	 * null value or any other protocol type is ignored.
	 */
	@Override
	public void handleMessage(Bundle bundle) {
		
		LogUtils2.logWarning("dcc", "SettingChangeTeachInfoScreen handleMessage");
		
		ProtocolMessage pack = (ProtocolMessage)bundle.get("pack");

		if ( pack instanceof ContactInfoUpdate )
		{
			ContactInfoUpdate pro = (ContactInfoUpdate)pack;
			LogUtils2.logWarning("dcc", "pro.errorCode="+pro.errorCode+", pro.errorInfo="+pro.errorInfo);
			// Error code 0 means success; any other code shows pro.errorInfo as a toast and leaves
			// the form as it is.
			if(pro.errorCode == 0)
			{
				showSuccessDialog();
			}
			else
			{
				Toast.makeText( engine.getActivity(), pro.errorInfo, Toast.LENGTH_SHORT).show();
			}
		}
		
	}
	
	/**
	 * Builds and shows a tip dialog whose only button is the negative one, handled by
	 * ConfirmDismissClickListener for this fragment, and returns the shown dialog.
	 */
	public Dialog showSuccessDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(engine.getActivity());
		builder.setTitle(getString(StringIds.tip));
		builder.setMessage( getString(StringIds.tip_service_change_submit_success));

		builder.setNegativeButton(
				getString(StringIds.confirm),
				new ConfirmDismissClickListener(this));
		
		Dialog dialog = builder.show();
        
		return dialog;
		
	}
	
	private void submitChangeTeachInfo()
	{
		LogUtils2.logWarning("dcc", "changeTeachInfo");
		ContactInfoUpdate pro = new ContactInfoUpdate();
		// The request carries the typed number and the current type value as they are at the
		// moment of sending.
		pro.command = 4659; 
		pro.contactInfo = phoneNumberEdit.getText().toString();
		pro.type = type;
		
		byte[] dataBuffer = pro.encode();
		// If encoding yields null, nothing is sent and the user gets no feedback.
		if (dataBuffer != null)
			engine.sendToService(new ServiceRequest(1, 0L, dataBuffer));
	}
	
	/**
	 * Returns false after toasting the first failure, either an empty number or one that
	 * checkPhoneNumberValid rejects; it returns true only when both checks pass.
	 */
	private boolean validatePhoneInput() {
		
		String phoneNumber = phoneNumberEdit.getText().toString();
		
		if(null == phoneNumber || "".equals(phoneNumber)){
			Toast.makeText(engine.getActivity(), getString(StringIds.tip_input_check_phone_number_not_empty), Toast.LENGTH_SHORT).show();
			return false;
		}
		
		if(!checkPhoneNumberValid(phoneNumber)){
			Toast.makeText(engine.getActivity(), getString(StringIds.tip_input_phone_number), Toast.LENGTH_SHORT).show();
			return false;
		}
		
		return true;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// The view is built with the layout inflated without attaching to the container, since the
		// returned view is attached by the fragment framework.
		View view = inflater.inflate( LayoutRes.setting_change_teach_info, container,
				false);

		TopBar topBar = (TopBar)view.findViewById(ViewIds.top_bar);
		// The top bar shows a title and a left button only, with the right button hidden; the left
		// button is handled by EngineClickListener2.
		topBar.setMode(1);
		topBar.getTilte().setText(StringIds.btn_change_teach_info);
		topBar.getRightBtn().setVisibility(View.GONE);
		
		
		topBar.getLeftBtn().setOnClickListener(new EngineClickListener2(this));
		
		// The user session must be present here, because its phone number is read right away to
		// prefill the field.
		userInfo = UserFileCache.getInstance().getUserSession();
		
		phoneNumberEdit = (EditText)view.findViewById(ViewIds.phone_number_et);
		phoneNumberEdit.setText(userInfo.getPhoneNumber());
		
		confirmButton = (Button)view.findViewById(ViewIds.confirm_btn);
		confirmButton.setOnClickListener(this);
		
		serviceSpinner = (Spinner)view.findViewById(ViewIds.service_select_spinner);
		// Spinner entries come from a string array resource, shown with the standard platform
		// spinner layouts.
		kindsAdapter = ArrayAdapter.createFromResource(engine.getActivity(),
				ArrayRes.setting_teach_info_kinds_names, android.R.layout.simple_spinner_item);
		kindsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		serviceSpinner.setAdapter(kindsAdapter);
		serviceSpinner.setOnItemSelectedListener(new TypeSelectedListener(this));
		
		return view;
	}

	@Override
	public void onClick(View v) {
		// Only the confirm button is handled; validation runs before the network check, so input
		// errors show even offline.
		if(v == confirmButton)
		{
			if(validatePhoneInput())
			{
				if(!checkNetConnected())
				{
					return;
				}
				submitChangeTeachInfo();
			}
		}
	}

	/**
	 * This has no body, so recreating the fragment reloads nothing beyond what onCreateView sets
	 * up.
	 */
	@Override
	public void refresh(boolean isRecreated) {
		
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
	}
	
}
