/*
 * Publish button handler for the send-topic screen. It strips whitespace from the text, then
 * decides between uploading, asking for a forum, and asking for content.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;
import android.widget.Toast;

import com.obnolio.xiaoxuntong.drawable.StringIds;
import com.obnolio.xiaoxuntong.bj.util.StringUtils2;

class PostClickListener implements View.OnClickListener {
    final ForumSendTopicScreen screen;

    PostClickListener(ForumSendTopicScreen screen) {
        super();
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        String content = StringUtils2.removeWhitespace(this.screen.contentEditText.getText().toString());
        // Content counts when the stripped text is not empty or the photo list has more than one
        // item, so a single item alone is not enough. Upload runs only with content and at least
        // one selected forum. Content without a forum gets the select-forum toast.
        if(this.screen.selectedForumIds.size() > 0 && (!content.equals("") || this.screen.photoManager.getItems().size() > 1)) {
            this.screen.uploadAndPublish();
        } else if(!content.equals("") || this.screen.photoManager.getItems().size() > 1) {
            Toast.makeText(this.screen.engine.getActivity(), this.screen.getString(StringIds.text_please_select_forum), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this.screen.engine.getActivity(), this.screen.getString(StringIds.input_text_or_image_tip), Toast.LENGTH_SHORT).show();
        }
    }
}
