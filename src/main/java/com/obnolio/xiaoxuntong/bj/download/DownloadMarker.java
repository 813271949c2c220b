/*
 * Declares an empty package-private class with no members.
 */
package com.obnolio.xiaoxuntong.bj.download;

class DownloadMarker {
}
