/*
 * Per-user list of teaching entries (teacher classes, course classes, subjects and school) cached
 * in a singleton and stored in teach_info_table, one row per entry. The constructor fills the list
 * from the current user's rows, and getInstance replaces the singleton when the session user
 * changes. Callers edit the list returned by getTeachItems in place and call save to write it
 * back.
 */
package com.obnolio.xiaoxuntong.bj.setting;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obnolio.xiaoxuntong.bj.contact.UserFileCache;
import com.obnolio.xiaoxuntong.bj.database.AppDatabaseHelper;
import com.obnolio.xiaoxuntong.bj.util.LogUtils2;

import java.util.ArrayList;

public class TeachInfoManager {

   private SQLiteDatabase database;

   private static long userId;

   private ArrayList<TeacherClassItem> teachItems;

   private static TeachInfoManager instance;

   private TeachInfoManager() {
      super();

      this.teachItems = new ArrayList<TeacherClassItem>();
      this.database = AppDatabaseHelper.getDatabase();
      // Skips the query when the user has no rows, leaving the list empty.
      if (countRecords() > 0) {
         load();
      }
   }

   public static TeachInfoManager getInstance() {
      // Checked on every call; a different user gets a new instance with its own cached list.
      long currentUserId = UserFileCache.getInstance().getUserSession()
            .getUserId();
      if (TeachInfoManager.instance == null
            || currentUserId != TeachInfoManager.userId) {
         TeachInfoManager.userId = currentUserId;
         TeachInfoManager.instance = new TeachInfoManager();
      }

      return TeachInfoManager.instance;
   }

   public int countRecords() {
      Cursor cursor = this.database.rawQuery(
            "select * from teach_info_table where userId=?",
            new String[] { TeachInfoManager.userId + "" });
      int cnt = 0;
      if (cursor != null) {
         cnt = cursor.getCount();
      }
      if (cursor != null) {
         cursor.close();
      }

      return cnt;
   }

   public ArrayList<TeacherClassItem> getTeachItems() {
      return this.teachItems;
   }

   public void load() {
      Cursor cursor = this.database.rawQuery(
            "select * from teach_info_table where userId=?",
            new String[] { TeachInfoManager.userId + "" });
      LogUtils2.logWarning("dcc", "cnt=" + cursor.getCount());
      TeacherClassItem item;
      // Positions 2 to 5 go into each item. load appends without clearing, so a second call adds
      // every row again.
      while (cursor.moveToNext()) {
         item = new TeacherClassItem(TeachInfoManager.userId,
               cursor.getString(2), cursor.getString(3), cursor.getString(4),
               cursor.getString(5));
         this.teachItems.add(item);
      }

      cursor.close();
   }

   public void save() {
      // Rewrites rather than merges: all the user's rows are deleted, then one row per item is
      // inserted in list order. An empty list leaves the user with no rows.
      this.database.execSQL("delete from teach_info_table where userId=?",
            new String[] { TeachInfoManager.userId + "" });

      TeacherClassItem item;
      for (int i = 0; i < this.teachItems.size(); i++) {
         item = this.teachItems.get(i);
         this.database
               .execSQL(
                     "insert into teach_info_table(userId, act_teacher_classes, act_course_classes, act_subjects, act_school) values(?,?,?,?,?)",
                     item.buildArgs());
      }
   }
}
