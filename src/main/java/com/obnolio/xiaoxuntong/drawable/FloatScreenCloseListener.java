/*
 * On any fragment click, whatever the position, hides both the close_float_screen and flost_screen
 * views in the activity AppEngine currently holds.
 */
package com.obnolio.xiaoxuntong.drawable;

import android.view.View;
import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;

class FloatScreenCloseListener implements BaseFragment.OnFragmentClickListener {
    final AppEngine controller;

    FloatScreenCloseListener(AppEngine controller) {
        this.controller = controller;
    }

	@Override
    public void onFragmentClick(int position) {
        this.controller.getActivity().findViewById(ViewIds.close_float_screen).setVisibility(View.GONE);
        this.controller.getActivity().findViewById(ViewIds.flost_screen).setVisibility(View.GONE);
    }
}
