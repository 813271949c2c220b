/*
 * Keeps one app-wide ChatMessage callback in a lazily created singleton; setCallback replaces any
 * earlier callback, and after clearCallback getCallback returns null.
 */
package com.obnolio.xiaoxuntong.bj.model;

public class CallbackHolder {
	private ChatMessage callback;
	
	private CallbackHolder()
	{
		
	}
	
	private static CallbackHolder instance = null;
	public static CallbackHolder getInstance()
	{
		if( instance == null ) {
			instance = new CallbackHolder();
		}
		return instance;
	}
	
	public void clearCallback()
	{
		callback = null;
	}
	
	public void setCallback(ChatMessage callback)
	{
		this.callback = callback;
	}
	
	public ChatMessage getCallback()
	{
		return callback;
	}
}
