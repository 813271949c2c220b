/*
 * A callback with two outcomes and no arguments: one method for success and one for failure.
 */
package com.obnolio.xiaoxuntong.bj.net;

public interface Callback2 {

	public void onSuccess();

	public void onFailed();
}
