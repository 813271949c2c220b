/*
 * Shows the school's activity feed in a list backed by ActivityNewsAdapter. Item taps go to
 * NewsItemClickListener. When the view is created, it posts the user's role to
 * SchoolFragment.ACTIVITY_NEWS_URL through HttpController. The reply is parsed into
 * AckActivityNewsResult and given to ActivityNewsCallback, which holds this fragment and so can
 * reach the adapter, the list and the empty tip. The request is sent only from onCreateView;
 * refresh is empty, so the feed reloads only when the view is rebuilt.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.obnolio.library.wrapper.retrofit.HttpController;
import com.obnolio.xiaoxuntong.beijing.widget.TopBar;
import com.obnolio.xiaoxuntong.bj.ack.AckActivityNewsResult;
import com.obnolio.xiaoxuntong.bj.adapter.ActivityNewsAdapter;
import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.drawable.R;
import com.obnolio.xiaoxuntong.drawable.StringIds;
import com.obnolio.xiaoxuntong.drawable.ViewIds;

import java.util.HashMap;
import java.util.Map;

/**
 * The school's activities (the "more" of the school tab's activity list): the activity feed, each
 * activity opening its page in the web page screen.
 */
public class ShortcutActivityFragment extends BaseFragment {
    /**
     * Package-private so the callbacks holding this fragment can fill the list or switch to the
     * empty tip.
     */
    ActivityNewsAdapter adapter;
    ListView listView;
    View emptyTip;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.shortcut_activity_list, container, false);
        TopBar topBar = (TopBar) root.findViewById(ViewIds.top_bar);
        topBar.setMode(1);
        topBar.getTilte().setText(StringIds.title_shortcut_activity);
        topBar.getRightBtn().setVisibility(View.GONE);
        // The back arrow goes through onBack, the fragment's own back handling.
        topBar.getLeftBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
            }
        });
        listView = (ListView) root.findViewById(ViewIds.activity_news_list);
        emptyTip = root.findViewById(ViewIds.activity_news_empty_tip);
        adapter = new ActivityNewsAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new NewsItemClickListener(this));
        Map<String, String> form = new HashMap<String, String>();
        // The server picks the feed by role: "1" for a teacher and "2" for anyone else.
        form.put("role", engine.isTeacher() ? "1" : "2");
        // Sent once for each view creation; the callback decides between showing the list and
        // showing emptyTip.
        HttpController.INSTANCE.doPost(SchoolFragment.ACTIVITY_NEWS_URL, form, AckActivityNewsResult.class,
                new ActivityNewsCallback(this));
        return root;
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
