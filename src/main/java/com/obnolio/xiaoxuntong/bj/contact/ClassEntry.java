/*
 * A class group fixed at level 0 whose sequence stays 0 from ClassGroup.
 */
package com.obnolio.xiaoxuntong.bj.contact;

public class ClassEntry extends ClassGroup {

	public ClassEntry(long id, String name, String description) {
		super(id, name, (byte) 0, description);
	}

}
