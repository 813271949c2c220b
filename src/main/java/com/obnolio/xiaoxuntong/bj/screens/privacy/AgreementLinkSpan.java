/*
 * Clickable span for the user agreement link in PrivacyConfirmDialog's message. It opens
 * WebViewActivity on the agreement page and draws the link text in a color chosen by the user's
 * role.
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
import com.obnolio.xiaoxuntong.bj.config.Constants2;
import com.obnolio.xiaoxuntong.bj.message.Setting;

class AgreementLinkSpan extends ClickableSpan {

    AgreementLinkSpan(PrivacyConfirmDialog dialog) {
        this.dialog = dialog;
    }

    final PrivacyConfirmDialog dialog;

    /**
     * Opens the user agreement page from Constants2.AGREEMENT_URL for every user. As with the
     * policy link, the address is passed only through the Setting given to AppEngine before
     * the activity starts.
     */
    @Override
    public void onClick(@NonNull View widget) {
        Setting setting = new Setting();
        setting.value = Constants2.AGREEMENT_URL;
        setting.enabled = true;
        AppEngine.getInstance().setMessageCallback(setting);
        // The activity comes from AppEngine, not from the widget or dialog context, so AppEngine
        // must hold a live activity when the link is tapped.
        Activity context = AppEngine.getInstance().getActivity();
        context.startActivity(new Intent(context, WebViewActivity.class));
    }

    @Override
    public void updateDrawState(TextPaint ds) {

        // The role is checked each time the span is drawn. Non-teachers get forgot_pwd_color_blue
        // and teachers get login_teacher_text_color.
        int color = Color2.forgot_pwd_color_blue;
        if (AppEngine.getInstance().isTeacher())
            color = Color2.login_teacher_text_color;

        // super is not called, so this color replaces the default link color. getColor turns the
        // resource id into an ARGB value using the AppEngine activity's resources.
        ds.setColor(AppEngine.getInstance().getActivity().getResources().getColor(color));
        ds.setUnderlineText(false);
    }
}
