package com.chinamobile.mcloud.community.activity;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.chinamobile.mcloud.community.R;
import com.chinamobile.mcloud.community.fragment.CloudSdkInputNumFragment;
import com.chinamobile.mcloud.community.fragment.CloudSdkInputVerifyCodeFragment;
import com.chinamobile.mcloud.sdk.base.base.CloudSdkBaseActivity;

/**
 * Log in by phone number and SMS code: the number step asks for a code, then the code step logs
 * in; the screen closes once logged in.
 */
@Route(path = "/community/cloudSdk/CloudSdkSmsLoginActivity")
public class CloudSdkSmsLoginActivity extends CloudSdkBaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cloud_activity_sms_login);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_sms_login_content, new CloudSdkInputNumFragment()).commit();
        }
    }

    /** Moves on to the code step for the number the code was sent to. */
    public void showVerifyFragment(String phone) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_sms_login_content, CloudSdkInputVerifyCodeFragment.newInstance(phone))
                .addToBackStack(null).commit();
    }

    @Override
    protected void handleMessage(Message msg) {
    }
}
