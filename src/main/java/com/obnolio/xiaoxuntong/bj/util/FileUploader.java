package com.obnolio.xiaoxuntong.bj.util;

import com.obnolio.xiaoxuntong.bj.model.TypeOption;

/**
 * File upload helpers. Results are reported through UploadListener2.
 */
public class FileUploader {

	/**
	 * Receives the outcome of one upload: the server's reply on success, or the error code and
	 * text on failure.
	 */
	public interface UploadListener2 {
		void onSuccess(String result);

		void onFailure(TypeOption error);
	}
}
