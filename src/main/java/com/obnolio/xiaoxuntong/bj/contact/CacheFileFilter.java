/*
 * Directory-listing filter that accepts each non-null entry, subdirectories included, so listings
 * through it keep every file.
 */
package com.obnolio.xiaoxuntong.bj.contact;

import java.io.File;
import java.io.FileFilter;

class CacheFileFilter implements FileFilter {
	
	final UserFileCache owner;
	
	CacheFileFilter(UserFileCache owner) {
		this.owner = owner;
	}
	
	@Override
	public boolean accept(File file) {
		return file != null;
	}

}
