/*
 * Login screen that signs a user into the cloud SDK with an account and password typed into two
 * fields, prefilled from saved preferences. Tapping the login button validates the fields, builds
 * a McsLoginInfo with fixed client settings and the modules to start, and calls McsCloudSDK.login.
 * On success it opens the card screen by route path; on failure it shows a toast. A separate
 * Message-based path, dispatched in handleMessage using the constants at the end of the class,
 * handles register and login results and saves account and server info when login succeeds.
 */
package com.chinamobile.mcloud.sdk.main.activity;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.chinamobile.mcloud.community.manager.CloudSdkLoginManager;
import com.chinamobile.mcloud.community.manager.McsCloudSDK;
import com.chinamobile.mcloud.sdk.base.base.CloudSdkBaseActivity;
import com.chinamobile.mcloud.sdk.base.config.CloudSdkBaseUrlConfig;
import com.chinamobile.mcloud.sdk.base.data.register.McsRegisterRsp;
import com.chinamobile.mcloud.sdk.base.data.sdk.McsCloudModuleType;
import com.chinamobile.mcloud.sdk.base.data.sdk.McsLoginInfo;
import com.chinamobile.mcloud.sdk.base.data.thirdlogin.McsServiceInfo;
import com.chinamobile.mcloud.sdk.base.data.thirdlogin.McsThirdLoginRsp;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkAccountManager;
import com.chinamobile.mcloud.sdk.base.util.ActivityUtil;
import com.chinamobile.mcloud.sdk.base.util.CrashReportUtil;
import com.chinamobile.mcloud.sdk.base.util.Logger;
import com.chinamobile.mcloud.sdk.base.util.SharePreferencesUtil;
import com.chinamobile.mcloud.sdk.base.util.SystemUtil;
import com.chinamobile.mcloud.sdk.main.R;

/**
 * 登录页面
 */
@Route(path = "/main/cloudSdk/CloudSdkLoginActivity")
public class CloudSdkLoginActivity extends CloudSdkBaseActivity {


    private final String LOG_TAG = CloudSdkLoginActivity.class.getSimpleName();

    private EditText mEdtUserName;
    private EditText mEdtPassWord;
    private TextView mTvLogin;
    private String mUsername;
    private String mPassword;

    @Override
    protected void handleMessage(Message msg) {
        // Dispatches on msg.what using the constants declared at the end of the class. A success
        // message whose obj is not the expected response type, including a null obj, is dropped
        // with no change to the UI.
        switch (msg.what) {
            case REGISTER_SUCCESS:
                if (msg.obj instanceof McsRegisterRsp) {
                    doRegisterSuccess((McsRegisterRsp) msg.obj);
                }
                break;

            case REGISTER_FAILED:
                doRegisterFailed();
                break;

            case LOGIN_SUCCESS:
                if (msg.obj instanceof McsThirdLoginRsp) {
                    doLoginSuccess((McsThirdLoginRsp) msg.obj);
                }
                break;

            case LOGIN_FAILED:
                doLoginFailed();
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sdk_login);
        SystemUtil.translucentStatusBar(this);

        mEdtUserName = findViewById(R.id.edt_username);
        mEdtPassWord = findViewById(R.id.edt_password);
        mTvLogin = findViewById(R.id.tv_btn_login);

        mTvLogin.setOnClickListener((view) -> {
            login3();
        });

        // Both keys default to an empty string, so when nothing is saved the fields start empty
        // and login3 stops at its empty-input check.
        String username = SharePreferencesUtil.getString("username", "");
        String password = SharePreferencesUtil.getString("password", "");

        mEdtUserName.setText(username);
        mEdtPassWord.setText(password);
    }

