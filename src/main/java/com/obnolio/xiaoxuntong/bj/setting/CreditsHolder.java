package com.obnolio.xiaoxuntong.bj.setting;

/**
 * Lazily created singleton. The first getInstance call creates it with credits set to null.
 */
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
   
   public CreditsInfo getCredits(){
      return credits;
   }
}
