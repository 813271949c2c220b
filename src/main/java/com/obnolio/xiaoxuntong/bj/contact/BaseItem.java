/*
 * Sort sequence and an enabled flag shared by contacts and class groups, which set the sequence in
 * their constructors.
 */
package com.obnolio.xiaoxuntong.bj.contact;

public class BaseItem {

	int sequence;
	boolean enabled = false;

	public int getSequence() {
		return sequence;
	}

	public void setSequence(int sequence) {
		this.sequence = sequence;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isEnabled() {
		return this.enabled;
	}

}
