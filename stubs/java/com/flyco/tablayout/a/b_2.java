// Stand-in for FlycoTabLayout (served only by JCenter, now gone): told when a tab is tapped;
// b when another tab becomes the current one, a when the current one is tapped again.
package com.flyco.tablayout.a;

public interface b_2 {
    void a(int position);

    void b(int position);
}
