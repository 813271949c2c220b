/*
 * Image helpers built on Android Bitmap APIs. processCameraPicture first reads only the photo's
 * size and picks a subsample factor. It then decodes the photo, applies the EXIF rotation from
 * getExifRotation, scales it so its shorter side equals the shorter screen side, and saves a JPEG
 * into the user's picture directory. bitmapToPngBytes encodes a bitmap as PNG bytes, and
 * computeScaledSize fits a size inside a box while keeping its aspect ratio.
 */
package com.obnolio.xiaoxuntong.bj.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import com.obnolio.xiaoxuntong.bj.contact.UserFileCache;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class ImageUtils {

	
	/** 获取扭转系数 **/
	public static Matrix getExifRotation(String path) {
	    // The identity matrix is returned when the tag is missing (-1), is NORMAL or a mirrored
	    // value, or when the file cannot be read.
	    Matrix ret = new Matrix();
	    try {
	    	ExifInterface exif = new ExifInterface(path);
	        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
	                -1);
	        switch (orientation) {
	            case ExifInterface.ORIENTATION_NORMAL:
	                break;
	            case ExifInterface.ORIENTATION_ROTATE_90:
	                // bitmap has landscape content orientation, and needs to be turned
	                // clockwise 90 degrees.
	                ret.postRotate(90);
	                break;
	            case ExifInterface.ORIENTATION_ROTATE_180:
	                // bitmap is upside down, so turn it around
	                ret.postRotate(180);
	                break;
	            case ExifInterface.ORIENTATION_ROTATE_270:
	                // bitmap has portrait content orientation, and needs to be turned
	                // counter-clockwise 90 degrees.
	                ret.postRotate(270);
	                break;
	        }
	    } catch (IOException e) {
	        e.printStackTrace();
	    }
	
	    return ret;
	}
	
	 public static String processCameraPicture(Context context, String picturePath) {
		 	String filename = null;
			try {
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inJustDecodeBounds = true;
				// With inJustDecodeBounds set, decodeFile returns null and only fills outWidth and
				// outHeight, so no pixel memory is used yet.
				Bitmap photoBitmap= BitmapFactory.decodeFile(picturePath, opts);
				LogUtils2.logWarning("dcc", "*photoBitmap="+photoBitmap);
				int standardWidth = context.getResources().getDisplayMetrics().widthPixels;//标准宽度
				int standardHeight = context.getResources().getDisplayMetrics().heightPixels;//标准高度
				int croppingHeight = Math.abs((standardHeight - standardWidth)/2);
				
				LogUtils2.logWarning("dcc", "*standardWidth="+standardWidth);
				LogUtils2.logWarning("dcc", "*standardHeight="+standardHeight);
							
				// A 1080x2340 screen gives 1080, the target length for the image's shorter side.
				standardWidth = Math.min(standardWidth, standardHeight);
				
				LogUtils2.logWarning("dcc", "standardWidth="+standardWidth);
				
				LogUtils2.logWarning("dcc", "*options.outWidth="+opts.outWidth);
				LogUtils2.logWarning("dcc", "*options.outHeight="+opts.outHeight);
			    // 如果分辨率超过1024*1024, 需要先压缩一次, 否则后续Bitmap的decode, 裁剪, 压缩, 都需要耗费大量内在空间
				int sampleSize = 1;
			    if(opts.outWidth > 1024 || opts.outHeight > 1024){
			    	// Integer division: 4000x3000 gives max(3, 2) = 3, which the decoder rounds
			    	// down to a power of two, so 2 is used; 1500x800 gives max(1, 0) = 1, so no
			    	// subsampling happens.
			    	int w = opts.outWidth / 1024;
			        int h = opts.outHeight / 1024;
			        sampleSize = Math.max(w, h);
			                   
			    }
			    LogUtils2.logWarning("dcc", "GET_CAMERA_PICTURE: sampleSize = " + sampleSize);
			    
			    opts.inJustDecodeBounds = false;
	            opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
	            opts.inPurgeable = true;
	            opts.inInputShareable = true;
	            opts.inSampleSize = sampleSize;
	            
	            // Orientation is read from the file itself, since the decoded Bitmap carries none.
	            Matrix m = getExifRotation(picturePath);
	            Bitmap originBitmap = BitmapFactory.decodeFile(picturePath, opts);
	            Bitmap cameraBitmap = Bitmap.createBitmap(originBitmap, 0, 0, originBitmap.getWidth(),originBitmap.getHeight(), m, false);
	            
	            int outW = cameraBitmap.getWidth();
	            int outH = cameraBitmap.getHeight();
			    
			    // This can scale up as well as down; a rotated 1500x2000 image with a target of
			    // 1080 gives 0.72, so 1080x1440.
			    float rateToClip = (float)standardWidth * 1.0f/Math.min(outW,outH);
			    LogUtils2.logWarning("dcc", "rateToClip = " + rateToClip);
			    
			    outW = (int)(outW * rateToClip);//需要的图片压缩后的宽度
			    outH = (int)(outH * rateToClip);//需要的图片压缩后的高度
			    
			    LogUtils2.logWarning("dcc", "outWidth = " + outW + ", outHeight=" +outH );
			    
			    // Passing false for filter means nearest-neighbour sampling.
			    Bitmap outputBitmap = Bitmap.createScaledBitmap(cameraBitmap, outW, outH, false);
				LogUtils2.logWarning("dcc", "outputBitmap.getWidth() = " + outputBitmap.getWidth() + ", outputBitmap.getHeight()="+outputBitmap.getHeight());
				
				filename = UserFileCache.getInstance().getPicDir() + System.currentTimeMillis() + ".jpg";
				LogUtils2.logWarning("dcc", "filePath= " + filename);
				
				boolean isSuccess = ImageUtil.saveBitmap(outputBitmap, filename, 100);
				
				//文件生成完后,先删除缓存
				if (!cameraBitmap.isRecycled()) {
					cameraBitmap.recycle();
				}
				// createScaledBitmap can return cameraBitmap itself when the size is unchanged, so
				// this check stops the same object being recycled twice.
				if (!outputBitmap.isRecycled()) {
					outputBitmap.recycle();
				}
				if (isSuccess) {
					
					return filename;
				}
				return null;
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			// Reached only after an exception: this is null if it was thrown before the path was
			// built, otherwise that path, whether or not the file was written.
			return filename;
				
    }
    
	/**
	 * Bitmap转PNG格式的byte数组
	 * 
	 * @param bitmap   Bitmap对象
	 * @param isRecycle  是否需要回收原bitmap
	 * @return  byte[]
	 */
	public static byte[] bitmapToPngBytes(Bitmap bitmap, boolean isRecycle) {

		ByteArrayOutputStream outstream = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value 100 has no effect.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, outstream);

		// Recycling here is fine because the encoded bytes are already in the stream, but the
		// caller must not use bitmap again when isRecycle is true.
		if (isRecycle == true) {
			bitmap.recycle();
		}
		byte[] bytes = outstream.toByteArray();
		try {
			outstream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bytes;
	}
    

    /**
     * 求图片对于矩形最合适的缩放比例
     *
     * @param width     原图的宽度
     * @param height    原图的高度
     * @param boundsW   矩形框宽度
     * @param boundsH   矩形框高度
     * @return scaled[0] = w, scaled[1] = h;
     */
    public static int[] computeScaledSize(int width, int height, int boundsW, int boundsH) {
        int[] scaled = new int[2];

        if (width > 0 && height > 0) {
            // Taking the smaller ratio makes both sides fit: 400x300 in a 200x200 box gives
            // min(0.5, 0.667) = 0.5, so {200, 150}. A non-positive width or height returns {0, 0}.
            float min = Math.min(boundsW/(float)width, boundsH/(float)height);
            scaled[0] = (int)(width * min);
            scaled[1] = (int)(height * min);
        }

        return scaled;
    }

	
}
