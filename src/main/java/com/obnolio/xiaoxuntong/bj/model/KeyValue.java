/*
 * Pairs a string key with a string value, both public and mutable.
 */
package com.obnolio.xiaoxuntong.bj.model;

public class KeyValue {
	public String key;
	public String value;
	public KeyValue(String key, String value) {
		this.key = key;
		this.value = value;
	}
}
