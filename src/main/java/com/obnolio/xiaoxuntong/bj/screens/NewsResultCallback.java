/*
 * Fills the school fragment's activity news list. A successful AckActivityNewsResult with status 1
 * and non-null data has its raw JSON text parsed again into at most three ActivityNews items.
 * Those items go to the adapter, and the list is shown in place of the empty tip. On a request
 * error the list is hidden and the empty tip is shown.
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

class NewsResultCallback implements ResponseCallback {
    final SchoolFragment owner;

    NewsResultCallback(SchoolFragment ref) { this.owner = ref; }

    @Override
    public void onSuccess(ResponseBase response, String result) {
        // Any other response type, a status other than 1, or null data leaves the views unchanged.
        if (response != null && response instanceof AckActivityNewsResult) {
            AckActivityNewsResult activityitem = (AckActivityNewsResult) response;
            if (activityitem.status == 1 && activityitem.data != null) {
                List<AckActivityNewsResult.ActivityNews> activityNewses = new ArrayList<>();
                try {
                    JSONObject result2 = new JSONObject(result);
                    JSONArray jarray = result2.getJSONArray("data");

                    JSONObject jo = null;
                    // At most three entries are kept; for example, five entries in data give a
                    // length of 3, and two give 2.
                    int length = jarray.length() > 3 ? 3 : jarray.length();
                    for (int i = 0; i < length; i++) {
                        jo = jarray.getJSONObject(i);

                        // ActivityNews is an inner class, so each item is created through a new
                        // outer AckActivityNewsResult instance.
                        AckActivityNewsResult t = new AckActivityNewsResult();
                        AckActivityNewsResult.ActivityNews t2 = t.new ActivityNews();

                        // getString throws when id is missing, which ends the loop; the other
                        // fields use optString.
                        t2.id = jo.getString("id");
                        t2.title = jo.optString("title");
                        t2.descr = jo.optString("descr");
                        t2.createTime = jo.optString("cTime");
                        t2.type = jo.optString("type");
                        t2.participantCount = jo.optString("participantCount");
                        t2.attUrl = jo.optString("atturl");
                        t2.url = jo.optString("url");

                        activityNewses.add(t2);
                    }

                } catch (JSONException e) {
                    // After a parse failure the items built so far are kept, and the list is still
                    // shown with that partial or empty set.
                    e.printStackTrace();
                }

                // This replaces the adapter's items rather than adding to them.
                owner.activityNewsAdapter.setItems(activityNewses);
                owner.activityNewsAdapter.notifyDataSetChanged();
                owner.activityNewsList.setVisibility(View.VISIBLE);
                owner.activityNewsEmptyTip.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        owner.activityNewsList.setVisibility(View.GONE);
        owner.activityNewsEmptyTip.setVisibility(View.VISIBLE);
    }
}
