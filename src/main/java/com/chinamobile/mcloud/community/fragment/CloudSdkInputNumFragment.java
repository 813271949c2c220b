/*
 * Handles the phone-number step of an SMS login: the user types an 11-digit number, accepts the
 * agreement and asks for a verification code. The send button is enabled only once the field holds
 * 11 characters. A click either goes straight to the code request or, if the agreement box is
 * unchecked, first shows a privacy dialog whose confirm ticks the box and continues. The network
 * callbacks post VERIFY_CODE_SUCCESS or VERIFY_CODE_FAILED to mHandler, and handleMessage does the
 * result handling, moving on to the host activity's verify step on success. Keyboard display also
 * goes through mHandler with a 500 ms delay.
 */
package com.chinamobile.mcloud.community.fragment;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.chinamobile.mcloud.community.R;
import com.chinamobile.mcloud.community.activity.CloudSdkSmsLoginActivity;
import com.chinamobile.mcloud.community.manager.CloudSdkLoginManager;
import com.chinamobile.mcloud.community.widget.CloudSdkPrivacyAgreementDialog;
import com.chinamobile.mcloud.sdk.base.base.CloudSdkBaseFragment;
import com.chinamobile.mcloud.sdk.base.data.thirdlogin.McsGetDyncPasswdReq;
import com.chinamobile.mcloud.sdk.base.data.thirdlogin.McsGetDyncPasswdRsp;
import com.chinamobile.mcloud.sdk.base.util.ActivityUtil;
import com.chinamobile.mcloud.sdk.base.util.NetworkUtil;
import com.chinamobile.mcloud.sdk.base.util.ProgressUtil;
import com.chinamobile.mcloud.sdk.base.util.SystemUtil;

import java.util.HashMap;
import java.util.Map;

public class CloudSdkInputNumFragment extends CloudSdkBaseFragment {
    private TextView mTvVerifyCode;
    private EditText mEditView;
    private CheckBox mCheckBox;
    // 验证码获取失败
    private TextView mTvError;

