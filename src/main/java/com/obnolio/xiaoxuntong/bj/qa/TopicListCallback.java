/*
 * Parses the question history response for the topic list screen and fills its items. The progress
 * dialog is cancelled first. A status of 0 adds one ChatMessage per result entry and then hands
 * the list to the adapter; the list is cleared first when the request was for the first page. A
 * nonzero status, a transport failure or a parse error finishes loading and shows the empty view.
 */
package com.obnolio.xiaoxuntong.bj.qa;

import android.view.View;

import com.obnolio.xiaoxuntong.bj.model.ChatMessage;
import com.obnolio.xiaoxuntong.bj.util.LogUtils2;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

class TopicListCallback extends RequestCallBack<String> {
    private TopicListScreen screen;

    TopicListCallback(TopicListScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onFailure(HttpException e, String s) {
        LogUtils2.logWarning("itper", "result : 获取列表失败：333" + s);
        screen.cancelInProgress();
        screen.onLoadFinished();
        screen.emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSuccess(ResponseInfo<String> response) {
        String resultMsg = response.result;
        screen.cancelInProgress();
        JsonParser parser = new JsonParser();
        JsonElement element;
        try {
            element = parser.parse(response.result);
            JsonObject object = element.getAsJsonObject();
            int status = object.get("status").getAsInt();
            if (status == 0) {
                // lastId "0" marks a first-page load, either the initial load or a
                // pull-to-refresh, so old items are dropped. Later pages are appended to the
                // existing items.
                if ("0".equals(screen.lastId)) {
                    screen.items.clear();
                }
                JsonArray result = object.getAsJsonArray("result");
                // A non-empty page sets hasMore again, re-arming the scroll listener that cleared
                // it. An empty page leaves the flag unchanged.
                if (result.size() > 0) {
                    screen.hasMore = true;
                }
                for (int i = 0; i < result.size(); i++) {
                    ChatMessage msg = new ChatMessage();
                    final JsonObject item = (JsonObject) result.get(i);
                    String search_id = item.get("image_search_id").getAsString();
                    JsonArray image_url = item.getAsJsonArray("image_url");
                    String imageUrl1 = "";
                    String imageUrl2 = "";
                    // Only the first two image URLs are used; a missing one stays an empty string.
                    if (image_url.size() > 0) {
                        imageUrl1 = image_url.get(0).getAsString();
                    }
                    if (image_url.size() > 1) {
                        imageUrl2 = image_url.get(1).getAsString();
                    }
                    long timestamp = item.get("timestamp").getAsLong();
                    String abstrac = item.get("abstract").getAsString();
                    String answer_html_content = item.get("answer_html_content").getAsString();
                    String subject = item.get("subject").getAsString();

                    msg.id = search_id;
                    msg.imageUrl2 = imageUrl2;
                    // The chained assignment gives imageUrl1, imageUrl and imagePath the same
                    // first image URL.
                    msg.imageUrl1 = msg.imageUrl = msg.imagePath = imageUrl1;
                    // The server timestamp is in seconds and time is in milliseconds; for example,
                    // 12 becomes 12000.
                    msg.time = timestamp * 1000L;
                    msg.subject = subject;
                    msg.abstractText = abstrac;
                    msg.answerHtml = msg.answer = answer_html_content;

                    screen.items.add(msg);
                }

                // onLoadFinished runs before the adapter update, so the empty view and footer
                // already reflect the new item count.
                screen.onLoadFinished();
                screen.adapter.replaceQuestions(screen.items);
            } else {
                LogUtils2.logWarning("itper", "result : 获取列表失败：111");
                screen.onLoadFinished();
                screen.emptyView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            LogUtils2.logWarning("itper", "result : 获取列表失败：222 " + e.getMessage());
            screen.onLoadFinished();
            screen.emptyView.setVisibility(View.VISIBLE);
            e.printStackTrace();
        }
    }
}
