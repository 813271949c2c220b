/*
 * Plain holder for one picked image: its bitmaps, local path, remote URL, raw bytes and an
 * uploaded flag, with no logic of its own; ImageBatch reads the flag to decide which items count.
 */
package com.obnolio.xiaoxuntong.bj.forum;

import android.graphics.Bitmap;

public class ImageItem {
	private Bitmap bitmap = null;
	private Bitmap previewBitmap = null;
	private String remoteUrl = null;
	private String localPath = null;
		
	/**
	 * False until setUploaded is called.
	 */
	private boolean	uploaded;
	private byte [] imageData;
	
	
	
	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public void setRemoteUrl(String remoteUrl) {
		this.remoteUrl = remoteUrl;
	}

	public void setUploaded(boolean uploaded) {
		this.uploaded = uploaded;
	}

	public void setImageData(byte[] imageData) {
		this.imageData = imageData;
	}

	public byte[] getImageData() {
		return imageData;
	}

	public String getRemoteUrl() {
		return remoteUrl;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public String getLocalPath() {
		return localPath;
	}

	public boolean isUploaded() {
		return uploaded;
	}
	
	
}
