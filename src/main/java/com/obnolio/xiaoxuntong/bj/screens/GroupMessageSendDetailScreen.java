/*
 * Fragment screen that inflates the group_message_send_detail layout and sets its top bar to mode
 * 1. Its message handling, activity-result and refresh methods are all empty, so after creation it
 * reacts to nothing.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obnolio.microschool.protocol.ProtocolMarker;
import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.ViewIds;
import com.obnolio.xiaoxuntong.bj.database.DatabaseMarker;
import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.beijing.widget.TopBar;

public class GroupMessageSendDetailScreen
extends BaseFragment
implements DatabaseMarker,
ProtocolMarker {
    private Context mContext;

    @Override
    public void handleMessage(Bundle bundle) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // The context is taken from the container, so a null viewGroup would throw a
        // NullPointerException here.
        this.mContext = viewGroup.getContext();
        // attachToRoot is false because the fragment returns the view and the framework adds it to
        // the container itself.
        View view = layoutInflater.inflate(LayoutRes.group_message_send_detail, viewGroup, false);
        ((TopBar)view.findViewById(ViewIds.top_bar)).setMode(1);
        return view;
    }

    @Override
    public void refresh(boolean force) {
    }
}
