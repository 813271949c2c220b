/*
 * Base for fragments with a main-looper Handler that passes messages to handleMessage only while
 * the fragment is added. Messages that arrive while it is detached are dropped, not held, and
 * onDestroy clears whatever is still queued. One NoDoubleClickListener is shared by all the views
 * given to setOnNoDoubleClickListener and passes their clicks to onClickNoDouble.
 */
package com.chinamobile.mcloud.sdk.base.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

/**
 * Base of the SDK's fragments: a main-thread handler whose messages reach handleMessage while the
 * fragment is attached, clicks without repeats, the soft keyboard and toasts.
 */
public abstract class CloudSdkBaseFragment extends Fragment {

    protected final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (isAdded()) {
                CloudSdkBaseFragment.this.handleMessage(msg);
            }
        }
    };

    /**
     * Called only on the main thread, and only while isAdded() is true.
     */
    protected abstract void handleMessage(Message msg);

    /** Clicks on the views of these ids (inside root) reach onClickNoDouble, repeats dropped. */
    protected void setOnNoDoubleClickListener(View root, int... ids) {
        // A single listener instance serves every id, so any state it keeps spans all those views
        // at once.
        NoDoubleClickListener listener = new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                onClickNoDouble(v);
            }
        };
        for (int id : ids) {
            // Ids not found under root are skipped without error.
            View v = root.findViewById(id);
            if (v != null) {
                v.setOnClickListener(listener);
            }
        }
    }

    /**
     * Does nothing unless a subclass overrides it.
     */
    public void onClickNoDouble(View v) {
    }

    protected void showSoftInput(Context context, EditText edit) {
        // A null context means the keyboard call is skipped.
        if (context != null) {
            ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(edit, 0);
        }
    }

    protected void hideSoftInput(Context context, EditText edit) {
        if (context != null) {
            ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(edit.getWindowToken(), 0);
        }
    }

    protected void showToast(String text) {
        // getContext() is null once the fragment is detached, so no toast is shown then.
        if (getContext() != null) {
            Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDestroy() {
        // Cleared before super.onDestroy(), so no message already queued can reach handleMessage
        // after destruction.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
