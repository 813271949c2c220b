/*
 * Lists text rows of family-cloud changes, with an empty-state message. The query runs when the
 * view is made and again each time the fragment is un-hidden. The success callback only forwards
 * the response to mHandler, and handleMessage rebuilds the rows and refreshes the adapter. Only
 * the family-dynamic result is used; every other method of CloudSdkCardCallback is left empty
 * because the interface requires it.
 */
package com.chinamobile.mcloud.sdk.main.fragment;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.chinamobile.mcloud.community.manager.CloudSdkCardManager;
import com.chinamobile.mcloud.sdk.base.base.CloudSdkBaseFragment;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.DynamicInfo;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.querydynamicinfolist.QueryDynamicInfoListRsp;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.queryfamilycloud.QueryFamilyCloudRsp;
import com.chinamobile.mcloud.sdk.base.data.getdiskinfo.McsGetDiskInfoRsp;
import com.chinamobile.mcloud.sdk.base.data.queryGroupLatestFlag.McsQueryGroupLatestFlagRsp;
import com.chinamobile.mcloud.sdk.base.data.querySubscribeRelation.McsQuerySubscribeRelationRsp;
import com.chinamobile.mcloud.sdk.base.data.querygroup.McsQueryGroupRsp;

import java.util.ArrayList;
import java.util.List;

/** Family tab of the cloud home: the latest changes in the account's family clouds, newest first. */
public class MainFamilyNewsFragment extends CloudSdkBaseFragment {
    private static final int CODE_FAMILY_DYNAMIC_SUCCESS = 1;
    /**
     * Backs the ArrayAdapter directly, so changes made here show after notifyDataSetChanged.
     */
    private final List<String> rows = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        ListView list = new ListView(inflater.getContext());
        adapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, rows);
        list.setAdapter(adapter);
        TextView empty = new TextView(inflater.getContext());
        empty.setGravity(Gravity.CENTER);
        empty.setText("暂无家庭动态");
        root.addView(list);
        root.addView(empty);
        // setEmptyView shows the text only while the adapter has no rows and hides it otherwise.
        list.setEmptyView(empty);
        questFamilyDynamic();
        return root;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Each time the fragment is shown again after being hidden, a new query runs, so the
            // rows follow changes made on other screens.
            questFamilyDynamic();
        }
    }

    /** Asks the family clouds' changes; a failed request leaves the list as it is. */
    private void questFamilyDynamic() {
        CloudSdkCardManager.getInstance().queryFamilyDynamic(new CloudSdkCardManager.CloudSdkCardCallback() {
            @Override
            public void onFamilyDynamicSuccess(QueryDynamicInfoListRsp result) {
                // Only the response travels in the message; the rows are changed only in
                // handleMessage.
                mHandler.obtainMessage(CODE_FAMILY_DYNAMIC_SUCCESS, result).sendToTarget();
            }

            @Override
            public void onFamilyDynamicFailed() {
            }

            @Override
            public void onSubscribeRelationSuccess(McsQuerySubscribeRelationRsp result) {
            }

            @Override
            public void onSubscribeRelationFailed() {
            }

            @Override
            public void onGroupInfoSuccess(McsQueryGroupRsp rsp) {
            }

            @Override
            public void onGroupInfoFailed() {
            }

            @Override
            public void onGroupSuccess(McsQueryGroupLatestFlagRsp result) {
            }

            @Override
            public void onGroupFailed() {
            }

            @Override
            public void onFamilyCloudSuccess(QueryFamilyCloudRsp result) {
            }

            @Override
            public void onFamilyCloudFailed() {
            }

            @Override
            public void onDiskInfoSuccess(McsGetDiskInfoRsp result) {
            }

            @Override
            public void onDiskInfoFailed() {
            }

            @Override
            public void onTmpTicketSuccess() {
            }

            @Override
            public void onTmpTicketFailed() {
            }
        });
    }

    @Override
    protected void handleMessage(Message msg) {
        if (msg.what == CODE_FAMILY_DYNAMIC_SUCCESS) {
            // Each result replaces the whole list instead of adding to it.
            rows.clear();
            // the name (cloud nickname, else nickname), then the change, as the cloud card shows them
            for (DynamicInfo info : ((QueryDynamicInfoListRsp) msg.obj).dynamicInfoList) {
                String nickname = !TextUtils.isEmpty(info.cloudNickName) ? info.cloudNickName
                        : TextUtils.isEmpty(info.nickname) ? "" : info.nickname;
                // No separator is added: cloudNickName "A" with msgCotent " added 2 photos" gives
                // "A added 2 photos". When both names are empty, the row is just the change text.
                rows.add(nickname + info.msgCotent);
            }
            adapter.notifyDataSetChanged();
        }
    }
}
