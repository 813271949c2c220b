/*
 * Defines two integer download modes, the active one being the default plus one, so 0 and 1.
 */
package com.obnolio.xiaoxuntong.bj.config;

public class DownloadModes {
		public static int MODE_DEFAULT = 0;
		public static int MODE_ACTIVE = DownloadModes.MODE_DEFAULT + 1;
}
