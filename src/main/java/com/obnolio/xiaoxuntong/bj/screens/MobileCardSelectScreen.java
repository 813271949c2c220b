/*
 * Screen that lists mobile recharge cards that can be bought. onCreateView inflates the layout and
 * at once sends a ProductList request to the service. handleMessage takes the reply and rebuilds
 * both the card rows and the item list in the shared RechargeInfo from the reply's parallel
 * arrays. It shows a no-card tip when there are no cards or the request fails. Each row's click
 * listener gets the row index and options, and showMobileCardKindDialog lets the user pick an
 * operator for a card.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnolio.microschool.protocol.ProductList;
import com.obnolio.microschool.protocol.ProtocolMessage;
import com.obnolio.xiaoxuntong.drawable.R;
import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.bj.service.ServiceRequest;
import com.obnolio.xiaoxuntong.bj.setting.OperatorOptions;
import com.obnolio.xiaoxuntong.bj.setting.RechargeInfo;
import com.obnolio.xiaoxuntong.bj.setting.RechargeManager;
import com.obnolio.xiaoxuntong.bj.util.CommonUtil2;
import com.obnolio.xiaoxuntong.bj.util.LogUtils2;
import com.obnolio.xiaoxuntong.beijing.widget.TopBar;

public class MobileCardSelectScreen extends BaseFragment {

	private ViewGroup rootView = null;
	private LayoutInflater inflater;
	private LinearLayout rechargeSelectLayout = null;// 选择话费布局
	private LinearLayout noCardTipLayout = null;// 没有充值卡，提示布局
	private LinearLayout cardListLayout = null;// 卡列表布局

	/**
	 * Shared recharge info from RechargeManager, fetched again on each successful reply. Its item
	 * list is filled in the same order as the card rows, so row index i matches item i.
	 */
	RechargeInfo cardKindStore;

	public MobileCardSelectScreen() {
		super();
	}

	/**
	 * Inflates one card row, fills its label and expiry text, and appends it to the card list.
	 * index is the row's position, and it is passed to the row's click listener.
	 */
	private void addMobileCardToView(OperatorOptions operatorOptions, int index) {
		LogUtils2.logWarning("dcc", "addMobileCardsToView index=" + index);
		LinearLayout child = (LinearLayout) inflater.inflate(R.layout.setting_account_recharge_mobile_card_item, null);

		LinearLayout cardValueLayout = (LinearLayout) child.findViewById(R.id.mobile_card_value_ll);
		TextView cardValueTV = (TextView) child.findViewById(R.id.mobile_card_value_ll_tv);
		TextView cardExpireDateTV = (TextView) child.findViewById(R.id.mobile_card_value_expire_date_tv);

		String unitName = CommonUtil2.getDateUnitName(operatorOptions.getFlags());
		int value = operatorOptions.getMaxValue();
		int count = operatorOptions.getCount();

		// The format takes the value, the count and a unit name derived from the flags; any 个年 in
		// the result is shortened to 年.
		String label = getString(R.string.text_mobile_card_value, value, count, unitName);
		if (label != null && label.indexOf("个年") >= 0) {
			label = label.replace("个年", "年");
		}

		cardValueTV.setText(label);

		// The expiry date is formatted as yyyy-MM-dd and placed after a fixed prefix string.
		String expTip = getString(R.string.mobile_card_value_expire_date_tv)
				+ CommonUtil2.formatDateWithPattern(operatorOptions.getDate(), "yyyy-MM-dd");
		cardExpireDateTV.setText(expTip);

		cardValueLayout.setOnClickListener(new OperatorOptionClickListener(this, index, operatorOptions));

		cardListLayout.addView(child);
	}

	final void navigateBack() {
		// Goes back to screen 53 with false as the second argument; onBack uses this too.
		engine.backToScreen(53, false);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	private void loadMobileCardKinds() {
		LogUtils2.logWarning("dcc", "getMobileCardKind");

		ProductList productList = new ProductList();
		productList.command = 12547;
		productList.channel = 3;

		// The request is sent only if encoding returned bytes. A null result sends nothing, so no
		// reply comes and the list stays as it was inflated.
		byte[] output = productList.encode();
		if (output != null) {
			ServiceRequest request = new ServiceRequest(1, 0L, output);
			engine.sendToService(request);
		}
	}

	public Dialog showMobileCardKindDialog(OperatorOptions operatorOptins) {
		selecting = false;

		final OperatorOptions operOption = operatorOptins;
		AlertDialog.Builder builder = new AlertDialog.Builder(engine.getActivity());

		builder.setTitle(getString(R.string.text_select_mobile_card_kind, operOption.getMaxValue()));

		// Operator names become single choices with the first one preselected. The choice listener
		// and the confirm listener share the same options object.
		builder.setSingleChoiceItems(operOption.getOperatorNames(), 0,
				new ForumSettingsSelectListener(this, operOption));
		builder.setNegativeButton(getString(R.string.cancel), new ExitDialogListener(this));
		builder.setPositiveButton(getString(R.string.confirm), new SettingSaveDialogListener(this, operOption));

		// show() builds the dialog and displays it, so the dialog it returns is already on screen.
		return builder.show();
	}

	boolean selecting;

	@Override
	public void handleMessage(Bundle args) {
		LogUtils2.logWarning("dcc", "SettingAccountRechargeMobileCardSelectScreen handleMessage");

		ProtocolMessage pack = (ProtocolMessage) args.get("pack");

		if (pack instanceof ProductList) {
			ProductList pro = (ProductList) pack;
			LogUtils2.logWarning("dcc", "pro.errorCode=" + pro.errorCode + ", pro.errorInfo=" + pro.errorInfo);

			// A non-zero error code, or a reply without ids, falls through to show the no-card tip
			// and leaves any earlier rows in place.
			if (pro.errorCode == 0) {

				cardKindStore = RechargeManager.getInstance().getRechargeInfo();

				if (pro.ids != null) {

					// The stored items and the rows are both cleared before rebuilding, so a
					// repeated reply replaces the list instead of adding to it.
					cardKindStore.getItems().clear();
					cardListLayout.removeAllViews();

					// The ids, prices, units, providers, durations and expiry arrays are read at
					// the same index, so each must be at least as long as ids.
					for (int i = 0; i < pro.ids.length; i++) {
						OperatorOptions operatorOptions = new OperatorOptions();
						operatorOptions.setMinValue(pro.ids[i]);
						// The product id goes through setMinValue. The price uses integer division
						// by 100, so 2599 gives 25 and the remainder is dropped.
						operatorOptions.setMaxValue(pro.prices[i] / 100);
						operatorOptions.setFlags(pro.units[i]);
						operatorOptions.setOperators(pro.providers[i]);
						operatorOptions.setCount(pro.durations[i]);
						operatorOptions.setDate(pro.expiretimes[i]);
						addMobileCardToView(operatorOptions, i);

						cardKindStore.getItems().add(operatorOptions);
					}

					// An empty ids array shows the no-card tip in place of the empty list.
					noCardTipLayout.setVisibility(pro.ids.length == 0 ? View.VISIBLE : View.GONE);

					// Recharge type 3 is set only after a successful rebuild.
					cardKindStore.setRechargeType((byte) 3);

					// Returning here stops the fall-through tip line from overriding the
					// visibility just set.
					return;
				}
			}

			noCardTipLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.setting_account_recharge_mobile_card_select, container, false);

		rootView = (ViewGroup) root;
		this.inflater = inflater;

		TopBar topBar = (TopBar) root.findViewById(R.id.top_bar);
		topBar.setMode(1);
		TextView title = topBar.getTilte();
		title.setText(R.string.text_mobile_card_recharge);
		topBar.getRightBtn().setVisibility(View.GONE);
		topBar.getLeftBtn().setOnClickListener(new MobileCardBackClickListener(this));

		rechargeSelectLayout = (LinearLayout) root.findViewById(R.id.recharge_select_ll);
		cardListLayout = (LinearLayout) root.findViewById(R.id.recharge_card_select_ll);
		noCardTipLayout = (LinearLayout) root.findViewById(R.id.input_tip_noting_ll);

		// The request goes out on every view creation. The layout fields above must already be
		// set, because the reply handler uses them.
		loadMobileCardKinds();
		return root;
	}

	@Override
	public void onBack() {
		navigateBack();
	}

	@Override
	public void refresh(boolean update) {
	}
}
