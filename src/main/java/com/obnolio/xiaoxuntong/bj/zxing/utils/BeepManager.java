/*
 * Creates the tone generator lazily on the first beep and keeps it until close(); the synchronized
 * methods share it.
 */
package com.obnolio.xiaoxuntong.bj.zxing.utils;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Vibrator;

/**
 * A short beep and vibration when a code has been read.
 */
public class BeepManager {
    private static final long VIBRATE_DURATION = 200L;

    private final Activity activity;
    private ToneGenerator tone;

    public BeepManager(Activity activity) {
        this.activity = activity;
    }

    public synchronized void playBeepSoundAndVibrate() {
        if (tone == null) {
            // Plays through the music stream at half the maximum volume.
            tone = new ToneGenerator(AudioManager.STREAM_MUSIC, ToneGenerator.MAX_VOLUME / 2);
        }
        tone.startTone(ToneGenerator.TONE_PROP_BEEP, 150);
        // The vibration is skipped when the device has no vibrator service.
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(VIBRATE_DURATION);
        }
    }

    /**
     * After close(), the next beep creates a new generator, so the manager stays usable.
     */
    public synchronized void close() {
        if (tone != null) {
            tone.release();
            tone = null;
        }
    }
}
