/*
 * Fragment that lists the user's own image-search questions, with pull-to-refresh and paging.
 * onCreateView builds the top bar, list, footer and adapter around the shared items list. It then
 * wires helper listeners that read and write this screen's package-private fields, and starts the
 * first load. loadPage posts a signed request carrying lastId. TopicListCallback fills items from
 * the response and calls onLoadFinished, which resets the header and footer. The footer appears
 * only once at least a full page of 10 items is loaded.
 */
package com.obnolio.xiaoxuntong.bj.qa;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.StringIds;
import com.obnolio.xiaoxuntong.drawable.ViewIds;
import com.obnolio.xiaoxuntong.bj.contact.UserFileCache;
import com.obnolio.xiaoxuntong.bj.forum.adapter.QuestionListAdapter;
import com.obnolio.xiaoxuntong.bj.model.ChatMessage;
import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.bj.util.LogUtils2;
import com.obnolio.xiaoxuntong.beijing.widget.PullToRefreshListView;
import com.obnolio.xiaoxuntong.beijing.widget.TopBar;
import com.obnolio.xiaoxuntong.beijing.widget.TopicListFooterView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class TopicListScreen extends BaseFragment implements View.OnClickListener {

    private Context context;

    PullToRefreshListView listView;
    /**
     * Shown whenever a load ends with no items or fails.
     */
    ImageView emptyView;

    /**
     * The same list is passed to the adapter and filled by TopicListCallback. The helper listeners
     * index into it directly.
     */
    List<ChatMessage> items;
    QuestionListAdapter adapter;

    /**
     * "0" requests the first page and tells TopicListCallback to clear items. Any other value is
     * the id of the last item already shown, and the next page starts after it.
     */
    String lastId = "0";
    /**
     * Last scroll state reported by TopicScrollListener. Because 0 is the idle state, scroll
     * paging only triggers while the list is moving.
     */
    int scrollState = 0;
    /**
     * Cleared by TopicScrollListener before a scroll-triggered load to block duplicate requests.
     * TopicListCallback sets it again when a page comes back non-empty.
     */
    boolean hasMore = true;
    private final int pageSize = 10;

    /**
     * Kept across onCreateView calls, so it is inflated only once.
     */
    TopicListFooterView footerView = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The soft input mode is set on the host window before the fragment is created. This step
        // is skipped when the engine has no activity.
        if (engine.getActivity() != null) {
            engine.getActivity().getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                            | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils2.logWarning("dcc", "QAQuestionDetailScreen onCreateView");
        View root = inflater.inflate(LayoutRes.qa_my_question_layout, container, false);
        this.context = root.getContext();

        TopBar topBar = (TopBar) root.findViewById(ViewIds.top_bar);
        topBar.setMode(1);
        topBar.getTilte().setText("我的问题");
        topBar.getLeftBtn().setOnClickListener(new BackClickListener(this));

        topBar.getRightBtn().setVisibility(View.GONE);

        listView = (PullToRefreshListView) root.findViewById(ViewIds.question_list);
        emptyView = (ImageView) root.findViewById(ViewIds.get_question_failed_iv);
        listView.hideArrow();

        if (footerView == null) {
            footerView = (TopicListFooterView) engine.getActivity().getLayoutInflater().inflate(
                    LayoutRes.forum_pull_listview_footer, null);
        }
        // The footer is added only when the list has none, so recreating the view does not stack
        // footers.
        if (listView.getFooterViewsCount() <= 0) {
            listView.addFooterView(footerView);
        }

        // Each view creation starts a fresh empty list, and the adapter and all helper listeners
        // share this instance.
        items = new ArrayList<ChatMessage>();
        adapter = new QuestionListAdapter(root.getContext(), items);
        listView.setAdapter(adapter);

        // With no items yet, this hides the footer.
        updateFooterVisibility();
        listView.setOnItemClickListener(new TopicItemClickListener(this));
        listView.setOnRefreshListener(new TopicRefreshListener(this));
        listView.setForumOnScrollListener(new TopicScrollListener(this));
        footerView.setOnClickListener(new FooterClickListener(this));

        // The first load shows a blocking progress dialog. Loads from refresh, scroll or footer
        // pass false.
        loadPage(true);
        return root;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onBack() {
        engine.goBack();
    }

    @Override
    public void refresh(boolean force) {

    }

    @Override
    public void showInProgress(int messageRes, boolean canBackCancel, boolean indeterminate) {
        // Resolves the string resource and delegates to the text overload.
        showInProgress(getString(messageRes), canBackCancel, indeterminate);
    }

    @Override
    public void handleMessage(Bundle data) {

    }

    /**
     * Sends one page request for the current lastId; the argument only decides whether a progress
     * dialog is shown.
     */
    final void loadPage(boolean isNeedToShowProgressDialog) {

        // Without a network connection, a toast is shown and onLoadFinished resets the header and
        // footer, so a refresh or footer spinner does not stay active.
        if (!checkOnlyNetConnected(false)) {
            Toast.makeText(engine.getActivity(), getString(StringIds.net_conn_failed_forum_tip), Toast.LENGTH_SHORT).show();
            onLoadFinished();
            return;
        }

        if (isNeedToShowProgressDialog) {
            showInProgress(StringIds.text_loading, false, true);
        }
        RequestParams requestParams = new RequestParams();

        requestParams = getRequestParams(buildRequestParams());

        try {
            // The response is handled asynchronously by TopicListCallback. It reads lastId when
            // the reply arrives to decide whether to clear items, so the value in force at that
            // moment is the one that counts.
            HttpUtils httpSender = new common.net.http.HttpSender();
            httpSender.send(HttpRequest.HttpMethod.POST,
                    "http://lejent.com:8504/cooperation_interface/image_search_history_co/",
                    requestParams, new TopicListCallback(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Collects the parameters for one page request: the session user id, a submit key derived from
     * that id, the cooperation id and the paging cursor lastId. A TreeMap keeps the keys sorted.
     */
    private TreeMap<String, String> buildRequestParams() {
        TreeMap<String, String> signParas = new TreeMap<String, String>();
        String idstr = "" + UserFileCache.getInstance().getUserSession().getUserId();
        String last_image_search_id = lastId;
        String co_id = "YOUR_CO_ID";
        String sign = new com.lejent.mico.encrypt.MicoEncrypt().getEncrypt(idstr, "YOUR_SUBMIT_SECRET");
        signParas.put("user_id", idstr);
        signParas.put("co_id", co_id);
        signParas.put("submit_key", sign);
        signParas.put("last_image_search_id", last_image_search_id);

        LogUtils2.logWarning("itper", "id=" + idstr);
        LogUtils2.logWarning("itper", "co_id=" + co_id);

        return signParas;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils2.logWarning("dcc", "forum onActivityResult requestCode=" + requestCode);
    }

    /**
     * Called after every load, whether it succeeded or failed. It toggles the empty view by item
     * count, ends the pull-to-refresh header, restores the footer's "more" text and hides its
     * spinner.
     */
    public void onLoadFinished() {
        if (items.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
        listView.resetHeader();
        footerView.setMoreTextContent(engine.getActivity().getResources().getString(StringIds.more));
        footerView.setProgressBarVisible(View.GONE);
        updateFooterVisibility();
    }

    /**
     * 页脚显示，当数据满一页的时候才显示
     */
    public void updateFooterVisibility() {
        // For example, 7 items hide the footer and its divider, while 10 or more show them.
        if (items.size() < pageSize) {
            footerView.setSelfVisible(View.GONE);
            listView.setFooterDividersEnabled(false);
        } else {
            footerView.setSelfVisible(View.VISIBLE);
            listView.setFooterDividersEnabled(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils2.logWarning("dcc", "onResume()");
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtils2.logWarning("dcc", "onPause()");
    }
}
