package com.obnolio.xiaoxuntong.bj.download;

import android.content.Context;
import android.database.Cursor;

import com.lidroid.xutils.db.sqlite.ColumnDbType;
import com.lidroid.xutils.http.a.d_2;
import com.lidroid.xutils.http.HttpHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

	/**
	 * Keeps downloads in an in-memory list read through dbManager at construction; each later
	 * change to an entry is also passed to dbManager.
	 */
	public class DownloadManager2 {
		/**
		 * Passed to every new sender in addDownload and resumeDownload.
		 */
		private int threadCount = 3;	

		private Context context = null;
		private c.d.a.a_2 dbManager = null;
		private List<DownloadInfo> downloads = null;
		
		public DownloadManager2(Context context) {
			// Gets the converter for HttpHandler.State before any stored downloads are read below.
			c.d.a.b.a.f.a(HttpHandler.State.class, new StateConverter());
			this.context = context;
			
			this.dbManager = c.d.a.a_2.a(this.context);
			
			try {
				this.downloads = this.dbManager.a(com.lidroid.xutils.db.sqlite.d_2.a(DownloadInfo.class));
			} catch (c.d.a.c.b_2 e) {
				c.d.a.d.c_2.a(e.getMessage(), e);
			}
			
			// A failed or null read still leaves an empty list, so later methods never see null
			// downloads.
			if (downloads == null) {
				downloads = new ArrayList<DownloadInfo>();
			}
		}
		
		/**
		 * Throws IndexOutOfBoundsException for a position outside 0 to size minus 1.
		 */
		public DownloadInfo getDownloadAt(int position){
			return downloads.get(position);
		}
		
		/**
		 * Returns the first entry whose URL matches ignoring case, or null when none matches or
		 * the list is empty.
		 */
		public DownloadInfo findByUrl(String url){
			if (this.downloads != null && this.downloads.size() > 0 ){
				for (int i =0 ; i < this.downloads.size(); i++){
					DownloadInfo info = getDownloadAt(i);
					if (info != null && info.getDownloadUrl().equalsIgnoreCase(url)){
						return info;
					}
				}
			}
			
			return null;
		}
		
		/**
		 * Builds the entry and starts it through a new sender. The handler's state is copied in
		 * before the entry is listed and passed to dbManager.
		 */
		public DownloadInfo addDownload(String url, String fileName, String path,
				boolean autoRatume, boolean autoRename, d_2<File> callback) throws c.d.a.c.b_2 {
			
			DownloadInfo info = new DownloadInfo();
			info.setDownloadUrl(url);
			info.setAutoRename(autoRename);
			info.setAutoResume(autoRatume);
			info.setFileName(fileName);
			info.setFileSavePath(path);
			
			c.d.a.d_2 sender = new c.d.a.d_2();
			sender.a(this.threadCount);
			HttpHandler<File> handler = sender.a(url, path,
					autoRatume, autoRename, new DownloadCallback(info, callback));
			info.setHandler(handler);
			info.setState(handler.e());
			
			downloads.add(info);
			this.dbManager.b(info);
			
			return info;
		}
		
		/**
		 * The entry leaves the list and is passed to dbManager even when it has no handler.
		 */
		public void removeDownload(DownloadInfo downloadInfo) throws c.d.a.c.b_2 {
			HttpHandler<File> handler = downloadInfo.getHandler();
			if (handler != null && !handler.a() ){
				handler.d();
			}
			downloads.remove(downloadInfo);
			this.dbManager.a(downloadInfo);
		}
		
		/**
		 * Starts a fresh handler from the entry's saved URL, path and flags; the previous handler
		 * is replaced, not reused.
		 */
		public void resumeDownload(DownloadInfo downloadInfo,
				d_2<File> callback) throws c.d.a.c.b_2{
			c.d.a.d_2 sender = new c.d.a.d_2();
			sender.a(this.threadCount);
			HttpHandler<File> handler = sender.a(
					downloadInfo.getDownloadUrl(), downloadInfo.getFileSavePath(),
					downloadInfo.isAutoResume(), downloadInfo.isAutoRename(),
					new DownloadCallback(downloadInfo, callback));
			downloadInfo.setHandler(handler);
			downloadInfo.setState(handler.e());
			this.dbManager.c(downloadInfo);
		}

		/**
		 * With no handler, or when its a() is true, the state is set to CANCELLED here; the entry
		 * is written back either way.
		 */
		public void pauseDownload(DownloadInfo downloadInfo) throws c.d.a.c.b_2 {
			HttpHandler<File> handler = downloadInfo.getHandler();
			if (handler != null && !handler.a()) {
				handler.d();
			} else {
				downloadInfo.setState(HttpHandler.State.CANCELLED);
			}
			this.dbManager.c(downloadInfo);
		}
		
		/**
		 * Each event copies the handler state into the entry, writes it through dbManager, then
		 * forwards. A write failure is only logged, so forwarding still happens; a null callback
		 * only skips forwarding.
		 */
		public class DownloadCallback extends d_2<File> {

			private DownloadInfo info;
			private d_2<File> callback;

			/**
			 * Private, so only DownloadManager2 creates these, each tied to one entry.
			 */
			private DownloadCallback(DownloadInfo info, d_2<File> callback) {
				this.callback = callback;
				this.info = info;
			}

			@Override
			public void setUserTag(Object userTag) {
				if (callback == null)
					return;
				callback.setUserTag(userTag);
			}

			@Override
			public Object getUserTag() {
				if (callback == null)
					return null;
				return callback.getUserTag();
			}

			@Override
			public void onStart() {
				HttpHandler<File> handler = info.getHandler();
				if (handler != null) {
					info.setState(handler.e());
				}
				try {
					DownloadManager2.this.dbManager.c(info);
				} catch (c.d.a.c.b_2 e) {
					c.d.a.d.c_2.a(e.getMessage(), e);
				}
				if (callback != null) {
					callback.onStart();
				}
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				HttpHandler<File> handler = info.getHandler();
				if (handler != null) {
					info.setState(handler.e());
				}
				// Length and progress are written on every loading event, so a reloaded entry
				// keeps its last progress.
				info.setFileLength(total);
				info.setProgress(current);
				try {
					DownloadManager2.this.dbManager.c(info);
				} catch (c.d.a.c.b_2 e) {
					c.d.a.d.c_2.a(e.getMessage(), e);
				}
				if (callback != null) {
					callback.onLoading(total, current, isUploading);
				}
			}

			@Override
			public void onSuccess(com.lidroid.xutils.http.d_2<File> responseInfo) {
				HttpHandler<File> handler = info.getHandler();
				if (handler != null) {
					info.setState(handler.e());
				}
				try {
					DownloadManager2.this.dbManager.c(info);
				} catch (c.d.a.c.b_2 e) {
					c.d.a.d.c_2.a(e.getMessage(), e);
				}
				if (callback != null) {
					callback.onSuccess(responseInfo);
				}
			}

			@Override
			public void onFailure(c.d.a.c.c_2 error, String msg) {
				HttpHandler<File> handler = info.getHandler();
				if (handler != null) {
					info.setState(handler.e());
				}
				try {
					DownloadManager2.this.dbManager.c(info);
				} catch (c.d.a.c.b_2 e) {
					c.d.a.d.c_2.a(e.getMessage(), e);
				}
				if (callback != null) {
					callback.onFailure(error, msg);
				}
			}

			@Override
			public void onCancelled() {
				HttpHandler<File> handler = info.getHandler();
				if (handler != null) {
					info.setState(handler.e());
				}

				try {
					DownloadManager2.this.dbManager.c(info);
				} catch (c.d.a.c.b_2 e) {
					c.d.a.d.c_2.a(e.getMessage(), e);
				}

				if (callback != null) {
					callback.onCancelled();
				}
			}
		}

		/**
		 * Stores HttpHandler.State as an INTEGER column through value() and reads it back with
		 * valueOf(int).
		 */
		private class StateConverter implements c.d.a.b.a.e<HttpHandler.State> {

			@Override
			public HttpHandler.State a(Cursor cursor, int index) {
				return HttpHandler.State.valueOf(cursor.getInt(index));
			}

			@Override
			public HttpHandler.State a(String fieldStringValue) {
				// A null text value maps to a null state without a lookup.
				if (fieldStringValue == null)
					return null;
				return HttpHandler.State.valueOf(fieldStringValue);
			}

			@Override
			public Object a(HttpHandler.State fieldValue) {
				return fieldValue.value();
			}

			@Override
			public ColumnDbType a() {
				return ColumnDbType.INTEGER;
			}
		}
		
		
	}
