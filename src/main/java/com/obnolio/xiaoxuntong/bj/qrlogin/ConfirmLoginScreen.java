/*
 * Confirmation screen shown after the auth code arrives. Its login button sends a state-3 request
 * built from the pending texts that ScanLoginScreen stored in the engine plus the auth code, and
 * QrResultHandler handles the reply. The cancel and top-bar buttons return to screen 12. The
 * login-again button opens screen 116.
 */
package com.obnolio.xiaoxuntong.bj.qrlogin;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.obnolio.xiaoxuntong.drawable.AppEngine;
import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.StringIds;
import com.obnolio.xiaoxuntong.drawable.ViewIds;
import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.bj.util.LogUtils2;
import com.obnolio.xiaoxuntong.bj.zxing.utils.UrlRequestTask;
import com.obnolio.xiaoxuntong.beijing.widget.TopBar;

/**
 * @Description： 二维码扫码登录页面
 */
public class ConfirmLoginScreen extends BaseFragment implements
		View.OnClickListener {

	AppEngine engine;
	private Button cancelButton;
	/**
	 * Package-visible so QrResultHandler can change the focus and visibility of these buttons.
	 */
	Button loginButton;
	Button loginAgainButton;

	private Handler resultHandler = new QrResultHandler(this);

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(LayoutRes.activity_result, container, false);
		engine = AppEngine.getInstance();
		initViews(v);
		return v;
	}

	public void handleMessage(Bundle data) {

	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	private void initViews(View view) {

		TopBar topBar = (TopBar) view.findViewById(ViewIds.top_bar);
		topBar.setMode(1);
		topBar.getTilte().setText(StringIds.title_scan_qr);
		topBar.getRightBtn().setVisibility(View.GONE);
		topBar.getLeftBtn().setOnClickListener(new CancelClickListener(this));

		loginButton = (Button) view.findViewById(ViewIds.login_btn);
		loginButton.setOnClickListener(this);
		cancelButton = (Button) view.findViewById(ViewIds.login_cancle_btn);

		loginAgainButton = (Button) view.findViewById(ViewIds.login_again_btn);
		// Hidden at first; QrResultHandler shows it after error code 5.
		loginAgainButton.setVisibility(View.GONE);

		cancelButton.setOnClickListener(this);
		loginAgainButton.setOnClickListener(this);
	}

	public void refresh(boolean isFull) {

	}

	public void onClick(View v) {
		if (v.getId() == ViewIds.login_btn) {
			// Example: with pendingText "aQrLogin", pendingText2 "qrid/42/" and auth code "K9",
			// this yields "aQrLogin/updateState/state/3/qrid/42/", and then
			// "aQrLogin/updateState/state/3/qrid/42/authCode/K9". Only the second string is
			// requested; the first is just logged.
			String scanURL = TextUtils
					.concat(new CharSequence[] { engine.pendingText,
							"/updateState/state", "/3/", engine.pendingText2 })
					.toString();
			String authCode = TextUtils.concat(scanURL, "authCode/",
					engine.pendingText3).toString();
			LogUtils2.logError("zx handleDecode scanURL=" + scanURL);
			new UrlRequestTask(authCode, resultHandler).start();
		} else if (v.getId() == ViewIds.login_cancle_btn) {
			engine.showScreen(12);
		} else if (v.getId() == ViewIds.login_again_btn) {
			engine.showScreen(116);
		}
	}
}
