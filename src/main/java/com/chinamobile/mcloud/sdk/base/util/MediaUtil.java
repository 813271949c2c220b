/*
 * Lists audio files and media-table paths from the Android media store, ordered by date added,
 * oldest first. Each query is read row by row into a list. Rows whose path is null or no longer
 * names a file on disk are dropped.
 */
package com.chinamobile.mcloud.sdk.base.util;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.chinamobile.mcloud.sdk.base.data.localfile.MusicBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The phone's media, read from the media store (oldest first). */
public class MediaUtil {
    /**
     * The cursor is read by position, so indexes 0, 1 and 2 of each row must stay in the order of
     * the column array: name, path, size.
     */
    public static List<MusicBean> getMusics(Context context) {
        List<MusicBean> list = new ArrayList<>();
        String[] columns = {MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.SIZE};
        // try-with-resources closes the cursor when the loop ends or throws. If the query returns
        // null, the loop never runs and the list comes back empty.
        try (Cursor c = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, columns,
                null, null, MediaStore.Audio.Media.DATE_ADDED)) {
            while (c != null && c.moveToNext()) {
                MusicBean bean = new MusicBean();
                bean.name = c.getString(0);
                bean.path = c.getString(1);
                bean.size = c.getLong(2);
                // The media store can keep rows for files that were deleted, so a row is kept only
                // when its path exists as a regular file.
                if (bean.path != null && new File(bean.path).isFile()) {
                    list.add(bean);
                }
            }
        }
        return list;
    }

    /** Paths of the phone's files in a media store table (oldest first), those that exist. */
    public static List<String> getPaths(Context context, android.net.Uri table) {
        List<String> list = new ArrayList<>();
        // The table's rows are read the same way as the audio rows: only the DATA column is used,
        // sorted by DATE_ADDED ascending.
        try (Cursor c = context.getContentResolver().query(table, new String[]{MediaStore.MediaColumns.DATA},
                null, null, MediaStore.MediaColumns.DATE_ADDED)) {
            while (c != null && c.moveToNext()) {
                String path = c.getString(0);
                if (path != null && new File(path).isFile()) {
                    list.add(path);
                }
            }
        }
        return list;
    }
}
