/*
 * Clickable span for the privacy policy link in PrivacyConfirmDialog's message. It opens
 * WebViewActivity on a page picked by role and draws in a color picked by role. Both the page and
 * the color follow AppEngine.isTeacher(), read fresh at click time and at draw time.
 */
package com.obnolio.xiaoxuntong.bj.screens.privacy;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.obnolio.xiaoxuntong.drawable.Color2;
import com.obnolio.xiaoxuntong.drawable.AppEngine;
import com.obnolio.xiaoxuntong.drawable.WebViewActivity;
import com.obnolio.xiaoxuntong.bj.message.Setting;

/**
 * 隐私条款跳转
 */
class PolicyLinkSpan extends ClickableSpan {

    PolicyLinkSpan(PrivacyConfirmDialog dialog) {
        this.dialog = dialog;
    }

    final PrivacyConfirmDialog dialog;

    /**
     * Opens the privacy policy in WebViewActivity; teachers get a different address from other
     * users. The Intent carries no extras, so the address is passed only through the Setting given
     * to AppEngine, which must happen before startActivity.
     */
    @Override
    public void onClick(@NonNull View widget) {
        // The role is read when the link is tapped, not when the span is built. If the role
        // changes while the dialog is open, the tap uses the current role. The two branches differ
        // only in the address.
        if (AppEngine.getInstance().isTeacher()) {
            Setting setting = new Setting();
            setting.value = "https://portal.example/Index/privatet";
            setting.enabled = true;
            AppEngine.getInstance().setMessageCallback(setting);
            // The activity is taken from AppEngine, so that activity, not the dialog, starts
            // WebViewActivity. AppEngine must hold a live activity when the link is tapped.
            Activity context = AppEngine.getInstance().getActivity();
            context.startActivity(new Intent(context, WebViewActivity.class));
        }
        else {
            Setting setting = new Setting();
            setting.value = "https://portal.example/Index/privatep";
            setting.enabled = true;
            AppEngine.getInstance().setMessageCallback(setting);
            Activity context = AppEngine.getInstance().getActivity();
            context.startActivity(new Intent(context, WebViewActivity.class));
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // This is the same color rule as AgreementLinkSpan, so both links in the message look
        // alike. Non-teachers get forgot_pwd_color_blue and teachers get login_teacher_text_color.
        int color = Color2.forgot_pwd_color_blue;
        if (AppEngine.getInstance().isTeacher())
            color = Color2.login_teacher_text_color;

        // super is not called, so this color replaces the default link color, and the next line
        // removes the default underline.
        ds.setColor(AppEngine.getInstance().getActivity().getResources().getColor(color));
        ds.setUnderlineText(false);
    }
}
