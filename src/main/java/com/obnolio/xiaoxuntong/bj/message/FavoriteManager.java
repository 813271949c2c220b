/*
 * Keeps the session user's favorite groups and favorite messages in memory, mirroring
 * favorite_table, favorite_msg_table and favorite_detail_table, the last of which links groups to
 * messages. The constructor fills both lists through loadFromDatabase, so a new instance reflects
 * the database at creation; clearCache empties the lists and drops the instance so the next
 * getInstance reloads. queueUploads turns rows marked with pending upload actions into service
 * requests. computeMissingIds compares a server listing with the cache, and
 * saveFavoritesFromServer writes server groups and messages into both the tables and the lists.
 */
package com.obnolio.xiaoxuntong.bj.message;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.obnolio.microschool.protocol.FavoriteOperation;
import com.obnolio.xiaoxuntong.drawable.AppEngine;
import com.obnolio.xiaoxuntong.bj.contact.Contact;
import com.obnolio.xiaoxuntong.bj.contact.ContactCache;
import com.obnolio.xiaoxuntong.bj.contact.UserFileCache;
import com.obnolio.xiaoxuntong.bj.database.AppDatabaseHelper;
import com.obnolio.xiaoxuntong.bj.service.ServiceRequest;
import com.obnolio.xiaoxuntong.bj.util.CommonUtil2;
import com.obnolio.xiaoxuntong.bj.util.LogUtils2;

import java.io.UnsupportedEncodingException;
import java.util.Vector;

public class FavoriteManager {
	static FavoriteManager instance;
	Vector<Favorite> favorites = new Vector<Favorite>();
	/**
	 * Message bodies; group membership is kept separately in each Favorite as message ids.
	 */
	Vector<ChatMessage> messages = new Vector<ChatMessage>();
	private MessageItem syncCallback = null;
	private Favorite selectedFavorite;
	private Favorite previousFavorite;
	private ChatMessage selectedMessage;
	private byte syncState;
	private SQLiteDatabase db = null;
	/**
	 * Favorite ids that the last computeMissingIds found absent or incomplete locally; null after
	 * clearMissingIds.
	 */
	Vector<Long> missingIds = new Vector<Long>();
	private ContactCache contactManager = null;
    Vector<ChatMessage> messageList;

    /**
     * Deletes only the session user's database rows; the in-memory lists and the shared instance
     * are left as they are.
     */
    public static void deleteAllFavorites(SQLiteDatabase db) {
        long userId = UserFileCache.getInstance().getUserSession().getUserId();
        db.execSQL("delete from favorite_table where userId=? ", new String[]{""+userId});
        db.execSQL("delete from favorite_msg_table where userId=? ", new String[]{""+userId});
        db.execSQL("delete from favorite_detail_table where userId=? ", new String[]{""+userId});
    }

	public static FavoriteManager getInstance() {
		if (instance == null)
			instance = new FavoriteManager();
		return instance;
	}

	/**
	 * The lists are still empty when loadFromDatabase runs here, so the appended rows are not
	 * duplicated.
	 */
	protected FavoriteManager() {
		db = AppDatabaseHelper.getDatabase();
		contactManager = ContactCache.getInstance();
		loadFromDatabase();
	}

	public Favorite getFavoriteAt(int position) {
		return favorites.get(position);
	}

    public Favorite findFavoriteById(long id) {
        for (Favorite item : favorites) {
            if (item.getId() == id)
                return item;
        }
        return null;
    }

    /**
     * Compares names ignoring case and returns the first match in list order.
     */
    public Favorite findFavoriteByName(String name) {
        for (Favorite item : favorites) {
            if (item.getName().equalsIgnoreCase(name))
                return item;
        }
        return null;
    }

    public void clearMissingIds() {
        missingIds.clear();
        // After this, getMissingIds returns null until computeMissingIds creates a new vector.
        missingIds = null;
    }

