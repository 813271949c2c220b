/*
 * When run, posts a ShowCoverPostRunnable to the main Looper, so the dialog check runs on the main
 * thread whatever thread calls run.
 */
package com.obnolio.xiaoxuntong.drawable;

import android.os.Handler;
import android.os.Looper;

class PostShowCoverTask implements Runnable {
    final Microschool activity;

    PostShowCoverTask(Microschool activity) {
        this.activity = activity;
    }

	@Override
    public void run() {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new ShowCoverPostRunnable(this));
    }

}
