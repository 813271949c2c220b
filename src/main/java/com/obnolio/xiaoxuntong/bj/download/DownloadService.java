/*
 * Hands out one lazily created DownloadManager2 held in a static field; the Service cannot be
 * bound, since onBind returns null.
 */
package com.obnolio.xiaoxuntong.bj.download;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public class DownloadService extends Service {

		protected static DownloadManager2 downloadManager = null;
		
		/**
		 * The manager is built with the first caller's Context; later calls return that same
		 * manager whatever Context they pass.
		 */
		public static DownloadManager2 getDownloadManager(Context context){
			DownloadService.initialize(context);
			if (DownloadService.downloadManager == null ) {
				DownloadService.downloadManager = new DownloadManager2(context);
			}
			return DownloadService.downloadManager;
		}
		
		public static void initialize(Context ctx){
			
		}

		@Override
		public IBinder onBind(Intent intent) {
			return null;
		}
		
}
