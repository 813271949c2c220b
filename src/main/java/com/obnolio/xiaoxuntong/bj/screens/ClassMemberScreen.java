/*
 * Shows the account's VIP status page, built from the VIP state in the cached user session. The
 * state picks the title, the tip text and whether the about-VIP button is visible. For VIP users
 * each "Vip" in the tip string is drawn as the VIP icon. showUpgradeDialog and sendActivationSms
 * are not called inside this class; they are package-visible so helper listeners can reach them.
 * The message, result and refresh callbacks are empty.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnolio.xiaoxuntong.drawable.DrawableIds;
import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.StringIds;
import com.obnolio.xiaoxuntong.drawable.Style;
import com.obnolio.xiaoxuntong.drawable.ViewIds;
import com.obnolio.xiaoxuntong.bj.contact.UserFileCache;
import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.bj.util.LogUtils2;
import com.obnolio.xiaoxuntong.bj.util.PhoneUtil;
import com.obnolio.xiaoxuntong.beijing.widget.TopBar;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ClassMemberScreen extends BaseFragment {
	private TextView vipTipView;
	private RelativeLayout aboutVipButton;

	private TopBar topBar;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(LayoutRes.setting_vip_upgrade, container,
				false);
		topBar = (TopBar) view.findViewById(ViewIds.top_bar);
		topBar.setMode(1);
		topBar.getRightBtn().setVisibility(View.GONE);
		topBar.getLeftBtn().setVisibility(View.VISIBLE);
		topBar.getLeftBtn().setOnClickListener(new ActionClickListener3(this));
		vipTipView = (TextView) view.findViewById(ViewIds.vip_tip);
		aboutVipButton = (RelativeLayout) view
				.findViewById(ViewIds.setting_about_vip_btn);
		// Only states 0 and 4 are handled; any other value leaves the title, tip and button as the
		// layout defines them.
		byte userLevel = UserFileCache.getInstance().getUserSession()
				.getVipState();
		// 0: VIP user
		if (userLevel == 0) {
			topBar.getTilte().setText(getString(StringIds.txt_vip));
			aboutVipButton.setVisibility(View.GONE);
			String vipInfo = getString(StringIds.tip_is_vip);
			SpannableStringBuilder builder = new SpannableStringBuilder(vipInfo);
			// Each match of the literal "Vip" gets its own ImageSpan over exactly that range, so
			// the icon replaces the word. A fresh span is made per match because setting the same
			// span object again would move it rather than add a second copy.
			String patternStr = "Vip";
			Pattern pattern = Pattern.compile(patternStr);
			Matcher matcher = pattern.matcher(vipInfo);
			while (matcher.find()) {
				int start = matcher.start();
				int end = matcher.end();
				ImageSpan vipIcon = new ImageSpan(engine.getActivity(),
						DrawableIds.vip_version);
				builder.setSpan(vipIcon, start, end,
						Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			}
			vipTipView.setText(builder);
		// 4: not yet upgraded to VIP
		} else if (userLevel == 4) {
			topBar.getTilte().setText(getString((StringIds.txt_nonvip)));
			aboutVipButton.setVisibility(View.VISIBLE);
			vipTipView.setText(getString(StringIds.tip_upgrade_to_vip));
		}

		// The click listener is attached in every state, including the VIP case where the button
		// is hidden.
		aboutVipButton.setOnClickListener(new ActionClickListener4(this));
		return view;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public void handleMessage(Bundle bundle) {

	}

	@Override
	public void refresh(boolean reSelect) {

	}

	/**
	 * The annotation is needed because the two-argument Builder constructor that takes a theme
	 * exists only from API 11. Both buttons get listeners that hold this fragment, and back also
	 * cancels the dialog.
	 */
	@TargetApi(11)
	final void showUpgradeDialog() {
		new AlertDialog.Builder(engine.getActivity(),
				Style.dialog_no_black)
				.setTitle(StringIds.important_tip)
				.setMessage(StringIds.dialog_tip_upgrade_to_vip)
				.setPositiveButton(StringIds.tip_dialog_confirm,
						new DialogDismissAndRefreshListener(this))
				.setNegativeButton(StringIds.tip_dialog_cancel,
						new DialogDismissOnlyListener(this)).setCancelable(true)
				.show();
	}

	/**
	 * Only opens the messaging app; nothing is sent here. ACTION_SENDTO with an smsto: URI
	 * addresses the service number chosen from the session's phone number. The body is prefilled
	 * with the service code built from the phone number and ec code, and the user still has to
	 * send it.
	 */
	final void sendActivationSms() {
		String phoneNumber = UserFileCache.getInstance().getUserSession().getPhoneNumber();
		String ecCode = UserFileCache.getInstance().getUserSession().getEcCode();
		LogUtils2.logWarning("dcc", "ecCode=" + ecCode);
		String servicePhoneNum = PhoneUtil.getServiceNumber(phoneNumber);

		String smsBody = PhoneUtil.getServiceCode(phoneNumber, ecCode);
		Uri smsToUri = Uri.parse("smsto:" + servicePhoneNum);
		Intent intent = new Intent(android.content.Intent.ACTION_SENDTO,
				smsToUri);
		intent.putExtra("sms_body", smsBody);
		startActivity(intent);

	}

}
