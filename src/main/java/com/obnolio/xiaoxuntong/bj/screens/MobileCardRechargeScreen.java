/*
 * A fragment where the user types a mobile recharge card's serial and password for the option
 * picked on the recharge menu. onCreateView binds the views and loads the shared RechargeInfo from
 * RechargeManager. A confirm tap checks both fields and the network, then opens a confirmation
 * dialog. doRecharge encodes a RechargeRequest and sends it to the service. The reply comes back
 * through handleMessage, which updates the stored expiry date or clears the progress indicator and
 * shows the server's message. startTimer shows progress, clears requestFinished and schedules a
 * TickTask after five seconds.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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
import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.StringIds;
import com.obnolio.xiaoxuntong.drawable.ViewIds;
import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.bj.service.ServiceRequest;
import com.obnolio.xiaoxuntong.bj.setting.OperatorOptions;
import com.obnolio.xiaoxuntong.bj.setting.RechargeInfo;
import com.obnolio.xiaoxuntong.bj.setting.RechargeManager;
import com.obnolio.xiaoxuntong.bj.util.CommonUtil2;
import com.obnolio.xiaoxuntong.bj.util.LogUtils2;
import com.obnolio.xiaoxuntong.beijing.widget.TopBar;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 手机充值卡充值输入卡信息界面
 */