    public void setSyncState(byte syncState) {
        this.syncState = syncState;
    }

    public byte getSyncState() {
        return syncState;
    }

    /**
     * Sends one request per row whose upload action is non-zero, first for groups, then for
     * group-message links; action values not handled below are skipped. Each request is sent only
     * when encode returns bytes, and the rows' actions are not changed here.
     */
    public void queueUploads(AppEngine engine) {
        long userId = UserFileCache.getInstance().getUserSession().getUserId();
        Cursor c = db.rawQuery("select * from favorite_table where favorite_detail_upload_action<>0 and userId=? ", new String[]{""+userId});
        if (c.getCount() > 0) {
            c.moveToFirst();// 将游标移到首位
            while (!c.isAfterLast()) {
                byte action = (byte) c.getInt(c.getColumnIndex("favorite_detail_upload_action"));
                // Action 4 sends the group's id and name; action 5 sends only its id.
                if (action == 4) {
                    FavoriteOperation operation = new FavoriteOperation();
                    operation.command = 4647;
                    operation.operaType = 4;
                    long favoriteId = c.getLong(c.getColumnIndex("favorite_id"));
                    String favoriteName = c.getString(c.getColumnIndex("favorite_name"));
                    operation.favoriteID = favoriteId;
                    operation.favoriteName = favoriteName;
                    byte[] aBytes = operation.encode();
                    if (aBytes != null) {
                        ServiceRequest service = new ServiceRequest(1, 0L, aBytes);
                        engine.sendToService(service);
                    }
                } else if (action == 5) {
                    FavoriteOperation operation = new FavoriteOperation();
                    operation.command = 4647;
                    operation.operaType = 5;
                    long favoriteId = c.getLong(c.getColumnIndex("favorite_id"));
                    operation.favoriteID = favoriteId;
                    byte[] aBytes = operation.encode();
                    if (aBytes != null) {
                        ServiceRequest service = new ServiceRequest(1, 0L, aBytes);
                        engine.sendToService(service);
                    }
                }
                c.moveToNext();// 游标往下移
            }
        }
        c.close();


        // The second pass reads link rows, each naming one group and one message.
        c = db.rawQuery("select * from favorite_detail_table where favorite_detail_upload_action<>0 and userId=? ", new String[]{""+userId});
        if (c.getCount() > 0) {
            c.moveToFirst();// 将游标移到首位
            while (!c.isAfterLast()) {
                byte action = (byte) c.getInt(c.getColumnIndex("favorite_detail_upload_action"));
                long favoriteId = c.getLong(c.getColumnIndex("favorite_id"));
                long messageId = c.getLong(c.getColumnIndex("favorite_msg_id"));
                if (action == 6) {
                    FavoriteOperation operation = new FavoriteOperation();
                    operation.command = 4647;
                    operation.operaType = 6;
                    operation.favoriteID = favoriteId;
                    operation.messageID = messageId;
                    // The message type comes from the in-memory list, so the message must already
                    // be loaded for action 6 rows.
                    ChatMessage oneMessage = findMessageById(operation.messageID);
                    operation.messageType = oneMessage.getType();
                    byte[] aBytes = operation.encode();
                    if (aBytes != null) {
                        ServiceRequest service = new ServiceRequest(1, 0L, aBytes);
                        engine.sendToService(service);
                    }
                }
                else if (action == 7) {
                    FavoriteOperation operation = new FavoriteOperation();
                    operation.command = 4647;
                    operation.operaType = 7;
                    operation.favoriteID = favoriteId;
                    long[] ids;
                    // The delete request carries a one-element id array, so each action 7 row
                    // yields its own request.
                    ids = new long[1];
                    ids[0] = messageId;
                    operation.messageDelIDs = ids;
                    byte[] aBytes = operation.encode();
                    if (aBytes != null) {
                        ServiceRequest service = new ServiceRequest(1, 0L, aBytes);
                        engine.sendToService(service);
                    }
                }
                c.moveToNext();// 游标往下移
            }
        }
        c.close();
    }

