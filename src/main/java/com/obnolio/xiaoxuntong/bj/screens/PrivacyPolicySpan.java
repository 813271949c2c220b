/*
 * A clickable span on the login screen that opens the privacy policy in WebViewActivity and takes
 * its colour from the user's role.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.obnolio.xiaoxuntong.drawable.AppEngine;
import com.obnolio.xiaoxuntong.drawable.Color2;
import com.obnolio.xiaoxuntong.drawable.WebViewActivity;
import com.obnolio.xiaoxuntong.bj.message.Setting;
import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;

class PrivacyPolicySpan extends ClickableSpan {
	private final LoginScreen owner;

	PrivacyPolicySpan(LoginScreen owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(@NonNull View widget) {
		Setting setting = new Setting();
		// Teacher and non-teacher users get different policy URLs. The URL travels in a Setting
		// object rather than as an intent extra.
		setting.value = AppEngine.getInstance().isTeacher() ? "https://privacy.example/Index/privatet" : "https://privacy.example/Index/privatep";
		setting.enabled = true;
		// The setting is stored on the global engine before WebViewActivity starts, since the
		// intent carries no extras.
		AppEngine.getInstance().setMessageCallback(setting);
		Activity activity = AppEngine.getInstance().getActivity();
		Intent intent = new Intent(activity, WebViewActivity.class);
		activity.startActivity(intent);
	}

	@Override
	public void updateDrawState(TextPaint textPaint) {
		// Teachers get the teacher login text colour and others the blue link colour. The
		// underline is removed so the span reads as coloured text only.
		int textColorId = ((BaseFragment) owner).engine.isTeacher()
				? Color2.login_teacher_text_color : Color2.forgot_pwd_color_blue;
		textPaint.setColor(owner.getResources().getColor(textColorId));
		textPaint.setUnderlineText(false);
	}
}