public class MobileCardRechargeScreen extends BaseFragment implements
        View.OnClickListener {
    private LinearLayout seriesNumberLayout = null;
    private LinearLayout pwdLayout = null;
    private TextView inputTipText = null;
    private TextView inputTipDetailText = null;
    private Button confirmButton = null;
    EditText cardNumberEdit = null;
    EditText pwdEdit = null;
    /**
     * The selected recharge amount is used as an index into getItems() by doRecharge,
     * buildCardDetail and showConfirmDialog. An index out of range therefore throws in any of
     * them.
     */
    RechargeInfo rechargeSetting = null;
    /**
     * Cleared by startTimer and set by handleMessage when a reply ends the wait. The code-200
     * success path returns without setting it.
     */
    boolean requestFinished = false;

    Handler handler = new ProgressHandler(this);

    private TimerTask timeoutTask = new HandlerTimerTask(this);

    /**
     * Only zero-length text counts as empty, so a field holding just spaces passes.
     */
    private boolean isFilled(EditText view) {
        boolean filled = true;
        String text = view.getText().toString();
        if (text == null || "".equals(text)) {
            filled = false;
        }
        return filled;
    }

    /**
     * Shows engine screen 55 without the second flag; onBack routes here.
     */
    private void backToRechargeMenu() {
        engine.showScreen(55, false);
    }

    /**
     * Marks the shared recharge info as non-VIP, then fills the request from both fields and the
     * selected operator option.
     */
    final void doRecharge() {
        LogUtils2.logWarning("dcc","doRecharge ");
        rechargeSetting.setVip(false);
        RechargeRequest rechargeRequest = new RechargeRequest();
        rechargeRequest.command = 12549;
        rechargeRequest.serial = cardNumberEdit.getText().toString();
        rechargeRequest.passwd = pwdEdit.getText().toString();
        rechargeRequest.provider = rechargeSetting.getRechargeLevel();
        // Channel 3 is the value handleMessage tests for when deciding a reply is the code-200
        // success case.
        rechargeRequest.channel = 3;
        OperatorOptions item = rechargeSetting.getItems().get(
                rechargeSetting.getRechargeAmount());
        rechargeRequest.denominationID = item.getMinValue();
        byte[] postData = rechargeRequest.encode();
        // If encode returns null, nothing is sent and no reply arrives for this attempt.
        if (postData != null) {
            ServiceRequest request = new ServiceRequest(
                    1, 0L, postData);
            engine.sendToService(request);
        }
    }

    /**
     * Builds the detail text from the selected option: max value, recharge number, count, and the
     * unit name for its flags. The option's date is formatted as yyyy-MM-dd.
     */
    private String buildCardDetail() {
        OperatorOptions item = rechargeSetting.getItems().get(
                rechargeSetting.getRechargeAmount());
        String flags = CommonUtil2.getDateUnitName(item.getFlags());
        String rechargeTime = CommonUtil2.formatDateWithPattern(
                item.getDate(), "yyyy-MM-dd");
        return this.getString(StringIds.text_input_tip_mobile_card_detail,
                item.getMaxValue(), rechargeSetting.getRechargeNo(),
                item.getCount(), flags, rechargeTime);
    }

    /**
     * A new Timer is created on each call, and TickTask runs once on that Timer's background
     * thread 5000 ms later.
     */
    final void startTimer() {
        this.showInProgress(
                StringIds.mobile_recharge_submit_loading_tip,
                true, false);
        requestFinished = false;
        Timer timer = new Timer();
        timer.schedule(
                new TickTask(this), 5000);
    }

    /**
     * The message format receives max value and recharge number twice. Cancel goes to
     * DismissDialogClickListener6 and confirm to RestartTimerClickListener.
     */
    public Dialog showConfirmDialog() {
        OperatorOptions item = rechargeSetting.getItems().get(
                rechargeSetting.getRechargeAmount());
        AlertDialog.Builder builder = null;
        String msg = this.getString(
                StringIds.dialog_mobile_card_recharge_confirm_msg,
                item.getMaxValue(), rechargeSetting.getRechargeNo(),
                item.getMaxValue(), rechargeSetting.getRechargeNo());
        builder = new AlertDialog.Builder(engine.getActivity())
                .setTitle(this.getString(StringIds.tip)).setMessage(msg);
        builder.setNegativeButton(
                this.getString(StringIds.dialog_mobile_card_recharge_cancel),
                new DismissDialogClickListener6(this));
        builder.setPositiveButton(
                this.getString(StringIds.dialog_mobile_card_recharge_confirm),
                new RestartTimerClickListener(this));
        return builder.show();
    }

    public Dialog showSuccessDialog() {
        AlertDialog.Builder builder = null;
        builder = new AlertDialog.Builder(engine.getActivity())
                .setTitle(this.getString(StringIds.tip))
                .setMessage(
                        this.getString(StringIds.tip_card_regard_order_success));
        builder.setNegativeButton(this.getString(StringIds.confirm),
                new DialogDismissListener5(this));
        return builder.show();
    }

    @Override
    public void refresh(boolean force) {

    }

    /**
     * Only a RechargeRequest stored under "pack" is handled; any other object is ignored.
     */
    @Override
    public void handleMessage(Bundle bundle) {
        LogUtils2.logWarning("dcc","SettingAccountRechargeMobileCardScreen handleMessage");
        ProtocolMessage ppp = (ProtocolMessage) bundle.get("pack");
        if (ppp instanceof RechargeRequest) {
            RechargeRequest pro = (RechargeRequest) ppp;
            LogUtils2.logWarning("dcc","pro.errorCode=" + pro.errorCode + ", pro.errorInfo=" + pro.errorInfo);
            if (pro.errorCode == 0) {
                // Example: errorCode 0, channel 3 and code 200 saves expireTime when present and
                // returns early. The progress indicator stays up and requestFinished stays false.
                if (pro.channel == 3
                        && pro.code == 200) {
                    if (pro.expireTime != null) {
                        RechargeManager.getInstance().getRechargeInfo()
                                .setExpireDate(pro.expireTime);
                        RechargeManager.getInstance().saveExpireDate(pro.expireTime);
                    }
                    return;
                }
                // Any other successful reply ends the wait and shows desc if it is not empty.
                requestFinished = true;
                cancelInProgress();
                String tip = pro.desc;
                if (tip != null && !"".equals(tip)) {
                    Toast.makeText(engine.getActivity(), pro.desc,
                            Toast.LENGTH_SHORT).show();
                }
            } else {
                // A non-zero errorCode ends the wait the same way, but shows errorInfo instead.
                cancelInProgress();
                requestFinished = true;
                String tip = pro.errorInfo;
                if (tip != null && !"".equals(tip)) {
                    Toast.makeText(engine.getActivity(), pro.errorInfo,
                            Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onBack() {
        backToRechargeMenu();
    }

    @Override
    public void onClick(View view) {
        // Card number is checked before password, so only the first missing field is reported. A
        // failed network check ends the tap without a toast from here.
        if (view == confirmButton) {
            if (!isFilled(cardNumberEdit)) {
                Toast.makeText(engine.getActivity(),
                        this.getString(StringIds.tip_card_number_not_empty),
                        Toast.LENGTH_SHORT).show();
                return;
            }
            if (!isFilled(pwdEdit)) {
                Toast.makeText(engine.getActivity(),
                        this.getString(StringIds.tip_card_pwd_not_empty),
                        Toast.LENGTH_SHORT).show();
                return;
            }
            if (!checkNetConnected()) {
                return;
            }
            showConfirmDialog();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                LayoutRes.setting_account_recharge_input_card, container,
                false);
        // Must be loaded before buildCardDetail runs below, since that method reads it.
        rechargeSetting = RechargeManager.getInstance().getRechargeInfo();
        TopBar topBar = (TopBar) rootView.findViewById(ViewIds.top_bar);
        topBar.setMode(1);
        topBar.getTilte().setText(StringIds.text_mobile_card_recharge);
        topBar.getRightBtn().setVisibility(View.GONE);
        topBar.getLeftBtn().setOnClickListener(
                new EngineLogClickListener(this));
        seriesNumberLayout = (LinearLayout) rootView
                .findViewById(ViewIds.series_number_ll);
        pwdLayout = (LinearLayout) rootView.findViewById(ViewIds.series_pwd_ll);
        inputTipText = (TextView) rootView.findViewById(ViewIds.input_tip_tv);
        inputTipText.setText(StringIds.text_input_tip_mobile_card);
        inputTipDetailText = (TextView) rootView
                .findViewById(ViewIds.input_tip_detail_tv);
        inputTipDetailText.setText(buildCardDetail());
        inputTipDetailText.setVisibility(View.VISIBLE);
        cardNumberEdit = (EditText) rootView
                .findViewById(ViewIds.series_number_et);
        pwdEdit = (EditText) rootView.findViewById(ViewIds.series_pwd_et);
        confirmButton = (Button) rootView.findViewById(ViewIds.confirm_btn);
        confirmButton.setOnClickListener(this);
        return rootView;
    }

    /**
     * Resolves the string resource and delegates to the String-taking overload.
     */
    @Override
    public void showInProgress(int message, boolean validate, boolean indeterminate) {
        this.showInProgress(getString(message), validate, indeterminate);
    }
}