    public void clearCache() {
        if (favorites != null)
            favorites.clear();
        if (messages != null)
            messages.clear();
        if (missingIds != null)
            missingIds.clear();
        // Dropping the static reference makes the next getInstance build and load a new manager;
        // holders of this object keep it with empty lists.
        FavoriteManager.instance = null;
    }

    public int getFavoriteCount() {
        return favorites.size();
    }

    public void addFavorite(Favorite aFavorite) {
        favorites.add(aFavorite);
    }

    public void addFavoriteMessage(ChatMessage msg) {
        messages.add(msg);
    }

    public Vector<Long> getMissingIds() {
        return missingIds;
    }

    public Favorite getSelectedFavorite() {
        return selectedFavorite;
    }

    public void setSelectedFavorite(Favorite aFavorite) {
        // The outgoing selection becomes the previous one, so selecting A and then B leaves A as
        // previous.
        setPreviousFavorite(selectedFavorite);
        selectedFavorite = aFavorite;
    }

    public void setPreviousFavorite(Favorite aFavorite) {
        previousFavorite = aFavorite;
    }

    public Favorite getPreviousFavorite() {
        return previousFavorite;
    }

    public ChatMessage getSelectedMessage() {
        return selectedMessage;
    }

    public void setSelectedMessage(ChatMessage msg) {
        selectedMessage = msg;
    }

    public void removeFavoriteMessage(ChatMessage msg) {
        messages.remove(msg);
    }

    public void removeFavorite(Favorite favorite) {
        favorites.remove(favorite);
    }

    public Vector<ChatMessage> getMessageList() {
        return messageList;
    }

    public void setMessageList(Vector<ChatMessage> messageList) {
        this.messageList = messageList;
    }

    public MessageItem getSyncCallback() {
        return syncCallback;
    }

    public void setSyncCallback(MessageItem syncCallback) {
        this.syncCallback = syncCallback;
    }

    /**
     * The first favorite message with this message id; null if none.
     */
    public ChatMessage findMessageById(long id) {
        for (ChatMessage item : messages) {
            if (item.getMessageId() == id)
                return item;
        }
        return null;
    }

