/*
 * Serializable upload settings naming the operation, province, page and API URL.
 */
package com.obnolio.xiaoxuntong.bj.model;

import java.io.Serializable;

public class WebUploadConfigInfo implements Serializable {
	public String operate;	//上传操作标记
	public String province;
	public String page;    //页面标识
	public String api;		//接口URL
}
