/*
 * Adds nothing to DownloadService and provides the same download service under another class name.
 */
package com.obnolio.xiaoxuntong.bj.service;

public class DownloadServiceParent extends DownloadService {

}
