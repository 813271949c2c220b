// Stand-in for the FlycoTabLayout library (not served by Maven Central): one tab's title and icons.
package com.flyco.tablayout.a;

public interface a_2 {
    String getTabTitle();

    int getTabSelectedIcon();

    int getTabUnselectedIcon();
}
