/*
 * Lazy singleton that turns the session user's stored credits JSON into a CreditsInfo.
 */
package com.obnolio.xiaoxuntong.bj.setting;

public class CreditsHolder {
   private static CreditsHolder instance;
   
   private CreditsInfo credits;
   
   private CreditsHolder(){
      super();
      
      credits = null;
   }
   
   public static CreditsHolder getInstance(){
      if (instance == null){
         instance = new CreditsHolder();
      }
      
      return instance;
   }
   
   /** The credits the mark service answered with, kept on the session's user (see CreditDialog). */
   public CreditsInfo getCredits(){
      String json = com.obnolio.xiaoxuntong.bj.contact.UserFileCache.getInstance().getUserSession().getCreditsJson();
      // The JSON is parsed with Gson on every call and overwrites the cached field. A null JSON
      // string yields and stores null, so no value is kept over from an earlier parse.
      credits = json != null ? new com.google.gson.Gson().fromJson(json, CreditsInfo.class) : null;
      return credits;
   }
}
