/*
 * Browses share groups in a single ListView by keeping a small navigation state. When mGroup is
 * null the group list is shown; otherwise mPath holds the group id followed by the ids of opened
 * folders, and the list shows the last folder's subfolders, then its files. Clicks and back push
 * or pop mPath and call requestFolders, which always loads the folder at the end of mPath. Back
 * from the group root returns to the cached group list without a request. Both requests send a
 * header and account info built from the current user, and change the lists and adapter only on
 * the UI thread.
 */
package com.chinamobile.mcloud.sdk.sharegroup;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.chinamobile.mcloud.sdk.base.account.UserInfo;
import com.chinamobile.mcloud.sdk.base.base.CloudSdkBaseActivity;
import com.chinamobile.mcloud.sdk.base.base.CloudSdkCallback;
import com.chinamobile.mcloud.sdk.base.config.CloudSdkBaseUrlConfig;
import com.chinamobile.mcloud.sdk.base.data.McsAccountInfo;
import com.chinamobile.mcloud.sdk.base.data.McsSGCatalogInfo;
import com.chinamobile.mcloud.sdk.base.data.McsSGContentInfo;
import com.chinamobile.mcloud.sdk.base.data.McsShareGroup;
import com.chinamobile.mcloud.sdk.base.data.queryGroupContentList.McsQueryGroupContentListReq;
import com.chinamobile.mcloud.sdk.base.data.queryGroupContentList.McsQueryGroupContentListRsp;
import com.chinamobile.mcloud.sdk.base.data.querygroup.McsQueryGroupRsp;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkAccountManager;
import com.chinamobile.mcloud.sdk.base.network.CloudSdkBaseNetWork;
import com.chinamobile.mcloud.sdk.base.util.JsonUtil;
import com.chinamobile.mcloud.sdk.base.util.NetworkUtil;
import com.chinamobile.mcloud.sdk.sharegroup.move.CloudSdkSGMoveFileActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * The account's share groups. A group opens to its folders and files, a folder to its own; a long
 * press on a folder or a file moves it to another folder of the group; back goes up a level, then
 * to the groups.
 */
