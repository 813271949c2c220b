/*
 * Mirrors tab selection onto the owner screen's ViewPager by moving it to the same index.
 * Reselecting the current tab does nothing.
 */
package com.obnolio.xiaoxuntong.bj.screens;

class TabSelectListener implements com.flyco.tablayout.listener.OnTabSelectListener {
	final EducationNewsScreen owner;

	TabSelectListener(EducationNewsScreen owner) {
		this.owner = owner;
	}

	@Override
	public void onTabReselect(int position) {

	}

	@Override
	public void onTabSelect(int position) {
		owner.viewPager.setCurrentItem(position);
	}
}
