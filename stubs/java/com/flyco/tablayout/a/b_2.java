// Stand-in for the tab library's tab-select listener (not on Maven Central): called members only.
package com.flyco.tablayout.a;

/** a(position): the selected tab was tapped again; b(position): a tab was selected. */
public interface b_2 {
    void a(int position);

    void b(int position);
}
