/*
 * Clickable link text on the login screen. It opens the in-app web view and colours itself by the
 * engine's teacher flag.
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
import com.obnolio.xiaoxuntong.bj.config.Constants2;
import com.obnolio.xiaoxuntong.bj.message.Setting;
import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;

/**
 * 网页链接
 * @Title: WebLinkSpan
 */
class WebLinkSpan extends ClickableSpan {

    final LoginScreen fragment;

    WebLinkSpan(LoginScreen fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onClick(@NonNull View widget) {
        Setting setting = new Setting();
        setting.value = Constants2.WEB_URL;
        setting.enabled = true;
        // The URL reaches the engine as an enabled Setting before the activity starts. The intent
        // itself carries no extras.
        AppEngine.getInstance().setMessageCallback(setting);
        Activity a = AppEngine.getInstance().getActivity();
        Intent intent = new Intent(a, WebViewActivity.class);
        a.startActivity(intent);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Teacher mode picks login_teacher_text_color, otherwise forgot_pwd_color_blue. Because
        // super is not called, these settings replace the default link colour and underline.
        int resId = ((BaseFragment) fragment).engine.isTeacher() ? Color2.login_teacher_text_color : Color2.forgot_pwd_color_blue;
        ds.setColor(fragment.getResources().getColor(resId));
        ds.setUnderlineText(false);
    }
}
