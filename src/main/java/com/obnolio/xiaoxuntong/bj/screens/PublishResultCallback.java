/*
 * Receives the upload result for a forum topic. A failure dismisses progress and toasts a retry
 * message. A success parses the returned JSON for URLs and publishes the topic.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.text.TextUtils;
import android.widget.Toast;

import com.obnolio.xiaoxuntong.bj.model.TypeOption;
import com.obnolio.xiaoxuntong.bj.util.FileUploader;
import com.obnolio.xiaoxuntong.bj.util.LogUtils2;

class PublishResultCallback implements FileUploader.UploadListener2 {

	private final ForumPublishTopicScreen owner;

	PublishResultCallback(ForumPublishTopicScreen owner) {
		this.owner = owner;
	}

	@Override
	public void onFailure(TypeOption msg) {
		owner.cancelInProgress();
		// A null failure message still dismisses progress but shows no toast.
		if (msg != null) {
			LogUtils2.logWarning("BJ", "msg=" + msg.label);
			Toast.makeText(owner.getActivity(),
					"发布失败，请重试", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onSuccess(String json) {
		LogUtils2.logWarning("BJ", "json=" + json);
		String imgUrls = owner.parseUploadUrl(json);
		String[] urls;
		// The parsed text is split on "#", and with two or more parts the pieces are passed in
		// swapped order. For example, "a#b" calls publishTopic("b", "a"). Empty text or a single
		// part is treated as a failure.
		if (!TextUtils.isEmpty(imgUrls)
				&& (urls = imgUrls.split("#")).length >= 2) {
			owner.publishTopic(urls[1], urls[0]);
		} else {
			owner.cancelInProgress();
			Toast.makeText(owner.getActivity(), "发布失败，请重试",
					Toast.LENGTH_SHORT).show();
		}
	}

}
