// Stand-in for ConvenientBanner (served only by JCenter, now gone): builds one page view, then
// fills it with the page's data.
package com.bigkoo.convenientbanner.b;

import android.content.Context;
import android.view.View;

public interface b_2<T> {
    View a(Context context);

    void a(Context context, int position, T data);
}
