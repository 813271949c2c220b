/*
 * Carries the operation type, link, title and description for a share action.
 */
package com.obnolio.xiaoxuntong.bj.model;

public class ShareWxConfigIno {
	public String operateType;
	public String url;	              //分享URL
	public String title;	          //分享标题
	public String discribe;		      //分享描述
}
