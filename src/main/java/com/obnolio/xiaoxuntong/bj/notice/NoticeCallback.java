/*
 * onError carries a message string; onComplete carries no data.
 */
package com.obnolio.xiaoxuntong.bj.notice;

public interface NoticeCallback
{
	public void onError(String message);
	public void onComplete();
}
