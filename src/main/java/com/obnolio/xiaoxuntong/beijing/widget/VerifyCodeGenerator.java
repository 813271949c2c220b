/*
 * Draws image captchas. getInstance lazily creates one shared instance. Its size and text size
 * come from dimension resources when an activity is available, and otherwise stay at the default
 * 100x40 pixels with text size 25. createImage picks a new random code and paints each character
 * with its own random color, boldness, skew and position, then adds noise lines. getCode returns
 * the code of the most recent image.
 */
package com.obnolio.xiaoxuntong.beijing.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.obnolio.xiaoxuntong.drawable.AppEngine;
import com.obnolio.xiaoxuntong.drawable.DimenIds;

import java.util.Random;

/**
 * 图片验证码生成器
 */
public class VerifyCodeGenerator {
    /**
     * These 31 characters leave out 0, 1, i, l and o.
     */
    private static final char[] CODE_CHARS = { '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f',
            'g', 'h', 'j', 'k', 'm', 'n', 'p', 'q', 'r', 's', 't', 'u', 'v', 'w', 'x', 'y', 'z' };
    private Random random;
    private int width = 100;  //图片宽度
    private int height = 40;  //图片高度
    private int x;  //绘制字符X坐标
    private int y;  //绘制字符Y坐标
    /**
     * Each character moves right by charSpacingMin plus 0 to charSpacingRange-1 pixels, so a step
     * is 15 to 29 pixels.
     */
    private int charSpacingMin = 15;  //绘制相邻字符的X坐标间距最小值（单位：Pixel）
    private int charSpacingRange = 15; //绘制相邻字符的X坐标间距随机范围（单位：Pixel）
    private int fontJitter = 15;
    private int fontSizeExtra = 20;
    private int codeLength = 4;   //字符长度
    private int lineCount = 2;    //噪音线段数量
    private int textSize = 25;
    private String code;   //生成的验证码
    /**
     * Static and filled in only by the first constructor call; it stays null if AppEngine had no
     * activity then.
     */
    private static Context appContext;
    private static VerifyCodeGenerator instance;

    private VerifyCodeGenerator() {
        random = new Random();
        Context activity = AppEngine.getInstance().getActivity();
        appContext = activity != null ? activity.getApplicationContext() : null;
        if (appContext != null) {
            width = appContext.getResources().getDimensionPixelSize(DimenIds.vericode_width_dimen);
            height = appContext.getResources().getDimensionPixelSize(DimenIds.vericode_height_dimen);
            textSize = appContext.getResources().getDimensionPixelSize(DimenIds.vericode_text_size);
        }
    }

    /**
     * Each channel is a random 0-255 divided by rate. A rate of 1 gives the full range, 2 gives
     * 0-127 (darker colors), and 0 would throw ArithmeticException.
     */
    private int randomColor(int rate) {
        int red = random.nextInt(256) / rate;
        int green = random.nextInt(256) / rate;
        int blue = random.nextInt(256) / rate;
        return Color.rgb(red, green, blue);
    }

    /**
     * x accumulates across calls, while y is a fresh baseline between textHeight and
     * textHeight+frameHeight-1. nextInt throws if frameHeight is 0 or less, which happens when the
     * text is as tall as the image.
     */
    private void advancePosition(int textHeight, int frameHeight) {
        x += charSpacingMin + random.nextInt(charSpacingRange);
        y = textHeight + random.nextInt(frameHeight);
    }

    private void drawNoiseLine(Canvas canvas, Paint paint) {
        int color = randomTextColor();
        int xStart = random.nextInt(width);
        int yStart = random.nextInt(height);
        int xEnd = random.nextInt(width);
        int yEnd = random.nextInt(height);
        paint.setStrokeWidth(1f);
        paint.setColor(color);
        canvas.drawLine(xStart, yStart, xEnd, yEnd, paint);
    }

    /**
     * The skew is 0.0 to 1.0 in steps of 0.1, with a random sign.
     */
    private void setupPaint(Paint paint) {
        paint.setColor(randomTextColor());
        paint.setFakeBoldText(random.nextBoolean());
        float skewX = random.nextInt(11) / 10f;
        paint.setTextSkewX(random.nextBoolean() ? skewX : -skewX);
    }

    public static VerifyCodeGenerator getInstance() {
        if (instance == null) {
            instance = new VerifyCodeGenerator();
        }
        return instance;
    }

    /**
     * Each of the codeLength characters is drawn independently from CODE_CHARS, so repeats are
     * possible.
     */
    private String generateCode() {
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < codeLength; i++) {
            buffer.append(CODE_CHARS[random.nextInt(CODE_CHARS.length)]);
        }
        return buffer.toString();
    }

    private int randomTextColor() {
        return randomColor(1);
    }

    public Bitmap createImage() {
        // x must be reset because advancePosition only adds to it; the first character lands at 15
        // to 29 pixels.
        x = 0;
        Bitmap bp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bp);
        code = generateCode();
        int color = Color.rgb(0xf7, 0xf7, 0xf7);
        canvas.drawColor(color);
        Paint paint = new Paint();
        paint.setTextSize(textSize);

        Paint.FontMetrics fm = paint.getFontMetrics();
        float fontHeight = fm.descent - fm.ascent;
        int textHeight = (int) Math.ceil(fontHeight);
        // Half the vertical slack is the room for the random baseline. With height 40 and a text
        // height of 30, frameHeight is 5 and baselines fall between 30 and 34.
        int frameHeight = (height - textHeight) / 2;

        for (int i = 0; i < code.length(); i++) {
            // Paint style and position are advanced before each draw, so every character gets its
            // own look.
            this.setupPaint(paint);

            this.advancePosition(textHeight, frameHeight);
            String c = code.charAt(i) + "";
            canvas.drawText(c, x, y, paint);
        }

        for (int i = 0; i < lineCount; i++) {
            // Noise lines reuse the text paint but set a 1-pixel stroke and a new random color
            // each time.
            drawNoiseLine(canvas, paint);
        }

        canvas.save();
        canvas.restore();
        return bp;
    }

    /**
     * Returns null until createImage has run once, and is replaced on every later call.
     */
    public String getCode() {
        return code;
    }
}
