/*
 * Renames the current conversation both in memory and in the local database, then opens screen 16.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import com.obnolio.xiaoxuntong.bj.database.AppDatabaseHelper;
import com.obnolio.xiaoxuntong.bj.message.Conversation;
import com.obnolio.xiaoxuntong.bj.message.MessageManager;
import com.obnolio.xiaoxuntong.bj.contact.UserFileCache;

class TopicNameUpdateListener
    implements android.view.View.OnClickListener
{

    TopicNameUpdateListener( ChangeTopicNameScreen t)
    {
    	owner = t;
    }

    @Override
    public void onClick(View view)
    {
        Conversation topic = MessageManager.getInstance().getCurTopic();
        // The in-memory name is set before the database write, so it changes even if no database
        // row matches.
        topic.setName(owner.nameInput.getText().toString());
        SQLiteDatabase database = AppDatabaseHelper.getDatabase();
        ContentValues values = new ContentValues();
        values.put("topic_name", owner.nameInput.getText().toString());
        long userId = UserFileCache.getInstance().getUserSession().getUserId();
        // The row is matched by both topic_id and userId, passed as strings, so only the signed-in
        // user's row for this topic is updated. If no row matches, nothing in the table changes.
        database.update("topic_table", values, "topic_id =?  and userId=? ", new String[] {
        	topic.conversationId + "", userId + ""
        });
        owner.engine.showScreen(16);
    }

	final ChangeTopicNameScreen owner;
}
