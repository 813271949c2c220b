/*
 * A screen for renaming the current conversation. onCreateView sets up the top bar with a back
 * action and a confirm action, then fills the name field with the current topic's title.
 * updateConfirmEnabled turns confirm on only while the field holds some text. checkCurState looks
 * the current topic up again by id and leaves the screen when it no longer exists.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.StringIds;
import com.obnolio.xiaoxuntong.drawable.ViewIds;
import com.obnolio.xiaoxuntong.bj.message.Conversation;
import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.beijing.widget.TopBar;

public class ChangeTopicNameScreen extends BaseFragment {

    TopBar topBar;
    EditText nameInput;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutRes.change_name, container, false);
        topBar = (TopBar) view.findViewById(ViewIds.top_bar);
        topBar.setMode(1);
        topBar.getTilte().setText(StringIds.change_topic_name);
        topBar.getLeftBtn().setOnClickListener(new EngineClickListener3(this));
        topBar.getRightTextView().setOnClickListener(new TopicNameUpdateListener(this));
        topBar.getRightTextView().setVisibility(View.VISIBLE);
        topBar.getRightBtn().setVisibility(View.GONE);
        TextView tip = (TextView) view.findViewById(ViewIds.input_tip);
        tip.setText(StringIds.change_topic_name_tip);
        nameInput = (EditText) view.findViewById(ViewIds.input_name);
        nameInput.addTextChangedListener(new TopicNameWatcher(this));
        // getCurTopic must return a conversation here, since its title is read on the next line
        // with no null check.
        Conversation conver = com.obnolio.xiaoxuntong.bj.message.MessageManager.getInstance().getCurTopic();
        nameInput.setText(conver.getTitle(nameInput.getContext()));
        // Runs after setText so that confirm starts out matching the prefilled title.
        updateConfirmEnabled();
        return view;
    }

    public void updateConfirmEnabled() {
        String s = nameInput.getText().toString();
        // Only zero-length text disables confirm. For example, a single space " " still enables
        // it.
        if (!s.equalsIgnoreCase("")) {
            topBar.getRightTextView().setEnabled(true);
        } else {
            topBar.getRightTextView().setEnabled(false);
        }
    }

    @Override
    public void refresh(boolean first) {
    }

    @Override
    public void checkCurState() {
        Conversation info = com.obnolio.xiaoxuntong.bj.message.MessageManager.getInstance().getCurTopic();
        // Looking the topic up again by id finds out whether the topic was removed after it was
        // made current. A null result sends the engine back.
        info = com.obnolio.xiaoxuntong.bj.message.MessageManager.getInstance().findTopicById(info.conversationId);
        if (null == info) {
            engine.backToScreen(2, false);
        }
    }

    @Override
    public void handleMessage(Bundle args) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
