/*
 * Shows the user's credit summary from the CreditsInfo held by CreditsHolder. onCreateView reads
 * that snapshot once, locates the history container and hands the inflated root to fillCredits,
 * which builds one row per exchange-history entry and writes the totals. Nothing is updated later,
 * since handleMessage and refresh do nothing.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnolio.xiaoxuntong.drawable.DrawableIds;
import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.StringIds;
import com.obnolio.xiaoxuntong.drawable.ViewIds;
import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.bj.setting.CreditHistory;
import com.obnolio.xiaoxuntong.bj.setting.CreditsHolder;
import com.obnolio.xiaoxuntong.bj.setting.CreditsInfo;
import com.obnolio.xiaoxuntong.beijing.widget.TopBar;

/**
 * 我的学分
 */
public class CreditsFragment extends BaseFragment {

	private CreditsInfo creditsInfo;
	private LinearLayout historyLayout;

	/**
	 * Returns without touching the views when no CreditsInfo is cached, leaving the layout's
	 * defaults. historyLayout must already be set. The container argument is the fragment's root,
	 * searched for the value views.
	 */
	private void fillCredits(LayoutInflater inflater,ViewGroup container) {
		if(creditsInfo==null) return;
		TextView exValue = (TextView) container.findViewById(ViewIds.exchangable_value_tv);
		TextView newExValue = (TextView) container.findViewById(ViewIds.exchangable_new_value_tv);
		// The exchangeable total is mark_exchang plus every history value. With mark_exchang 10
		// and histories of 5 and 3, exValue shows 18 while newExValue shows 10.
		int total = creditsInfo.mark_exchang;
		if (creditsInfo.mark_historys != null && creditsInfo.mark_historys.size() > 0) {
			// The header row is added only when there is at least one history entry. Rows are
			// inflated with a null parent, so the layout_ attributes on the item layout's root are
			// not applied.
			View titleView = inflater.inflate(LayoutRes.setting_credits_item, null);
			TextView creditLableView = (TextView) titleView.findViewById(ViewIds.credit_lable_tv);
			creditLableView.setText(getString(
					StringIds.text_exchange_history_credits));
			historyLayout.addView(titleView);

			int index = 0;
			for (CreditHistory history : creditsInfo.mark_historys) {
				View convertView = inflater.inflate(LayoutRes.setting_credits_item, null);
				TextView creditLable = (TextView) convertView
						.findViewById(ViewIds.credit_lable_tv);
				TextView creditContent = (TextView) convertView
						.findViewById(ViewIds.credit_content_tv);
				creditLable.setText(getString(
						StringIds.text_exchange_history_credits_item_title, history.user_id));
				creditContent.setText(getString(StringIds.text_credits_unit, history.value));
				historyLayout.addView(convertView);
				// The final row gets the last-item background. Its padding is reapplied with the
				// left value on both sides and the top value on top and bottom, because setting a
				// background can reset padding.
				if (index == creditsInfo.mark_historys.size() - 1) {
					ViewGroup creditRl = (ViewGroup) convertView.findViewById(ViewIds.credits_item_rl);
					int paddingLeft = creditRl.getPaddingLeft();
					int paddingTop = creditRl.getPaddingTop();
					creditRl.setBackgroundResource(DrawableIds.is_item_last_normal);
					creditRl.setPadding(paddingLeft, paddingTop, paddingLeft, paddingTop);
				}

				index++;
				total += history.value;
			}
		}

		exValue.setText(getString(StringIds.text_credits_unit, total));
		newExValue.setText(getString(StringIds.text_credits_unit, creditsInfo.mark_exchang));

		TextView monthAddValue = (TextView) container.findViewById(ViewIds.month_add_value_tv);
		monthAddValue.setText(getString(StringIds.text_credits_unit, creditsInfo.mark_month));
	}

	@Override
	public void handleMessage(Bundle bundle) {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(LayoutRes.setting_credits, container, false);
		
		TopBar topBar = (TopBar) rootView.findViewById(ViewIds.top_bar);
		topBar.setMode(1);
		topBar.getTilte().setText(StringIds.tip_my_credits);
		topBar.getLeftBtn().setVisibility(View.VISIBLE);
		topBar.getRightBtn().setVisibility(View.GONE);
		topBar.getLeftBtn().setOnClickListener(
				new ShowPageListener(this));

		creditsInfo = CreditsHolder.getInstance().getCredits();
		historyLayout = (LinearLayout) rootView.findViewById(ViewIds.gredits_info_ll);
		fillCredits(inflater, (ViewGroup) rootView);

		return rootView;
	}

	@Override
	public void refresh(boolean cleanContent) {
	}
}