    /**
     * Appends to the lists in three passes and always returns true. Groups are read first because
     * the third pass attaches links to groups it finds by id.
     */
    public boolean loadFromDatabase() {
        long userId = UserFileCache.getInstance().getUserSession().getUserId();
        // Rows with upload action 3 are left out here and in the link pass, while every message
        // row of the user is loaded.
        Cursor c = db.rawQuery("select * from favorite_table where favorite_detail_upload_action<>3 and userId=? ", new String[]{""+userId});

        if (c.getCount() > 0) {
            c.moveToFirst();
            while (!c.isAfterLast()) {
                long favoriteId = c.getLong(c.getColumnIndex("favorite_id"));
                Favorite favorite = new Favorite(favoriteId);
                favorite.setName(c.getString(c.getColumnIndex("favorite_name")));
				// Any non-zero value marks the group as preset.
				byte preset = (byte) c.getInt(c.getColumnIndex("favorite_prsete"));
				if (preset == 0)
					favorite.setPreset(false);
				else
					favorite.setPreset(true);
				byte uploadAction = (byte) c.getInt(c.getColumnIndex("favorite_detail_upload_action"));
				favorite.setUploadAction(uploadAction);
				favorites.add(favorite);
				c.moveToNext();
			}
		}
		c.close();
		//加载收藏消息列表
		c = db.rawQuery("select * from favorite_msg_table where userId=? ", new String[]{""+userId});
		if (c.getCount() > 0) {
			c.moveToFirst();
			while (!c.isAfterLast()) {
				long favoriteMessageId = c.getLong(c.getColumnIndex("favorite_msg_id"));
				byte favoriteMessageUserFlag = (byte) c.getInt(c.getColumnIndex("favorite_msg_user_flag"));
				// Columns map onto ChatMessage as follows: user flag to type, contact id to topic
				// id, alias (or the cached contact's name) to content, content type to status,
				// stored content to sender and audio length to index.
				ChatMessage favoriteMessage = new ChatMessage(favoriteMessageId);
				favoriteMessage.setType(favoriteMessageUserFlag);
				long favoriteMessageContactId = c.getLong(c.getColumnIndex("favorite_msg_contact_id"));
				favoriteMessage.setTopicId(favoriteMessageContactId);
				String favoriteMessageAlias = c.getString(c.getColumnIndex("favorite_msg_alias"));
				// When the contact is cached, its current name and avatar url replace the stored
				// alias.
				Contact contact = contactManager.getContact(favoriteMessageContactId);
				if (contact != null) {
					favoriteMessage.setLocalText(contact.getAvatarUrl());
					favoriteMessageAlias = contact.getName();
				}
				favoriteMessage.setContent(favoriteMessageAlias);
				short favoriteMessageContentType = (short) c.getInt(c.getColumnIndex("favorite_msg_content_type"));
				favoriteMessage.setStatus(favoriteMessageContentType);
				favoriteMessage.setSender(c.getString(c.getColumnIndex("favorite_msg_content")));
				int favoriteMessageAudioLen = c.getInt(c.getColumnIndex("favorite_msg_audio_len"));
				favoriteMessage.setIndex(favoriteMessageAudioLen);
				//根据消息类型显示地址信息
				if (favoriteMessageContentType == 2) {
					// For images the stored url splits at its first '#': the part before becomes
					// the address and the rest the remark, so "a#b" gives address "a" and remark
					// "b"; without '#' both get the whole string.
					String imageUrlString = c.getString(c.getColumnIndex("favorite_msg_content_url"));
					int pos = imageUrlString.indexOf("#");
					if (pos >= 0) {
						favoriteMessage.setAddress(imageUrlString.substring(0, pos));
						imageUrlString = imageUrlString.substring(pos + 1);
					} else {
						favoriteMessage.setAddress(imageUrlString);
					}
					favoriteMessage.setRemark(imageUrlString);

					// The sender, which holds the stored content, is split the same way into name
					// and phone.
					String f = favoriteMessage.getSender();
					int pos2 = f.indexOf("#");
					if (pos2 >= 0) {
						favoriteMessage.setName(favoriteMessage.getSender().substring(0, pos2));
						f = favoriteMessage.getSender().substring(pos2 + 1);
					} else
						favoriteMessage.setName(favoriteMessage.getSender());
					favoriteMessage.setPhone(f);
				}
				String dateTime = c.getString(c.getColumnIndex("favorite_msg_time"));
				// The stored time text is parsed with the same pattern used when saving from the
				// server.
				favoriteMessage.setTime(CommonUtil2.parseDate(dateTime, "yyyy-MM-dd HH:mm:ss"));
				messages.add(favoriteMessage);
				c.moveToNext();// 游标往下移
			}
		}
		c.close();
		//根据数据库中缓存的收藏对应关系，生成缓存中的收藏对象列表
		c = db.rawQuery("select * from favorite_detail_table where favorite_detail_upload_action<>3 and userId=? ", new String[]{""+userId});
		if (c.getCount() > 0) {
			c.moveToFirst();
			while (!c.isAfterLast()) {
				long favoriteId = c.getLong(c.getColumnIndex("favorite_id"));
				long favoriteMessageId = c.getLong(c.getColumnIndex("favorite_msg_id"));
				byte favoriteMessageAction = (byte) c.getInt(c.getColumnIndex("favorite_detail_upload_action"));
				//TODO 优化为Map方式
				Favorite favorite = findFavoriteById(favoriteId);
				if (favorite != null) {
					favorite.addMessage(favoriteMessageId, favoriteMessageAction);
				}
				c.moveToNext();// 游标往下移
			}
		}
		c.close();
		return true;
	}

