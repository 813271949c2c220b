/*
 * Decides from the server's privacy-terms reply whether to call owner.postOnMainThread with the
 * server's lastupdatetime and adversion. The reply must have isOpen 1 and adtype 1. The call is
 * made when no date is saved in preferences, or the server date is later. It is also made when the
 * dates match and the saved version is empty or owner.isVersionNewer(saved, server) returns true.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.text.TextUtils;

import com.obnolio.library.wrapper.retrofit.listener.ResponseCallback;
import com.obnolio.library.wrapper.retrofit.model.ResponseBase;
import com.obnolio.xiaoxuntong.bj.util.PreferenceUtils;

import java.text.SimpleDateFormat;

import org.json.JSONObject;

class PrivacyAdCallback implements ResponseCallback {

	final SchoolFragment owner;

	PrivacyAdCallback(SchoolFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onSuccess(ResponseBase response, String originData) {
		if (TextUtils.isEmpty(originData)) {
			return;
		}

		try {
			JSONObject jsonObject = new JSONObject(originData);
			// Missing keys default to -1, so an absent isOpen or adtype ends processing here.
			int isOpen = jsonObject.optInt("isOpen", -1);
			if (isOpen != 1) {
				// 隐私条款不开启
				return;
			}

			int adType = jsonObject.optInt("adtype", -1);
			if (adType != 1) {
				// 隐私条款不弹出
				return;
			}

			String lastUpdateTime = jsonObject.optString("lastupdatetime", "");
			String adVersion = jsonObject.optString("adversion", "");

			String privacyTime = PreferenceUtils.getInstance()
					.get("ms_pravicy_time");
			String privacyVersion = PreferenceUtils.getInstance().get(
					"ms_pravicy_version");

			if (TextUtils.isEmpty(privacyTime)) {
				owner.postOnMainThread(lastUpdateTime, adVersion);
			} else {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				// Dates compare by day only, and a saved date later than the server's shows
				// nothing. An unparsable date throws and is only logged by the catch below.
				long adUpdataTime = sdf.parse(lastUpdateTime).getTime();
				long nativeUpdataTime = sdf.parse(privacyTime).getTime();

				if (adUpdataTime > nativeUpdataTime) {
					owner.postOnMainThread(lastUpdateTime, adVersion);
				} else if (adUpdataTime == nativeUpdataTime) {
					if (TextUtils.isEmpty(privacyVersion)
							|| owner.isVersionNewer(privacyVersion,
									adVersion)) {
						owner.postOnMainThread(lastUpdateTime, adVersion);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onError(Throwable e) {
		e.printStackTrace();
	}

}
