package com.obnolio.xiaoxuntong.bj.widget.customcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;

import com.obnolio.xiaoxuntong.AppProcess;
import com.obnolio.xiaoxuntong.drawable.R;
import com.obnolio.xiaoxuntong.phone.PhoneCamera;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;

import java.nio.file.Files;
import java.nio.file.Path;

/** The photo question's own camera: the picture taken goes back to its caller as a file the app's provider serves. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhoneCamera.class)
public class CustomCameraTest {

    @After
    public void end() throws Exception {
        AppProcess.end();
    }

    @Test
    public void thePictureTakenGoesBackAsAFileOfTheApp() throws Exception {
        Path storage = Files.createTempDirectory("sd");
        ShadowEnvironment.setExternalStorageDirectory(storage);
        ShadowEnvironment.setExternalStoragePublicDirectory(storage);
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        CustomCameraActivity activity = Robolectric.buildActivity(CustomCameraActivity.class).setup().get();
        // the camera is looked for off the UI thread, which then has the preview open it
        for (long end = System.currentTimeMillis() + 5000; activity.camera == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        activity.findViewById(R.id.button_capture).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Uri picture = shadowOf(activity).getResultIntent().getData();
        // the caller reads the picture taken, the phone camera's photo, through the app's provider
        Bitmap taken = BitmapFactory.decodeStream(activity.getContentResolver().openInputStream(picture));
        assertEquals(PhoneCamera.photo().getWidth(), taken.getWidth());
    }
}