    /**
     * Shows the in-progress toast before validating, so an empty field produces both that toast
     * and the prompt for the missing value.
     */
    private void login3() {
        //接入方式三(直接通过用户密码登录)
        Toast.makeText(this, "正在登录", Toast.LENGTH_LONG).show();
        mUsername = mEdtUserName.getText().toString();
        mPassword = mEdtPassWord.getText().toString();
        if (TextUtils.isEmpty(mUsername)) {
            Toast.makeText(this, "请输入用户账号", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(mPassword)) {
            Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
            return;
        }
        McsLoginInfo mcsLoginInfo = new McsLoginInfo();
        // The account name is sent as passid and the password as ssoToken; the remaining setters
        // use fixed client values, and the module list includes ALL alongside the individual
        // module types.
        mcsLoginInfo.setPassid(mUsername);
        mcsLoginInfo.setSsoToken(mPassword);
        mcsLoginInfo.setVersionCode("610");
        mcsLoginInfo.setClientType("414");
        mcsLoginInfo.setPintype(9);
        mcsLoginInfo.setCpid("55");
        mcsLoginInfo.setChannel("10214000");
        mcsLoginInfo.setSsoKey("YOUR_SSO_KEY");
        mcsLoginInfo.setShowUnRegisterDialog(false);
        /**
         * 启动多个模块
         */
        mcsLoginInfo.setCloudModuleTypes(new McsCloudModuleType[]{McsCloudModuleType.FAMILY, McsCloudModuleType.FILE, McsCloudModuleType.MEMBER, McsCloudModuleType.SHARE_GROUP, McsCloudModuleType.ALL});
        // Success and failure wrap their UI work in runOnUiThread so it runs on the main thread;
        // onLogin and onLoginInvalid do nothing.
        McsCloudSDK.getInstance().login(this, mcsLoginInfo, new CloudSdkLoginManager.CloudSdkLoginCallback() {
            @Override
            public void onLogin() {

            }

            @Override
            public void onLoginSuccess() {
                runOnUiThread(() -> {
                    mTvLogin.setEnabled(true);
                    ActivityUtil.startActivity("/common/cloudSdk/CardActivity");
                });
            }

            @Override
            public void onLoginFailed(int code, String message) {
                // code and message are ignored, so every failure shows the same generic toast and
                // re-enables the button.
                runOnUiThread(() -> {
                    doLoginFailed();
                });
            }

            @Override
            public void onLoginInvalid() {

            }


        });
    }

    /**
     * Reached only through a LOGIN_SUCCESS message, not from the SDK login callback in login3;
     * mUsername holds whatever login3 last read.
     */
    private void doLoginSuccess(McsThirdLoginRsp rsp) {
        Logger.i(LOG_TAG, "登录成功");
        /* 登录成功后保存用户信息 */
        CloudSdkAccountManager.saveUserInfo(rsp);
        McsServiceInfo serverinfo = rsp.serverinfo;
        if (serverinfo != null) {
            // Each server URL is replaced only when the response supplies a non-empty value; for
            // example, an empty isboUrl keeps the current DSDP_ISBO_SERVER.
            CloudSdkBaseUrlConfig.DSDP_ISBO_SERVER = TextUtils.isEmpty(serverinfo.isboUrl) ? CloudSdkBaseUrlConfig.DSDP_ISBO_SERVER : rsp.serverinfo.isboUrl;
            CloudSdkBaseUrlConfig.VSBO_SERVERL = TextUtils.isEmpty(rsp.serverinfo.chargeUrl) ? CloudSdkBaseUrlConfig.VSBO_SERVERL : rsp.serverinfo.chargeUrl;
        }

        /* 崩溃统计绑定用户 */
        CrashReportUtil.setUserId(mUsername);
    }

    private void doLoginFailed() {
        Toast.makeText(getContext(),"登录失败",Toast.LENGTH_SHORT).show();
        mTvLogin.setEnabled(true);
    }

    /**
     * The response is not used; the button is re-enabled and the card screen opened, the same as
     * on SDK login success.
     */
    private void doRegisterSuccess(McsRegisterRsp rsp) {

        mTvLogin.setEnabled(true);

        ActivityUtil.startActivity("/common/cloudSdk/CardActivity");
    }


    private void doRegisterFailed() {
        Toast.makeText(getContext(),"登录失败",Toast.LENGTH_SHORT).show();
        mTvLogin.setEnabled(true);
    }

    /**
     * 常量
     */
    private final int REGISTER_SUCCESS = 1;
    private final int REGISTER_FAILED = 2;

    /**
     * Together with the register constants above, these are the msg.what codes 1 to 4 that
     * handleMessage switches on.
     */
    private final int LOGIN_SUCCESS = 3;
    private final int LOGIN_FAILED = 4;
}
