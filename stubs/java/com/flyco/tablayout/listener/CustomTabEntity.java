// Stand-in for the tab library's tab entry (not on Maven Central): called members only.
package com.flyco.tablayout.listener;

/** One tab: its title and the icons for the selected and unselected states (0 = none). */
public interface CustomTabEntity {
    String getTabTitle();

    int getTabSelectedIcon();

    int getTabUnselectedIcon();
}
