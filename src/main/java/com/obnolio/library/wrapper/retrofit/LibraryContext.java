/*
 * Keeps one static context for the library, set by HttpController.setAppContext; the given
 * context's application context is stored instead whenever it is not null.
 */
package com.obnolio.library.wrapper.retrofit;

import android.content.Context;

/**
 * The application context the library was given (HttpController.setAppContext).
 */
public class LibraryContext {

    private static Context context;

    public static Context getContext() {
        return context;
    }

    static void setContext(Context appContext) {
        context = appContext.getApplicationContext() != null ? appContext.getApplicationContext() : appContext;
    }
}
