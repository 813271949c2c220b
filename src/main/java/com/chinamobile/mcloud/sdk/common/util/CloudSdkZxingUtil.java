/*
 * Turns a string into a QR code bitmap with ZXing. QRCodeWriter encodes the content into a
 * BitMatrix, each set bit becomes foregroundColor and each clear bit becomes backgroundColor in a
 * row-major int array, and that array fills an ARGB_8888 bitmap. createLogoQRCodeBitmap follows
 * the same path, then passes the result to addLogo when a logo is given. Both creators return null
 * for empty content, a negative size or a WriterException.
 */
package com.chinamobile.mcloud.sdk.common.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.Hashtable;

public class CloudSdkZxingUtil {

    /**
     * Returns null when src is null and returns src itself when logo is null. Otherwise it draws
     * both onto a new bitmap and leaves src untouched.
     */
    public static Bitmap addLogo(Bitmap src, Bitmap logo, float logoPercent) {
        if (src == null) {
            return null;
        }

        if (logo == null) {
            return src;
        }

        // Any percent outside 0 to 1 falls back to 0.2, which sizes the logo to a fifth of each
        // side. A percent of exactly 0 passes this check and scales the logo to nothing.
        if (logoPercent < 0 || logoPercent > 1) {
            logoPercent = .2f;
        }

        //获取图片的宽高
        int srcWidth = src.getWidth();
        int srcHeight = src.getHeight();
        int logoWidth = logo.getWidth();
        int logoHeight = logo.getHeight();

        // The new canvas target matches src's size, and src is drawn at the origin before the logo
        // goes on top.
        Bitmap bitmap = Bitmap.createBitmap(srcWidth, srcHeight, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(src, 0, 0, null);

        int centerX = srcWidth / 2;
        int centerY = srcHeight / 2;

        //logo按比例缩放后居中绘制
        canvas.scale(srcWidth * logoPercent / logoWidth, srcHeight * logoPercent / logoHeight, centerX, centerY);

        // The scale is set around the center, so a logo drawn centered in unscaled coordinates
        // stays centered. Example: src 400x400, logo 100x100 and percent 0.2 give a scale of 0.8,
        // so the logo drawn from 150 to 250 ends up covering 160 to 240 on both axes. Each axis
        // scales separately, so a non-square logo is stretched to src's aspect.
        canvas.drawBitmap(logo, centerX - logoWidth / 2, centerY - logoHeight / 2, null);

        return bitmap;

    }


    public static Bitmap createLogoQRCodeBitmap(String content, int widthPix, int heightPix, String charsetStr,
                                                String errorCorrecStr, String marginStr,
                                                int foregroundColor, int backgroundColor,
                                                Bitmap bitmap, float logoPercent) {

        if (TextUtils.isEmpty(content)) {
            return null;
        }
        // Only negative sizes are rejected here, and the same sizes are used for encoding and for
        // the pixel array.
        if (widthPix < 0 || heightPix < 0) {
            return null;
        }

        try {
            Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
            if (!TextUtils.isEmpty(charsetStr)) {
                hints.put(EncodeHintType.CHARACTER_SET, charsetStr);
            }

            if (!TextUtils.isEmpty(errorCorrecStr)) {
                // valueOf accepts only the constant names L, M, Q or H. Any other text throws
                // IllegalArgumentException, which the WriterException catch below does not handle.
                hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.valueOf(errorCorrecStr));
            }

            if (!TextUtils.isEmpty(marginStr)) {
                // Non-numeric margin text makes Integer.valueOf throw NumberFormatException, which
                // also passes the catch below.
                hints.put(EncodeHintType.MARGIN, Integer.valueOf(marginStr));
            }


            BitMatrix bitMatrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, widthPix, heightPix,
                    hints);
            // Pixels are stored row-major, so (x, y) lives at y * widthPix + x. For widthPix 300,
            // the point (5, 2) is index 605. setPixels below reads the array with stride widthPix
            // to match.
            int[] pixels = new int[widthPix * heightPix];
            for (int y = 0; y < heightPix; y++) {
                for (int x = 0; x < widthPix; x++) {
                    if (bitMatrix.get(x, y)) {
                        pixels[y * widthPix + x] = foregroundColor;
                    } else {
                        pixels[y * widthPix + x] = backgroundColor;
                    }

                }
            }
            Bitmap qrCodeBitmap = Bitmap.createBitmap(widthPix, heightPix,
                    Bitmap.Config.ARGB_8888);

            qrCodeBitmap.setPixels(pixels, 0, widthPix, 0, 0, widthPix, heightPix);
            if (bitmap != null) {
                // logoPercent is passed through unchecked, so an out-of-range value becomes 0.2
                // inside addLogo.
                return addLogo(qrCodeBitmap,bitmap,logoPercent);
            }
            return qrCodeBitmap;
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * 将字符串转换为二维码图片
     *
     * @param content         字符串内容
     * @param widthPix        图片的宽度
     * @param heightPix       图片的高度
     * @param charsetStr      字符集
     * @param errorCorrecStr  二维码校验级别
     * @param marginStr       二维码边距
     * @param foregroundColor 二维码前景色
     * @param backgroundColor 二维码背景色
     * @return
     */
    public static Bitmap createQRCodeBitmap(String content, int widthPix, int heightPix, String charsetStr,
                                            String errorCorrecStr, String marginStr,
                                            int foregroundColor, int backgroundColor) {

        if (TextUtils.isEmpty(content)) {
            return null;
        }
        if (widthPix < 0 || heightPix < 0) {
            return null;
        }

        try {
            // In this overload the charset, error correction and margin all go to ZXing as the raw
            // strings, with none of the conversions done in createLogoQRCodeBitmap.
            Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
            if (!TextUtils.isEmpty(charsetStr)) {
                hints.put(EncodeHintType.CHARACTER_SET, charsetStr);
            }

            if (!TextUtils.isEmpty(errorCorrecStr)) {
                hints.put(EncodeHintType.ERROR_CORRECTION, errorCorrecStr);
            }

            if (!TextUtils.isEmpty(marginStr)) {
                hints.put(EncodeHintType.MARGIN, marginStr);
            }


            BitMatrix bitMatrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, widthPix, heightPix,
                    hints);
            // Uses the same row-major layout as createLogoQRCodeBitmap: index y * widthPix + x,
            // read back with stride widthPix.
            int[] pixels = new int[widthPix * heightPix];
            for (int y = 0; y < heightPix; y++) {
                for (int x = 0; x < widthPix; x++) {
                    if (bitMatrix.get(x, y)) {
                        pixels[y * widthPix + x] = foregroundColor;
                    } else {
                        pixels[y * widthPix + x] = backgroundColor;
                    }

                }
            }
            Bitmap bitmap = Bitmap.createBitmap(widthPix, heightPix,
                    Bitmap.Config.ARGB_8888);

            bitmap.setPixels(pixels, 0, widthPix, 0, 0, widthPix, heightPix);
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }

    }

}
