/*
 * Takes a card serial number and password, checks that both are filled and the network is up, then
 * sends a recharge request with command 12549 and channel 2 to the service and waits behind a
 * progress display. The service's RechargeRequest reply arrives in handleMessage. On success it
 * saves the new expire date in RechargeManager, clears both fields and shows a dialog; on error it
 * shows the server's message. onBack opens screen 53 through showScreen with false.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obnolio.microschool.protocol.ProtocolMessage;
import com.obnolio.microschool.protocol.RechargeRequest;
import com.obnolio.xiaoxuntong.drawable.LayoutIds;
import com.obnolio.xiaoxuntong.drawable.StringIds;
import com.obnolio.xiaoxuntong.drawable.ViewIds;
import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.bj.service.ServiceRequest;
import com.obnolio.xiaoxuntong.bj.setting.RechargeInfo;
import com.obnolio.xiaoxuntong.bj.setting.RechargeManager;
import com.obnolio.xiaoxuntong.bj.util.LogUtils2;
import com.obnolio.xiaoxuntong.beijing.widget.TopBar;

public class SettingAccountRechargeLxcCardScreen extends BaseFragment implements View.OnClickListener {

    private LinearLayout seriesNumberLayout = null;
    private LinearLayout seriesPwdLayout = null;
    private TextView inputTipTv = null;
    private TextView inputTipDetailTv = null;
    private EditText seriesNumberEt = null;
    private EditText seriesPwdEt = null;
    private Button confirmBtn = null;

    /**
     * Set in onCreateView and read only for the expire date logged before a submit.
     */
    private RechargeInfo accountSetting = null;

    private boolean isFilled(EditText et) {
        // toString never returns null, so this is only an emptiness test, and a field of spaces
        // counts as filled.
        return et.getText().toString() != null && !"".equals(et.getText().toString());
    }

    final void goBack() {
        engine.showScreen(53, false);
    }

    private void submitRecharge() {
        LogUtils2.logWarning("dcc", "doRecharge LXC " + "expire_date=" + accountSetting.getFormattedExpireDate());
        // 充值
        RechargeRequest protocol = new RechargeRequest();
        // Command and channel must agree with handleMessage, which updates the expire date only
        // for a successful reply on channel 2.
        protocol.command = 12549;
        protocol.serial = seriesNumberEt.getText().toString();
        protocol.passwd = seriesPwdEt.getText().toString();
        protocol.channel = 2;

        byte[] bs = protocol.encode();
        if (bs != null) {
            ServiceRequest req = new ServiceRequest(1, 0L, bs);
            engine.sendToService(req);
        }
    }

    /**
     * 充值成功的提示
     * */
    public Dialog showSuccessDialog() {
        // Builds and shows the dialog in one chain and returns it already visible; its single
        // button is wired to DismissClickListener5.
        return new AlertDialog.Builder(engine.getActivity())
                .setTitle(getString(StringIds.tip)).setMessage(
                        getString(StringIds.tip_card_regard_success)).setNegativeButton(
                        getString(StringIds.confirm), new DismissClickListener5(this)).show();
    }

    @Override
    public void handleMessage(Bundle msgData) {
        LogUtils2.logWarning("dcc", "SettingAccountRechargeLxcCardScreen handleMessage");
        // A null pack passes the cast and fails the instanceof test, so it is ignored; any other
        // value that is not a ProtocolMessage throws ClassCastException.
        ProtocolMessage pm = (ProtocolMessage) msgData.get("pack");
        if (pm instanceof RechargeRequest) {
            cancelInProgress();
            RechargeRequest pro = (RechargeRequest) pm;

            LogUtils2.logWarning("dcc", "pro.errorCode=" + pro.errorCode + ", pro.errorInfo=" + pro.errorInfo);
            if (pro.errorCode == 0) { // 成功
                // A successful reply on another channel is accepted without a date update, a field
                // reset or a dialog.
                if (pro.channel == 2) {
                    // The date is set both on the in-memory RechargeInfo and through
                    // saveExpireDate.
                    RechargeManager.getInstance().getRechargeInfo().setExpireDate(pro.expireTime);
                    RechargeManager.getInstance().saveExpireDate(pro.expireTime);
                    // 清空数据
                    seriesNumberEt.setText("");
                    seriesPwdEt.setText("");
                    showSuccessDialog();
                }
            } else {// 充值失败
                // The server's error text is shown as it is, and the fields keep their values for
                // another try.
                Toast.makeText(engine.getActivity(), pro.errorInfo, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onBack() {
        this.goBack();
    }

    @Override
    public void onClick(View v) {
        if (v == confirmBtn) {
            // Checks run in order: card number, then password, then network. The first failing
            // check stops the submit, and with no network nothing is sent.
            if (!isFilled(seriesNumberEt)) {
                Toast.makeText(engine.getActivity(), getString(StringIds.tip_card_number_not_empty),
                        Toast.LENGTH_SHORT).show();
                return;
            }

            if (!isFilled(seriesPwdEt)) {
                Toast.makeText(engine.getActivity(), getString(StringIds.tip_card_pwd_not_empty),
                        Toast.LENGTH_SHORT).show();
                return;
            }
            if (checkNetConnected()) {
                // The progress display can be cancelled and is not mandatory; handleMessage closes
                // it when any recharge reply arrives.
                showInProgress(StringIds.mobile_recharge_submit_loading_tip, true, false);
                this.submitRecharge();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(LayoutIds.setting_account_recharge_input_card, container, false);
        accountSetting = RechargeManager.getInstance().getRechargeInfo();
        TopBar topBar = (TopBar) v.findViewById(ViewIds.top_bar);
        topBar.setMode(1);
        topBar.getTilte().setText(StringIds.text_lxc_card_recharge);

        // 这个充值界面没有右侧的按钮
        topBar.getRightBtn().setVisibility(View.GONE);

        topBar.getLeftBtn().setOnClickListener(new RefreshClickListener6(this));

        seriesNumberLayout = (LinearLayout) v.findViewById(ViewIds.series_number_ll);
        seriesPwdLayout = (LinearLayout) v.findViewById(ViewIds.series_pwd_ll);
        inputTipTv = (TextView) v.findViewById(ViewIds.input_tip_tv);
        inputTipDetailTv = (TextView) v.findViewById(ViewIds.input_tip_detail_tv);
        seriesNumberEt = (EditText) v.findViewById(ViewIds.series_number_et);
        seriesPwdEt = (EditText) v.findViewById(ViewIds.series_pwd_et);
        confirmBtn = (Button) v.findViewById(ViewIds.confirm_btn);
        // The fragment itself listens to the confirm button, which is why onClick compares the
        // source view.
        confirmBtn.setOnClickListener(this);
        return v;
    }

    @Override
    public void refresh(boolean full) {

    }

    @Override
    public void showInProgress(int strId, boolean cancellable, boolean operationIsMandatory) {
        // Resolves the string id and passes the text to the other overload, so both forms show the
        // same progress display.
        this.showInProgress(getString(strId), cancellable, operationIsMandatory);
    }

}
