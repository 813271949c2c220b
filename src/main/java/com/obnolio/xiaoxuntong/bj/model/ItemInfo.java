/*
 * Holds a typed title and description entry together with its upload listener.
 */
package com.obnolio.xiaoxuntong.bj.model;

import com.obnolio.xiaoxuntong.bj.util.FileUploader;

public class ItemInfo {
	public int type;
	public String title;
	public String description;
	public FileUploader.UploadListener2 config;
}
