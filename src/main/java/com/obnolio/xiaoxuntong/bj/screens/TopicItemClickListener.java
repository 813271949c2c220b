/*
 * Handles taps on the topic deletion list. Each tap flips the row's checkbox, keeps the owner's
 * selectedTopics set and checkedStates map (keyed by conversation id) in step with it, and then
 * refreshes the delete button.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

import com.obnolio.xiaoxuntong.drawable.ViewIds;
import com.obnolio.xiaoxuntong.bj.message.Conversation;

import java.util.Map;

class TopicItemClickListener implements AdapterView.OnItemClickListener {

    final TopicDeleteScreen owner;

    TopicItemClickListener(TopicDeleteScreen topicdeletescreen)
     {
        owner = topicdeletescreen;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterview, View view, int i, long l) {
        CheckBox checkbox = (CheckBox) view.findViewById(ViewIds.topic_chkbox);
        // Rows are shown in reverse order of getTopics, so row i maps to index size-1-i; with 5
        // topics, row 0 is index 4 and row 4 is index 0.
        i = (-1 + owner.messageManager.getTopics().size()) - i;
        Conversation topic = owner.messageManager.getTopics().get(i);
        Map<Long, Boolean> map;
        if (checkbox.isChecked()) {
            checkbox.setChecked(false);
            // The contains checks keep selectedTopics free of duplicates, and checkedStates
            // changes only when membership actually changes.
            if (owner.selectedTopics.contains(topic)) {
                owner.selectedTopics.remove(topic);
                map = owner.checkedStates;
                Long long1 = topic.conversationId;
                Boolean boolean1 = Boolean.valueOf(false);
                map.put(long1, boolean1);
            }
        } else {
            checkbox.setChecked(true);
            if (!owner.selectedTopics.contains(topic)) {
                owner.selectedTopics.add(topic);
                map = owner.checkedStates;
                Long long2 = topic.conversationId;
                Boolean boolean2 = Boolean.valueOf(true);
                map.put(long2, boolean2);
            }
        }
        // Called after every tap, whether or not the selection changed, so the button always
        // reflects the current selection.
        owner.updateDeleteButton();
    }
}
