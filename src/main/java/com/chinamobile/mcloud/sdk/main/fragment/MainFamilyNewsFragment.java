package com.chinamobile.mcloud.sdk.main.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chinamobile.mcloud.sdk.base.base.CloudSdkBaseFragment;

/** Family tab of the cloud home; the family cloud itself is not part of this SDK copy. */
public class MainFamilyNewsFragment extends CloudSdkBaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView empty = new TextView(inflater.getContext());
        empty.setGravity(Gravity.CENTER);
        empty.setText("暂无家庭动态");
        return empty;
    }

    @Override
    protected void handleMessage(Message msg) {
    }
}
