package com.obnolio.xiaoxuntong.bj.widget.customcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import org.robolectric.android.controller.ActivityController;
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

    /** The activity started, once its preview has opened the camera. */
    private static ActivityController<CustomCameraActivity> opened() throws InterruptedException {
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        ActivityController<CustomCameraActivity> controller = Robolectric.buildActivity(CustomCameraActivity.class).setup();
        // the camera is looked for off the UI thread, which then has the preview open it
        for (long end = System.currentTimeMillis() + 5000; controller.get().camera == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return controller;
    }

    @Test
    public void thePictureTakenGoesBackAsAFileOfTheApp() throws Exception {
        Path storage = Files.createTempDirectory("sd");
        ShadowEnvironment.setExternalStorageDirectory(storage);
        ShadowEnvironment.setExternalStoragePublicDirectory(storage);
        CustomCameraActivity activity = opened().get();
        activity.findViewById(R.id.button_capture).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Uri picture = shadowOf(activity).getResultIntent().getData();
        // the caller reads the picture taken, the phone camera's photo, through the app's provider
        Bitmap taken = BitmapFactory.decodeStream(activity.getContentResolver().openInputStream(picture));
        assertEquals(PhoneCamera.photo().getWidth(), taken.getWidth());
    }

    @Test
    public void aPauseGivesTheCameraBackAndTheResumeOpensItAgain() throws Exception {
        ActivityController<CustomCameraActivity> controller = opened();
        Camera before = controller.get().camera;
        controller.pause().resume();
        assertTrue(shadowOf(before).isReleased());
        assertFalse(shadowOf(controller.get().camera).isReleased());
    }
}
