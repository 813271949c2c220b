/*
 * Clickable text span for the SMS login screen that opens an in-app web page and draws its text in
 * a color that depends on the user's role, without underline.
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

class WebViewLinkSpan extends ClickableSpan {
    final SmsLoginScreen owner;

    WebViewLinkSpan(SmsLoginScreen screen) {
        owner = screen;
    }

    @Override
    public void onClick(@NonNull View widget) {
        // The URL is not put in the Intent; it is handed to the engine as an enabled Setting
        // through setMessageCallback before WebViewActivity starts.
        Setting setting = new Setting();
        setting.value = Constants2.webUrl;
        setting.enabled = true;
        AppEngine.getInstance().setMessageCallback(setting);

        Activity activity = AppEngine.getInstance().getActivity();
        Intent intent = new Intent(activity, WebViewActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Teachers get the teacher login text color and everyone else the blue color; underline is
        // turned off so the link shows as colored text only.
        int color = owner.engine.isTeacher() ? Color2.login_teacher_text_color : Color2.forgot_pwd_color_blue;
        ds.setColor(owner.getResources().getColor(color));
        ds.setUnderlineText(false);
    }
}
