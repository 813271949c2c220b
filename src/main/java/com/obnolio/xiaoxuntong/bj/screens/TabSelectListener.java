package com.obnolio.xiaoxuntong.bj.screens;

class TabSelectListener implements com.flyco.tablayout.a.b_2 {
	final EducationNewsScreen owner;

	TabSelectListener(EducationNewsScreen owner) {
		this.owner = owner;
	}

	@Override
	public void a(int position) {

	}

	/**
	 * Tab positions map one to one onto pager pages. Selection is the only callback acted on.
	 */
	@Override
	public void b(int position) {
		owner.viewPager.setCurrentItem(position);
	}
}
