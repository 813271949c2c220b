/*
 * Handles the upload of a question for searching on the question detail screen. While the upload
 * runs, it drives the first half of the progress bar. On success it reads image_search_id from the
 * result object and starts answer polling through screen.searchAnswer. A transport failure, a
 * nonzero status or a parse error hides the loading layout and shows the ask-failed layout.
 */
package com.obnolio.xiaoxuntong.bj.qa;

import android.view.View;

import com.obnolio.xiaoxuntong.bj.util.LogUtils2;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

class SearchUploadCallback extends RequestCallBack<String> {
    private QuestionDetailScreen screen;

    SearchUploadCallback(QuestionDetailScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onFailure(HttpException error, String s) {
        LogUtils2.logWarning("itper", "search : 上传问题失败 " + s);
        screen.loadingLayout.setVisibility(View.GONE);
        screen.askFailedLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoading(long total, long current, boolean isUploading) {
        if (isUploading) {
            // 上传进度占总进度的一半
            int progress = (int) (current * 100L / total / 2L);
            if (progress < 20) {
                progress = screen.progressBar.getProgress() + 1;
            }
            screen.progressBar.setProgress(progress);
        }
        LogUtils2.logWarning("itper", "total=" + total + " , current=" + current + " , isUploading=" + isUploading);
    }

    @Override
    public void onSuccess(ResponseInfo<String> response) {
        LogUtils2.logWarning("itper", "search : onSuccess result=" + response.result);
        try {
            JsonElement element;
            JsonParser parser = new JsonParser();
            element = parser.parse(response.result);
            JsonObject object = element.getAsJsonObject();
            int status = object.get("status").getAsInt();
            if (status == 0) {
                JsonObject result = object.getAsJsonObject("result");
                // Here result must be an object holding image_search_id. Otherwise the exception
                // is caught and shown as a failure.
                String image_search_id = result.get("image_search_id").getAsString();

                // 开始发起获取问题结果的请求
                screen.searchAnswer(image_search_id);
            } else {
                screen.loadingLayout.setVisibility(View.GONE);
                screen.askFailedLayout.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            screen.loadingLayout.setVisibility(View.GONE);
            screen.askFailedLayout.setVisibility(View.VISIBLE);
        }

    }
}