    /**
     * Message codes handled in handleMessage; CODE_SHOW_SOFTWARE focuses the field and shows the
     * keyboard.
     */
    private static final int CODE_SHOW_SOFTWARE = 1;
    private static final int VERIFY_CODE_SUCCESS = 2;
    private static final int VERIFY_CODE_FAILED = 3;
    // 电话号码限制的位数
    private static final int PHONE_LIMIT = 11;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_sms_login_input_num, container, false);
        initView(inflate);
        // These three views route their clicks through onClickNoDouble.
        setOnNoDoubleClickListener(inflate, R.id.tv_btn_sms, R.id.tv_agreement, R.id.tv_secret);
        return inflate;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Each of these posts can queue another delayed CODE_SHOW_SOFTWARE; a repeat just requests
        // focus and shows the keyboard again.
        mHandler.sendEmptyMessageDelayed(CODE_SHOW_SOFTWARE, 500);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs on both hide and show, so the field never keeps focus across a visibility change;
        // onResume or getFocus must ask for focus again.
        mEditView.clearFocus();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            mHandler.sendEmptyMessageDelayed(CODE_SHOW_SOFTWARE, 500);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mEditView.clearFocus();
        hideSoftInput(getContext(), mEditView);
    }

    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what) {
            case CODE_SHOW_SOFTWARE:
                mEditView.requestFocus();
                showSoftInput(getContext(), mEditView);
                break;
            case VERIFY_CODE_FAILED:
                doVerifyFailed(msg.obj);
                break;
            case VERIFY_CODE_SUCCESS:
                doVerifySuccess();
                break;
        }
    }

    @Override
    public void onClickNoDouble(View v) {
        switch (v.getId()) {
            case R.id.tv_agreement:
                startUserAgreementPage();
                hideSoftInput(getContext(), mEditView);
                break;
            case R.id.tv_secret:
                startSecretAgreementPage();
                hideSoftInput(getContext(), mEditView);
                break;
            case R.id.tv_btn_sms:
                // Both paths end in the same length check and request, so an unchecked box only
                // adds the dialog step.
                if (checkAgreement()) {
                    if (verifyPhoneNum()) {
                        requestVerifyCode();
                    }
                } else {
                    CloudSdkPrivacyAgreementDialog dialog = new CloudSdkPrivacyAgreementDialog(getContext(), new CloudSdkPrivacyAgreementDialog.OnDialogClickListener() {
                        @Override
                        public void onConfirmClick() {
                            mCheckBox.setChecked(true);
                            if (verifyPhoneNum()) {
                                requestVerifyCode();
                            }
                        }

                        @Override
                        public void onUserProtocolClick() {
                            startUserAgreementPage();
                        }

                        @Override
                        public void onPrivateProtocolClick() {
                            startSecretAgreementPage();
                        }
                    });
                    dialog.show();
                }
                break;
            default:
                break;
        }
    }

    private void initView(View view) {
        mTvVerifyCode = view.findViewById(R.id.tv_btn_sms);
        mEditView = view.findViewById(R.id.edt_num);
        mCheckBox = view.findViewById(R.id.checkbox);
        mTvError = view.findViewById(R.id.tv_error);
        //设置是否能够点击获取验证码
        mTvVerifyCode.setEnabled(false);
        // 默认不选中
        mCheckBox.setChecked(false);
        // 设置初始焦点
        mEditView.requestFocus();
        // The filter caps input at 11 characters, so the watcher's >= test below and
        // verifyPhoneNum's == test agree.
        mEditView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(PHONE_LIMIT)});

        mEditView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit hides the earlier error. Reaching 11 characters also drops focus, hides
                // the keyboard and enables the send button, and deleting a digit disables the
                // button again.
                boolean isEnable = s.length() >= PHONE_LIMIT;
                if (isEnable) {
                    mEditView.clearFocus();
                    hideSoftInput(getContext(), mEditView);
                }
                mTvError.setVisibility(View.GONE);
                mTvVerifyCode.setEnabled(isEnable);
            }
        });
    }

    private boolean verifyPhoneNum() {
        if (mEditView.getText().toString().length() == PHONE_LIMIT) {
            return true;
        }
        return false;
    }

    /**
     * 检查协议是否勾选
     *
     * @return false=未勾选
     */
    private boolean checkAgreement() {
        return mCheckBox.isChecked();
    }

    private void requestVerifyCode() {
        // When getContext() is null, the network check is skipped and the request still goes out.
        if (getContext() != null && !NetworkUtil.isActiveNetworkConnected(getContext())) {
            showToast("网络不给力，请稍后再试");
            return;
        }
        McsGetDyncPasswdReq req = new McsGetDyncPasswdReq();
        req.account = mEditView.getText().toString();
        // Each request carries a fresh 6-character random string.
        req.random = SystemUtil.getRandomString(6);
        ProgressUtil.getInstance().showProgress();
        // Both callbacks dismiss the progress indicator and post to mHandler, so result handling
        // runs in handleMessage and not in the callback itself.
        CloudSdkLoginManager.getInstance().requestVerifyCode(req, new CloudSdkLoginManager.CloudSdkVerifyCodeCallback() {
            @Override
            public void onFailed(McsGetDyncPasswdRsp response) {
                ProgressUtil.getInstance().dismissProgress();
                mHandler.obtainMessage(VERIFY_CODE_FAILED, response).sendToTarget();
            }

            @Override
            public void onSuccess(McsGetDyncPasswdRsp response) {
                ProgressUtil.getInstance().dismissProgress();
                mHandler.obtainMessage(VERIFY_CODE_SUCCESS).sendToTarget();
            }
        });
    }

    private void doVerifySuccess() {
        // The toast is skipped when getFragmentManager() returns null, but the hand-off below
        // still runs.
        if (getFragmentManager() != null) {
            Toast.makeText(getContext(), "验证码已发送", Toast.LENGTH_SHORT).show();
        }

        FragmentActivity activity = getActivity();
        // Only a CloudSdkSmsLoginActivity host receives the number; any other host stays on this
        // screen.
        if (activity instanceof CloudSdkSmsLoginActivity) {
            ((CloudSdkSmsLoginActivity) activity).showVerifyFragment(mEditView.getText().toString());
        }
    }

    private void doVerifyFailed(Object response) {
        String errorMsg = "验证码获取失败";
        // Anything other than a response object keeps the generic message. Result 9430 shows the
        // inline error text and no toast. Two other result codes swap in specific messages, and
        // any other code falls back to the generic one. The inline error stays visible until the
        // next edit hides it.
        if (response instanceof McsGetDyncPasswdRsp) {
            String result = ((McsGetDyncPasswdRsp) response).result;
            if (String.valueOf(9430).equals(result)) {
                mTvError.setVisibility(View.VISIBLE);
                return;
            } else if ("200050437".equals(result)) {
                errorMsg = "短信验证码获取太频繁";
            } else if ("200059508".equals(result)) {
                errorMsg = "短信验证码获取次数已达上限";
            }
        }

        Toast.makeText(getContext(), errorMsg, Toast.LENGTH_SHORT).show();
    }

    private void startUserAgreementPage() {
        // Both agreement pages open the same web view route, passing the page address under the
        // URL key.
        Map<String, Object> map=new HashMap<>();
        map.put("URL","https://sdk-portal.example/agreement.jsp");
        ActivityUtil.startActivity("/common/cloudSdk/CloudSdkWebViewActivity",map);
    }

    private void startSecretAgreementPage() {
        Map<String, Object> map=new HashMap<>();
        map.put("URL","https://sdk-portal.example/policy.jsp");
        ActivityUtil.startActivity("/common/cloudSdk/CloudSdkWebViewActivity",map);
    }

    /**
     * Does nothing until onCreateView has set mEditView.
     */
    public void getFocus() {
        if (mEditView != null) {
            mHandler.sendEmptyMessageDelayed(CODE_SHOW_SOFTWARE, 500);
        }
    }
}
