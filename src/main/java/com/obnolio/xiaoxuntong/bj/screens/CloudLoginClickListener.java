/*
 * Click handler with three outcomes. If the owner's loading flag is set, it shows a wait toast. If
 * the cloud SDK reports a login, it returns silently. Otherwise it shows a service error toast.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;
import android.widget.Toast;

import com.chinamobile.mcloud.community.manager.McsCloudSDK;

class CloudLoginClickListener implements View.OnClickListener {
    final PersonalSettingScreen owner;

    CloudLoginClickListener(PersonalSettingScreen personalSettingScreen) {
        this.owner = personalSettingScreen;
    }

    @Override
    public void onClick(View view) {
        if(this.owner.loading) {
            Toast.makeText(this.owner.getActivity(), "和彩云加载中，请稍候。", Toast.LENGTH_SHORT).show();
            return;
        }

        // A logged-in SDK ends the handler here without a toast.
        if(McsCloudSDK.getInstance().checkIsLogined()) {
            return;
        }

        Toast.makeText(this.owner.getActivity(), "服务异常，请稍后切换其它模块再次点击进入“我”页面后重试。", Toast.LENGTH_SHORT).show();
    }
}
