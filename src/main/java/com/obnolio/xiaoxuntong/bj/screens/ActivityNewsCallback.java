/*
 * Handles the activity-news response for a ShortcutActivityFragment. On success it builds up to
 * three news items from the raw JSON and shows them in the owner's list. On error it hides the
 * list and shows the empty tip.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

import com.obnolio.library.wrapper.retrofit.listener.ResponseCallback;
import com.obnolio.library.wrapper.retrofit.model.ResponseBase;
import com.obnolio.xiaoxuntong.bj.ack.AckActivityNewsResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ActivityNewsCallback implements ResponseCallback {

	final ShortcutActivityFragment owner;

	ActivityNewsCallback(ShortcutActivityFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onSuccess(ResponseBase response, String originData) {
		if (response != null && response instanceof AckActivityNewsResult) {
			AckActivityNewsResult responseBody = (AckActivityNewsResult) response;
			// Only status 1 with non-null data updates the list; any other response leaves the
			// views as they were.
			if (responseBody.status == 1 && responseBody.data != null) {
				List<AckActivityNewsResult.ActivityNews> activityList = new ArrayList<AckActivityNewsResult.ActivityNews>();
				try {
					// Items are read from the raw originData, using its top-level "data" array,
					// rather than from the fields of the parsed responseBody.
					JSONObject dataJsonObject = new JSONObject(originData);
					JSONArray jsonArray = dataJsonObject
							.getJSONArray("data");
					// At most three items are kept: five entries give three, and two entries give
					// two.
					int size = Math.min(jsonArray.length(), 3);
					for (int i = 0; i < size; i++) {
						JSONObject item = jsonArray.getJSONObject(i);
						AckActivityNewsResult.ActivityNews news = (new AckActivityNewsResult()).new ActivityNews();
						// id uses getString, so a missing id throws and ends the loop. The other
						// fields use optString and become empty strings when absent.
						news.id = item.getString("id");
						news.title = item.optString("title");
						news.descr = item.optString("descr");
						news.createTime = item.optString("cTime");
						news.type = item.optString("type");
						news.participantCount = item
								.optString("participantCount");
						news.attUrl = item.optString("atturl");
						news.url = item.optString("url");
						activityList.add(news);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Runs even after a JSONException, so whatever items were parsed before the
				// failure, possibly none, are shown.
				owner.adapter.setItems(activityList);
				owner.adapter.notifyDataSetChanged();
				owner.listView.setVisibility(View.VISIBLE);
				owner.emptyTip.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onError(Throwable e) {
		e.printStackTrace();
		owner.listView.setVisibility(View.GONE);
		owner.emptyTip.setVisibility(View.VISIBLE);
	}

}
