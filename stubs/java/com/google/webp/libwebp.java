/*
 * Decodes and encodes through Android bitmaps. BitmapFactory also decodes PNG or JPEG bytes,
 * whereas libwebp returns null for data that is not WebP. The float quality is truncated to a
 * whole number before Bitmap.compress.
 */
package com.google.webp;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import java.io.ByteArrayOutputStream;

/**
 * Stand-in for the native libwebp binding (not served by Maven Central): decodes and encodes WebP
 * through android.graphics.Bitmap. Pixel buffers are BGRA bytes (B, G, R, A per pixel), rows
 * {@code stride} bytes apart.
 */
public class libwebp {

    public static byte[] WebPDecodeBGRA(byte[] data, long dataSize, int[] width, int[] height) {
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, (int) dataSize);
        if (bitmap == null) {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        bitmap.recycle();
        byte[] out = new byte[pixels.length * 4];
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            out[i * 4] = (byte) p;
            out[i * 4 + 1] = (byte) (p >> 8);
            out[i * 4 + 2] = (byte) (p >> 16);
            out[i * 4 + 3] = (byte) (p >>> 24);
        }
        width[0] = w;
        height[0] = h;
        return out;
    }

    public static byte[] WebPEncodeBGRA(byte[] bgra, int width, int height, int stride, float quality) {
        return encode(bgra, width, height, stride, Bitmap.CompressFormat.WEBP, (int) quality);
    }

    public static byte[] WebPEncodeLosslessBGRA(byte[] bgra, int width, int height, int stride) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return encode(bgra, width, height, stride, Bitmap.CompressFormat.WEBP_LOSSLESS, 100);
        }
        return encode(bgra, width, height, stride, Bitmap.CompressFormat.WEBP, 100);
    }

    private static byte[] encode(byte[] bgra, int width, int height, int stride,
            Bitmap.CompressFormat format, int quality) {
        if (bgra == null || width <= 0 || height <= 0 || bgra.length < stride * (height - 1) + width * 4) {
            return null;
        }
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int o = y * stride + x * 4;
                pixels[y * width + x] = (bgra[o] & 0xff) | (bgra[o + 1] & 0xff) << 8
                        | (bgra[o + 2] & 0xff) << 16 | (bgra[o + 3] & 0xff) << 24;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        boolean ok = bitmap.compress(format, quality, out);
        bitmap.recycle();
        return ok ? out.toByteArray() : null;
    }
}
