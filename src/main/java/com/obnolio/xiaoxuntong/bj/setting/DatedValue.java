/*
 * Pair of a string value and its Date, both fixed in the constructor with no setters.
 */
package com.obnolio.xiaoxuntong.bj.setting;

import java.util.Date;

public class DatedValue {
	private Date date;
	
	private String value;
	
	public DatedValue(String value, Date date){
	      super();
	      this.value = value;
	      this.date = date;
	   }
	
	public String getValue(){
		return value;
	}
	
	public Date getDate(){
		return date;
	}
}
