/*
 * Holds one favorite group in memory: its id, name, flags and a list of message ids, each with its
 * own upload action byte. Messages are added and removed only in the list. deleteMessages also
 * deletes each listed message's row from favorite_msg_table for the session user before emptying
 * the list.
 */
package com.obnolio.xiaoxuntong.bj.message;

import android.database.sqlite.SQLiteDatabase;

import com.obnolio.xiaoxuntong.bj.contact.UserFileCache;

import java.util.Vector;

public class Favorite {
	long id;
	boolean pending;
	boolean preset;
	String name;
	Vector<FavoriteMessage> messages;
	byte uploadAction;

	public Favorite(long id) {
		this.id = id;
		messages = new Vector<FavoriteMessage>();
	}

	public void deleteMessages(SQLiteDatabase db) {
		long userId = UserFileCache.getInstance().getUserSession().getUserId();
		for (FavoriteMessage item : messages) {
			db.execSQL("delete from favorite_msg_table where favorite_msg_id = ?  and userId=? ",
					new Object[]{item.messageId, userId});
		}
		messages.clear();
	}

	public int getMessageCount() {
		return messages.size();
	}

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	/**
	 * Indexes in insertion order; an index outside 0 to getMessageCount()-1 throws.
	 */
	public long getMessageIdAt(int position) {
		FavoriteMessage item = messages.get(position);
		return item.messageId;
	}

	public boolean isPending() {
		return pending;
	}

	public void setPending(boolean value) {
		pending = value;
	}

	public void setPreset(boolean value) {
		preset = value;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void addMessage(long messageId, byte uploadAction) {
		messages.add(new FavoriteMessage(messageId, uploadAction));
	}

	public void removeMessage(long messageId) {
		for (FavoriteMessage oneMsg : messages) {
			if (oneMsg.messageId == messageId) {
				messages.remove(oneMsg);
				// Stopping right after the removal matters: continuing the for-each after removing
				// from the vector can throw ConcurrentModificationException.
				break;
			}
		}
	}

	public void setUploadAction(byte action) {
		uploadAction = action;
	}

	class FavoriteMessage {
		long messageId;
		byte uploadAction;

		public FavoriteMessage(long messageId, byte uploadAction) {
			this.messageId = messageId;
			this.uploadAction = uploadAction;
		}
	}
}
