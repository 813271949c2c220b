// Stand-in for the banner library's page-holder creator (not on Maven Central): called members only.
package com.bigkoo.convenientbanner.holder;

/** Makes the holder that builds and fills one banner page. */
public interface CBViewHolderCreator {
    Object createHolder();
}
