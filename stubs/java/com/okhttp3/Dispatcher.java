// Stand-in for the relocated OkHttp Dispatcher: hands on to the served okhttp3.Dispatcher.
package com.okhttp3;

public final class Dispatcher {
    private final okhttp3.Dispatcher delegate;

    Dispatcher(okhttp3.Dispatcher delegate) {
        this.delegate = delegate;
    }

    public void cancelAll() {
        delegate.cancelAll();
    }
}
