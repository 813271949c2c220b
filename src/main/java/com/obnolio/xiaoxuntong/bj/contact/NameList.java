/*
 * Contact with kind 1 holding a Vector of names, created empty.
 */
package com.obnolio.xiaoxuntong.bj.contact;

import java.util.Vector;

public class NameList extends Contact {

	String label;
	boolean flag;

	public Vector<String> names;

	public NameList() {
		super((byte) 1);
		names = new Vector<String>();
	}
}