	/**
	 * Fills a new missingIds with server favorite ids that are absent locally or lack at least one
	 * of their server message ids; local groups unknown to the server are not reported. Both
	 * arrays are read by the same index, so the message array must not be longer than the id
	 * array.
	 */
	public void computeMissingIds(long[] serverFavoriteIds, long[][] serverFavoriteMessageIds) {
		missingIds = new Vector<Long>();
		// With either array null the result is an empty vector, not null.
		if (serverFavoriteIds == null || serverFavoriteMessageIds == null) {
			return;
		}
		boolean found = false;
		for (int i = 0; i < serverFavoriteIds.length; i++) {
			found = false;
			for (Favorite item : favorites) {
				if (item.getId() == serverFavoriteIds[i]) {
					found = true;
				}
			}
			if (!found) {
				missingIds.add(serverFavoriteIds[i]);
			}
		}
		for (int i = 0; i < serverFavoriteMessageIds.length; i++) {
			// Skipping ids already marked missing guarantees that findFavoriteById finds a group,
			// since the first loop added every id with no local group.
			if (!missingIds.contains(serverFavoriteIds[i]) && serverFavoriteMessageIds[i] != null) {
				Favorite favorite = findFavoriteById(serverFavoriteIds[i]);
				found = false;
				for (int j = 0; j < serverFavoriteMessageIds[i].length; j++) {
					found = false;
					// Example: server ids {10, 11} with messages {{1, 2}, {3}} and a local group
					// 10 holding only message 1 give missingIds [11, 10]. 11 comes from the first
					// loop, and 10 is added because message 2 is absent.
					for (int k = 0; k < favorite.getMessageCount(); k++) {
						if (favorite.getMessageIdAt(k) == serverFavoriteMessageIds[i][j])
							found = true;
					}
					if (!found) {
						// The contains check keeps each favorite id at most once even when several
						// of its messages are absent.
						if (!missingIds.contains(serverFavoriteIds[i])) {
							missingIds.add(serverFavoriteIds[i]);
						}
					}
				}
			}
		}
	}

