// Stand-in for the banner library's page holder (not on Maven Central): called members only.
package com.bigkoo.convenientbanner.holder;

import android.content.Context;
import android.view.View;

/** Builds a page view (createView), then fills it with the page's data (UpdateUI). */
public interface Holder<T> {
    View createView(Context context);

    void UpdateUI(Context context, int position, T data);
}
