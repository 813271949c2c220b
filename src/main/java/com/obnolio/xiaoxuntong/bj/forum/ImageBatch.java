/*
 * Holds the images picked for one upload batch as an ordered list of ImageItem, kept in a shared
 * instance created on first use. After construction and after clearData, the list ends with a
 * blank placeholder that is not uploaded. getImageDataArray and getRemoteUrls leave that trailing
 * item out when it is not uploaded, and they rebuild their arrays from the items on each call.
 */
package com.obnolio.xiaoxuntong.bj.forum;

import android.graphics.Bitmap;

import com.obnolio.xiaoxuntong.bj.util.LogUtils2;

import java.util.ArrayList;
import java.util.List;

public class ImageBatch {
	private String batchTag;
	private List<ImageItem> items = null;
	private int maxImages = 0;
	private static ImageBatch instance = null;
	
	private byte [][] imageDataArray = null;
	private String [] remoteUrls = null;
	
	private ImageBatch()
	{
		items = new ArrayList<ImageItem>();
		addBlankItem();
	}

	public static ImageBatch getInstance()
	{
		if (instance == null)
		{
			instance = new ImageBatch();
		}
		
		return instance;
	}
	
	private void addBlankItem()
	{		
		ImageItem item = new ImageItem();
		item.setUploaded(false);
		items.add(item);
	}
	
	public void appendBlankItem()
	{		
		ImageItem item = new ImageItem();
		item.setUploaded(false);
		items.add(item);
	}
	

	public void setMaxImages(int maxImages) {
		this.maxImages = maxImages;
	}
	
	public boolean containsLocalPath(String localPath)
	{
		if (localPath == null || "".equals(localPath))
			return false;
		
		for (int i = 0; i < items.size(); ++i)
		{
			if (localPath.equals(items.get(i).getLocalPath()))
			{
				return true;
			}
		}
		
		return false;
	}
	
	
	
	public void clearData()
	{
		LogUtils2.logWarning("dcc", "clearData");
		
		batchTag = "";
		for (int i = 0; i < items.size(); ++i)
		{
			ImageItem imageItem = items.get(i);
			Bitmap bitmap = imageItem.getBitmap();

			// Only the bitmaps of uploaded items are recycled; the others are dropped with the
			// list without being recycled.
			if (imageItem.isUploaded() && bitmap != null && ! bitmap.isRecycled())
			{	
				LogUtils2.logWarning("dcc", "bitmap to be recycle when cleardata func");
				bitmap.recycle();
			}			
		}
		items.clear();
		addBlankItem();
	}
	
	public void setBatchTag(String batchId)
	{
		batchTag = batchId;
	}
	
	public String getBatchTag()
	{
		return batchTag;
	}
	
	public byte [][] getImageDataArray()
	{		
		if (items.size() <= 0)
			return null;
		
		// A last item that is not uploaded is the placeholder and is left out: three items ending
		// in a blank one give 2 entries, while an uploaded last item makes all 3 count. Earlier
		// items are taken in order whatever their own flag, and remoteUrls is refreshed as a side
		// effect.
		int uploadedCount = items.get(items.size()-1).isUploaded()? items.size(): items.size()-1;
		if (uploadedCount <= 0)
			return null;
		
		imageDataArray = new byte[uploadedCount][];
		remoteUrls = new String[uploadedCount];
		
		for (int i = 0; i < uploadedCount; ++i)
		{
			ImageItem item = items.get(i);
			imageDataArray[i] = item.getImageData();
			remoteUrls[i] = item.getRemoteUrl();
		}
		
		return imageDataArray;
	}

	public List<ImageItem> getItems() {
		return items;
	}

	public int getMaxImages() {
		return maxImages;
	}
	
	public int countUploaded()
	{
		int count = 0;
		for (int i = 0; i < items.size(); ++i)
		{
			ImageItem item = items.get(i);
			if (item.isUploaded())
				count++;
		}
		
		return count;
	}

	public String[] getRemoteUrls() {
		if (items.size() <= 0)
			return null;
		
		int uploadedCount = items.get(items.size()-1).isUploaded()? items.size(): items.size()-1;
		if (uploadedCount <= 0)
			return null;
		
		remoteUrls = new String[uploadedCount];
		
		for (int i = 0; i < uploadedCount; ++i)
		{
			ImageItem item = items.get(i);
			remoteUrls[i] = item.getRemoteUrl();
		}
		
		return remoteUrls;
	}
	
	/**
	 * Scans every item, so with the blank placeholder present this reports true.
	 */
	public boolean hasPendingItems()
	{
		boolean has = false;
		for (int i = 0; i < items.size(); ++i)
		{
			ImageItem item = items.get(i);				
			if (!item.isUploaded())
				has = true;
		}
		
		return has;
	}
	
	
}
