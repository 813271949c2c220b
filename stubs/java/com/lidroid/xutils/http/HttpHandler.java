// Stand-in for xUtils 2 (not served by Maven Central): a running request, its state and its cancel.
package com.lidroid.xutils.http;

import okhttp3.Call;

public class HttpHandler<T> {

    public enum State {
        WAITING(0), STARTED(1), LOADING(2), FAILURE(3), CANCELLED(4), SUCCESS(5);

        private final int value;

        State(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }

        public static State valueOf(int value) {
            for (State state : values()) {
                if (state.value == value) {
                    return state;
                }
            }
            return null;
        }
    }

    private volatile State state = State.WAITING;
    private volatile boolean cancelled;
    private volatile Call call;

    public void setCall(Call call) {
        this.call = call;
        if (cancelled) {
            call.cancel();
        }
    }

    public void setState(State state) {
        this.state = state;
    }

    public State getState() {
        return state;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * Unlike xUtils, whose cancel sets CANCELLED and calls onCancelled at once, this only flags
     * and cancels the call.
     */
    public void cancel() {
        cancelled = true;
        Call c = call;
        if (c != null) {
            c.cancel();
        }
    }
}
