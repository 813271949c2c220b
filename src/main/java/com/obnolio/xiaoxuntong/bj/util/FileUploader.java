package com.obnolio.xiaoxuntong.bj.util;

import com.obnolio.xiaoxuntong.bj.model.KeyValue;
import com.obnolio.xiaoxuntong.bj.model.TypeOption;

import java.io.File;
import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Uploads local files as one multipart/form-data POST. Each KeyValue holds a file path (key) and the
 * form field it goes under (value). The listener gets the response body, or a TypeOption with the
 * HTTP status (-1 when the request did not complete) and a message.
 */
public class FileUploader {

	public interface UploadListener2 {
		void onSuccess(String url);

		void onFailure(TypeOption error);
	}

	private static final OkHttpClient client = new OkHttpClient();

	public static void upload(String url, List<KeyValue> files, final UploadListener2 listener) {
		MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
		for (KeyValue entry : files) {
			File file = new File(entry.key);
			body.addFormDataPart(entry.value, file.getName(),
					RequestBody.create(MediaType.parse("application/octet-stream"), file));
		}
		Request request = new Request.Builder().url(url).post(body.build()).build();
		client.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				listener.onFailure(new TypeOption(-1, e.getMessage()));
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				String text = response.body() != null ? response.body().string() : "";
				if (response.isSuccessful()) {
					listener.onSuccess(text);
				} else {
					listener.onFailure(new TypeOption(response.code(), text));
				}
				response.close();
			}
		});
	}
}
