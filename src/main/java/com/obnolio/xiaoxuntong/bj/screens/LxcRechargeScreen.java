/*
 * Fragment offering two account recharge choices and showing the stored expiry date. onCreateView
 * inflates the layout, sets up the top bar, and keeps the two option rows and the expiry text view
 * in fields. onClick then compares the clicked view against those stored rows to choose the next
 * screen, and onResume refreshes the expiry text from RechargeManager. Both onClick and onResume
 * use fields set in onCreateView, so they depend on the view having been created first.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.StringIds;
import com.obnolio.xiaoxuntong.drawable.ViewIds;
import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.bj.setting.RechargeManager;
import com.obnolio.xiaoxuntong.beijing.widget.TopBar;

public class LxcRechargeScreen extends BaseFragment implements View.OnClickListener {

    private RelativeLayout lxcCardRechargeLayout = null;
    private RelativeLayout mobileCardRechargeLayout = null;
    private TextView expiryDateText = null;

    @Override
    public void handleMessage(Bundle bundle) {
    }

    /**
     * Back presses and goBack lead to the same screen switch, so both exits behave alike.
     */
    @Override
    public void onBack() {
        goBack();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void refresh(boolean isValidAccount) {
    }

    @Override
    public void onClick(View v) {
        // The check compares object identity, so only the exact row instances stored in
        // onCreateView match; other views fall through and do nothing.
        if ( v == lxcCardRechargeLayout ) {
            this.engine.showScreen(54);
        } else if ( v == mobileCardRechargeLayout ) {
            // mobile card recharge needs a network connection
            if ( !this.checkNetConnected() ) {
                // With no connection the handler returns and stays on this screen instead of
                // opening screen 55.
                return;
            }
            this.engine.showScreen(55);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View rootView = inflater.inflate(LayoutRes.setting_account_recharge, container, false);

        TopBar topBar = (TopBar) rootView.findViewById(ViewIds.top_bar);
        // Only the title and left button are used, so the right button is hidden.
        topBar.setMode(1);
        topBar.getTilte().setText(StringIds.text_account_recharge);
        topBar.getRightBtn().setVisibility(View.GONE);
        topBar.getLeftBtn().setOnClickListener(new ActionClickListener10(this));

        lxcCardRechargeLayout = (RelativeLayout) rootView.findViewById(ViewIds.lxc_card_recharge_rl);
        lxcCardRechargeLayout.setOnClickListener(this);
        mobileCardRechargeLayout = (RelativeLayout) rootView.findViewById(ViewIds.mobile_card_recharge_rl);
        mobileCardRechargeLayout.setOnClickListener(this);
        // Kept in a field so onResume can update it without looking it up again.
        expiryDateText = (TextView) rootView.findViewById(ViewIds.expiry_date_tv);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloaded on each resume rather than once at creation, so the text shows the value stored
        // when the user returns to this screen.
        expiryDateText.setText(RechargeManager.getInstance().loadExpireDate());
    }

    final void goBack() {
        engine.showScreen(12, false);
    }
}
