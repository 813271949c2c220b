/*
 * A plain contact with kind 4 and sequence 3.
 */
package com.obnolio.xiaoxuntong.bj.contact;

public class DefaultContact extends Contact {

	public DefaultContact() {
		super((byte) 4);
		setSequence(3);
	}
}
