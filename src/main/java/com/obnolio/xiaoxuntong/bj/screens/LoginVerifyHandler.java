/*
 * Main-thread handler for the login flow's results. Each message first cancels the progress
 * indicator. Then msg.what picks the case: 1 is the pre-login check, 2 shows its result as a login
 * error, 4 is the verify-code check, and -1 shows a generic error. Any other value is dropped. The
 * branch for 1 can lead to the logged-off toast, the weak-password screen, the verify-code dialog
 * or doLogin. Failed checks fall through to showLoginError at the end.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.obnolio.xiaoxuntong.drawable.StringIds;
import com.obnolio.xiaoxuntong.bj.login.ApiUrls;
import com.obnolio.xiaoxuntong.bj.login.LoginVerifyCodeInfo;
import com.obnolio.xiaoxuntong.bj.message.Setting;
import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.bj.util.LogUtils2;
import com.obnolio.xiaoxuntong.bj.util.PreferenceUtils;

class LoginVerifyHandler extends Handler {
	final LoginScreen owner;

	LoginVerifyHandler(LoginScreen loginscreen) {
		super();
		this.owner = loginscreen;
	}

	@Override
	public void handleMessage(Message msg) {
		LogUtils2.logWarning("dcc", "operateHandler handleMessage()=" + msg.what);
		// Progress is cancelled before any branch, so a dialog or screen shown here never sits
		// under the spinner.
		owner.cancelInProgress();
		if (msg.what == 1) {
			LoginVerifyCodeInfo data = (LoginVerifyCodeInfo) msg.obj;
			// A check succeeds only when data is present and error_code is the string "0". Any
			// other flag value then means the account is logged off: the ticket is cleared and no
			// login happens.
			if (data != null && "0".equals(data.error_code)) {
				String flag = data.flag;
				if (!"0".equals(flag)) {
					owner.ticket = "";
					Toast.makeText(((BaseFragment) owner).engine.getActivity(), owner.getString(StringIds.tip_user_is_log_off),
							Toast.LENGTH_SHORT).show();
				} else {
					String psw = owner.passwordEdit.getText().toString();
					// For a weak password, login stops. The engine is marked weakPassword and goes
					// to screen 100 with a find_pwd setting. Its URL depends on isTeacher.
					if (!LoginScreen.isValidPassword(psw)) {
						Toast.makeText(((BaseFragment) owner).engine.getActivity(), StringIds.pwd_weak_tip, Toast.LENGTH_SHORT)
								.show();
						((BaseFragment) owner).engine.weakPassword = true;
						Setting setting = new Setting();
						setting.value = ((BaseFragment) owner).engine.isTeacher() ? ApiUrls.FIND_PASSWORD_TOKEN_URL
								: ApiUrls.FIND_PASSWORD_P_URL;
						setting.key = owner.getString(StringIds.find_pwd);
						setting.enabled = false;
						((BaseFragment) owner).engine.setMessageCallback(setting);
						((BaseFragment) owner).engine.showScreen(100);
					} else {
						// The ticket and the isCredits setting are stored before the next step.
						// Credits are kept per lastAccount. An isCode of "1" asks for a verify
						// code before doLogin.
						owner.ticket = data.ticket;
						PreferenceUtils.getInstance().setIsCredits(owner.lastAccount, "1".equals(data.isCredits));
						if ("1".equals(data.isCode)) {
							owner.showNeedVerifyCodeDialog();
						} else {
							owner.doLogin();
						}
					}
				}
				// This return skips the shared error report at the end, which is only for failed
				// checks.
				return;
			} else {
				// loginState is static, so failures add up across LoginScreen instances. Starting
				// from 0, the third failure turns on the verify-code view. Each failure still
				// reaches showLoginError below.
				owner.ticket = "";
				LoginScreen.loginState++;
				if (LoginScreen.loginState >= 3) {
					owner.toggleVerifyCodeView(true);
				}
			}
		} else if (msg.what == 2) {
			LoginVerifyCodeInfo data = (LoginVerifyCodeInfo) msg.obj;
			owner.showLoginError(data);
			return;
		} else if (msg.what == 4) {
			LoginVerifyCodeInfo data = (LoginVerifyCodeInfo) msg.obj;
			// A failed verify-code check does not return here. It falls through to showLoginError
			// with the same message object.
			if (data != null && "0".equals(data.error_code)) {
				owner.doLogin();
				return;
			}
		} else if (msg.what == -1) {
			owner.showLoginError(null);
			return;
		} else {
			// Unknown message codes are ignored and show no error.
			return;
		}

		owner.showLoginError((LoginVerifyCodeInfo) msg.obj);
	}
}
