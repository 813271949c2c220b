/*
 * Logged in as the teacher via NoticeApp, opens screen 108, taps the camera button and answers the
 * ACTION_IMAGE_CAPTURE request the way a camera would. A JPEG is written to the file behind the
 * EXTRA_OUTPUT uri and RESULT_OK is delivered. The app is then expected on screen 106. Saving
 * there returns to 108 with one image held by ImageSelector.
 */
package com.obnolio.xiaoxuntong.bj.screens.notice;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;

import com.obnolio.xiaoxuntong.AppProcess;
import com.obnolio.xiaoxuntong.bj.notice.ImageSelector;
import com.obnolio.xiaoxuntong.drawable.ViewIds;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;

/** A photo taken with the camera for the principal's notice: previewed, saved, shown in its grid. */
@RunWith(RobolectricTestRunner.class)
public class NoticeCameraTest {
    private NoticeApp app;

    @After
    public void end() throws Exception {
        // Stops the servers NoticeApp started, then ends the app process, after each test.
        app.stop();
        AppProcess.end();
    }

    @Test
    public void takenPhotoJoinsTheNotice() throws Exception {
        // a device's public Pictures folder lies under its external storage, which FileProvider serves
        Path storage = Files.createTempDirectory("sd");
        // Both the storage root and the public directory point at one temp folder, so the app's
        // output uri resolves into it.
        ShadowEnvironment.setExternalStorageDirectory(storage);
        ShadowEnvironment.setExternalStoragePublicDirectory(storage);
        app = new NoticeApp().teacher();
        app.show(108);
        app.activity.findViewById(ViewIds.camera_btn).performClick();
        // The button is expected to launch a capture activity for a result rather than open the
        // photo screen directly.
        ShadowActivity.IntentForResult capture = shadowOf(app.activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // the camera writes its picture where the app asked
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The uri path begins with /external/; dropping that prefix leaves the path under the
        // storage root, so the file lands where the app will read it.
        try (OutputStream out = new FileOutputStream(new File(storage.toFile(), output.getPath().substring("/external/".length())))) {
            // A 1200 by 1600 ARGB bitmap compressed as JPEG at quality 90 serves as the taken
            // picture.
            Bitmap.createBitmap(1200, 1600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result carries null data, so the app must read the picture from the path it chose
        // itself.
        shadowOf(app.activity).receiveResult(capture.intent, Activity.RESULT_OK, null);
        NoticeApp.idle();
        // Screen state 106 shows the taken photo before it is saved.
        assertEquals(106, app.engine.getScreenState());
        app.activity.findViewById(ViewIds.save_btn).performClick();
        NoticeApp.idle();

        assertEquals(108, app.engine.getScreenState());
        assertEquals(1, ImageSelector.getInstance().getImageData().length);
        // The grid's adapter reports 2 entries for the 1 selected image, one more than the images.
        assertEquals(2, ((GridView) app.activity.findViewById(ViewIds.uploadImagesGv)).getAdapter().getCount());
    }
}
