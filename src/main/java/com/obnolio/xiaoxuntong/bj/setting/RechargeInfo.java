/*
 * Recharge state for one user: type, amount, number, expiry, level, VIP flag and a list of
 * OperatorOptions. Everything starts empty or zero apart from userId and the empty list; values
 * come in through setters.
 */
package com.obnolio.xiaoxuntong.bj.setting;

import com.obnolio.xiaoxuntong.bj.util.CommonUtil2;

import java.util.ArrayList;
import java.util.Date;

public class RechargeInfo {
   private ArrayList<OperatorOptions> items;
   private long userId;
   private byte rechargeType; 
   private int rechargeAmount;
   private String rechargeNo;
   private Date expireDate;
   private byte rechargeLevel;
   private boolean vip;
   
   public RechargeInfo(long userId){
      super();
      
      this.items = new ArrayList<OperatorOptions>();
      this.expireDate = null;
      this.rechargeLevel = 0;
      this.rechargeAmount = 0;
      this.vip = false;
      this.userId = userId;
   }
   
   /**
    * Returns the live list, so callers add items to it directly.
    */
   public ArrayList<OperatorOptions> getItems(){
      return this.items;
   }
   
   public void setRechargeType(byte val){
      this.rechargeType = val;
   }
   
   public void setRechargeAmount(int val){
      this.rechargeAmount = val;
   }
   
   public void setRechargeNo(String val){
      this.rechargeNo = val;
   }
   
   public void setExpireDate(Date val){
      this.expireDate = val;
   }
   
   public void setVip(boolean val){
      this.vip = val;
   }
   
   /**
    * A null expiry gives an empty string. Otherwise CommonUtil2 formats the date with the pattern
    * yyyy-MM-dd.
    */
   public String getFormattedExpireDate(){
      if (this.expireDate == null || "".equals(this.expireDate)){
         return "";
      }
      
      return CommonUtil2.formatDateWithPattern(this.expireDate, "yyyy-MM-dd");
   }
   
   public void setRechargeLevel(byte val){
      this.rechargeLevel = val;
   }
   
   public int getRechargeAmount(){
      return this.rechargeAmount;
   }
   
   public byte getRechargeLevel(){
      return this.rechargeLevel;
   }
   
   public String getRechargeNo(){
      return this.rechargeNo;
   }
   
   public boolean isVip(){
      return this.vip;
   }
}
