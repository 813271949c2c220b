/*
 * Clickable text span on the SMS login screen that opens a privacy policy page in WebViewActivity.
 * Both the page URL and the link color depend on whether the engine reports a teacher account.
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

class PrivacyPolicySpan2 extends ClickableSpan {
    final SmsLoginScreen owner;

    PrivacyPolicySpan2(SmsLoginScreen smsLoginScreen) {
        this.owner = smsLoginScreen;
    }

    @Override
    public void onClick(@NonNull View view) {
        String url;
        Setting setting = new Setting();
        // Teacher accounts get one policy URL and all other accounts get the other one.
        if(AppEngine.getInstance().isTeacher()) {
            url = "https://portal.example/Index/privatet";
        }
        else {
            url = "https://portal.example/Index/privatep";
        }

        setting.value = url;
        setting.enabled = true;
        // The Intent below carries no extras; the URL goes over only as the value of the enabled
        // Setting given to setMessageCallback, which is set before the activity starts.
        AppEngine.getInstance().setMessageCallback(setting);
        Activity activity = AppEngine.getInstance().getActivity();
        activity.startActivity(new Intent(activity, WebViewActivity.class));
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Uses the same teacher check through the owner's engine to pick the link color; the
        // underline is turned off so only the color marks the link.
        int color = this.owner.engine.isTeacher() ? Color2.login_teacher_text_color : Color2.forgot_pwd_color_blue;
        ds.setColor(this.owner.getResources().getColor(color));
        ds.setUnderlineText(false);
    }
}
