/*
 * Hosts barcode decoding on its own thread. The constructor builds the format hints from a mode
 * number, and run() creates a DecodeHandler bound to this thread's Looper and then blocks in
 * Looper.loop(). getHandler() lets other threads wait until that handler exists.
 */
package com.obnolio.xiaoxuntong.bj.decode;

import android.os.Handler;
import android.os.Looper;

import com.obnolio.xiaoxuntong.bj.qrlogin.ScanLoginScreen;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

public class DecodeThread  extends Thread
{
  private final ScanLoginScreen cameraManager;
  private final Map<DecodeHintType, Object> decodeHints;
  private Handler handler;
  private final CountDownLatch handlerLatch;
  
  public DecodeThread(ScanLoginScreen cameraManager, int mode)
  {
    this.cameraManager = cameraManager;
    this.handlerLatch = new CountDownLatch(1);
    
    this.decodeHints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
    
    Collection<BarcodeFormat> decodeFormats = new ArrayList<BarcodeFormat>();
    decodeFormats.addAll(EnumSet.of(BarcodeFormat.AZTEC));
    decodeFormats.addAll(EnumSet.of(BarcodeFormat.PDF_417));
    // 768 combines the formats of modes 256 and 512
    switch (mode)
    {
    case 256: 
      decodeFormats.addAll(DecodeFormatManager.getBarcodeFormats());
      break;
    case 512: 
      decodeFormats.addAll(DecodeFormatManager.getQrCodeFormats());
      break;
    case 768: 
      decodeFormats.addAll(DecodeFormatManager.getBarcodeFormats());
      decodeFormats.addAll(DecodeFormatManager.getQrCodeFormats());
    }
    
    this.decodeHints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
  }
  
  public Handler getHandler()
  {
    try
    {
      // Blocks the caller until run() has counted the latch down, so the handler has already been
      // created.
      this.handlerLatch.await();
    }
    catch (InterruptedException ie) {}
    return this.handler;
  }
  
  @Override
  public void run()
  {
    Looper.prepare();
    // Created inside run() so it binds to the Looper prepared just above on this thread.
    this.handler = new DecodeHandler(this.cameraManager, this.decodeHints);
    this.handlerLatch.countDown();
    // Returns only after the Looper is quit, which DecodeHandler does on its quit message.
    Looper.loop();
  }
}
