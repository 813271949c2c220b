/*
 * Classifies a phone number into an OperatorType with regular expressions and uses the type's
 * ordinal as the index into the parallel serviceNumbers and serviceCodes arrays.
 */
package com.obnolio.xiaoxuntong.bj.util;

import java.util.regex.Pattern;

public class PhoneUtil {    
	/**
	 * Indexed by OperatorType ordinal, so the order must match the enum; index 0 is the empty
	 * UNKNOWN entry.
	 */
	public static String[] serviceNumbers = {"", "10086", "10660763", "10660227"}; //业务号码
	public static String[] serviceCodes = {"", "KTJXHD CA:", "b10", "lc"}; //业务回复
	
	public static String getServiceNumber(String phone) {
		return serviceNumbers[getOperatorType(phone)];
	}
	
	public static String getServiceCode(String phone, String placeholder) {
		int type = getOperatorType(phone);
		String code = serviceCodes[type];

		// placeholder is appended only for CMCC.
		if (type == OperatorType.CMCC.ordinal() && (placeholder != null)) {
			code += placeholder;
		}
		
		return code;
	}
	
	/**
	 * The patterns are tried in order. Null, empty or unmatched input gives UNKNOWN, ordinal 0.
	 */
	public static int getOperatorType(String phone) {
		OperatorType ret = OperatorType.UNKNOWN;
		if (phone != null && !"".equals(phone)) {
	    	if (Pattern.matches("^1(3[4-9]|47|5[012789]|78|8[23478])[0-9]{8}$", phone)) {
	    		ret = OperatorType.CMCC;
	    	} else if (Pattern.matches("^((1[35]3)|(18[09])|(177))\\d{8}$", phone)) {
	    		ret = OperatorType.CT;
	    	} else if (Pattern.matches("^1(3[0-2]|5[56]|8[56])\\d{8}$", phone)) {
	    		ret = OperatorType.CU;
	    	} else {
	    		ret = OperatorType.UNKNOWN;
		    }
	    }
		
		return ret.ordinal();
	}
	
	/**
	 * The declaration order fixes the ordinals that index both arrays.
	 */
	public enum OperatorType {
		UNKNOWN, 
		CMCC, 
		CT, 
		CU
	}
}
