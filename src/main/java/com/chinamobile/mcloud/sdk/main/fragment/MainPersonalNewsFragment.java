/*
 * Shows the personal cloud's recent changes as one text row per changed file, with that file's day
 * in front. It makes no request of its own: the owner passes each response to refresh for the
 * first page or to addData for later pages.
 */
package com.chinamobile.mcloud.sdk.main.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.chinamobile.mcloud.sdk.base.base.CloudSdkBaseFragment;
import com.chinamobile.mcloud.sdk.base.data.McsContentInfo;
import com.chinamobile.mcloud.sdk.base.data.qryResentChange.McsQryResentChangeRsp;
import com.chinamobile.mcloud.sdk.base.data.qryResentChange.McsdayChangeInfo;
import com.chinamobile.mcloud.sdk.base.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

/** Recent changes of the personal cloud on the home screen: per day, the files that changed. */
public class MainPersonalNewsFragment extends CloudSdkBaseFragment {
    private final List<String> rows = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(inflater.getContext());
        // The adapter wraps rows itself, so rows added before the view exists still appear once
        // the view is made.
        adapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, rows);
        list.setAdapter(adapter);
        return list;
    }

    @Override
    protected void handleMessage(Message msg) {
    }

    /** The first page of changes: replaces what is shown. */
    public void refresh(McsQryResentChangeRsp rsp) {
        rows.clear();
        addData(rsp);
    }

    /** An older page of changes: added below. */
    public void addData(McsQryResentChangeRsp rsp) {
        if (rsp.qryResentChangeRspObject != null && rsp.qryResentChangeRspObject.items != null) {
            for (McsdayChangeInfo day : rsp.qryResentChangeRspObject.items) {
                // day.date in yyyyMMdd form is rewritten as yyyy-MM-dd. Each file of that day then
                // gets a row made of the date, two spaces and its contentName.
                String date = DateUtil.format(day.date, "yyyyMMdd", "yyyy-MM-dd");
                if (day.contentList != null) {
                    for (McsContentInfo content : day.contentList) {
                        rows.add(date + "  " + content.contentName);
                    }
                }
            }
        }
        // The adapter is null until onCreateView runs; rows added before then are kept and shown
        // later.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
