// Stand-in for the banner library's page-holder creator (not on Maven Central): called members only.
package com.bigkoo.convenientbanner.b;

/** Makes the holder that builds and fills one banner page. */
public interface a_2 {
    Object a();
}
