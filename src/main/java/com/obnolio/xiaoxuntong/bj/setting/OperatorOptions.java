/*
 * Holds one option's operator choices, built from a bit mask, plus plain fields for a count,
 * flags, a date and a min/max value pair.
 */
package com.obnolio.xiaoxuntong.bj.setting;

import java.util.Date;
import java.util.HashMap;

/**
 * 运营商列表
 * 
 */
public class OperatorOptions {
   private HashMap<String,String> operatorMap;
  private byte operatorMask;
   private String[] operatorCodes;
   private String[] operatorNames;
   private int count; 
   private byte flags;
   private Date date;
   private int minValue;
   private int maxValue;
   
  public OperatorOptions(){
     super();
     
     operatorNames = null;
     operatorCodes = null;
     operatorMap = new HashMap<String, String>();
     date = null;
  }
  
  public int getCount(){
     return this.count;
  }
  
  public void setOperators(byte val){
     // Bit 0x1 adds key "0", bit 0x4 adds key "2" and bit 0x2 adds key "1", each with its label;
     // e.g. 0x5 gives keys "0" and "2". The map is never cleared, so a second call keeps earlier
     // entries.
     if ((val & 0x1) > 0){
        operatorMap.put("0", "移动");
     }
     if ((val & 0x4) > 0){
        operatorMap.put("2", "电信");
     }
     if ((val & 0x2) > 0){
        operatorMap.put("1", "联通");
     }
     
     // Both arrays are rebuilt from the map, one after the other, in HashMap iteration order
     // rather than bit order.
     operatorCodes = new String[operatorMap.size()];
     operatorMap.keySet().toArray(operatorCodes);
     operatorNames = new String[operatorMap.size()];
     operatorMap.values().toArray(operatorNames);
     
     this.operatorMask  = val;
  }
  
  public void setCount(int count){
     this.count = count;
  }
  
  public void setDate(Date date){
     this.date = date;
  }
  
  public Date getDate(){
     return this.date;
  }
  
  public void setFlags(byte flags){
     this.flags = flags;
  }
  
  public void setMinValue(int minValue){
     this.minValue = minValue;
  }
  
  public int getMinValue(){
     return this.minValue;
  }
  
  public void setMaxValue(int maxValue){
     this.maxValue = maxValue;
  }
  
  public int getMaxValue(){
     return this.maxValue;
  }
  
  public String[] getOperatorNames(){
     return this.operatorNames;
  }
  
  public String[] getOperatorCodes(){
     return this.operatorCodes;
  }
  
  public byte getFlags(){
     return this.flags;
  }
}
