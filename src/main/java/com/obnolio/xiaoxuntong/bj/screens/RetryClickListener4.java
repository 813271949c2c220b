/*
 * Load-more footer handler for the flower detail fragment. It shows loading text and the progress
 * bar, and then either restores the more text when there is no network or marks loading and
 * requests a page.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

import com.obnolio.xiaoxuntong.drawable.R;

class RetryClickListener4 implements View.OnClickListener {
	RetryClickListener4(FlowerDetailFragment flowerdetailfragment) {
		super();
		fragment = flowerdetailfragment;
	}

	@Override
	public void onClick(View view) {
		fragment.footerView.setMoreTextContent(fragment.getString(R.string.text_loading));
		// 0 and 8 are the values of View.VISIBLE and View.GONE.
		fragment.footerView.setProgressBarVisible(0);
		if (!fragment.checkNetConnected(true)) {
			fragment.footerView.setMoreTextContent(fragment.getString(R.string.more));
			fragment.footerView.setProgressBarVisible(8);
		} else {
			fragment.loading = true;
			// The argument is the last item's index, so an empty list passes -1.
			fragment.requestPage(fragment.items.size() - 1);
		}
	}

	final FlowerDetailFragment fragment;
}
