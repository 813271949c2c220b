/*
 * Logs in with a phone number and an SMS code. The send-code button goes through
 * VerifyCodeClickListener to requestSmsVerifyCode, which posts a signed, key-sorted form to the
 * web API and leaves the reply to ObtainSmsCodeCallback. startCountdown runs CountdownTask on the
 * fragment's handler. The login button goes through LoginVerifyCodeClickListener, which fills
 * phoneNumber and smsCode before submitLogin. submitLogin arms a 15-second timeout and connects,
 * and ConnectionCallback then leads to sendLoginRequest. The service's reply arrives in
 * handleMessage under "pack". Refused codes are counted in the "ms_vec" preference, which a
 * successful reply resets to "0".
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obnolio.library.wrapper.retrofit.HttpController;
import com.obnolio.microschool.protocol.UserAccountInfo;
import com.obnolio.xiaoxuntong.bj.contact.UserFileCache;
import com.obnolio.xiaoxuntong.bj.contact.UserInfo2;
import com.obnolio.xiaoxuntong.bj.login.ApiUrls;
import com.obnolio.xiaoxuntong.bj.login.LoginVerifyCodeInfo;
import com.obnolio.xiaoxuntong.bj.login.ObtainSMSVerifyCodeInfo;
import com.obnolio.xiaoxuntong.bj.message.Setting;
import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.bj.service.ServiceRequest;
import com.obnolio.xiaoxuntong.bj.util.PreferenceUtils;
import com.obnolio.xiaoxuntong.bj.util.SignUtils;
import com.obnolio.xiaoxuntong.bj.util.SpanBuilder;
import com.obnolio.xiaoxuntong.drawable.AppEngine;
import com.obnolio.xiaoxuntong.drawable.DrawableIds;
import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.MSApplication;
import com.obnolio.xiaoxuntong.drawable.StringIds;
import com.obnolio.xiaoxuntong.drawable.ViewIds;

import java.util.Locale;
import java.util.Timer;
import java.util.TreeMap;

/**
 * The login entry (142): phone number and a code sent by SMS. The code is asked for over the web
 * API; the login itself is UserAccountInfo 0x1201 with type 1 and the code in place of the
 * password. Password login is one tap away (LoginScreen).
 */
