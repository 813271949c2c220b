/*
 * Per-device record of how many times an update was cancelled and on which date, kept in
 * version_info_table under a key string. setMacAddressKey must be called before load or save,
 * since both use that key to find or write the row.
 */
package com.obnolio.xiaoxuntong.bj.setting;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obnolio.xiaoxuntong.bj.database.AppDatabaseHelper;

public class VersionInfo {
   private static VersionInfo instance;
   private SQLiteDatabase database;
   
   private String macAddressKey;
   private int cancelUpdateCount;
   private String lastCancelDate;
   
   private VersionInfo(){
      super();
      
      this.database = AppDatabaseHelper.getDatabase();
   }
   
   public static VersionInfo getInstance(){
      if (VersionInfo.instance == null){
         VersionInfo.instance = new VersionInfo();
      }
      
      return VersionInfo.instance;
   }
   
   public int getCancelUpdateCount(){
      return this.cancelUpdateCount;
   }
   
   public void setCancelUpdateCount(int val){
      this.cancelUpdateCount = val;
   }
   
   public void setLastCancelDate(String val){
      this.lastCancelDate = val;
   }
   
   public String getLastCancelDate(){
      return this.lastCancelDate;
   }
   
   public void setMacAddressKey(String macAddressKey){
      this.macAddressKey = macAddressKey;
   }
   
   public void load(){
      Cursor cursor = this.database.rawQuery("select * from version_info_table where mac_address_key=?", new String[] {this.macAddressKey});
      // No row for the key, or a null cursor, sets the count to 0 and the date to the fixed
      // default string. With several rows, the last one wins.
      if (cursor == null || cursor.getCount() <= 0){
         this.cancelUpdateCount = 0;
         this.lastCancelDate = "1900-01-01";
         if (cursor != null){
            cursor.close();
         }
         
         return ;
      }
      
      while (cursor.moveToNext()){
         this.cancelUpdateCount = cursor.getInt(1);
         this.lastCancelDate = cursor.getString(2);
      }
      cursor.close();
   }
   
   public void save(){
      ContentValues values = new ContentValues();
      values.put("mac_address_key", this.macAddressKey);
      values.put("cancel_update_count", this.cancelUpdateCount);
      values.put("last_cancel_date", this.lastCancelDate);
      
      // Replace writes the three values as one row. Whether an old row for the key is removed
      // first depends on the table's unique keys.
      this.database.replace("version_info_table", null, values);
   }
}