@Route(path = "/shareGroup/cloudSdk/CloudSdkShareGroupActivity")
public class CloudSdkShareGroupActivity extends CloudSdkBaseActivity {
    private ListView mListView;
    private ArrayAdapter<String> mAdapter;
    private final List<McsShareGroup> mGroups = new ArrayList<>();
    private final List<McsSGCatalogInfo> mFolders = new ArrayList<>();
    private final List<McsSGContentInfo> mFiles = new ArrayList<>();
    /** The group open, or null while the groups show. */
    private McsShareGroup mGroup;
    /** The ids of the folders open in the group, the group's own first. */
    private final List<String> mPath = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("共享群");
        mListView = new ListView(this);
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        mListView.setAdapter(mAdapter);
        setContentView(mListView);
        mListView.setOnItemClickListener((parent, view, position, id) -> {
            if (mGroup == null) {
                // Rows at this level map one-to-one onto mGroups, because the list was filled by
                // names(mGroups).
                mGroup = mGroups.get(position);
                mPath.add(mGroup.groupID);
                requestFolders();
            } else if (position < mFolders.size()) {
                mPath.add(mFolders.get(position).catalogID);
                requestFolders();
            }
        });
        mListView.setOnItemLongClickListener((parent, view, position, id) -> {
            if (mGroup == null) {
                // Returning false leaves a long press on the group list unhandled.
                return false;
            }
            ArrayList<String> catalogIds = new ArrayList<>();
            ArrayList<String> contentIds = new ArrayList<>();
            if (position < mFolders.size()) {
                catalogIds.add(mFolders.get(position).catalogID);
            } else {
                // File rows start after the folders: with 3 folders, position 5 is mFiles.get(2).
                contentIds.add(mFiles.get(position - mFolders.size()).contentID);
            }
            Intent intent = new Intent(this, CloudSdkSGMoveFileActivity.class);
            intent.putExtra("groupId", mGroup.groupID);
            intent.putExtra("groupName", mGroup.groupName);
            // the id path of the folder the item is in, "" at the group's root
            intent.putExtra("currentCatalogId", mPath.size() == 1 ? "" : idPath());
            intent.putExtra("catalogIds", catalogIds);
            intent.putExtra("contentIds", contentIds);
            intent.putExtra("moveFileCount", 1);
            // onActivityResult checks only the result code, not this request code.
            startActivityForResult(intent, 1);
            return true;
        });
        requestGroups();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads the folder at the end of mPath so that a moved item drops out of the list;
        // nothing reloads while the group list is shown.
        if (resultCode == CloudSdkSGMoveFileActivity.RESULT_MOVE && mGroup != null) {
            requestFolders();
        }
    }

    @Override
    public void onBackPressed() {
        // More than one entry means a folder below the group root is open: drop it and load its
        // parent.
        if (mPath.size() > 1) {
            mPath.remove(mPath.size() - 1);
            requestFolders();
        } else if (mGroup != null) {
            mGroup = null;
            mPath.clear();
            // Shows mGroups as last loaded; the group list is not fetched again.
            show(names(mGroups));
        } else {
            super.onBackPressed();
        }
    }

    private static Map<String, String> header() {
        UserInfo user = CloudSdkAccountManager.getUserInfo();
        // Built for each request, so the account and token are those of the user at the time of
        // the call.
        return NetworkUtil.constructXMLHeaderWithID(user.getAccount(), user.getToken());
    }

    private static McsAccountInfo account() {
        McsAccountInfo account = new McsAccountInfo();
        account.accountName = CloudSdkAccountManager.getUserInfo().getAccount();
        account.accountType = "1";
        return account;
    }

    private void requestGroups() {
        Map<String, Object> body = new HashMap<>();
        body.put("accountInfo", account());
        CloudSdkBaseNetWork.getInstance().requestJson("", CloudSdkBaseUrlConfig.DSDP_ISBO_SERVER + "/isbo/openApi/queryGroup",
                JsonUtil.object2JsonString(body), header(), new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        showToast("获取共享群失败，请稍后再试");
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        // Parsed on OkHttp's callback thread; only the list change is posted to
                        // the UI thread. A null result or a null groupList clears the groups and
                        // shows an empty list.
                        McsQueryGroupRsp rsp = JsonUtil.parseObject(response, McsQueryGroupRsp.class);
                        runOnUiThread(() -> {
                            mGroups.clear();
                            if (rsp != null && rsp.groupList != null) {
                                mGroups.addAll(rsp.groupList);
                            }
                            show(names(mGroups));
                        });
                    }
                });
    }

    private void requestFolders() {
        McsQueryGroupContentListReq req = new McsQueryGroupContentListReq();
        // At the group root this is the group id itself, the first entry of mPath.
        req.catalogID = mPath.get(mPath.size() - 1);
        req.accountInfo = account();
        req.groupID = mGroup.groupID;
        req.sortDirection = 1;
        req.catalogType = -1;
        req.path = idPath();
        // Rows 1 to 200 are asked for in one page, and this class asks for no further page.
        req.startNumber = 1;
        req.endNumber = 200;
        CloudSdkBaseNetWork.getInstance().requestJson("", CloudSdkBaseUrlConfig.DSDP_ISBO_SERVER + "/isbo/openApi/queryGroupContentList",
                JsonUtil.object2JsonString(req), header(), new CloudSdkCallback<McsQueryGroupContentListRsp>(true) {
                    @Override
                    public void onSuccess(McsQueryGroupContentListRsp rsp, String body, Response response) {
                        runOnUiThread(() -> {
                            // Both lists are replaced together so that row positions keep matching
                            // folders first, then files, for the click handlers.
                            mFolders.clear();
                            mFiles.clear();
                            if (rsp.getGroupContentResult != null && rsp.getGroupContentResult.catalogList != null) {
                                mFolders.addAll(rsp.getGroupContentResult.catalogList);
                            }
                            if (rsp.getGroupContentResult != null && rsp.getGroupContentResult.contentList != null) {
                                mFiles.addAll(rsp.getGroupContentResult.contentList);
                            }
                            List<String> names = new ArrayList<>();
                            for (McsSGCatalogInfo f : mFolders) {
                                names.add(f.catalogName);
                            }
                            for (McsSGContentInfo f : mFiles) {
                                names.add(f.contentName);
                            }
                            show(names);
                        });
                    }

                    @Override
                    public void onError(String errorCode, String message, Response response) {
                        // On error the lists are also emptied, because mPath has already moved on
                        // and old rows would otherwise map to the wrong folder.
                        runOnUiThread(() -> {
                            mFolders.clear();
                            mFiles.clear();
                            show(new ArrayList<>());
                        });
                    }
                });
    }

    /** The id path of the folder open: the share-group space's fixed ids, then the group and its folders. */
    private String idPath() {
        // Example: mPath [G, F1] gives the fixed prefix followed by G/F1; with only [G], the path
        // ends at the group id.
        return "00019700101000000001/00019700101000000216/" + TextUtils.join("/", mPath);
    }

    private static List<String> names(List<McsShareGroup> groups) {
        List<String> names = new ArrayList<>();
        for (McsShareGroup g : groups) {
            names.add(g.groupName);
        }
        return names;
    }

    private void show(List<String> rows) {
        // Replaces all rows. The adapter keeps its own list, separate from mGroups, mFolders and
        // mFiles.
        mAdapter.clear();
        mAdapter.addAll(rows);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void handleMessage(Message msg) {
    }
}
