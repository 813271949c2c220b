// Stand-in for the banner library's page holder (not on Maven Central): called members only.
package com.bigkoo.convenientbanner.b;

import android.content.Context;
import android.view.View;

/** Builds a page view (a(Context)), then fills it with the page's data. */
public interface b_2<T> {
    View a(Context context);

    void a(Context context, int position, T data);
}
