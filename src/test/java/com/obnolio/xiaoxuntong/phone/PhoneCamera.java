package com.obnolio.xiaoxuntong.phone;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

/**
 * The phone's camera, whose preview Robolectric's camera never fills: a one-shot preview callback
 * gets the next frame (NV21, the preview size, one frame time later) of what the camera sees: a
 * plain grey scene, or the QR code the user points it at (see); a picture taken is a plain photo,
 * handed over as JPEG. The start (AppHost) registers it.
 */
@Implements(Camera.class)
public class PhoneCamera extends ShadowCamera {
    private static volatile String seen;
    @RealObject
    private Camera camera;
    private Camera.PreviewCallback oneShot;

    /** The user points the camera at a QR code holding text (null: at nothing in particular). */
    public static void see(String text) {
        seen = text;
    }

    @Implementation
    @Override
    protected void setOneShotPreviewCallback(Camera.PreviewCallback callback) {
        super.setOneShotPreviewCallback(callback);
        oneShot = callback;
        if (callback != null) {
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                if (oneShot == callback && isPreviewing() && !isReleased()) {
                    oneShot = null;
                    Camera.Size size = camera.getParameters().getPreviewSize();
                    callback.onPreviewFrame(frame(size.width, size.height, seen), camera);
                }
            }, 33);
        }
    }

    /** A picture the camera takes: a plain photo (the phone's camera app takes the same). */
    public static Bitmap photo() {
        Bitmap photo = Bitmap.createBitmap(480, 480, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(0x21, 0x96, 0xF3));
        return photo;
    }

    /** That photo as the camera hands it, a JPEG. */
    public static byte[] jpeg() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        photo().compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    @Implementation
    @Override
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        super.takePicture(shutter, raw, null);
        if (jpeg != null) {
            jpeg.onPictureTaken(jpeg(), camera);
        }
    }

    /** An NV21 frame: the QR code holding text, black on white in the middle, or grey. */
    static byte[] frame(int width, int height, String text) {
        byte[] frame = new byte[width * height * 3 / 2];
        Arrays.fill(frame, (byte) 0x80);
        if (text == null) {
            return frame;
        }
        Arrays.fill(frame, 0, width * height, (byte) 0xFF);
        int side = Math.min(width, height) / 2;
        BitMatrix code;
        try {
            code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        } catch (WriterException e) {
            throw new IllegalArgumentException(e);
        }
        int left = (width - side) / 2, top = (height - side) / 2;
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                if (code.get(x, y)) {
                    frame[(top + y) * width + left + x] = 0;
                }
            }
        }
        return frame;
    }
}
