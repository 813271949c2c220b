package com.obnolio.xiaoxuntong.drawable;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Arrays;

/**
 * The phone's media store as the app reads it (authority "media"), which Robolectric's host lacks
 * and a phone always has: a few notification tones in the internal volume, each one playable, and
 * the pictures of the camera folder (DCIM/Camera of the shared storage) in the external one. The
 * start (AppHost) installs it, and so do tests of the tone settings.
 */
public class PhoneMediaStore extends ContentProvider {
    /** The notification tones, by title; a tone's id is its place here, from 1. */
    static final String[] TONES = {"叮咚", "水滴", "风铃"};

    /** Registers the store and lets the media player play each tone. */
    public static void install() {
        Robolectric.setupContentProvider(PhoneMediaStore.class, MediaStore.AUTHORITY);
        for (int id = 1; id <= TONES.length; id++) {
            Uri tone = ContentUris.withAppendedId(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, id);
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), tone),
                    new ShadowMediaPlayer.MediaInfo(1000, 0));
        }
    }

    /** The camera folder's pictures, by name; a picture's id is its place here, from 1. */
    public static File[] pictures() {
        File[] files = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera").listFiles();
        if (files == null) {
            return new File[0];
        }
        Arrays.sort(files);
        return files;
    }

    /** What the external video, audio and files tables list: Movies, Music, and those with Documents and the pictures. */
    private static File[] media(Uri uri) {
        String table = uri.getPathSegments().get(1);
        String[] folders = table.equals("video") ? new String[]{"Movies"} : table.equals("audio") ? new String[]{"Music"}
                : table.equals("file") ? new String[]{"Movies", "Music", "Documents"} : new String[0];
        java.util.List<File> files = new java.util.ArrayList<>(Arrays.asList(table.equals("file") ? pictures() : new File[0]));
        for (String folder : folders) {
            File[] listed = new File(Environment.getExternalStorageDirectory(), folder).listFiles();
            files.addAll(Arrays.asList(listed == null ? new File[0] : listed));
        }
        return files.toArray(new File[0]);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        boolean tones = uri.toString().startsWith(MediaStore.Audio.Media.INTERNAL_CONTENT_URI.toString());
        File[] pictures = uri.toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString())
                ? pictures() : tones ? new File[0] : media(uri);
        String[] columns = projection != null ? projection : new String[]{"_id", "title", "_data"};
        // a list uri (content://media/internal/audio/media) has three path segments, one item's four
        String only = uri.getPathSegments().size() > 3 ? uri.getLastPathSegment() : null;
        MatrixCursor cursor = new MatrixCursor(columns);
        for (int id = 1; id <= (tones ? TONES.length : pictures.length); id++) {
            if (only != null && !only.equals(String.valueOf(id))) {
                continue;
            }
            Object[] row = new Object[columns.length];
            for (int c = 0; c < columns.length; c++) {
                if (columns[c].equals("_id")) {
                    row[c] = id;
                } else if (columns[c].equals("title") || columns[c].equals("title_key") || columns[c].equals("_display_name")) {
                    row[c] = tones ? TONES[id - 1] : pictures[id - 1].getName();
                } else if (columns[c].equals("_data") && !tones) {
                    row[c] = pictures[id - 1].getPath();
                } else if (columns[c].equals("_size") && !tones) {
                    row[c] = pictures[id - 1].length();
                } else if (columns[c].equals("is_notification")) {
                    row[c] = tones ? 1 : 0;
                }
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /** A picture saved to the gallery (MediaStore.Images.Media.insertImage) is a new file of the camera folder. */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (!uri.toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString())) {
            return null;
        }
        try {
            File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
            camera.mkdirs();
            File picture = File.createTempFile(values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME) + "_", ".jpg", camera);
            return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Arrays.asList(pictures()).indexOf(picture) + 1);
        } catch (java.io.IOException e) {
            return null;
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(pictures()[Integer.parseInt(uri.getLastPathSegment()) - 1], ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
