package com.obnolio.xiaoxuntong.phone;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The phone's recorder (microphone and camera), which Robolectric's recorder lacks: from start to
 * stop it writes the file asked for (setOutputFile), as long as it records, in the format asked:
 * AMR-NB frames of 20 ms (silence), or an MP4 / 3GP movie header with the length recorded (plain
 * content; PhonePlayer reads both); a movie's metadata and its one key frame (what the camera saw)
 * go to the phone's metadata retriever (PhoneRetriever). The start (AppHost) registers it.
 */
@Implements(MediaRecorder.class)
public class PhoneRecorder extends ShadowMediaRecorder {
    private long started;

    @Implementation
    @Override
    protected void start() {
        super.start();
        started = System.currentTimeMillis();
        write(0);
    }

    @Implementation
    @Override
    protected void stop() {
        super.stop();
        long millis = System.currentTimeMillis() - started;
        write(millis);
        if (getVideoWidth() > 0 && getOutputPath() != null) {
            // what the camera saw (a plain grey scene) is the movie's one key frame, at its start
            Bitmap scene = Bitmap.createBitmap(getVideoWidth(), getVideoHeight(), Bitmap.Config.ARGB_8888);
            scene.eraseColor(Color.GRAY);
            ShadowMediaMetadataRetriever.addFrame(getOutputPath(), 0, scene);
            ShadowMediaMetadataRetriever.addMetadata(getOutputPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, String.valueOf(getVideoWidth()));
            ShadowMediaMetadataRetriever.addMetadata(getOutputPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, String.valueOf(getVideoHeight()));
            ShadowMediaMetadataRetriever.addMetadata(getOutputPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(millis));
        }
    }

    private void write(long millis) {
        if (getOutputPath() == null) {
            return;
        }
        try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
            out.write(content(getOutputFormat(), millis));
        } catch (IOException e) {
            throw new IllegalStateException("cannot write " + getOutputPath(), e);
        }
    }

    static byte[] content(int format, long millis) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        if (format == MediaRecorder.OutputFormat.AMR_NB) {
            out.writeBytes("#!AMR\n");
            for (long frame = 0; frame < millis / 20; frame++) {
                out.write(0x3C);
                out.write(new byte[31]);
            }
            return bytes.toByteArray();
        }
        String brand = format == MediaRecorder.OutputFormat.THREE_GPP ? "3gp4" : "isom";
        out.writeInt(20);
        out.writeBytes("ftyp" + brand);
        out.writeInt(0);
        out.writeBytes(brand);
        out.writeInt(8 + 108);
        out.writeBytes("moov");
        out.writeInt(108);
        out.writeBytes("mvhd");
        out.writeInt(0);
        out.writeLong(0);
        out.writeInt(1000);
        out.writeInt((int) millis);
        out.writeInt(0x00010000);
        out.writeShort(0x0100);
        out.write(new byte[10]);
        for (int cell : new int[]{0x00010000, 0, 0, 0, 0x00010000, 0, 0, 0, 0x40000000}) {
            out.writeInt(cell);
        }
        out.write(new byte[24]);
        out.writeInt(1);
        return bytes.toByteArray();
    }
}
