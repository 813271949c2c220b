/*
 * Runs on the decode thread and turns preview frames into barcode results. decodeFrame rotates the
 * luminance plane 90 degrees and crops it with the screen's crop rectangle. A reused
 * MultiFormatReader then decodes it, and decodeFrame posts decode_succeeded (with a JPEG
 * thumbnail) or decode_failed to the screen's capture handler. A quit message stops this thread's
 * Looper.
 */
package com.obnolio.xiaoxuntong.bj.decode;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.obnolio.xiaoxuntong.drawable.ViewIds;
import com.obnolio.xiaoxuntong.bj.qrlogin.ScanLoginScreen;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.ReaderException;

import java.io.ByteArrayOutputStream;
import java.util.Map;

public class DecodeHandler  extends Handler
{
  private final ScanLoginScreen cameraManager;
  private final MultiFormatReader multiFormatReader;
  /**
   * Cleared only by the quit message; once false, every later message, including frames still
   * queued, is dropped.
   */
  private boolean active;
  public DecodeHandler(ScanLoginScreen cameraManager, Map<DecodeHintType, Object> hints)
  {
    this.multiFormatReader = new MultiFormatReader();
    this.active = true;
    
    this.multiFormatReader.setHints(hints);
    this.cameraManager = cameraManager;
  }
  
  @Override
  public void handleMessage(Message message)
  {
    if (!this.active) {
      return;
    }
    int i = message.what;
    if (i == ViewIds.decode) {
      decodeFrame((byte[])message.obj, message.arg1, message.arg2);
    } else if (i == ViewIds.quit) {
      this.active = false;
      Looper.myLooper().quit();
    }
  }
  
  private void decodeFrame(byte[] data, int width, int height)
  {
    Camera.Size size = this.cameraManager.getCameraManager().getConfigManager().getPreviewSize();
    // Same length as the input, but the loop fills only the first width*height bytes, the
    // luminance plane that PlanarYUVLuminanceSource reads.
    byte[] buffer = new byte[data.length];
    // rotate the preview frame 90 degrees clockwise
    for (int y = 0; y < size.height; y++) {
      for (int x = 0; x < size.width; x++) {
        // Pixel (x, y) lands in row x at column H-1-y, where H is the old height; in a 4x3 frame,
        // (0,0) goes to index 0*3+3-0-1 = 2, the end of the first rotated row.
        buffer[(x * size.height + size.height - y - 1)] = data[(x + y * size.width)];
      }
    }
    // Swap the dimensions so they describe the rotated buffer, whose rows are the old columns.
    int tmp = size.width;
    size.width = size.height;
    size.height = tmp;
    
    Result result = null;
    PlanarYUVLuminanceSource source = buildLuminanceSource(buffer, size.width, size.height);
    if (source != null)
    {
      BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
      try
      {
        result = this.multiFormatReader.decodeWithState(bitmap);
      }
      catch (ReaderException re) {}finally
      {
        // Reset in finally so reader state from this frame never carries into the next, whether
        // decoding found a code or threw.
        this.multiFormatReader.reset();
      }
    }
    Handler handler = this.cameraManager.getCaptureHandler();
    Message message;
    if (result != null)
    {
      // The capture handler is null from onPause until initCamera2 creates a new one, so the
      // result is then dropped.
      if (handler == null) {
        return;
      }
      message = Message.obtain(handler, ViewIds.decode_succeeded, result);
      Bundle bundle = new Bundle();
      addBarcodeBitmap(source, bundle);
      message.setData(bundle);
    }
    else
    {
      if (handler == null) {
        return;
      }
      message = Message.obtain(handler, ViewIds.decode_failed);
    }
    message.sendToTarget();
  }
  
  private static void addBarcodeBitmap(PlanarYUVLuminanceSource source, Bundle bundle)
  {
    int[] pixels = source.renderThumbnail();
    int width = source.getThumbnailWidth();
    int height = source.getThumbnailHeight();
    Bitmap bitmap = Bitmap.createBitmap(pixels, 0, width, width, height, 
      Bitmap.Config.ARGB_8888);
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    bitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
    bundle.putByteArray("barcode_bitmap", out.toByteArray());
  }
  
  public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height)
  {
    Rect rect = this.cameraManager.getCropRect();
    // Without a crop rectangle there is no decode, and decodeFrame reports the frame as failed.
    if (rect == null) {
      return null;
    }
    return new PlanarYUVLuminanceSource(data, width, height, rect.left, rect.top, 
      rect.width(), rect.height(), false);
  }
}
