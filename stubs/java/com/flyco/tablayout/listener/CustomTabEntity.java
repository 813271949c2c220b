// Stand-in for FlycoTabLayout's tab entry (served only by JCenter, now gone): what a tab shows;
// the getters are declared by a_2, the name the notice screen uses for the same entry.
package com.flyco.tablayout.listener;

public interface CustomTabEntity extends com.flyco.tablayout.a.a_2 {
}
