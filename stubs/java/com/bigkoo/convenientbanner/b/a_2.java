// Stand-in for ConvenientBanner (served only by JCenter, now gone): makes the holder that builds
// and fills the banner's pages.
package com.bigkoo.convenientbanner.b;

public interface a_2 {
    Object a();
}
