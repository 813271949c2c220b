// Stand-in for FlycoTabLayout (served only by JCenter, now gone): what a tab shows, under the
// name the notice screen uses; listener.CustomTabEntity is the same entry.
package com.flyco.tablayout.a;

public interface a_2 {
    String getTabTitle();

    int getTabSelectedIcon();

    int getTabUnselectedIcon();
}
