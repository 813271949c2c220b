/*
 * Tab model for FlycoTabLayout's CustomTabEntity interface, returning its public title and icon
 * fields; the icons are set after construction and default to 0.
 */
package com.obnolio.xiaoxuntong.bj.widget.tab;

import com.flyco.tablayout.listener.CustomTabEntity;

public class TabEntity implements CustomTabEntity {

	public String title;
	public int selectedIcon;
	public int unselectedIcon;

	public TabEntity(String title) {
		super();
		this.title = title;
		
	}

	@Override
	public int getTabSelectedIcon() {
		return selectedIcon;
	}

	@Override
	public String getTabTitle() {
		return title;
	}

	@Override
	public int getTabUnselectedIcon() {
		return unselectedIcon;
	}

}
