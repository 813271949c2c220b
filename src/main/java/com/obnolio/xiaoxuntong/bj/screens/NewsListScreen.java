/*
 * Loads one tab of education news by posting the viewer's role, the tab's news type and a page
 * number to the shared news URL, and hands each response to NewsLoadCallback. The refresh layout
 * drives both loading paths. Pull-to-refresh empties the adapter and asks for page 1. Load-more
 * asks for the page after the last one requested. The list's scroll listener starts load-more once
 * the last row is in view.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.obnolio.library.wrapper.retrofit.HttpController;
import com.obnolio.xiaoxuntong.bj.ack.AckEduNewsResult;
import com.obnolio.xiaoxuntong.bj.adapter.EduNewsAdapter;
import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.drawable.R;
import com.obnolio.xiaoxuntong.drawable.ViewIds;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * One tab of the education news: the articles of one type (argument news_type, 0 = all) in pages
 * of ten, newest first. Pulling down reloads from the first page, reaching the end loads the next;
 * a tap opens the article in the web page screen.
 */
public class NewsListScreen extends BaseFragment implements SmartRefreshLayout.OnRefreshLoadMoreListener {
    /**
     * Starts with an empty list so that refresh can clear it and NewsLoadCallback can append to it
     * without a null check.
     */
    EduNewsAdapter newsAdapter;
    ListView newsListView;
    View emptyTipView;
    SmartRefreshLayout refreshLayout;
    /** The last page asked for. */
    int page;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.edu_news_list_screen, container, false);
        refreshLayout = (SmartRefreshLayout) root.findViewById(ViewIds.refresh_layout);
        newsListView = (ListView) root.findViewById(ViewIds.news_listview);
        emptyTipView = root.findViewById(ViewIds.edu_news_empty_tip);
        newsAdapter = new EduNewsAdapter(getActivity());
        newsAdapter.setItems(new ArrayList<AckEduNewsResult.EduNews>());
        newsListView.setAdapter(newsAdapter);
        newsListView.setOnItemClickListener(new EduNewsItemClickListener(this));
        newsListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                // The check on total keeps an empty list from asking for more: with no rows, first
                // 0 plus visible 0 would already reach total 0.
                if (total > 0 && first + visible >= total) {
                    refreshLayout.autoLoadMore();
                }
            }
        });
        refreshLayout.setOnRefreshLoadMoreListener(this);
        // The automatic refresh runs onRefresh, so the first page is fetched as soon as the view
        // is built.
        refreshLayout.autoRefresh();
        return root;
    }

    @Override
    public void onRefresh(SmartRefreshLayout layout) {
        // Old rows are cleared before the request, so a reload never mixes the new first page with
        // pages loaded earlier.
        newsAdapter.getItems().clear();
        newsAdapter.notifyDataSetChanged();
        // Mode 0 marks a refresh and mode 1 a load-more, so the callback can tell which path
        // started the request.
        load(1, 0);
    }

    @Override
    public void onLoadMore(SmartRefreshLayout layout) {
        // After page 2 has been asked for, this asks for page 3.
        load(page + 1, 1);
    }

    private void load(int page, int mode) {
        // The page number is recorded when the request is sent, not when its answer arrives.
        this.page = page;
        Map<String, String> form = new HashMap<String, String>();
        // Teachers send role 1 and every other user sends role 2.
        form.put("role", engine.isTeacher() ? "1" : "2");
        // A tab created without arguments asks for news type 0, which covers all types.
        form.put("news_type", String.valueOf(getArguments() == null ? 0 : getArguments().getInt("news_type")));
        form.put("page", String.valueOf(page));
        HttpController.INSTANCE.doPost(SchoolFragment.EDU_NEWS_URL, form, AckEduNewsResult.class,
                new NewsLoadCallback(this, mode));
    }

    @Override
    public void handleMessage(Bundle bundle) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void refresh(boolean fromNotification) {
    }
}
