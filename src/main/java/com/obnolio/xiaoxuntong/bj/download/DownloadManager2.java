/*
 * Tracks file downloads in an in-memory list mirrored to a SQLite table through xUtils DbUtils,
 * and starts, pauses, resumes and removes them with xUtils HttpUtils. The constructor loads the
 * saved DownloadInfo rows, and the methods then keep the list and the table in step. Every started
 * download gets a DownloadCallback. It copies the handler's state into its DownloadInfo, saves the
 * row, and then passes the event to the caller's callback. StateConverter lets the handler state
 * be stored as an integer column.
 */
package com.obnolio.xiaoxuntong.bj.download;

import android.content.Context;
import android.database.Cursor;

import com.lidroid.xutils.db.sqlite.ColumnDbType;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.db.converter.ColumnConverter;
import com.lidroid.xutils.db.converter.ColumnConverterFactory;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.http.HttpHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

	public class DownloadManager2 {
		/**
		 * Request thread pool size given to each HttpUtils that addDownload and resumeDownload
		 * create.
		 */
		private int threadCount = 3;	

		private Context context = null;
		private DbUtils dbManager = null;
		private List<DownloadInfo> downloads = null;
		
		public DownloadManager2(Context context) {
			// Registered before any query so DbUtils can read and write the HttpHandler.State
			// field of loaded DownloadInfo rows through StateConverter.
			ColumnConverterFactory.registerColumnConverter(HttpHandler.State.class, new StateConverter());
			this.context = context;
			
			this.dbManager = DbUtils.create(this.context);
			
			try {
				this.downloads = this.dbManager.findAll(Selector.from(DownloadInfo.class));
			} catch (DbException e) {
				LogUtils.e(e.getMessage(), e);
			}
			
			// A failed query is only logged and leaves downloads null, so an empty list is put in
			// its place and later methods need no null checks.
			if (downloads == null) {
				downloads = new ArrayList<DownloadInfo>();
			}
		}
		
		/**
		 * Indexes the list directly, so a position outside 0..size-1 throws
		 * IndexOutOfBoundsException.
		 */
		public DownloadInfo getDownloadAt(int position){
			return downloads.get(position);
		}
		
		/**
		 * Linear scan comparing URLs without regard to case; returns the first match, or null when
		 * the list is empty or nothing matches.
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
		
		public DownloadInfo addDownload(String url, String fileName, String path,
				boolean autoRatume, boolean autoRename, RequestCallBack<File> callback) throws DbException {
			
			DownloadInfo info = new DownloadInfo();
			info.setDownloadUrl(url);
			info.setAutoRename(autoRename);
			info.setAutoResume(autoRatume);
			info.setFileName(fileName);
			info.setFileSavePath(path);
			
			// The handler is attached to info only after download returns it, which is why
			// DownloadCallback checks the handler for null before copying its state.
			HttpUtils sender = new HttpUtils();
			sender.configRequestThreadPoolSize(this.threadCount);
			HttpHandler<File> handler = sender.download(url, path,
					autoRatume, autoRename, new DownloadCallback(info, callback));
			info.setHandler(handler);
			info.setState(handler.getState());
			
			downloads.add(info);
			// Inserts the row and binds the generated id to info, so later saveOrUpdate calls from
			// the callbacks update that row.
			this.dbManager.saveBindingId(info);
			
			return info;
		}
		
		/**
		 * Cancels a handler that is not already cancelled, then drops the entry from both the list
		 * and the database.
		 */
		public void removeDownload(DownloadInfo downloadInfo) throws DbException {
			HttpHandler<File> handler = downloadInfo.getHandler();
			if (handler != null && !handler.isCancelled() ){
				handler.cancel();
			}
			downloads.remove(downloadInfo);
			this.dbManager.delete(downloadInfo);
		}
		
		/**
		 * Starts a new request with the stored URL, path and resume and rename flags and replaces
		 * the old handler; the list itself is not changed.
		 */
		public void resumeDownload(DownloadInfo downloadInfo,
				RequestCallBack<File> callback) throws DbException{
			HttpUtils sender = new HttpUtils();
			sender.configRequestThreadPoolSize(this.threadCount);
			HttpHandler<File> handler = sender.download(
					downloadInfo.getDownloadUrl(), downloadInfo.getFileSavePath(),
					downloadInfo.isAutoResume(), downloadInfo.isAutoRename(),
					new DownloadCallback(downloadInfo, callback));
			downloadInfo.setHandler(handler);
			downloadInfo.setState(handler.getState());
			this.dbManager.saveOrUpdate(downloadInfo);
		}

		/**
		 * Only the else branch sets the state here, when there is no handler or it is already
		 * cancelled; a live handler is cancelled and its state is left to the callbacks.
		 */
		public void pauseDownload(DownloadInfo downloadInfo) throws DbException {
			HttpHandler<File> handler = downloadInfo.getHandler();
			if (handler != null && !handler.isCancelled()) {
				handler.cancel();
			} else {
				downloadInfo.setState(HttpHandler.State.CANCELLED);
			}
			this.dbManager.saveOrUpdate(downloadInfo);
		}
		
		/**
		 * Each event copies the handler state into info, saves the row, and then forwards the
		 * event; a DbException is logged and does not stop the forwarding, and a null caller
		 * callback is allowed.
		 */
		public class DownloadCallback extends RequestCallBack<File> {

			private DownloadInfo info;
			private RequestCallBack<File> callback;

			private DownloadCallback(DownloadInfo info, RequestCallBack<File> callback) {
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
					info.setState(handler.getState());
				}
				try {
					DownloadManager2.this.dbManager.saveOrUpdate(info);
				} catch (DbException e) {
					LogUtils.e(e.getMessage(), e);
				}
				if (callback != null) {
					callback.onStart();
				}
			}

			/**
			 * Also records the total length and the bytes received so far before saving, so a
			 * reloaded entry keeps its last progress.
			 */
			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				HttpHandler<File> handler = info.getHandler();
				if (handler != null) {
					info.setState(handler.getState());
				}
				info.setFileLength(total);
				info.setProgress(current);
				try {
					DownloadManager2.this.dbManager.saveOrUpdate(info);
				} catch (DbException e) {
					LogUtils.e(e.getMessage(), e);
				}
				if (callback != null) {
					callback.onLoading(total, current, isUploading);
				}
			}

			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {
				HttpHandler<File> handler = info.getHandler();
				if (handler != null) {
					info.setState(handler.getState());
				}
				try {
					DownloadManager2.this.dbManager.saveOrUpdate(info);
				} catch (DbException e) {
					LogUtils.e(e.getMessage(), e);
				}
				if (callback != null) {
					callback.onSuccess(responseInfo);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				HttpHandler<File> handler = info.getHandler();
				if (handler != null) {
					info.setState(handler.getState());
				}
				try {
					DownloadManager2.this.dbManager.saveOrUpdate(info);
				} catch (DbException e) {
					LogUtils.e(e.getMessage(), e);
				}
				if (callback != null) {
					callback.onFailure(error, msg);
				}
			}

			@Override
			public void onCancelled() {
				HttpHandler<File> handler = info.getHandler();
				if (handler != null) {
					info.setState(handler.getState());
				}

				try {
					DownloadManager2.this.dbManager.saveOrUpdate(info);
				} catch (DbException e) {
					LogUtils.e(e.getMessage(), e);
				}

				if (callback != null) {
					callback.onCancelled();
				}
			}
		}

		/**
		 * Stores HttpHandler.State in an INTEGER column as its value() code and rebuilds it from
		 * that code when reading a cursor.
		 */
		private class StateConverter implements ColumnConverter<HttpHandler.State> {

			@Override
			public HttpHandler.State getFieldValue(Cursor cursor, int index) {
				return HttpHandler.State.valueOf(cursor.getInt(index));
			}

			@Override
			public HttpHandler.State getFieldValue(String fieldStringValue) {
				// A null string gives a null state instead of an exception.
				if (fieldStringValue == null)
					return null;
				return HttpHandler.State.valueOf(fieldStringValue);
			}

			@Override
			public Object fieldValue2ColumnValue(HttpHandler.State fieldValue) {
				return fieldValue.value();
			}

			@Override
			public ColumnDbType getColumnDbType() {
				return ColumnDbType.INTEGER;
			}
		}
		
		
	}
