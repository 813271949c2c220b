package com.obnolio.xiaoxuntong.phone;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

/**
 * The phone's metadata retriever: Robolectric's finds a frame only at the time it was given and
 * scales none with bitmap settings; the phone's hands back, for a sync option, the key frame at or
 * before the time (the recordings of PhoneRecorder have one, at their start), scaled to the size
 * asked, as video thumbnails are made. The start (AppHost) registers it.
 */
@Implements(MediaMetadataRetriever.class)
public class PhoneRetriever extends ShadowMediaMetadataRetriever {

    @Implementation
    protected Bitmap getScaledFrameAtTime(long timeUs, int option, int width, int height, MediaMetadataRetriever.BitmapParams params) {
        Bitmap frame = getFrameAtTime(timeUs, option);
        if (frame == null && option != MediaMetadataRetriever.OPTION_CLOSEST) {
            frame = getFrameAtTime(0, option);
        }
        return frame == null ? null : Bitmap.createScaledBitmap(frame, width, height, true);
    }
}
