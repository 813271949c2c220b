/*
 * Handles the reply to a news list request for NewsListScreen, either a pull-to-refresh (mode 0)
 * or a load-more (mode 1). A successful reply is parsed again from the raw JSON body into EduNews
 * items, which are appended to the adapter; every outcome first clears the progress indicator and
 * then ends the matching refresh-layout action with a success flag.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

import com.obnolio.library.wrapper.retrofit.listener.ResponseCallback;
import com.obnolio.library.wrapper.retrofit.model.ResponseBase;
import com.obnolio.xiaoxuntong.bj.ack.AckEduNewsResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class NewsLoadCallback implements ResponseCallback {
    final NewsListScreen owner;
    /**
     * 0 ends a refresh and 1 ends a load-more; any other value appends data but leaves the refresh
     * layout running.
     */
    final int loadMode;

    NewsLoadCallback(NewsListScreen fragment, int mode) {
        this.owner = fragment;
        this.loadMode = mode;
    }

    @Override
    public void onSuccess(ResponseBase response, String body) {
        this.owner.cancelInProgress();
        if (response != null && response instanceof AckEduNewsResult) {
            AckEduNewsResult result = (AckEduNewsResult)response;
            // Only status 1 with non-null data counts as success; anything else falls through to
            // the failure finish below.
            if (result.status == 1 && result.data != null) {
                List newsList = new ArrayList();

                try {
                    // Items are rebuilt from the body string rather than taken from the typed
                    // result; the objects in the "data" array must carry all eight string keys
                    // read below.
                    JSONObject root = new JSONObject(body);
                    JSONArray dataArray = root.getJSONArray("data");

                    for (int i = 0; i < dataArray.length(); ++i) {
                        JSONObject item = dataArray.getJSONObject(i);
                        AckEduNewsResult outer = new AckEduNewsResult();
                        AckEduNewsResult.EduNews news = outer.new EduNews();
                        news.id = item.getString("id");
                        news.title = item.getString("title");
                        news.description = item.getString("descr");
                        news.createTime = item.getString("cTime");
                        news.type = item.getString("type");
                        news.readCount = item.getString("readCount");
                        news.logo = item.getString("logo");
                        news.url = item.getString("url");
                        newsList.add(news);
                    }
                } catch (JSONException e) {
                    // A missing key or bad JSON ends the loop, but the items parsed before it are
                    // still shown.
                    e.printStackTrace();
                }

                this.owner.newsListView.setVisibility(View.VISIBLE);
                this.owner.emptyTipView.setVisibility(View.GONE);
                // New items are appended to those already listed, and the list is shown with the
                // empty tip hidden.
                this.owner.newsAdapter.getItems().addAll(newsList);
                this.owner.newsAdapter.notifyDataSetChanged();
                if (this.loadMode == 0) {
                    // The last argument is true when fewer than 10 items arrived; for example 7
                    // items pass true and 10 pass false.
                    this.owner.refreshLayout.finishRefresh(500, true, Boolean.valueOf(newsList.size() < 10));
                } else if (this.loadMode == 1) {
                    this.owner.refreshLayout.finishLoadMore(500, true, newsList.size() < 10);
                }
                return;
            }
        }

        if (this.loadMode == 0) {
            this.owner.refreshLayout.finishRefresh(500, false, Boolean.valueOf(false));
        } else if (this.loadMode == 1) {
            this.owner.refreshLayout.finishLoadMore(500, false, false);
        }
    }

    @Override
    public void onError(Throwable error) {
        error.printStackTrace();
        this.owner.cancelInProgress();
        // A failed request hides the list and shows the empty tip, even if items were listed
        // before.
        this.owner.newsListView.setVisibility(View.GONE);
        this.owner.emptyTipView.setVisibility(View.VISIBLE);
        if (this.loadMode == 0) {
            this.owner.refreshLayout.finishRefresh(500, false, Boolean.valueOf(false));
        } else if (this.loadMode == 1) {
            this.owner.refreshLayout.finishLoadMore(500, false, false);
        }

    }
}
