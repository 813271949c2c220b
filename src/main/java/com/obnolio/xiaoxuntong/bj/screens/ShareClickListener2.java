/*
 * On click it refreshes the Umeng online config, pauses and resumes the Umeng session, starts app
 * analytics and calls ZhugeSDK. It then clears the engine's privacy-pending flag and shows screen
 * 142 with false.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

import com.obnolio.xiaoxuntong.drawable.MSApplication;
import com.umeng.analytics.MobclickAgent;
import com.zhuge.analysis.stat.ZhugeSDK;

class ShareClickListener2 implements View.OnClickListener {
    final PrivacyCheckClickListener2 owner;

    ShareClickListener2(PrivacyCheckClickListener2 owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        MobclickAgent.updateOnlineConfig(owner.owner.getContext());
        MobclickAgent.onPause(owner.owner.engine.getActivity());
        MobclickAgent.onResume(owner.owner.engine.getActivity());
        MSApplication.getInstance().initAnalytics();
        ZhugeSDK.a().a(owner.owner.getActivity());
        owner.owner.engine.setPrivacyPending(false);
        owner.owner.engine.showScreen(142, false);
    }
}
