// Stand-in for FlycoTabLayout's tab entry (served only by JCenter, now gone): what a tab shows.
package com.flyco.tablayout.listener;

public interface CustomTabEntity {
    String getTabTitle();

    int getTabSelectedIcon();

    int getTabUnselectedIcon();
}
