/*
 * Downloads a file from the local HTTP server through DownloadManager2, pumping the main looper
 * until the success callback gives the file. It then looks the URL up through a second manager on
 * the same application and checks the stored state and length. The failure callback raises an
 * AssertionError with the failure message.
 */
package com.obnolio.xiaoxuntong.bj.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.obnolio.xiaoxuntong.standin.HttpStandIn;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A download runs to the end, and its stored entry is read back by a new manager. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DownloadManager2Test {

    @Test
    public void downloadsAndKeepsTheEntry() throws Exception {
        try (HttpStandIn server = HttpStandIn.start()) {
            File target = new File(RuntimeEnvironment.getApplication().getCacheDir(), "ad.png");
            final File[] got = new File[1];
            DownloadManager2 manager = new DownloadManager2(RuntimeEnvironment.getApplication());
            manager.addDownload(server.baseUrl() + "/ad/image.png", "ad.png", target.getPath(), false, false,
                    new RequestCallBack<File>() {
                        @Override
                        public void onSuccess(ResponseInfo<File> responseInfo) {
                            got[0] = responseInfo.result;
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            throw new AssertionError(msg);
                        }
                    });
            // At most 500 passes of 10 ms, about 5 s, each running what is queued on the main
            // looper; the loop ends as soon as got[0] is set. If it never is, got[0] stays null
            // and the length check below throws.
            for (int i = 0; i < 500 && got[0] == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertTrue(got[0].length() > 0);
            // The entry is found by the same URL string the download used, through an instance
            // other than the one that ran it.
            DownloadInfo stored = new DownloadManager2(RuntimeEnvironment.getApplication())
                    .findByUrl(server.baseUrl() + "/ad/image.png");
            assertEquals(HttpHandler.State.SUCCESS, stored.getState());
            // The stored length must equal the size of the file actually written, not just be
            // non-zero.
            assertEquals(got[0].length(), stored.getFileLength());
        }
    }
}
