/*
 * Pairs an integer code with a text label, both public fields.
 */
package com.obnolio.xiaoxuntong.bj.model;

public class TypeOption {
	public int 	 code;
	public String label;
	public TypeOption(int code, String label) {
		this.code = code; 
		this.label = label;
	}
}
