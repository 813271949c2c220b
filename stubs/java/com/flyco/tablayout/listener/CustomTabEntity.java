// Stand-in for the FlycoTabLayout library (not served by Maven Central): the tab model apps implement.
package com.flyco.tablayout.listener;

import com.flyco.tablayout.a.a_2;

public interface CustomTabEntity extends a_2 {
}
