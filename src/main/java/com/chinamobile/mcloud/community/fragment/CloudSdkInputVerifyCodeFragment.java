/*
 * Reads the code the user typed and sends it, with the phone number from the fragment arguments,
 * to CloudSdkLoginManager. The login result is turned into handler messages, and handleMessage
 * shows a toast and, on success, finishes the host activity.
 */
package com.chinamobile.mcloud.community.fragment;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.chinamobile.mcloud.community.R;
import com.chinamobile.mcloud.community.manager.CloudSdkLoginManager;
import com.chinamobile.mcloud.sdk.base.base.CloudSdkBaseFragment;

/** Code step of SMS login: logs the number in with the code the SMS brought. */
public class CloudSdkInputVerifyCodeFragment extends CloudSdkBaseFragment {
    /**
     * Argument key for the number; newInstance sets it, and both the view and the login read it
     * back.
     */
    private static final String KEY_PHONE = "phone";
    /**
     * Message codes for handleMessage; anything but LOGIN_SUCCESS is handled as a failure.
     */
    private static final int LOGIN_SUCCESS = 1;
    private static final int LOGIN_FAILED = 2;

    private EditText mEditCode;

    public static CloudSdkInputVerifyCodeFragment newInstance(String phone) {
        CloudSdkInputVerifyCodeFragment fragment = new CloudSdkInputVerifyCodeFragment();
        Bundle args = new Bundle();
        args.putString(KEY_PHONE, phone);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.cloud_fragment_sms_login_verify, container, false);
        ((TextView) view.findViewById(R.id.tv_phone)).setText(getArguments().getString(KEY_PHONE));
        mEditCode = view.findViewById(R.id.edt_code);
        // Clicks on the login button reach onClickNoDouble.
        setOnNoDoubleClickListener(view, R.id.tv_btn_login);
        return view;
    }

    @Override
    public void onClickNoDouble(View v) {
        String code = mEditCode.getText().toString().trim();
        // An empty or blank code stops here, before any request is sent.
        if (code.isEmpty()) {
            showToast("请输入验证码");
            return;
        }
        CloudSdkLoginManager.getInstance().login(getArguments().getString(KEY_PHONE), code,
                new CloudSdkLoginManager.CloudSdkLoginCallback() {
                    // Only success and failure post a message; onLogin and onLoginInvalid leave
                    // the screen as it is.
                    @Override
                    public void onLogin() {
                    }

                    @Override
                    public void onLoginFailed(int code, String desc) {
                        // The callback does not touch views; it passes desc to mHandler so that
                        // handleMessage shows it.
                        mHandler.obtainMessage(LOGIN_FAILED, desc).sendToTarget();
                    }

                    @Override
                    public void onLoginSuccess() {
                        mHandler.sendEmptyMessage(LOGIN_SUCCESS);
                    }

                    @Override
                    public void onLoginInvalid() {
                    }
                });
    }

    @Override
    protected void handleMessage(Message msg) {
        if (msg.what == LOGIN_SUCCESS) {
            showToast("登录成功");
            getActivity().finish();
        } else {
            // A null or empty reason gives the plain failure text; otherwise the reason is
            // appended, e.g. desc "timeout" shows 登录失败：timeout.
            showToast(msg.obj == null || "".equals(msg.obj) ? "登录失败" : "登录失败：" + msg.obj);
        }
    }
}
