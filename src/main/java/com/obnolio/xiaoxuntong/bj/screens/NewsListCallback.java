/*
 * Response handler for the school fragment's news menu. On success, the data array of the raw JSON
 * text is parsed into SubjectItem entries, which are appended to the fragment's menuItems. After
 * success, a JSON parse failure or a request error, the same five calls then rebuild the menu
 * pager, start the banner and update the menu counts and the notice and message badges.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import com.obnolio.library.wrapper.retrofit.listener.ResponseCallback;
import com.obnolio.library.wrapper.retrofit.model.ResponseBase;
import com.obnolio.xiaoxuntong.bj.model.SubjectItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class NewsListCallback implements ResponseCallback {
    final SchoolFragment owner;

    NewsListCallback(SchoolFragment ref) { this.owner = ref; }

    @Override
    public void onSuccess(final ResponseBase response, String result) {
        try {
            // A malformed body or a missing data key throws JSONException, which the catch below
            // handles.
            JSONObject result2 = new JSONObject(result);
            JSONArray jarray = result2.getJSONArray("data");

            JSONObject jo = null;
            // Entries added before a bad entry stay in menuItems, because the catch does not
            // remove them.
            for (int i = 0; i < jarray.length(); i++) {
                jo = jarray.getJSONObject(i);

                // Every entry gets 999 as its first constructor argument. getInt makes a missing
                // or non-numeric id throw, while the text fields use optString.
                SubjectItem subjectItem = new SubjectItem(999, jo.getInt("id"), jo.optString("title"));
                // setTitle receives the atturl value after the constructor has already received
                // title.
                subjectItem.setTitle(jo.optString("atturl"));
                subjectItem.setUrl(jo.optString("url"));
                owner.menuItems.add(subjectItem);
            }
            // The same refresh sequence runs in the catch block and in onError, so the screen is
            // rebuilt even when parsing or the request fails.
            owner.setupMenuPager();
            owner.startBannerTurning();
            owner.updateMenuCounts();
            owner.updateNoticeBadge();
            owner.updateMessageBadge();


        } catch (JSONException e) {
            e.printStackTrace();
            owner.setupMenuPager();
            owner.startBannerTurning();
            owner.updateMenuCounts();
            owner.updateNoticeBadge();
            owner.updateMessageBadge();
        }

    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        owner.setupMenuPager();
        owner.startBannerTurning();
        owner.updateMenuCounts();
        owner.updateNoticeBadge();
        owner.updateMessageBadge();
    }
}
