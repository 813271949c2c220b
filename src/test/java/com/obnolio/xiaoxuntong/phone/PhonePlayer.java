package com.obnolio.xiaoxuntong.phone;

import android.net.Uri;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * The phone's media player, which Robolectric's player lacks: it plays any file or address the app
 * hands it (a path, a content or http address) for the length its content has, then reports the
 * end. It reads the lengths the phone's recorder writes (PhoneRecorder): AMR frames of 20 ms, an
 * MP4 / 3GP movie header; content it cannot read is refused, as a phone's player refuses it. The
 * start (AppHost) installs it.
 */
public final class PhonePlayer {
    /** The bytes of an AMR-NB frame by its mode, header included. */
    private static final int[] AMR_FRAME = {13, 14, 16, 18, 20, 21, 27, 32, 6, 1, 1, 1, 1, 1, 1, 1};

    private PhonePlayer() {
    }

    public static void install() {
        ShadowMediaPlayer.setMediaInfoProvider(PhonePlayer::info);
    }

    private static ShadowMediaPlayer.MediaInfo info(DataSource source) {
        String where = ReflectionHelpers.getField(source, "dataSource");
        try (InputStream in = where.startsWith("http") ? new URL(where).openStream()
                : where.startsWith("content:") || where.startsWith("file:")
                ? RuntimeEnvironment.getApplication().getContentResolver().openInputStream(Uri.parse(where))
                : new FileInputStream(where)) {
            ByteArrayOutputStream content = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                content.write(buffer, 0, n);
            }
            long millis = millis(content.toByteArray());
            return millis < 0 ? null : new ShadowMediaPlayer.MediaInfo((int) millis, 0);
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    /** The length of the content in milliseconds, or -1 when it is no sound or movie the phone reads. */
    static long millis(byte[] content) {
        String head = new String(content, 0, Math.min(6, content.length), StandardCharsets.ISO_8859_1);
        if (head.equals("#!AMR\n")) {
            long frames = 0;
            for (int at = 6; at < content.length; at += AMR_FRAME[(content[at] >> 3) & 0xF]) {
                frames++;
            }
            return frames * 20;
        }
        String text = new String(content, StandardCharsets.ISO_8859_1);
        int mvhd = text.indexOf("mvhd");
        if (text.startsWith("ftyp", 4) && mvhd > 0) {
            ByteBuffer header = ByteBuffer.wrap(content, mvhd + 4, content.length - mvhd - 4);
            boolean wide = header.get() == 1;
            header.position(header.position() + 3 + (wide ? 16 : 8));
            long scale = header.getInt() & 0xFFFFFFFFL;
            long duration = wide ? header.getLong() : header.getInt() & 0xFFFFFFFFL;
            return scale == 0 ? -1 : duration * 1000 / scale;
        }
        return -1;
    }
}
