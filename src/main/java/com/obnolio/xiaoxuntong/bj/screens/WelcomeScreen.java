/*
 * Welcome screen that only inflates the welcome layout. Umeng's online configuration is refreshed
 * only when the "privicy_check" preference is "true". Message handling, refresh and activity
 * results do nothing.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obnolio.microschool.protocol.ProtocolMarker;
import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.bj.database.DatabaseMarker;
import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.bj.util.PreferenceUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 校讯通系统。欢迎界面
 *
 */
public class WelcomeScreen extends BaseFragment implements DatabaseMarker ,ProtocolMarker {

	private Context context;//当前界面的Context对象

	@Override
	public void handleMessage(Bundle bundle) {
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		/* 读取布局文件 */
		View oView = inflater.inflate(LayoutRes.welcome, container,false);
		context = container.getContext();
		// Comparing in the order "true".equals(...) means a missing (null) preference counts as
		// not accepted, with no NullPointerException.
		if("true".equals(PreferenceUtils.getInstance().get("privicy_check")))
			MobclickAgent.updateOnlineConfig(context);
		return oView; 
	}

	@Override
	public void refresh(boolean resetIndex) {
		
	}

}
