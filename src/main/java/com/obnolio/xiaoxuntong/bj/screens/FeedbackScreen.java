/*
 * Feedback form screen with a contact-phone field, a content field, a kind spinner and a confirm
 * button. onCreateView fills the phone field from the user session. A confirm click checks the
 * phone and content, then submitFeedback encodes a FeedbackRequest and passes it to the engine as
 * a ServiceRequest. The reply comes back through handleMessage, which shows a success dialog when
 * errorCode is 0 and a toast with errorInfo otherwise. feedbackType is what gets sent as the kind.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.obnolio.microschool.protocol.FeedbackRequest;
import com.obnolio.microschool.protocol.ProtocolMessage;
import com.obnolio.xiaoxuntong.drawable.ArrayRes;
import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.StringIds;
import com.obnolio.xiaoxuntong.drawable.ViewIds;
import com.obnolio.xiaoxuntong.bj.contact.UserFileCache;
import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.bj.service.ServiceRequest;
import com.obnolio.xiaoxuntong.bj.util.LogUtils2;
import com.obnolio.xiaoxuntong.beijing.widget.TopBar;

public class FeedbackScreen extends BaseFragment implements
        View.OnClickListener {
	private EditText contactInput = null;
    private EditText feedbackInput = null;
    private Spinner serviceSpinner = null;
    private ArrayAdapter spinnerAdapter = null;
    private Button confirmButton = null;
    /**
     * This class never assigns feedbackType, so it keeps its default 0 unless another class in the
     * package writes it.
     */
    byte feedbackType;
    byte[] feedbackKinds = {0x00, 0x01, 0x02, 0x03};

    /**
     * Returns true for null, for the empty string and for whitespace-only text such as "  ".
     */
    private boolean isBlank(String str){
        if(str==null || "".equals(str) || "".equals(str.trim())){
            return true;
        }
        return false;
    }

    /**
     * Both text fields are read when the request is built, not when they were validated. If encode
     * returns null, nothing is sent and the user gets no message.
     */
    private void submitFeedback(){
        LogUtils2.logWarning("dcc", "submitFeedback");
        FeedbackRequest request = new FeedbackRequest();
    	request.command = 4657;
    	request.phone = contactInput.getText().toString();
    	request.type = feedbackType;
    	request.content = feedbackInput.getText().toString();
    	byte[] pack = request.encode();
    	if(pack != null){
    		ServiceRequest req = new ServiceRequest(1, 0L, pack);
	        engine.sendToService(req);
    	}
    }

    /**
     * The dialog is shown right away and also returned. Its only button is a negative "confirm"
     * button handled by DialogDismissListener4.
     */
    public Dialog showSubmitSuccessDialog() {
        return new AlertDialog.Builder(engine.getActivity())
                .setTitle(getString(StringIds.tip))
                .setMessage(getString(StringIds.tip_service_change_submit_success_2))
                .setNegativeButton(getString(StringIds.confirm),new DialogDismissListener4(this)).show();
    }

    @Override
    public void handleMessage(Bundle data) {
        LogUtils2.logWarning("dcc", "SettingFeedbackScreen handleMessage");
        // The reply is taken from the "pack" entry of the bundle. A message that is not a
        // FeedbackRequest is ignored.
        ProtocolMessage pro = (ProtocolMessage) (data.get("pack"));
        if(pro instanceof FeedbackRequest){
            FeedbackRequest pm = (FeedbackRequest)pro;
            LogUtils2.logWarning("dcc", "pro.errorCode=" + (int) pm.errorCode + ", pro.errorInfo=" + pm.errorInfo);
            if(pm.errorCode == 0){
                showSubmitSuccessDialog();
            }else{
                Toast.makeText(engine.getActivity(), pm.errorInfo, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void refresh(boolean fromNotification) {
	}

	@Override	
    public void onClick(View v) {
	   	// Only confirmButton is handled. The checks run in order and show one toast for the first
	   	// one that fails: blank phone, then a phone rejected by checkPhoneNumberValid, then blank
	   	// content. For example, a valid phone with content "   " gets the empty-content toast and
	   	// no request.
	   	if(v == confirmButton){
	   		String phone = contactInput.getText().toString();
	   		if(isBlank(phone)){
				Toast.makeText(engine.getActivity(), getString(StringIds.tip_feedback_contact_input_empty), Toast.LENGTH_SHORT).show();
			}else{
                if(!checkPhoneNumberValid(phone)){
                    Toast.makeText(engine.getActivity(), getString(StringIds.tip_input_phone_number), Toast.LENGTH_SHORT).show();
                }else{
                    if(!isBlank(feedbackInput.getText().toString())){
                        submitFeedback();
                    }else{
                        Toast.makeText(engine.getActivity(), getString(StringIds.tip_feedback_content_input_empty), Toast.LENGTH_SHORT).show();
                    }
                }
			}
	   	}
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The activity is checked for null here but not later in this method, where it is used for
		// the spinner adapter.
		if(engine.getActivity() != null){
			// The keyboard stays hidden when the screen opens, and the window resizes so the form
			// is not covered once the keyboard appears.
			engine.getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
	                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		}

		View view = inflater.inflate(LayoutRes.setting_feedback, container, false);
		TopBar topBar = (TopBar) view.findViewById(ViewIds.top_bar);
		topBar.setMode(1);
		topBar.getTilte().setText(StringIds.service_and_feedback);
		topBar.getRightBtn().setVisibility(View.GONE);
		topBar.getLeftBtn().setOnClickListener(new EngineRetryClickListener2(this));

		contactInput = (EditText)view.findViewById(ViewIds.contact_input_et);
        feedbackInput = (EditText)view.findViewById(ViewIds.feadback_input_et);
        // The phone field is filled with the session's phone number, so a user who does not edit
        // it sends their account number.
        contactInput.setText(UserFileCache.getInstance().getUserSession().getPhoneNumber());

        confirmButton = (Button)view.findViewById(ViewIds.confirm_btn);
        confirmButton.setOnClickListener(this);

		serviceSpinner = (Spinner)view.findViewById(ViewIds.service_select_spinner);
		spinnerAdapter = ArrayAdapter.createFromResource(
                engine.getActivity(), ArrayRes.array_select_feedback_kind_name,
				android.R.layout.simple_spinner_item);
		spinnerAdapter
		.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		serviceSpinner.setAdapter(spinnerAdapter);
		serviceSpinner.setOnItemSelectedListener(new SpinnerSelectListener(this));

        return view;
	}

}
