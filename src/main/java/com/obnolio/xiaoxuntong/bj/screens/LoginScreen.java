/*
 * Password login screen: it collects a phone number and password, and optionally a picture
 * verification code and privacy consent, then logs in either through the engine connection or
 * through signed HTTP posts to the user API. doLogin connects through the engine, and
 * sendLoginRequest encodes the account command and sends it to the service. Each HTTP call runs a
 * VerifyCodePostTask on a new thread with a type number (1 login, 2 fetch code, 4 check code).
 * onResult wraps the outcome in a Message for handler. doLogin arms a 15-second timer;
 * cancelLoginTimer disarms it when handleMessage gets the login reply or the progress view is
 * cancelled.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obnolio.microschool.protocol.ProtocolMarker;
import com.obnolio.microschool.protocol.UserAccountInfo;
import com.obnolio.xiaoxuntong.drawable.Color2;
import com.obnolio.xiaoxuntong.drawable.DrawableIds;
import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.MSApplication;
import com.obnolio.xiaoxuntong.drawable.Microschool;
import com.obnolio.xiaoxuntong.drawable.StringIds;
import com.obnolio.xiaoxuntong.drawable.ViewIds;
import com.obnolio.xiaoxuntong.bj.contact.UserFileCache;
import com.obnolio.xiaoxuntong.bj.contact.UserInfo2;
import com.obnolio.xiaoxuntong.bj.database.DatabaseMarker;
import com.obnolio.xiaoxuntong.bj.login.ApiUrls;
import com.obnolio.xiaoxuntong.bj.login.LoginVerifyCodeInfo;
import com.obnolio.xiaoxuntong.bj.login.VerifyCodePostTask;
import com.obnolio.xiaoxuntong.bj.message.Setting;
import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.bj.service.ServiceRequest;
import com.obnolio.xiaoxuntong.bj.util.AesCipher;
import com.obnolio.xiaoxuntong.bj.util.CharMaskTransformationMethod;
import com.obnolio.xiaoxuntong.bj.util.CommonUtil2;
import com.obnolio.xiaoxuntong.bj.util.HashUtils;
import com.obnolio.xiaoxuntong.bj.util.LogUtils2;
import com.obnolio.xiaoxuntong.bj.util.SignUtils;
import com.obnolio.xiaoxuntong.bj.util.SpanBuilder;
import com.obnolio.xiaoxuntong.beijing.widget.TopBar;
import com.obnolio.xiaoxuntong.beijing.widget.VerifyCodeGenerator;

import java.util.Locale;
import java.util.Random;
import java.util.Timer;
import java.util.TreeMap;

public class LoginScreen extends BaseFragment
        implements DatabaseMarker, ProtocolMarker, VerifyCodePostTask.ResultCallback {

    EditText phoneNumberEdit;
    EditText passwordEdit;
    EditText verifyCodeEdit;

    ImageView phoneClearIcon;
    ImageView passwordClearIcon;
    ImageView verifyCodeImage;
    ImageView privacyCheckBox;

    LinearLayout verifyCodeLayout;
    private LinearLayout registerHintLayout;
    private Button loginButton;
    private TextView forgetPwdText;
    private TextView openWayText;
    private View verifyCodeSeparator;

    private TextView verifyCodeNextText;
    private TextView protocolTipText;

    private TextView smsLoginText;

    /**
     * Each flag uses its own single bit (1, 2, 4, 8), so flags combine with OR and are tested with
     * AND; NO_FLAG has all 32 bits set.
     */
    public final int FLAG_PHONE = 0x01;

    public final int FLAG_PASSWORD = 0x02;

    public final int FLAG_VERIFY = 0x04;

    public final int FLAG_SMS = 0x08;

    public final int NO_FLAG = 0xffffffff;

    /**
     * Package-visible, so other classes in this package can set them; they are posted as "ticket"
     * and "code" in the verification code requests, with ticket starting as an empty string.
     */
    String ticket = "";
    String verifyCode;

    private AlertDialog verifyDialog;
    private AlertDialog messageDialog;
    boolean privacyChecked = false;
    boolean verifyCodeConfirmed;
    String lastAccount = "";
    protected boolean timedOut = false;
    /**
     * Created on demand by doLogin and cleared by cancelLoginTimer.
     */
    protected Timer loginTimer = null;
    /**
     * Static, so one value is shared by every LoginScreen instance; sendLoginRequest resets it to
     * 0 at the start of each login.
     */
    static int loginState;
    private CharMaskTransformationMethod passwordTransformation = new CharMaskTransformationMethod();
    /**
     * Receives the Messages that onResult builds for each finished HTTP task.
     */
    Handler handler = new LoginVerifyHandler(this);

    /**
     * A null info means the task ended without a parsed reply, so a generic server-exception text
     * replaces the server's error_msg.
     */
    void showLoginError(LoginVerifyCodeInfo verifyCodeInfo) {
        String errorTip = "";
        if (verifyCodeInfo != null) {
            errorTip = verifyCodeInfo.error_msg;
        } else {
            errorTip = engine.getActivity().getResources().getString(StringIds.tip_server_exception);
        }
        Toast.makeText(engine.getActivity(), errorTip, Toast.LENGTH_SHORT).show();
    }

    final void sendLoginRequest(String number, String pwd) {
        loginState = 0;
        showInProgress(StringIds.login_ing, true, true);

        // send Login request
        UserAccountInfo info = new UserAccountInfo();
        info.command = 0x1201;  // UserAccountCommand
        info.phoneNumber = number;
        info.password = pwd;
        info.version = MSApplication.getInstance().getNotificationIcon();
        info.type = 0x00;

        // The message service state is set to 0 before the new login command goes out.
        MSApplication.getInstance().getMessageService().setState(0);

        // The submitted number and password are written into the cached user session, which is
        // also where onCreateView reads the phone number to prefill.
        UserInfo2 userInfo = UserFileCache.getInstance().getUserSession();
        userInfo.setPhoneNumber(number);
        userInfo.setPassword(pwd);

        byte[] data = info.encode();
        // Nothing is sent when encode returns null.
        if (data != null) {
            engine.sendToService(new ServiceRequest(1, 0L, data));
        }
    }

    /**
     * The code field is cleared and focused on every call; showing also draws a new image, so each
     * reveal asks for a fresh code.
     */
    void toggleVerifyCodeView(boolean visible) {
        verifyCodeEdit.setText("");
        verifyCodeEdit.requestFocus();
        int visibility = View.GONE;
        if (visible) {
            verifyCodeImage.setImageBitmap(VerifyCodeGenerator.getInstance().createImage());
            visibility = View.VISIBLE;
        }
        verifyCodeLayout.setVisibility(visibility);
        verifyCodeSeparator.setVisibility(visibility);
        // Once verifyCodeConfirmed is true the input stays visible even when the layout and
        // separator are hidden.
        verifyCodeEdit.setVisibility(verifyCodeConfirmed ? View.VISIBLE : visibility);

    }

    /**
     * Accepts 8 to 16 characters drawn from letters, digits, non-word characters and underscore.
     * The lookaheads reject any string built from at most two of the four classes (upper, lower,
     * digit, symbol), so at least three must appear. Examples: "abcdefgh" fails, "abcd1234" fails,
     * "Abcdefg1" passes, and 17 characters fail.
     */
    public static boolean isValidPassword(String str) {

        if (TextUtils.isEmpty(str)) {
            return false;
        }
        if (str.length() < 8) {
            return false;
        }
        String regex = "^(?![a-zA-Z]+$)(?![A-Z0-9]+$)(?![A-Z\\W_]+$)(?![a-z0-9]+$)(?![a-z\\W_]+$)(?![0-9\\W_]+$)[a-zA-Z0-9\\W_]{8,16}$";
        if (str.matches(regex)) {
            return true;
        }
        return false;
    }

    /**
     * The timer is nulled after cancel because a cancelled java.util.Timer throws on schedule, so
     * doLogin must build a new one.
     */
    final void cancelLoginTimer() {
        if (loginTimer != null) {
            loginTimer.cancel();
            loginTimer = null;
        }
    }

    /**
     * Posts the entered code with the ticket; the reply returns through onResult with type 4.
     */
    final void checkVerifyCode() {
        String url = ApiUrls.BASE_URL + "/user/checkVerifyCode.do";
        TreeMap<String, String> params = buildCheckVerifyCodeParams();
        VerifyCodePostTask task = new VerifyCodePostTask(url, params, 4, this);
        (new Thread(task)).start();
    }

    private TreeMap<String, String> buildCheckVerifyCodeParams() {
        TreeMap<String, String> params = new TreeMap<String, String>();
        // The time is seconds with six decimals in US format, e.g. 12345 ms gives "12.345000".
        double now = System.currentTimeMillis();
        String time = String.format(Locale.US, "%f", now / 1000.0);
        params.put("app_key", "YOUR_APP_KEY");
        params.put("version", "1.2");
        params.put("time", time);
        params.put("ticket", ticket);
        params.put("code", verifyCode);

        // The sign is computed over the sorted map before "sign" itself is added; if signing
        // throws, an empty sign is posted.
        String sign = "";
        try {
            sign = SignUtils.sign(params, "YOUR_SIGN_SECRET");
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("sign", sign);
        return params;
    }

    /**
     * Checks the network first, then requires a non-empty phone; each failure shows a toast and
     * stops before any request.
     */
    final void onGetVerifyCodeClick() {
        String phone = phoneNumberEdit.getText().toString();
        if (!CommonUtil2.isNetworkAvailable(MSApplication.getInstance())) {
            // 网络已断开
            Toast.makeText(engine.getActivity(), StringIds.network_disable, Toast.LENGTH_SHORT).show();
            return;
        }
        if (phone.equalsIgnoreCase("")) {
            Toast.makeText(engine.getActivity(), StringIds.login_error_1, Toast.LENGTH_SHORT).show();
            return;
        }
        // vericodeTimeHandler gets message 0 before the fetch request starts.
        vericodeTimeHandler.sendEmptyMessage(0);
        requestVerifyCode();
    }

    /**
     * HTTP login; its result comes back through onResult with type 1.
     */
    final void requestLogin() {
        String url = ApiUrls.BASE_URL + "/user/login.do";
        TreeMap<String, String> params = buildLoginParams();
        VerifyCodePostTask task = new VerifyCodePostTask(url, params, 1, this);
        (new Thread(task)).start();
    }

    /**
     * Requests a verification code for the typed phone; the result comes back with type 2.
     */
    private void requestVerifyCode() {
        String url = ApiUrls.BASE_URL + "/user/getVerifyCode.do";
        TreeMap<String, String> params = buildVerifyCodeParams();
        VerifyCodePostTask task = new VerifyCodePostTask(url, params, 2, this);
        (new Thread(task)).start();
    }

    private TreeMap<String, String> buildVerifyCodeParams() {
        String phone = phoneNumberEdit.getText().toString();
        String pwd = passwordEdit.getText().toString();
        TreeMap<String, String> params = new TreeMap<String, String>();
        double now = System.currentTimeMillis();

        String time = String.format(Locale.US, "%f", now / 1000.0);
        params.put("app_key", "YOUR_APP_KEY");
        params.put("version", "1.2");
        params.put("time", time);
        params.put("mobile", phone);
        params.put("ticket", ticket);
        String sign = "";
        try {
            sign = SignUtils.sign(params, "YOUR_SIGN_SECRET");
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("sign", sign);
        return params;
    }

    /**
     * The find-password URL depends on the teacher role, and it is handed to the engine before
     * screen 100 is shown; forceResume is set here, while onCreateView sets it back to false.
     */
    final void openFindPassword() {
        engine.forceResume = true;
        Setting info = new Setting();
        info.value = engine.isTeacher() ? ApiUrls.FIND_PASSWORD_TOKEN_URL : ApiUrls.FIND_PASSWORD_P_URL;
        info.key = getString(StringIds.find_pwd);
        info.enabled = false;
        engine.setMessageCallback(info);
        engine.showScreen(100);
    }

    /**
     * Same target as onBack: screen 142.
     */
    final void returnToPrevious() {
        engine.showScreen(142);
    }

    private TreeMap<String, String> buildLoginParams() {
        String phone = phoneNumberEdit.getText().toString();
        String pwd = passwordEdit.getText().toString();
        TreeMap<String, String> params = new TreeMap<String, String>();
        double now = System.currentTimeMillis();
        String time = String.format(Locale.US, "%f", now / 1000.0);
        params.put("app_key", "YOUR_APP_KEY");
        params.put("version", "1.2");
        params.put("time", time);
        // "1" for teacher, "2" for any other role.
        params.put("role", engine.isTeacher() ? "1" : "2");
        AesCipher aesCipher = AesCipher.initialize(
                HashUtils.toKey("YOUR_AES_KEY"),
                HashUtils.toKey("YOUR_AES_IV"));
        // The phone gets the current millisecond time appended, and the password a random number
        // from 10000 to 99998 (nextInt 5 gives "pwd10005"). Because of these suffixes the
        // plaintext, and so the ciphertext, differs on each request.
        params.put("mobile",
                aesCipher.encryptToStringWithCodec(
                        phone + System.currentTimeMillis(),
                        2));
        params.put("password",
                aesCipher.encryptToStringWithCodec(pwd + (new Random().nextInt(89999) + 10000),
                        2));
        String sign = "";
        try {
            sign = SignUtils.sign(params, "YOUR_SIGN_SECRET");
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("sign", sign);
        return params;
    }

    /**
     * Runs on the task's worker thread; a success keeps the task type as what, and any failure
     * becomes what -1 with a null object, which showLoginError turns into the generic message.
     */
    @Override
    public void onResult(int resultType, int dataType, LoginVerifyCodeInfo loginVerifyCodeInfo) {
        Message msg;
        if (resultType == 1) {
            msg = new Message();
            msg.what = dataType;
            msg.obj = loginVerifyCodeInfo;
        } else {
            msg = new Message();
            msg.what = -1;
            msg.obj = null;
        }
        handler.sendMessage(msg);
    }

    /**
     * Empty text shows nothing; an open dialog is dismissed first so they never stack, and the new
     * one can only be closed with its button.
     */
    public void showErrorDialog(String errorMessage) {
        if (TextUtils.isEmpty(errorMessage)) {
            return;
        }
        if (messageDialog != null && messageDialog.isShowing()) {
            messageDialog.dismiss();
        }
        messageDialog = new AlertDialog.Builder(getActivity())
                .setTitle(StringIds.tip)
                .setMessage(errorMessage)
                .setPositiveButton(StringIds.dialog_back,
                        new NoOpDialogListener2(this))
                .setCancelable(false)
                .show();
    }

    /**
     * The 15 s TimeoutTask is scheduled before connecting, and the connect callback receives the
     * account and password read at click time.
     */
    public void doLogin() {
        timedOut = false;
        String account = phoneNumberEdit.getText().toString();
        String password = passwordEdit.getText().toString();
        if (loginTimer == null) {
            loginTimer = new Timer();
        }
        loginTimer.schedule(new TimeoutTask(this), 15 * 1000);
        showInProgress(StringIds.login_ing, true, true);

        engine.connect(
                new ConnectResultCallback(this, account, password));
    }

    /**
     * Returns early while the dialog is already showing, so repeated triggers open only one.
     */
    public void showNeedVerifyCodeDialog() {
        if (verifyDialog != null && verifyDialog.isShowing()) {
            return;
        }
        verifyDialog = new AlertDialog.Builder(getActivity())
                .setMessage(getString(StringIds.tip_need_verify_code_for_login))
                .setPositiveButton(StringIds.iknow,
                        new ConfirmDialogListener2(this))
                .setCancelable(false)
                .show();
    }

    @Override
    public void handleCancelInProgress() {
        LogUtils2.logWarning("dcc", "handleCancelInProgress");
        cancelLoginTimer();
    }

    @Override
    public void handleMessage(Bundle data) {
        LogUtils2.logWarning("dcc", "LoginScreen handleMessage");
        if (data != null) {
            // A "CodeResult" string fills the code field, when that field exists.
            String result = data.getString("CodeResult");
            if (result != null && verifyCodeEdit != null) {
                verifyCodeEdit.setText(result);
            }
            // The login reply: the engine moves on after a success, a refusal shows the server's text.
            Object pack = data.get("pack");
            if (pack instanceof UserAccountInfo) {
                cancelLoginTimer();
                cancelInProgress();
                if (((UserAccountInfo) pack).errorCode != 0) {
                    showErrorDialog(((UserAccountInfo) pack).errorInfo);
                }
            }
        }
    }

    @Override
    public void refresh(boolean silently) {
    }

    @Override
    public void onActivityResult(int reqCode, int resCode, Intent data) {
    }

    @Override
    public void onBack() {
        engine.showScreen(142);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        InputMethodManager imm = (InputMethodManager) engine.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS toggles the keyboard closed only if it was not forced open.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        LogUtils2.logWarning("dcc", "LoginScreen");
        // Forces a non-fullscreen window and adds FLAG_SECURE, which blocks screenshots and
        // display on non-secure screens while the login form is up.
        getActivity().getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        getActivity().getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getActivity().getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        getActivity().getWindow().getDecorView().requestLayout();
        View root = inflater.inflate(LayoutRes.new_login, container, false);
        TopBar topBar = (TopBar) root.findViewById(ViewIds.top_bar);
        topBar.setBackgroundColor(Color.TRANSPARENT);
        topBar.getTilte().setText(StringIds.text_password_login);
        topBar.getRightBtn().setVisibility(View.GONE);
        topBar.getLeftBtn().setOnClickListener(new EngineActionClickListener3(this));
        // These engine fields are reset each time the view is created.
        engine.forceResume = false;
        engine.pendingSession = "";
        if (engine != null && engine.getActivity() != null) {
            ((Microschool) engine.getActivity()).setWindowBackground();
        }
        phoneNumberEdit = root.findViewById(ViewIds.phone_number_edit_text);
        passwordEdit = root.findViewById(ViewIds.pwd_edit_text);
        // The custom transformation is set after setInputType, because a password input type
        // installs the default masking method and would replace it.
        passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordEdit.setTransformationMethod(passwordTransformation);
        phoneNumberEdit.setFocusable(true);
        phoneNumberEdit.requestFocus();
        // Prefilled from the cached session, where sendLoginRequest stores the last submitted
        // number.
        String phoneNumber = UserFileCache.getInstance().getUserSession().getPhoneNumber();
        phoneNumberEdit.setText(phoneNumber);
        phoneClearIcon = root.findViewById(ViewIds.phone_number_clear_iv);
        passwordClearIcon = root.findViewById(ViewIds.pwd_clear_iv);
        phoneNumberEdit.addTextChangedListener(new SearchTextWatcher2(this));
        phoneNumberEdit.setOnFocusChangeListener(new FocusVisibilityListener(this));
        passwordEdit.addTextChangedListener(new PasswordTextWatcher(this));
        passwordEdit.setOnFocusChangeListener(new PasswordFocusListener(this));
        // Clear icons start visible only when their field already has text.
        if (phoneNumberEdit.getText().toString() != null && !"".equals(phoneNumberEdit.getText().toString())) {
            phoneClearIcon.setVisibility(View.VISIBLE);
        }
        if (passwordEdit.getText().toString() != null && !"".equals(passwordEdit.getText().toString())) {
            passwordClearIcon.setVisibility(View.VISIBLE);
        }
        phoneClearIcon.setOnClickListener(new PhoneClearClickListener(this));
        passwordClearIcon.setOnClickListener(new PasswordClearClickListener(this));
        forgetPwdText = root.findViewById(ViewIds.forget_pwd);
        if (engine.isTeacher()) {
            forgetPwdText.setTextColor(getResources().getColor(Color2.login_teacher_text_color));
        }
        forgetPwdText.setVisibility(View.VISIBLE);
        forgetPwdText.setOnClickListener(new ActionClickListener9(this));
        openWayText = root.findViewById(ViewIds.open_way);

        openWayText.setOnClickListener(new OpenScreenClickListener(this));
        smsLoginText = root.findViewById(ViewIds.sms_verify_code_login_btn);
        if (engine.isTeacher()) {
            smsLoginText.setTextColor(getResources().getColor(Color2.login_teacher_text_color));
        }
        registerHintLayout = root.findViewById(ViewIds.register_hint_layer_lyn);
        smsLoginText.setVisibility(View.VISIBLE);
        smsLoginText.setOnClickListener(new RefreshClickListener4(this));
        verifyCodeLayout = root.findViewById(ViewIds.verify_code_ll);
        verifyCodeSeparator = root.findViewById(ViewIds.verify_code_separator_line);
        verifyCodeImage = root.findViewById(ViewIds.image_verify_code_iv);
        Bitmap defaultImage = VerifyCodeGenerator.getInstance().createImage();
        verifyCodeImage.setImageBitmap(defaultImage);
        verifyCodeEdit = root.findViewById(ViewIds.verify_code_edit_text);
        verifyCodeNextText = root.findViewById(ViewIds.verify_code_next_tv);
        verifyCodeImage.setOnClickListener(new DefaultImageClickListener(this));
        verifyCodeNextText.setOnClickListener(new SetBitmapClickListener(this));
        loginButton = root.findViewById(ViewIds.login_btn);
        loginButton.setOnClickListener(new LoginClickListener(this));
        privacyCheckBox = root.findViewById(ViewIds.login_select);
        privacyCheckBox.setImageResource(DrawableIds.login_unselect);
        // The checkbox starts unselected, with the privacy_selected tag holding false to match the
        // image.
        privacyCheckBox.setTag(ViewIds.privacy_selected, false);
        privacyCheckBox.setOnClickListener(new PrivacyToggleListener(this));
        protocolTipText = (TextView) root.findViewById(ViewIds.login_page_protocol_tip);
        protocolTipText.setTextColor(getResources().getColor(Color2.black));
        protocolTipText.setHighlightColor(Color.TRANSPARENT);
        // LinkMovementMethod lets the click spans respond to taps, and the transparent highlight
        // hides the press color.
        protocolTipText.setMovementMethod(LinkMovementMethod.getInstance());
        SpanBuilder.Builder builder = SpanBuilder
                .newBuilder(engine.getActivity().getString(StringIds.privacy_content_1));
        String content = engine.getActivity().getString(StringIds.privacy_content_2);
        builder.appendText(content);
        builder.setClickSpan(new WebLinkSpan(this));
        content = engine.getActivity().getString(StringIds.privacy_content_3);
        builder.appendText(content);
        builder.setClickSpan(new PrivacyPolicySpan(this));
        // An ideographic space (U+3000) is appended after the last clickable span.
        builder.appendText("\u3000");
        builder.into(protocolTipText);
        return root;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        LogUtils2.logWarning("dcc", "LoginScreen onDetach");
    }

    @Override
    public void onResume() {
        super.onResume();
        // When a phone number is already filled in, focus moves straight to the password field.
        if (phoneNumberEdit != null && phoneNumberEdit.getText().toString() != null && !"".equals(phoneNumberEdit.getText().toString())) {
            passwordEdit.setFocusable(true);
            passwordEdit.requestFocus();
        }
    }
}