	/**
	 * Only operation type 2 is handled and other types change nothing; the result is always true.
	 * Arrays in the operation are parallel: index i picks a group and index j one of its messages.
	 */
	public boolean saveFavoritesFromServer(FavoriteOperation operation) {
		long userId = UserFileCache.getInstance().getUserSession().getUserId();

		//判断操作类型
		if (operation.operaType == 2) {
			String sql = "";
			for (int i = 0; i < operation.favoriteIDs.length; i++) {
				//更新本地收藏列表
				Favorite aFavorite = findFavoriteById(operation.favoriteIDs[i]);
				// A group already in memory keeps its name and preset. Only unknown groups are
				// inserted, with upload action 0 so queueUploads ignores them.
				if (aFavorite == null) {
					sql = "insert into favorite_table(favorite_id,favorite_name,favorite_prsete,favorite_detail_upload_action,userId) values (?,?,?,?,?)";
					Object[] args1 = new Object[]{operation.favoriteIDs[i], operation.favoriteNames[i], operation.favoritePreset[i], (byte) 0, userId};
					db.execSQL(sql, args1);
					aFavorite = new Favorite(operation.favoriteIDs[i]);
					aFavorite.setName(operation.favoriteNames[i]);
					if (operation.favoritePreset[i] == 0)
						aFavorite.setPreset(false);
					else
						aFavorite.setPreset(true);
					aFavorite.setUploadAction((byte) 0);
					favorites.add(aFavorite);
				}

				//更新本地收藏列表中的消息列表
				if (operation.messageIDs[i] != null) {
					for (int j = 0; j < operation.messageIDs[i].length; j++) {
						java.lang.String favoriteMessageId = operation.messageIDs[i][j] + "";
						// 判断本地数据库是否已经有该条收藏消息信息
						String[] tempStrings = {favoriteMessageId, "" + userId};
						// A message is stored once per user, so a message already saved for
						// another group is not inserted or downloaded again.
						Cursor cc = db.rawQuery("select * from favorite_msg_table where favorite_msg_id = ?  and userId=? ",
								tempStrings);
						// 将聊天记录保存到本地数据库并更新内存对象

						if (cc.getCount() == 0) {
							// imgUrl ends up holding the value written to favorite_msg_content
							// (text, local paths or an audio cache name), and fileName holds the
							// decoded server content written to favorite_msg_content_url; any
							// other type stores empty strings.
							String imgUrl = "";
							String fileName = "";
							String avatarImgUrl = "";
							String avatarLocalPath = "";

							// 判断消息类型进行分类处理
							// 文本消息 type=1
							if (operation.types[i][j] == 1) {
								try {
									imgUrl = new String(operation.contents[i][j], "UTF-8");
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
							} else if (operation.types[i][j] == 2) // 图片消息
							{

								try {
									fileName = new String(operation.contents[i][j], "UTF-8");
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}

								// A '#' after the first character marks two urls, avatar then
								// image. Each maps to the picture directory plus its last path
								// segment, so "p/a.jpg#q/b.jpg" becomes dir+"a.jpg#"+dir+"b.jpg".
								int pos = fileName.indexOf("#");
								if (pos > 0) {
									avatarImgUrl = fileName.substring(0, pos);
									String temp = fileName.substring(pos + 1);
									String imageFileName = avatarImgUrl.substring(avatarImgUrl.lastIndexOf("/") + 1);
									avatarLocalPath = UserFileCache.getInstance().getPicDir() + imageFileName;

									String imageWholeFileName = temp.substring(temp.lastIndexOf("/") + 1);
									String imageLocalPath = UserFileCache.getInstance().getPicDir() + imageWholeFileName;
									imgUrl = avatarLocalPath + "#" + imageLocalPath;

								} else {
									String imageFileName = fileName.substring(fileName.lastIndexOf("/") + 1);
									imgUrl = UserFileCache.getInstance().getPicDir() + imageFileName;
								}

							} else if (operation.types[i][j] == 4) {
								// 语音消息
								// 文件url在string中，不对其截取。先将这一段长url写入数据库

								try {
									fileName = new String(operation.contents[i][j], "UTF-8");
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
								imgUrl = CommonUtil2.getCacheFilePrefix(fileName);
								LogUtils2.logWithTag("dev", "audio name: " + imgUrl);
							}

							// Downloads start only while external storage is mounted; audio goes
							// from its url to the cache name in imgUrl.
							if (operation.types[i][j] == 4) {
								if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
									CommonUtil2.startDownloadTask(fileName, imgUrl, false);
								}
							}

							// For a two-part image only the avatar part is fetched here; a single
							// url is fetched to its local path.
							if (operation.types[i][j] == 2) {
								int pos = fileName.indexOf("#");
								if (pos > 0) {
									if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
										CommonUtil2.startDownloadTask(avatarImgUrl, avatarLocalPath, true);
									}
								} else {
									if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
										CommonUtil2.startDownloadTask(fileName, imgUrl, true);
									}
								}
							}
							Object args2[];
							String m1_name;
							// Times are written as text in the pattern loadFromDatabase parses.
							String formatedTime = CommonUtil2.formatDateWithPattern(operation.dateTimes[i][j], "yyyy-MM-dd HH:mm:ss");
							// A contact id of 0 stores empty avatar and alias columns. Otherwise a
							// cached contact supplies user name and name, and an uncached one
							// falls back to the server avatar preview name and alias.
							if (operation.contactUserIDs[i][j] != 0) {
								String m1_avatar_text;
								Contact aMessageContact = ContactCache.getInstance()
										.getContact(operation.contactUserIDs[i][j]);
								if (aMessageContact == null) {
									m1_avatar_text = CommonUtil2.getPreviewFilePrefix(operation.contactUserAvatarURLs[i][j]);
									m1_name = operation.contactUserAlias[i][j];
								} else {
									m1_avatar_text = aMessageContact.getUserName();
									m1_name = aMessageContact.getName();
								}

								args2 = new Object[]{operation.messageIDs[i][j], operation.messageUserIdentitys[i][j],
										operation.contactUserIDs[i][j], m1_avatar_text, m1_name,
										operation.types[i][j], imgUrl, operation.contentLengths[i][j], fileName,
										formatedTime, userId};

							} else {
								args2 = new Object[]{operation.messageIDs[i][j], operation.messageUserIdentitys[i][j],
										operation.contactUserIDs[i][j], "", "", operation.types[i][j], imgUrl, operation.contentLengths[i][j], fileName,
										formatedTime, userId};
								m1_name = "";
							}
							java.lang.String favoriteMessageSql = "insert into favorite_msg_table(favorite_msg_id,favorite_msg_user_flag,favorite_msg_contact_id,favorite_msg_avatar,favorite_msg_alias,favorite_msg_content_type,favorite_msg_content,favorite_msg_audio_len,favorite_msg_content_url,favorite_msg_time,userId) values (?,?,?,?,?,?,?,?,?,?,?)";
							db.execSQL(favoriteMessageSql, args2);

							// The in-memory message mirrors what loadFromDatabase builds from the
							// new row, except that local text gets the server avatar url and the
							// time is used unformatted.
							ChatMessage message = new ChatMessage(operation.messageIDs[i][j]);
							message.setType(operation.messageUserIdentitys[i][j]);
							message.setTopicId(operation.contactUserIDs[i][j]);
							message.setLocalText(operation.contactUserAvatarURLs[i][j]);
							message.setContent(m1_name);
							message.setStatus((short) operation.types[i][j]);
							message.setSender(imgUrl);
							message.setIndex(operation.contentLengths[i][j]);
							message.setTime(operation.dateTimes[i][j]);

							//如果接收到的是图片消息，需要设置地址
							if (operation.types[i][j] == 2) {
								// The image split follows loadFromDatabase: content url into
								// address and remark, local paths into name and phone.
								int pos = fileName.indexOf("#");
								if (pos >= 0) {
									message.setAddress(fileName.substring(0, pos));
									fileName = fileName.substring(pos + 1);
								} else {
									message.setAddress(fileName);
								}
								message.setRemark(fileName);
								String remainder;
								int pos2 = message.getSender().indexOf("#");
								if (pos2 >= 0) {
									message.setName(message.getSender().substring(0, pos2));
									remainder = message.getSender().substring(pos2 + 1);
								} else {
									message.setName(message.getSender());
									remainder = message.getSender();
								}
								message.setPhone(remainder);
							}
							messages.add(message);
						}
						cc.close();

						String[] favoriteDetailParams = {"" + operation.favoriteIDs[i], "" + operation.messageIDs[i][j], "" + userId};
						Cursor favoriteDetailCursor = db.rawQuery("select * from favorite_detail_table where favorite_id = ? and favorite_msg_id = ?  and userId=? ", favoriteDetailParams);

						// The group's in-memory link list grows only when the link row is new, so
						// a repeated server listing adds no duplicate links.
						if (favoriteDetailCursor.getCount() == 0) {
							java.lang.String detailSql = "insert into favorite_detail_table(favorite_id,favorite_msg_id,favorite_detail_upload_action,userId) values (?,?,?,?)";
							Object[] favoritesDetailArgs = {operation.favoriteIDs[i], operation.messageIDs[i][j], (byte) 0, userId};
							db.execSQL(detailSql, favoritesDetailArgs);
							aFavorite.addMessage(operation.messageIDs[i][j], (byte) 0);
						}
						favoriteDetailCursor.close();
					}
				}
			}
		}
		return true;
	}
}
