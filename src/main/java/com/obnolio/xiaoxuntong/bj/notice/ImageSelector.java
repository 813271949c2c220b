/*
 * Keeps one shared list of image slots for composing a notice: items marked uploaded hold a picked
 * image, and items not marked uploaded are empty add slots that NoticeImageAdapter draws as an
 * add-image picture. addImage appends an empty slot, and removeFirstUnselected and hasUnselected
 * manage those slots. getImageData and getNames turn the list into arrays and leave out a trailing
 * empty slot. clearData recycles the bitmaps of uploaded items, empties the list and resets key to
 * an empty string.
 */
package com.obnolio.xiaoxuntong.bj.notice;

import android.graphics.Bitmap;

import com.obnolio.xiaoxuntong.bj.forum.ImageItem;
import com.obnolio.xiaoxuntong.bj.util.LogUtils2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ImageSelector
{
	
	private List<ImageItem> images = null;
	private byte[][] data = null;
	private String[] names = null;
	private String key;
	private int limit = 0;

	/**
	 * Created lazily on the first getInstance call, with no locking around the null check.
	 */
	private static ImageSelector instance = null;
	
	private ImageSelector()
	{
		this.images = new ArrayList<ImageItem>();
	}
	
	public static ImageSelector getInstance()
	{
		if (instance == null)
		{
			instance = new ImageSelector();
		}
		
		return instance;
	}
	
	public void addImage()
	{
		ImageItem item = new ImageItem();
		item.setUploaded(false);
		this.images.add(item);
	}
	
	public void setLimit(int limit)
	{
		this.limit = limit;
	}
	
	
	/**
	 * Compares name against each item's local path. A null or empty name returns false without
	 * scanning.
	 */
	public boolean containsName(String name) {
		boolean result = false;

		if ((name == null) || "".equals(name))
			return result;

		for (int i = 0; i < this.images.size(); i++) {
			String item = this.images.get(i).getLocalPath();
			if (name.equals(item))
				return true;
		}

		return result;
	}

	public void clearData()
	{
		Bitmap bmp;
		LogUtils2.logWarning("dcc", "clearData");
		key = "";
		for(int i=0;i<images.size();i++){
			ImageItem item = images.get(i);
			bmp = item.getBitmap();
			// Only bitmaps of uploaded items that are not already recycled are recycled. Empty
			// slots are simply dropped by the clear below.
			if(item.isUploaded() && null != bmp && !bmp.isRecycled()){
				LogUtils2.logWarning("dcc", "bitmap to be recycle when cleardata func");
				bmp.recycle();
			}
		}
		this.images.clear();
	}
	
	public void setKey(String key)
	{
		this.key = key;
	}
	
	public String getKey()
	{
		return this.key;
	}

	public byte[][] getImageData()
	{
		if (this.images.size() <= 0)
			return null;

		int count = 0;

		// Only the last item is tested. With 3 items whose last is not uploaded, count is 2. Empty
		// slots earlier in the list are still included in the arrays.
		ImageItem tmpImage = this.images
				.get(this.images.size() - 1);
		count = tmpImage.isUploaded() ? this.images.size()
				: this.images.size() - 1;
		if (count <= 0)
			return null;

		// names is rebuilt alongside data, holding each item's remote URL at the same index as its
		// bytes.
		this.data = new byte[count][];
		this.names = new String[count];

		for (int i = 0; i < count; i++) {
			tmpImage = this.images.get(i);
			this.data[i] = tmpImage.getImageData();
			this.names[i] = tmpImage.getRemoteUrl();
		}

		return this.data;
	}

	public List<ImageItem> getImages()
	{
		return this.images;
	}

	public String[] getNames()
	{
		if (this.images.size() <= 0)
			return null;

		int count = 0;

		ImageItem tmpImage = this.images
				.get(this.images.size() - 1);
		count = tmpImage.isUploaded() ? this.images.size()
				: this.images.size() - 1;
		if (count <= 0)
			return null;

		this.names = new String[count];

		for (int i = 0; i < count; i++) {
			tmpImage = this.images.get(i);
			this.names[i] = tmpImage.getRemoteUrl();
		}

		return this.names;
	}

	/**
	 * Removes only the earliest non-uploaded item and reports whether one was found.
	 */
	public boolean removeFirstUnselected()
	{
		Iterator<ImageItem> itr = this.images.iterator();
		while (itr.hasNext()) {
			ImageItem item = itr.next();
			if (!item.isUploaded()) {
				itr.remove();
				return true;
			}
		}

		return false;
	}

	/**
	 * True if any item is not uploaded; the loop checks every item instead of stopping at the
	 * first match.
	 */
	public boolean hasUnselected()
	{
		boolean result = false;

		for (int i = 0; i < this.images.size(); i++) {
			ImageItem item = this.images.get(i);
			if (!item.isUploaded())
				result = true;
		}

		return result;
	}
}
