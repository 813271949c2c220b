package com.obnolio.xiaoxuntong.bj.util;

/**
 * Image file kinds that ImageUtil tells apart by file name.
 */
public enum ImageType {
	JPEG, PNG, WEBP
}
