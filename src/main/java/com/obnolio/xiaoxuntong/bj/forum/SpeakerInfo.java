/*
 * Profile data for one speaker ID, cached in forum_speaker_info_table. loadInfo copies a stored
 * row into the fields, the setters change them in memory, and saveInfo or saveBackground write
 * them back. Each save touches only its own columns, so saving a name leaves the stored background
 * path and flag as they are. Nothing is written until a save method is called.
 */
package com.obnolio.xiaoxuntong.bj.forum;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obnolio.xiaoxuntong.bj.database.AppDatabaseHelper;
import com.obnolio.xiaoxuntong.bj.util.LogUtils2;

public class SpeakerInfo {
    private long speakerId  = 0;
    private String name;
    private String avatarUrl;
    private String remark;
    private String backgroundUrl;
    private String backgroundPath;
    /**
     * Stored as an int by saveBackground; it starts at 0, and loadInfo overwrites it with the
     * stored value.
     */
    private int isChangedBg = 0;
    private SQLiteDatabase database = null;


    /**
     * Keeps the shared database from AppDatabaseHelper.getDatabase for the load and save methods;
     * no row is read until loadInfo runs.
     */
    public SpeakerInfo(long speakerId) {
            super();
            this.speakerId = speakerId;
            database = AppDatabaseHelper.getDatabase();
        }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setIsChangedBg(int isChangedBg) {
        this.isChangedBg = isChangedBg;
    }
    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }


    public String getBackgroundPath() {
        return backgroundPath;
    }

    public void setBackgroundPath(String backgroundPath) {
        this.backgroundPath = backgroundPath;
    }

    public String getBackgroundUrl() {
        return backgroundUrl;
    }

    public void setBackgroundUrl(String backgroundUrl) {
        this.backgroundUrl = backgroundUrl;
    }

    public int getIsChangedBg() {
        return isChangedBg;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Reads columns by position 1 to 6, so the table's column order must match. With no row the
     * fields keep their current values; with more than one row, the last row wins.
     */
    public void loadInfo(){
            Cursor cursor = this.database.rawQuery("select * from forum_speaker_info_table where forum_speaker_info_id=?", new String[] {"" + speakerId});
            if (null != cursor) {
                while(cursor.moveToNext()){
                    name = cursor.getString(1);
                    avatarUrl = cursor.getString(2);
                    remark = cursor.getString(3);
                    backgroundUrl = cursor.getString(4);
                    backgroundPath = cursor.getString(5);
                    isChangedBg = cursor.getInt(6);
                }
                cursor.close();
            }
    }

    public long getSpeakerId() {
            return speakerId;
        }

    /**
     * Writes only the background path and changed flag; the name, avatar URL and background URL of
     * an existing row are left alone.
     */
    public void saveBackground() {
            LogUtils2.logWarning("dcc", "saveChangeBgData()");
            ContentValues values = new ContentValues();
            values.put("forum_speaker_info_id", speakerId);
            values.put("forum_speaker_info_background_path", this.backgroundPath);
            values.put("forum_speaker_info_is_changed_bg", this.isChangedBg);
            // only this method's columns change; the row is made when there is none yet
            if (this.database.update("forum_speaker_info_table", values, "forum_speaker_info_id=?",
                    new String[]{"" + speakerId}) == 0) {
                this.database.insert("forum_speaker_info_table", null, values);
            }
        }

    /**
     * Writes the name, avatar URL and background URL; a null field is written as NULL over any
     * stored value.
     */
    public void saveInfo() {
            LogUtils2.logWarning("dcc", "saveGetInfoData()");
            ContentValues values = new ContentValues();
            values.put("forum_speaker_info_id", speakerId);
            values.put("forum_speaker_info_name", name);
            values.put("forum_speaker_info_avatar_url", this.avatarUrl);
            values.put("forum_speaker_info_background_url", this.backgroundUrl);
            // only this method's columns change; the row is made when there is none yet
            if (this.database.update("forum_speaker_info_table", values, "forum_speaker_info_id=?",
                    new String[]{"" + speakerId}) == 0) {
                this.database.insert("forum_speaker_info_table", null, values);
            }
        }

}