public class SmsLoginScreen extends BaseFragment {
    ImageView clearPhoneButton;
    EditText phoneNumberInput;
    EditText smsCodeInput;
    ImageView privacyCheckBox;
    Button sendCodeButton;
    /**
     * Created with no looper argument, so it posts to the looper of the thread that builds the
     * fragment.
     */
    final Handler handler = new Handler();
    /**
     * Kept as one instance so onDestroyView can remove it with removeCallbacks.
     */
    final Runnable countdownTask = new CountdownTask(this);
    /**
     * Set to 60 by startCountdown and read by CountdownTask.
     */
    int countdownSeconds;
    /** The phone number typed. */
    String phoneNumber;
    /** The SMS code typed. */
    String smsCode;
    /**
     * At most one login timeout is pending, because submitLogin cancels the old timer before
     * scheduling a new one.
     */
    private Timer loginTimer;
    /**
     * Kept so that a new error replaces a dialog that is still showing.
     */
    private AlertDialog messageDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(LayoutRes.sms_login, container, false);
        phoneNumberInput = (EditText) root.findViewById(ViewIds.phone_number_edit_text);
        // Filled from the session phone, which sendLoginRequest updates on every login attempt.
        phoneNumberInput.setText(UserFileCache.getInstance().getUserSession().getPhoneNumber());
        clearPhoneButton = (ImageView) root.findViewById(ViewIds.phone_number_clear_iv);
        phoneNumberInput.setOnFocusChangeListener(new ClearIconFocusListener(this));
        clearPhoneButton.setOnClickListener(new ClearTextClickListener(this));
        smsCodeInput = (EditText) root.findViewById(ViewIds.verify_code_edit_text);
        sendCodeButton = (Button) root.findViewById(ViewIds.verify_code_next_tv);
        sendCodeButton.setOnClickListener(new VerifyCodeClickListener(this));
        root.findViewById(ViewIds.login_btn).setOnClickListener(new LoginVerifyCodeClickListener(this));
        root.findViewById(ViewIds.password_login_btn).setOnClickListener(new ForwardToRequestClickListener(this));
        root.findViewById(ViewIds.register_btn).setOnClickListener(new ForwardToSubmitClickListener(this));
        privacyCheckBox = (ImageView) root.findViewById(ViewIds.login_select);
        privacyCheckBox.setImageResource(DrawableIds.login_unselect);
        // The Boolean tag must exist from the start: PrivacyToggle unboxes it, and a null tag
        // would throw there.
        privacyCheckBox.setTag(ViewIds.privacy_selected, false);
        privacyCheckBox.setOnClickListener(new PrivacyToggle());
        TextView protocolTip = (TextView) root.findViewById(ViewIds.login_page_protocol_tip);
        // A transparent highlight leaves no coloured box after a link is tapped, and
        // LinkMovementMethod is what makes the click spans respond to taps.
        protocolTip.setHighlightColor(Color.TRANSPARENT);
        protocolTip.setMovementMethod(LinkMovementMethod.getInstance());
        SpanBuilder.Builder builder = SpanBuilder.newBuilder(getString(StringIds.privacy_content_1));
        builder.appendText(getString(StringIds.privacy_content_2));
        builder.setClickSpan(new WebViewLinkSpan(this));
        builder.appendText(getString(StringIds.privacy_content_3));
        builder.setClickSpan(new PrivacyPolicySpan2(this));
        builder.into(protocolTip);
        return root;
    }

    /** Asks the web API to send a code to the phone typed; ObtainSmsCodeCallback takes the reply. */
    void requestSmsVerifyCode() {
        String phone = phoneNumberInput.getText().toString();
        // Only the length is checked, not the digits. An empty field gives login_error_1; a short
        // one such as "1380013" (7 characters) gives login_error_3.
        if (phone.length() < 11) {
            showErrorDialog(getString(TextUtils.isEmpty(phone) ? StringIds.login_error_1 : StringIds.login_error_3));
            return;
        }
        // Disabled so that repeated taps cannot ask for several codes while this request is
        // running.
        sendCodeButton.setClickable(false);
        // A TreeMap iterates in key order, so the signing step sees app_key, mobile, time, version
        // in that order.
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("app_key", "YOUR_APP_KEY");
        params.put("version", "1.2");
        // Seconds with a fraction, formatted with Locale.US so the decimal separator is always
        // '.'. For example, 1500 ms becomes "1.500000".
        params.put("time", String.format(Locale.US, "%f", System.currentTimeMillis() / 1000.0));
        params.put("mobile", phone);
        try {
            // The sign covers the four entries before it is added. If signing throws, the error is
            // only printed and the form is sent without a sign entry.
            params.put("sign", SignUtils.sign(params, "YOUR_SIGN_SECRET"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        HttpController.INSTANCE.doPost(ApiUrls.BASE_URL + "/user/getVerifyCode.do", params,
                ObtainSMSVerifyCodeInfo.class, new ObtainSmsCodeCallback(this));
    }

    void startCountdown() {
        // The first tick runs as soon as the handler gets to it, not after a second.
        countdownSeconds = 60;
        handler.post(countdownTask);
    }

    /** Connects, then logs in with the phone and code the click listener took. */
    void submitLogin() {
        hiddenKeyboard();
        showInProgress(StringIds.login_ing, true, true);
        // An earlier timer is cancelled first so that two timeouts cannot fire for one attempt.
        cancelLoginTimeout();
        loginTimer = new Timer();
        // Fires LoginTimeoutTask after 15 000 ms unless handleMessage or showVerifyCodeError
        // cancels it first.
        loginTimer.schedule(new LoginTimeoutTask(this), 15 * 1000);
        // The phone and code are handed over as they stand now, so edits made during the
        // connection do not change this attempt.
        engine.connect(new ConnectionCallback(this, phoneNumber, smsCode));
    }

    void sendLoginRequest(String phone, String code) {
        UserAccountInfo info = new UserAccountInfo();
        info.command = 0x1201;
        info.phoneNumber = phone;
        // The SMS code goes in the password field, and type 1 marks it as a code login.
        info.password = code;
        info.version = MSApplication.getInstance().getNotificationIcon();
        info.type = 0x01;
        MSApplication.getInstance().getMessageService().setState(0);
        UserInfo2 userInfo = UserFileCache.getInstance().getUserSession();
        // Updated before sending, so the phone field shows this number the next time the screen
        // opens.
        userInfo.setPhoneNumber(phone);
        // A code is no password: the automatic re-login waits for a password login.
        userInfo.setPassword("");
        // The encoded request goes to the message service, whose reply comes back through
        // handleMessage.
        engine.sendToService(new ServiceRequest(1, 0L, info.encode()));
    }

    void cancelLoginTimeout() {
        if (loginTimer != null) {
            loginTimer.cancel();
            loginTimer = null;
        }
    }

    /** A refused code counts towards the lock of VerifyCodeClickListener; no reply shows the server error. */
    void showVerifyCodeError(LoginVerifyCodeInfo info) {
        cancelLoginTimeout();
        // With no reply object, the generic server-error text is shown and nothing is counted.
        String text = info != null ? info.error_msg : getString(StringIds.tip_server_exception);
        if (info != null) {
            String count = PreferenceUtils.getInstance().get("ms_vec");
            // A string counter: if it is absent it becomes "1", and "2" becomes "3". A non-numeric
            // value would make parseInt throw.
            PreferenceUtils.getInstance().put("ms_vec", String.valueOf(count == null ? 1 : Integer.parseInt(count) + 1));
        }
        showErrorDialog(text);
    }

    public void showErrorDialog(String errorMessage) {
        // Without text, or once the fragment has left its activity, nothing is shown.
        if (TextUtils.isEmpty(errorMessage) || getActivity() == null) {
            return;
        }
        if (messageDialog != null && messageDialog.isShowing()) {
            messageDialog.dismiss();
        }
        // It cannot be cancelled, so only its back button closes it.
        messageDialog = new AlertDialog.Builder(getActivity()).setTitle(StringIds.tip).setMessage(errorMessage)
                .setPositiveButton(StringIds.dialog_back, null).setCancelable(false).show();
    }

    void openPasswordLogin() {
        engine.showScreen(AppEngine.SCREEN_PASSWORD_LOGIN);
    }

    void goToRegister() {
        // The Setting carries the register URL in value and the title in key. It is handed to the
        // engine before screen 100 opens.
        Setting setting = new Setting();
        setting.value = ApiUrls.REGISTER_URL;
        setting.key = getString(StringIds.register);
        setting.enabled = false;
        engine.setMessageCallback(setting);
        engine.showScreen(100);
    }

    @Override
    public void handleMessage(Bundle data) {
        // The bundle may be null or hold other packs; only UserAccountInfo replies are handled
        // here.
        Object pack = data != null ? data.get("pack") : null;
        if (pack instanceof UserAccountInfo) {
            cancelInProgress();
            cancelLoginTimeout();
            UserAccountInfo reply = (UserAccountInfo) pack;
            // A non-zero errorCode is turned into a LoginVerifyCodeInfo, so server refusals take
            // the same path and count as web API refusals do.
            if (reply.errorCode != 0) {
                LoginVerifyCodeInfo info = new LoginVerifyCodeInfo();
                info.error_code = String.valueOf(reply.errorCode);
                info.error_msg = reply.errorInfo;
                showVerifyCodeError(info);
            } else {
                PreferenceUtils.getInstance().put("ms_vec", "0");
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops pending countdown ticks and the timeout, so neither runs against a view that no
        // longer exists.
        handler.removeCallbacks(countdownTask);
        cancelLoginTimeout();
    }

    @Override
    public void onBack() {
        // This is the login entry, so back leaves the app instead of going to an earlier screen.
        engine.exitApp();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void refresh(boolean silently) {
    }

    /** Flips the privacy box: its image and the Boolean tag LoginVerifyCodeClickListener reads. */
    class PrivacyToggle implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Reads the current state from the tag rather than from the image, then stores the
            // flipped value back under the same key.
            boolean selected = !(Boolean) privacyCheckBox.getTag(ViewIds.privacy_selected);
            privacyCheckBox.setImageResource(selected ? DrawableIds.login_select : DrawableIds.login_unselect);
            privacyCheckBox.setTag(ViewIds.privacy_selected, selected);
        }
    }
}
