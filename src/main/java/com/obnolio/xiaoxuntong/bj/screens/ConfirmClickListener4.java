/*
 * Forwards every click, whatever view was clicked, to onConfirm on the ChangePhoneVerifyCodeScreen
 * passed to the constructor.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

class ConfirmClickListener4 implements View.OnClickListener {
    ConfirmClickListener4(ChangePhoneVerifyCodeScreen screen) {
        
        target = screen;
    }
    
    @Override
    public void onClick(View view) {
        target.onConfirm();
    }
    
    final ChangePhoneVerifyCodeScreen target;
}
