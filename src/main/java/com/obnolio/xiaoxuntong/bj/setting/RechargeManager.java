/*
 * Singleton that owns the current user's RechargeInfo and keeps its expiry date in recharge_table
 * as a yyyy-MM-dd string. getInstance refreshes the static userId from the session on each call.
 * The RechargeInfo keeps the userId it was built with when the singleton was first created.
 */
package com.obnolio.xiaoxuntong.bj.setting;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obnolio.xiaoxuntong.bj.contact.UserFileCache;
import com.obnolio.xiaoxuntong.bj.database.AppDatabaseHelper;
import com.obnolio.xiaoxuntong.bj.util.CommonUtil2;

import java.util.Date;

public class RechargeManager {
   private RechargeInfo rechargeInfo;
   private static RechargeManager instance;
   private SQLiteDatabase database;
   private static long userId;
   
   private RechargeManager(){
      super();
      
      this.rechargeInfo = null;
      this.database = AppDatabaseHelper.getDatabase();
      this.rechargeInfo = new RechargeInfo(RechargeManager.userId);
   }
   
   public static RechargeManager getInstance(){
      RechargeManager.userId = UserFileCache.getInstance().getUserSession().getUserId();
      if (RechargeManager.instance == null){
         RechargeManager.instance = new RechargeManager();
      }
      
      return RechargeManager.instance;
   }
   
   public String loadExpireDate(){
      // Only the first matching row is read. Position 1 holds the date string, which is parsed
      // into the RechargeInfo. Returns that raw string, or null when there is no row or no cursor.
      Cursor cursor = this.database.rawQuery("select * from recharge_table where userId=?", new String[]{RechargeManager.userId + ""});
      String val = null;
      if (cursor != null){
         if (cursor.moveToNext()){
            val = cursor.getString(1);
            this.rechargeInfo.setExpireDate(CommonUtil2.parseDate(val, "yyyy-MM-dd"));
         }
         
         cursor.close();
      }
      
      return val;
   }
   
   public void saveExpireDate(Date date){
      //need use insert or replace to do it
      ContentValues values = new ContentValues();
      values.put("userId", RechargeManager.userId);
      values.put("recharge_expire_date", CommonUtil2.formatDateWithPattern(date, "yyyy-MM-dd"));
      // SQLite replace removes a row that clashes on a unique or primary key before inserting.
      // Whether an existing user's row is replaced therefore depends on the table's keys.
      this.database.replace("recharge_table", null, values);
   }
   
   public RechargeInfo getRechargeInfo(){
      return this.rechargeInfo;
   }
   
   /**
    * Drops both the info and the singleton, so the next getInstance builds a new RechargeInfo for
    * the session user.
    */
   public void reset(){
      this.rechargeInfo = null;
      RechargeManager.instance = null;
   }
}
