// Stand-in for FlycoTabLayout (served only by JCenter, now gone): told when a tab is tapped;
// onTabSelect when another tab becomes the current one, onTabReselect when the current one is
// tapped again.
package com.flyco.tablayout.listener;

public interface OnTabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}
