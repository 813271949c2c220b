/*
 * Handles the answer-polling response for a question search on the question detail screen. A
 * transport failure, a nonzero status, an empty result array or any parse error hides the loading
 * layout and shows the ask-failed layout; each of these cases inside onSuccess also resets the
 * retry counter. Otherwise is_figured_out is read from the first result entry. A value of 1 loads
 * the answer HTML into the web view and completes the progress bar. A value of 2 requests the same
 * search id again and counts the retry. Any other value is handled as a failure.
 */
package com.obnolio.xiaoxuntong.bj.qa;

import android.view.View;

import com.obnolio.xiaoxuntong.bj.util.LogUtils2;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

class SearchResultCallback extends RequestCallBack<String> {
    private QuestionDetailScreen screen;

    SearchResultCallback(QuestionDetailScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onFailure(HttpException error, String s) {
        // On a transport failure the loading view is swapped for the failure layout, and no
        // further request is made.
        LogUtils2.logWarning("itper", "result : 上传问题失败：" + s);
        screen.loadingLayout.setVisibility(View.GONE);
        screen.askFailedLayout.setVisibility(View.VISIBLE);

    }

    @Override
    public void onSuccess(ResponseInfo<String> response) {
        LogUtils2.logWarning("itper", "result : onSuccess result=" + response.result);
        try {
            JsonParser parser = new JsonParser();
            JsonElement element = parser.parse(response.result);
            JsonObject object = element.getAsJsonObject();
            // A body that is not a JSON object, or one without a status field, throws here; the
            // catch block below shows this as a failure.
            int status = object.get("status").getAsInt();
            if (status == 0) {
                JsonArray result = object.getAsJsonArray("result");
                if (result.size() > 0) {
                    // Only the first element of result is read and any further elements are
                    // ignored. If that element is not an object, the cast throws and the catch
                    // block handles it.
                    JsonObject jobject = (JsonObject) result.get(0);
                    int is_figured_out = jobject.get("is_figured_out").getAsInt();
                    String search_id = jobject.get("image_search_id").getAsString();
                    // Any value other than 1 (answered) or 2 (still pending) counts as unanswered
                    // and ends the polling.
                    if (is_figured_out != 1 && is_figured_out != 2) {
                        // 未解答
                        screen.retryCount = 0;
                        screen.loadingLayout.setVisibility(View.GONE);
                        screen.askFailedLayout.setVisibility(View.VISIBLE);
                    } else if (is_figured_out == 1) {
                        // 已解答

                        screen.retryCount = 0;
                        // All five fields must be present. If one is missing, the code throws, and
                        // the catch block shows the failure layout even though an answer exists;
                        // only answerContent is used beyond logging.
                        String subject = jobject.get("subject").getAsString();
                        String knowledge_point = jobject.get("knowledge_point").getAsString();
                        String questionAbstract = jobject.get("abstract").getAsString();
                        String question_type = jobject.get("question_type").getAsString();
                        String answerContent = jobject.get("answer_html_content").getAsString();

                        LogUtils2.logWarning("itper", "subject = " + subject);
                        LogUtils2.logWarning("itper", "knowledgePoint = " + knowledge_point);
                        LogUtils2.logWarning("itper", "questionAbstract = " + questionAbstract);
                        LogUtils2.logWarning("itper", "questionType = " + question_type);
                        LogUtils2.logWarning("itper", "answerContent = " + answerContent);

                        // The HTML string is rendered directly, with no base URL and no history
                        // URL.
                        screen.answerWebView.loadDataWithBaseURL(null, answerContent, "text/html", "UTF-8", null);

                        screen.progressBar.setProgress(100);
                        screen.loadingLayout.setVisibility(View.GONE);

                    } else if (is_figured_out == 2) {
                        // 未完成
                        // 继续轮询
                        if (screen.retryCount >= 20) {
                            // Polling gives up after 20 pending replies. retryCount counts the
                            // requests sent from this branch, so the 21st pending reply, arriving
                            // with retryCount at 20, shows the failure layout instead.
                            screen.retryCount = 0;
                            screen.loadingLayout.setVisibility(View.GONE);
                            screen.askFailedLayout.setVisibility(View.VISIBLE);
                            return;
                        }

                        // retryCount is screen state shared across replies. Each terminal branch
                        // here resets it to 0, so a later search does not inherit the count.
                        screen.retryCount++;
                        screen.searchAnswer(search_id);
                        // Each pending reply adds 2 to the bar. For example, starting from 50
                        // after the upload, twenty pending replies add 40 and reach 90; the
                        // answered branch then sets 100.
                        int progress = screen.progressBar.getProgress() + 2;
                        screen.progressBar.setProgress(progress);
                    }

                } else {
                    // An empty result array is handled as a failure and ends polling.
                    screen.retryCount = 0;
                    screen.loadingLayout.setVisibility(View.GONE);
                    screen.askFailedLayout.setVisibility(View.VISIBLE);
                }
            } else {
                screen.retryCount = 0;
                screen.loadingLayout.setVisibility(View.GONE);
                screen.askFailedLayout.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
            // Any exception, whether from parsing, a missing field or the cast above, ends polling
            // with the failure layout and resets the retry counter.
            screen.retryCount = 0;
            screen.loadingLayout.setVisibility(View.GONE);
            screen.askFailedLayout.setVisibility(View.VISIBLE);
            e.printStackTrace();
        }
    }
}
