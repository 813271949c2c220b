/*
 * Loads and saves Android bitmaps as JPEG, PNG or WebP, choosing the codec from the file name
 * suffix through getImageType; WebP goes through libwebp BGRA buffers converted by FastMem. A file
 * can carry a fixed magic header in front of its image bytes. The save methods can write that
 * header, hasMagicHeader detects it, and loadBitmap strips it by decoding a temporary copy made by
 * createDecodedCopy and deleting that copy afterwards. Most errors are printed and turned into
 * null or false results instead of being thrown.
 */
package com.obnolio.xiaoxuntong.bj.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.media.ExifInterface;

import com.obnolio.fastmem.FastMem;
import com.google.webp.libwebp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ImageUtil {
	
	/**
	 * This prefix is written before the image data to mark an encoded file. Its byte length sets
	 * how many bytes hasMagicHeader compares and how many bytes createDecodedCopy skips.
	 */
	private static final String ENCODE_MAGIC_HEADER = "OBNOLIO";

	/**
	 * A positive size becomes a square size-by-size bound; zero or a negative size loads the image
	 * without downsampling.
	 */
	public static Bitmap loadBitmap(String path,int size) {
		if(size > 0){
			return loadBitmap(path, new Point(size, size));
		}else{
			return loadBitmap(path, null);
		}
	}

	/**
	 * Returns null for a null path or an unrecognized suffix; otherwise it returns a bitmap, or
	 * null when decoding fails. A path with the magic header is first swapped for a copy without
	 * the header, and that copy is deleted before returning.
	 */
	public static Bitmap loadBitmap(String path, Point maxSize) {
		if (path == null) {
			return null;
		}

		ImageType type = getImageType(path);
		if (type == null) {
			return null;
		}
		boolean needDelete = false;
		//如果确定是已加密的文件，就需要在LoadBitmap的时候复制一份。释放结束之后在删除掉它.
		if (ImageUtil.hasMagicHeader(path)) {

			path = ImageUtil.createDecodedCopy(path);
			needDelete = true;
		}

		Bitmap bitmap = null;

		switch (type) {
		case WEBP:
			File file = new File(path);
			if (file.isFile() && file.canRead()) {
				FileInputStream inputStream = null;
				byte[] encoded = null;
				try {
					inputStream = new FileInputStream(file);
					// available() is taken as the full file size, so the whole file is read in one
					// call into a buffer of that length.
					encoded = new byte[inputStream.available()];
					inputStream.read(encoded);

				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					try {
						inputStream.close();
					} catch (IOException e) {
						// 关闭失败时忽略
					}
				}

				if (encoded != null) {
					int[] width = { 0 };
					int[] height = { 0 };
					// width and height are one-element arrays so the decoder can hand back the
					// image dimensions alongside the pixel bytes.
					byte[] decoded = libwebp.WebPDecodeBGRA(encoded,
							encoded.length, width, height);

					// The decoded byte buffer is turned into an int pixel array for createBitmap;
					// an empty array leaves bitmap null.
					int[] pixels = FastMem.bytes2Ints(decoded);
					if (pixels.length == 0) {
						break;
					}

					bitmap = Bitmap.createBitmap(pixels, width[0], height[0],
							Bitmap.Config.ARGB_8888);
				}
			}
			break;
		case JPEG:
		case PNG:
			BitmapFactory.Options options = new BitmapFactory.Options();
			/** 只decode解析图片的边沿信息，而不是整张图片。这样可以避免OOM **/
			options.inJustDecodeBounds = true;
			// With inJustDecodeBounds set, this call only fills outWidth and outHeight. The bitmap
			// it returns is null and is replaced below.
			bitmap = BitmapFactory.decodeFile(path, options);
			
			if (options.outHeight > 0 && options.outWidth > 0) {				
				options.inJustDecodeBounds = false;
				options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                options.inPurgeable = true;
                options.inInputShareable = true;

				int w = options.outWidth;
				int h = options.outHeight;
				if (maxSize != null && (w > maxSize.x || h > maxSize.y)) {
	                // inSampleSize is the larger of the two integer ratios: 4000x3000 against a
	                // 1000x1000 bound gives max(4, 3) = 4, which decodes at 1000x750. The decoder
	                // rounds other values down to a power of two.
	                options.inSampleSize = Math.max(options.outWidth / maxSize.x, options.outHeight / maxSize.y);
				}
				int degree = 0;
				// The EXIF orientation maps to a clockwise rotation. Any other tag value, or a
				// failure to read EXIF, leaves degree at 0 and the bitmap unrotated.
				try {
					ExifInterface exifInterface = new ExifInterface(path);
					int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
					switch (orientation) {
					case ExifInterface.ORIENTATION_ROTATE_90:
						degree = 90;
						break;
					case ExifInterface.ORIENTATION_ROTATE_180:
						degree = 180;
						break;
					case ExifInterface.ORIENTATION_ROTATE_270:
						degree = 270;
						break;
					default:
						break;
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				
				File ff = new File(path);
				FileInputStream inputStream = null;
				try {
					inputStream = new FileInputStream(ff);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				
				if(inputStream!=null) {
					bitmap = BitmapFactory.decodeStream(inputStream, null, options);

					if (degree > 0) {
						Matrix matrix = new Matrix();
						matrix.setRotate(degree);
						// Rotation is done by drawing through a Matrix into a new bitmap. The
						// original is recycled only once the rotated bitmap exists, so a null
						// result keeps the unrotated image.
						Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, options.outWidth, options.outHeight, matrix, true);
						if (rotated != null) {
							bitmap.recycle();
							bitmap = rotated;
						}
					}
					
					try {
						inputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		// JPEG and PNG fall through into default, which only breaks.
		default:
			break;
		}
		//如果需要删除
		if (needDelete) {
			// Only the temporary copy without the header is deleted here, because path was
			// reassigned to that copy above.
			new File(path).delete();
		}		
		return bitmap;
	}
	
	/**
	 * Writes the header bytes to os and returns the same stream for chaining. A write failure is
	 * printed and not reported to the caller.
	 */
	public static OutputStream writeMagicHeader(OutputStream os) {
		byte[] header = ENCODE_MAGIC_HEADER.getBytes();

		try {
			os.write(header);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return os;
	}
	
	public static boolean saveBitmap(Bitmap bm, String path, int quality) {
		return saveBitmap(bm, path, quality, false);
	}

	/**
	 * Creates the file if it is absent; an existing file is overwritten by the stream. It then
	 * optionally writes the magic header and encodes according to the suffix type. Returns false
	 * for null inputs, a negative quality, an unknown suffix or a file that can't be opened, and
	 * also when the header write or the WebP encode or write fails.
	 */
	public static boolean saveBitmap(Bitmap bm, String path, int quality,
			boolean writeMagicHeader) {

		if (bm == null || path == null || quality < 0) {
			return false;
		} else {
			ImageType type = getImageType(path);
			if (type == null) {
				return false;
			}

			File file = new File(path);
			boolean created = false;
			try {
				if (!file.exists()) {
					created = file.createNewFile();
				} else {
					created = true;
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

			if (!created) {
				return false;
			}

			FileOutputStream outputStream = null;
			try {
				outputStream = new FileOutputStream(file);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}

			boolean written = true;
			if (outputStream == null) {
				return false;
			} else {

				if (writeMagicHeader) {
					try {
						outputStream.write(ENCODE_MAGIC_HEADER.getBytes());
					} catch (IOException e) {
						e.printStackTrace();
						written = false;
					}
				}

				switch (type) {
				case WEBP:
					int w = bm.getWidth();
					int h = bm.getHeight();
					// getPixels fills one packed int per pixel with row stride w, and ints2Bytes
					// turns that array into the byte buffer for the encoder.
					int[] pixels = new int[w * h];
					bm.getPixels(pixels, 0, w, 0, 0, w, h);

					byte[] raw = FastMem.ints2Bytes(pixels);
					if (raw == null) {
						break;
					}

					byte[] compressed = null;
					// A quality below 100 selects lossy encoding at that quality, and 100 or more
					// selects lossless. The row stride w << 2 is four bytes per pixel, for example
					// 400 bytes for a width of 100.
					if (quality < 100) {
						compressed = libwebp.WebPEncodeBGRA(raw, w, h, w << 2,
								quality);
					} else {
						compressed = libwebp.WebPEncodeLosslessBGRA(raw, w, h,
								w << 2);
					}
					if (compressed != null) {
						try {
							outputStream.write(compressed);
						} catch (IOException e) {

							e.printStackTrace();
							written = false;
						}
					} else {
						written = false;
					}
					break;
				case JPEG:
					bm.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
					break;
				case PNG:
					bm.compress(Bitmap.CompressFormat.PNG, quality, outputStream);
					break;
				default:
					break;
				}
				try {
					outputStream.flush();
					outputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}

			}
			return written;
		}
	}

	public static boolean saveBitmap(Bitmap bm, String dir, String name,
			int quality) {
		return saveBitmap(bm, dir, name, quality, false);
	}

	/**
	 * Follows the same flow as the single-path overload, but the type comes from dir/name while
	 * the file written is named by CommonUtil2.appendUnderscore(name); getImageType also accepts
	 * suffixes that end in an underscore. Once the stream opens, the method returns true
	 * regardless of what the header, encode or write steps do.
	 */
	public static boolean saveBitmap(Bitmap bm, String dir, String name,
			int quality, boolean writeMagicHeader) {
		if (bm == null || dir == null || quality < 0) {
			return false;
		} else {
			ImageType type = getImageType(dir + "/" + name);
			if (type == null) {
				return false;
			}

			File file = new File(dir, CommonUtil2.appendUnderscore(name));
			boolean created = false;
			try {
				if (!file.exists()) {
					created = file.createNewFile();
				} else {
					created = true;
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

			if (!created) {
				return false;
			}

			FileOutputStream outputStream = null;
			try {
				outputStream = new FileOutputStream(file);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}

			if (outputStream == null) {
				return false;
			} else {

				if (writeMagicHeader) {
					ImageUtil.writeMagicHeader(outputStream);
				}

				switch (type) {
				case WEBP:
					int w = bm.getWidth();
					int h = bm.getHeight();
					int[] pixels = new int[w * h];
					bm.getPixels(pixels, 0, w, 0, 0, w, h);

					byte[] raw = FastMem.ints2Bytes(pixels);
					if (raw == null) {
						break;
					}

					byte[] compressed = null;
					if (quality < 100) {
						compressed = libwebp.WebPEncodeBGRA(raw, w, h, w << 2,
								quality);
					} else {
						compressed = libwebp.WebPEncodeLosslessBGRA(raw, w, h,
								w << 2);
					}
					if (compressed != null) {
						try {
							outputStream.write(compressed);
						} catch (IOException e) {

							e.printStackTrace();
						}
					}
					break;
				case JPEG:
					bm.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
					break;
				case PNG:
					bm.compress(Bitmap.CompressFormat.PNG, quality, outputStream);
					break;
				default:
					break;
				}
				try {
					outputStream.flush();
					outputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}

			}
			return true;
		}
	}

	/**
	 * Compares the first header-length bytes of the file with the magic bytes. A file that can't
	 * be opened or read yields false.
	 */
	public static boolean hasMagicHeader(String path) {
		boolean ret = true;

		File f = new File(path);
		byte[] magicBytes = ENCODE_MAGIC_HEADER.getBytes();
		byte[] buff = new byte[magicBytes.length];

		// header
		try {
			FileInputStream is = new FileInputStream(f);
			is.read(buff);
			for (int i = 0; i < buff.length; i++) {
				if (magicBytes[i] != buff[i]) {
					ret = false;
					break;
				}
			}
			is.close();
		} catch (IOException e) {
			ret = false;
			e.printStackTrace();
		}
		return ret;
	}
	
	public static String createDecodedCopy(String path) {
		// The copy sits beside the original with decode inserted before the extension, so
		// /x/pic.png becomes /x/picdecode.png.
		int pos = path.lastIndexOf(".");
		String ext = path.substring(pos);
		String decoded = path.replace(ext, "decode" + ext);

		File f = new File(path);
		File decodedFile = new File(decoded);
		FileInputStream inputStream = null;
		FileOutputStream outputStream = null;
		try {
			inputStream = new FileInputStream(f);
			decodedFile.createNewFile();
			outputStream = new FileOutputStream(decodedFile);
			
			byte[] magicBytes = ENCODE_MAGIC_HEADER.getBytes();
			// Reading into magicBytes consumes the header's length from the stream so the copy
			// starts at the image data; the bytes read are discarded.
			inputStream.read(magicBytes);
			
			byte[] buff = new byte[8192];
			int nRead = 0;
			// read returns -1 at the end of the stream, which ends the copy loop.
			while((nRead = inputStream.read(buff))>= 0){
				outputStream.write(buff, 0, nRead);
			}
			outputStream.flush();
			outputStream.close();
			inputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
			CommonUtil2.closeQuietly(outputStream);
			CommonUtil2.closeQuietly(inputStream);
			// On failure the partial copy is removed, but the decoded path is still returned.
			decodedFile.delete();
		}
		
		return decoded;
	}
	
	/**
	 * Matching uses the lowercased suffix and needs no dot, so IMG.JPG and anything ending in jpg
	 * count as JPEG. A suffix with a trailing underscore maps to the same type, and anything else
	 * returns null, which callers treat as unsupported.
	 */
	public static ImageType getImageType(String path) {
		if (path == null) {
			return null;
		} else {
			path = path.toLowerCase();
			if (path.endsWith("jpg") || path.endsWith("jpeg")
					|| path.endsWith("jpeg_") || path.endsWith("jpg_")) {
				return  ImageType.JPEG;
			} else if (path.endsWith("png") || path.endsWith("png_")) {
				return  ImageType.PNG;
			} else if (path.endsWith("webp")) {
				return  ImageType.WEBP;
			} else if (path.endsWith("webp_")){
				return  ImageType.WEBP;
			}else {
				return null;
			}
		}
	}
}
