// Stand-in for the FlycoTabLayout library (not served by Maven Central): told when a tab is chosen.
package com.flyco.tablayout.a;

public interface b_2 {
    /** The tab already selected was tapped again. */
    void a(int position);

    /** Another tab became the selected one. */
    void b(int position);
}
