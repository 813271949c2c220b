/*
 * Click handler on the login screen that replaces the verification code image with a bitmap from
 * the shared generator, calling createImage again on each click.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

import com.obnolio.xiaoxuntong.beijing.widget.VerifyCodeGenerator;

class SetBitmapClickListener implements View.OnClickListener {
    final LoginScreen screen;

    SetBitmapClickListener(LoginScreen 消息列表界面) {
        this.screen = 消息列表界面;
    }

    @Override
    public void onClick(View view) {
        screen.verifyCodeImage.setImageBitmap(VerifyCodeGenerator.getInstance().createImage());
    }
}
