/*
 * Exports one raw contact as a single vCard entry to the stream opened for a content URI and
 * reports the outcome as an int status code. runInternal first requires the download directory to
 * be an existing readable directory or to be creatable; otherwise it shows a toast and returns
 * NO_SD. It picks the vCard type from the export request, falling back to a default layout string
 * when that is empty, then composes the entry and writes it through a buffered writer.
 */
package com.chinamobile.icloud.im.vcard;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.chinamobile.icloud.im.sync.model.RawContact;
import com.chinamobile.icloud.im.vcard.impl.ExportRequest;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

public class ReadContactsAndWriteVCard {
	private static String LOG_TAG = "LOGIN";
	private static ContentResolver mResolver;
	// 无SD卡提示
	private static final int NO_SD = 1;
	// 打开资源错误
	private static final int NOT_OPEN_RESAULT = 2;
	// 不是联系人
	private static final int NOT_CONTACT = 3;
	// 成功
	private static final int SUCCESSED = 0;
	private static final int FAILED = -1;

	public static int runInternal(Context context, Uri uri, RawContact rawContact) {
		final ExportRequest request = new ExportRequest(uri);
		mResolver = context.getContentResolver();
		VCardComposer composer = null;
		BufferedWriter writer = null;
		File newDownPathFile = null;
		newDownPathFile = new File("/sdcard/Downloads/");
		// && binds tighter than ||, so mkdirs is attempted only when the
		// existing-readable-directory check fails.
		if (newDownPathFile.exists() && newDownPathFile.isDirectory()
				&& newDownPathFile.canRead()
				|| newDownPathFile.mkdirs()) {
			OutputStream outputstream = null;
			try {
				try {
					outputstream = mResolver.openOutputStream(uri);
				} catch (FileNotFoundException e) {
					Log.e(LOG_TAG, "无法打开指定的资源！");
					return NOT_OPEN_RESAULT;
				}
				String vcardLayout = request.exportType;
				int vcardtype = VCardConfig
						.getVCardTypeFromString(TextUtils.isEmpty(vcardLayout) ? "v21_japanese_utf8"
								: vcardLayout);
				composer = new VCardComposer(context, vcardtype, true);
				writer = new BufferedWriter(new OutputStreamWriter(outputstream));
				try {
					writer.write(composer.createOneEntryInternalContact(rawContact,
							null));
					writer.close();
				} catch (IOException e) {
					// An IOException from either the write or the close returns FAILED, logged
					// with the composer's error reason.
					final String errorReason = composer.getErrorReason();
					Log.e(LOG_TAG, "Failed to read a contact: " + errorReason);
					return FAILED;
				}

				Log.e(LOG_TAG, "Successfully finished exporting vCard "
						+ request.destUri);
				return SUCCESSED;
			} finally {
				// This also runs on the NOT_OPEN_RESAULT return, where composer and writer are
				// both still null, so nothing is done.
				if (composer != null) {
					composer.terminate();
				}
				if (writer != null) {
					try {
						writer.close();
					} catch (IOException e) {
						Log.w(LOG_TAG, "IOException is thrown during close(). Ignored. "
								+ e);
					}
				}

			}
		} else {
			Toast.makeText(context, "没有 SD card",
					Toast.LENGTH_LONG).show();
			return NO_SD;
		}
	}
}
