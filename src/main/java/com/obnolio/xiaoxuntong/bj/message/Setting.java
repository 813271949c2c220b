/*
 * A key/value setting with enabled and visible flags, both false by default.
 */
package com.obnolio.xiaoxuntong.bj.message;

public class Setting {
	public boolean enabled = false;
	public boolean visible = false;

	public String key;
	public String value;
}
