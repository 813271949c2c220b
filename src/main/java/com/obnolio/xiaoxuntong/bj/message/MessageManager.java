/*
 * Keeps the signed-in user's conversations and chat messages in memory and mirrors every change
 * into the SQLite tables topic_table, topic_receiver_table, message_table and message_state_table.
 * Every query is scoped to the user id from UserFileCache. A single instance is built lazily by
 * getInstance; its constructor runs init, which loads each stored conversation, its newest ten
 * messages with their per-receiver states and, for member-list conversations, the member ids.
 * Older pages are then pulled on demand and put in front of a conversation's list. The static
 * helpers write new conversations and messages and read back the SQLite row id as the in-memory
 * id. The topic list is kept ascending by last message time, with pinned conversations held at its
 * tail.
 */
package com.obnolio.xiaoxuntong.bj.message;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obnolio.xiaoxuntong.bj.contact.BaseItem;
import com.obnolio.xiaoxuntong.bj.contact.Contact;
import com.obnolio.xiaoxuntong.bj.contact.ContactCache;
import com.obnolio.xiaoxuntong.bj.contact.UserFileCache;
import com.obnolio.xiaoxuntong.bj.database.AppDatabaseHelper;
import com.obnolio.xiaoxuntong.bj.database.DatabaseMarker;
import com.obnolio.xiaoxuntong.bj.util.AesCipher;
import com.obnolio.xiaoxuntong.bj.util.CommonUtil2;
import com.obnolio.xiaoxuntong.bj.util.LogUtils2;

import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;
import java.util.Vector;

/**
 * 用于管理聊天记录
 */

public class MessageManager implements DatabaseMarker {
  /**
   * Public flag; none of the methods shown here read or set it.
   */
  public boolean loaded = false;
  /** Ids of the pseudo-conversations the conversation list shows for notices, homework, performance, edu express, public accounts and drafts. */
  public static final long ONE_TO_MANY_ID = -11, MANY_TO_ONE_ID = -12, HOMEADD_ID = -13, EDU_EXPRESS_ID = -14,
      PUBLIC_ACCOUNT_ID = -15, ONE_TO_MANY_DRAFT = -16, MANY_TO_ONE_DRAFT = -17, HOMEADD_DRAFT = -18;
  /**
   * Cache of every message that has been loaded or added, keyed by messageId. getMessage and the
   * state-update methods look messages up here.
   */
  private Map<Long, MessageItem> messagesById;
  /**
   * Conversation currently open; saveInstanceState stores its id and restoreInstanceState finds it
   * again.
   */
  Conversation currentTopic;
  /**
   * Pinned conversations (dateCategory 5). Its size is tracked separately in topCount.
   */
  Vector<Conversation> topTopics;
  /**
   * Message most recently passed to addMessage.
   */
  private MessageItem curMessage;
  /**
   * Running unread total. addMessage raises it for forwarded messages, and deleteTopic lowers it
   * by the deleted conversation's own unread count.
   */
  private int unreadCount = 0;
  /**
   * Number of pinned conversations. pinTopic allows at most 3.
   */
  private int topCount;
  /**
   * Only cleared in clear() among the methods shown.
   */
  Queue<BaseItem> pendingStates;
  /**
   * All conversations, sorted by TopicComparator so the oldest activity comes first and pinned
   * ones come last.
   */
  Vector<Conversation> topics;

  /**
   * Singleton slot. clear() resets it to null, so the next getInstance builds a fresh manager and
   * reloads everything from the database.
   */
  static MessageManager instance;
  private SQLiteDatabase database;
  private ContactCache contactManager;
  private MessageItem replyMessage;

  /**
   * Collections must exist before init() runs, because init fills topics and topTopics and,
   * through loadTopicMessages, messagesById.
   */
  protected MessageManager() {
    LogUtils2.logWarning("peng", "create message manager");
    pendingStates = new LinkedList<BaseItem>();
    topics = new Vector<Conversation>();
    topTopics = new Vector<Conversation>();
    messagesById = new HashMap<Long, MessageItem>();
    init();
  }

  /**
   * Returns the message_id of the first message_state_table row whose terminate id matches, for
   * the current user, or -1 when no row matches. The query has no ORDER BY, so with several
   * matching rows the row chosen is whatever SQLite returns first.
   */
  public static long queryLatestMessageId(SQLiteDatabase database,
      long messageTerminateId) {
    long latestId;
    long userId = UserFileCache.getInstance().getUserSession().getUserId();
    Cursor aCursor = database.rawQuery(
        "select message_id from message_state_table where message_terminate_id = ? and userId=? ",
        new String[] { messageTerminateId + "", userId + "" });
    if (aCursor.getCount() > 0) {
      aCursor.moveToFirst();
      latestId = aCursor.getLong(0);
    } else {
      latestId = -1;
    }
    aCursor.close();
    return latestId;
  }

  /**
   * 将会话插入SQLite
   * 
   * @param database
   *          SQLite的数据库连接
   * @param conversation
   *          要插入的会话
   * @return 会话在数据库中的id
   */
  public static long insertTopic(SQLiteDatabase database,
      Conversation conversation) {
    // Rows are written with the current user's id, so the same tables can hold data for several
    // accounts.
    long userId = UserFileCache.getInstance().getUserSession().getUserId();

    // conversation.id goes in as the receiver id and the type is stored as an int. createTime is
    // stored as "yyyy-MM-dd HH:mm:ss" text, the same pattern init parses back.
    database
        .execSQL(
            "insert into topic_table(topic_name,topic_receiver_id,topic_receiver_type,topic_create_time,userId)values (?,?,?,?,?)",
            new String[] {
                conversation.name,
                "" + conversation.id,
                "" + (int) conversation.type,
                CommonUtil2.formatDateWithPattern(conversation.createTime,
                    "yyyy-MM-dd HH:mm:ss"), "" + userId });
    // LAST_INSERT_ROWID must be read straight after the insert, before any other insert on this
    // connection, or it would return the wrong row id. The value becomes the conversationId that
    // every later query keys on.
    Cursor aCursor = database.rawQuery("select LAST_INSERT_ROWID() ", null);
    aCursor.moveToFirst();
    conversation.conversationId = aCursor.getLong(0);
    aCursor.close();
    // Only the member rows are inside the transaction, so they are committed together. The topic
    // row above was already written outside it.
    database.beginTransaction();
    // 若会话为成员列表类型，则将各成员的id与会话对应写入topic_receiver表中
    if (conversation.type == 200) {
      // Type 200 conversations store one topic_receiver_table row per member. init reads these
      // rows back into memberIds.
      for (int i = 0; i < conversation.getMemberIds().length; i++) {
        database
            .execSQL(
                "insert into topic_receiver_table(topic_id , topic_receiver_uid , userId)values (?, ?, ?)",
                new Object[] { conversation.conversationId,
                    conversation.getMemberIds()[i], userId });
      }
    }

    database.setTransactionSuccessful();
    database.endTransaction();

    return conversation.conversationId;
  }

  /**
   * Removes the current user's rows from the four message-related tables. contact_table is not
   * touched here.
   */
  public static void deleteAllUserData(SQLiteDatabase pDatabase) {
    long userId = UserFileCache.getInstance().getUserSession().getUserId();
    pDatabase.execSQL("delete from topic_table where userId=? ",
        new String[] { userId + "" });
    pDatabase.execSQL("delete from topic_receiver_table where userId=? ",
        new String[] { userId + "" });
    pDatabase.execSQL("delete from message_table where userId=? ",
        new String[] { userId + "" });
    pDatabase.execSQL("delete from message_state_table where userId=? ",
        new String[] { userId + "" });
  }

  /**
   * Writes a message row and then one state row per attachment. Column mapping as coded:
   * senderName is encrypted into message_content, title goes to message_content_url, retryCount to
   * message_audio_len, progress to message_is_mute, localPath to message_reply_content and
   * errorCode to message_download_progress. The readers below reverse the same mapping.
   */
  public static void insertMessage(SQLiteDatabase database, MessageItem msg) {
    long userId = UserFileCache.getInstance().getUserSession().getUserId();
    // 插入消息后查询其在数据表中的id，作为msg的messageId
    database
        .execSQL(
            "insert into message_table(message_originate_id,message_sender_id,message_topic_id,message_content,message_content_url,message_content_type,message_recive_time,message_audio_len,message_is_mute,message_reply_content,userId,message_download_progress)values (?,?,?,?,?,?,?,?,?,?,?,?)",
            new Object[] {
                msg.receiverId,
                msg.senderId,
                msg.conversationId,
                AesCipher.getDefaultInstance().encryptToStringWithCodec(
                    msg.senderName, 2),
                msg.title,
                msg.category,
                CommonUtil2.formatDateWithPattern(msg.sendTime,
                    "yyyy-MM-dd HH:mm:ss"), msg.retryCount, msg.progress,
                msg.localPath, userId, msg.errorCode });

    // Same ordering rule as in insertTopic: the row id is read before the state inserts, because
    // they would change LAST_INSERT_ROWID. The id becomes msg.messageId.
    Cursor aCursor = database.rawQuery("select LAST_INSERT_ROWID() ", null);
    aCursor.moveToFirst();
    msg.messageId = aCursor.getLong(0);
    aCursor.close();
    database.beginTransaction();
    // 为每个接收状态插入一条记录，并将其messageId设为该消息在数据库中的id

    for (MessageAttachment attachment : msg.attachments) {
      // The assignment inside the argument array first stamps each attachment with the new
      // messageId and then binds that value. fileSize is stored as the terminate id, ownerId as
      // the receiver user id and kind as the state.
      database
          .execSQL(
              "insert into message_state_table(message_id,message_terminate_id,message_receiver_user_id,message_state,userId)values (?,?,?,?,?)",
              new Object[] { attachment.attachmentId = msg.messageId,
                  attachment.fileSize, attachment.ownerId, attachment.kind,
                  userId });
    }
    database.setTransactionSuccessful();
    database.endTransaction();
  }

  /**
   * Caller passes rows ordered newest first. Walking from the last row backwards adds messages
   * oldest first, so lastMessageTime ends on the newest message. Attachments are not read here;
   * loadTopicMessages adds them afterwards.
   */
  private void readMessagesFromCursor(Conversation pTopic, Cursor aCursor) {
    aCursor.moveToLast();
    while (!aCursor.isBeforeFirst()) {
      MessageItem m = new MessageItem();
      m.messageId = aCursor.getLong(aCursor.getColumnIndex("message_id"));
      m.receiverId = aCursor.getLong(aCursor
          .getColumnIndex("message_originate_id"));
      m.senderId = aCursor.getLong(aCursor.getColumnIndex("message_sender_id"));
      m.conversationId = aCursor.getLong(aCursor
          .getColumnIndex("message_topic_id"));
      // Decrypted with the same codec argument that insertMessage used to encrypt.
      m.senderName = AesCipher.getDefaultInstance().decryptWithCodec(
          aCursor.getString(aCursor.getColumnIndex("message_content")), 2);

      m.category = (short) aCursor.getInt(aCursor
          .getColumnIndex("message_content_type"));
      m.retryCount = aCursor.getInt(aCursor
          .getColumnIndex("message_audio_len"));
      m.localPath = aCursor.getString(aCursor
          .getColumnIndex("message_reply_content"));
      m.errorCode = aCursor.getInt(aCursor
          .getColumnIndex("message_download_progress"));
      m.title = aCursor.getString(aCursor
          .getColumnIndex("message_content_url"));
      // For category 2, message_content_url holds "url#caption" and the decrypted content holds
      // "preview#file". For example, "a.jpg#hi" gives url "a.jpg" and caption "hi". Without a '#',
      // url and caption are both the whole string, and preview and file name both come from
      // appendUnderscore on the content.
      if (m.category == 2) {
        String picInfo = aCursor.getString(aCursor
            .getColumnIndex("message_content_url"));
        int index = picInfo.indexOf("#");
        if (index >= 0) {
          m.url = picInfo.substring(0, index);
          picInfo = picInfo.substring(index + 1);
        } else {
          m.url = picInfo;
        }
        m.caption = picInfo;

        index = m.senderName.indexOf("#");
        if (index >= 0) {
          m.previewUrl = m.senderName.substring(0, index);
          m.fileName = m.senderName.substring(index + 1);
        } else {
          m.previewUrl = CommonUtil2.appendUnderscore(m.senderName);
          m.fileName = CommonUtil2.appendUnderscore(m.senderName);
        }
      }

      m.sendTime = CommonUtil2.parseDate(aCursor.getString(aCursor
          .getColumnIndex("message_recive_time")), "yyyy-MM-dd HH:mm:ss");
      // Reassigned on every row, so after the loop it holds the time of the newest message.
      pTopic.lastMessageTime = m.sendTime;
      pTopic.addMessage(m, false);

      cacheMessage(m);
      aCursor.moveToPrevious();
    }
  }

  /**
   * Lazy singleton with no synchronization; calls are expected from one thread.
   */
  public static MessageManager getInstance() {
    if (instance == null) {
      instance = new MessageManager();
    }
    return instance;
  }

  /**
   * 查询本地数据库某条消息在对应会话中的位置
   * 
   * @param conv
   *          消息对应的会话
   * @param id
   *          所要查找的消息id
   * @return 会话中该消息所处的位置（从0开始）
   */
  public int findMessagePosition(Conversation conv, long id) {
    // When the id is not in the loaded list, position keeps the value returned here, and that
    // value is the result if the database never yields the message.
    int position = conv.indexOfMessage(id);
    if (position > -1) {
      return position;
    }
    long userId = UserFileCache.getInstance().getUserSession().getUserId();
    boolean found = false;
    // 若未在本地会话中找到该消息，则从数据库中每次读取10条消息查看消息id
    while (!found) {
      int offset = conv.messages.size();
      String[] arg = new String[] { conv.conversationId + "", userId + "",
          offset + "" };
      Cursor aCursor = database
          .rawQuery(
              "select * from message_table where message_topic_id = ?  and userId=?  order by message_recive_time desc limit ? , 10",
              arg);
      Vector<MessageItem> messages = new Vector<MessageItem>();
      if (aCursor.getCount() > 0) {
        aCursor.moveToLast();
        int i = -1;
        while (!aCursor.isBeforeFirst()) {
          i++;
          MessageItem m = new MessageItem();
          m.messageId = aCursor.getLong(aCursor.getColumnIndex("message_id"));
          // The loop keeps reading the rest of the page after a match, so the whole page is still
          // prepended in order.
          if (m.messageId == id) {
            position = i;
            found = true;
          }
          m.senderId = aCursor.getLong(aCursor
              .getColumnIndex("message_sender_id"));
          m.conversationId = aCursor.getLong(aCursor
              .getColumnIndex("message_topic_id"));
          m.senderName = AesCipher.getDefaultInstance().decryptWithCodec(
              aCursor.getString(aCursor.getColumnIndex("message_content")), 2);
          m.category = (short) aCursor.getInt(aCursor
              .getColumnIndex("message_content_type"));
          m.sendTime = CommonUtil2.parseDate(aCursor.getString(aCursor
              .getColumnIndex("message_recive_time")), "yyyy-MM-dd HH:mm:ss");
          m.errorCode = aCursor.getInt(aCursor
              .getColumnIndex("message_download_progress"));
          m.title = aCursor.getString(aCursor
              .getColumnIndex("message_content_url"));
          // Each message's receiver states are loaded with one extra query per message.
          Cursor aStateCursor = database
              .rawQuery(
                  "select * from message_state_table where message_id = ? and userId=? ",
                  new String[] { m.messageId + "", userId + "" });
          aStateCursor.moveToLast();
          while (!aStateCursor.isBeforeFirst()) {
            MessageAttachment attachment = new MessageAttachment();
            attachment.attachmentId = m.messageId;
            attachment.fileSize = aStateCursor.getLong(aStateCursor
                .getColumnIndex("message_terminate_id"));
            attachment.ownerId = aStateCursor.getLong(aStateCursor
                .getColumnIndex("message_receiver_user_id"));
            attachment.kind = (short) aStateCursor.getInt(aStateCursor
                .getColumnIndex("message_state"));
            m.attachments.add(attachment);
            aStateCursor.moveToPrevious();
          }
          aStateCursor.close();
          cacheMessage(m);
          messages.add(m);
          aCursor.moveToPrevious();
        }
        // Older page first, then the existing messages, which keeps conv.messages in ascending
        // time order.
        for (MessageItem m : conv.messages) {
          messages.add(m);
        }
        conv.messages = messages;
        aCursor.close();
      } else {
        aCursor.close();
        break;
      }

    }
    return position;
  }

  /**
   * 从Map中取出对话为id的消息
   * 
   * @param id
   *          所要获取的消息id
   * @return 对话为id的消息
   */
  public MessageItem getMessage(long id) {
    // -1 is treated as "no message" and skips the map lookup.
    if (id != -1) {
      return messagesById.get(id);
    }
    return null;
  }

  /**
   * 从Map中获取对话为id的消息的某一接收用户的状态
   * 
   * @param messageId
   *          对应于数据表中的id
   * @param userId
   *          接收用户的id
   * @return 该接收用户的消息状态，找不到时为null
   */
  public MessageAttachment getMessageStateForUser(long messageId, long userId) {
    // Relies on the message being in messagesById; the first state whose ownerId matches is
    // returned.
    for (MessageAttachment ms : getMessage(messageId).attachments) {
      if (ms.ownerId == userId) {
        return ms;
      }
    }
    return null;
  }

  /**
   * Matches on both the receiver id and the type, so a contact and a group with the same numeric
   * id stay distinct.
   */
  public Conversation findTopic(long id, short type) {
    for (Conversation t : topics) {
      if (t.type == type && t.id == id) {
        return t;
      }
    }
    return null;
  }

  /**
   * Ascending by last message time, with pinned conversations moved to the end; see
   * TopicComparator.
   */
  public void sortTopics() {
    TopicComparator comparator = new TopicComparator();
    Collections.sort(topics, comparator);
  }

  public void decreaseUnread(int count) {
    this.unreadCount -= count;
  }

  /**
   * The database row is updated whatever the id. The in-memory state is changed only when the id
   * is not -1 and a state for that receiver is found.
   */
  public void updateMessageState(long id, long userId, short state) {
    long curUserId = UserFileCache.getInstance().getUserSession().getUserId();
    ContentValues cv = new ContentValues();
    cv.put("message_state", state);
    database.update("message_state_table", cv,
        "message_id=? and message_receiver_user_id=? and userId=? ",
        new String[] { id + "", userId + "", curUserId + "" });

    if (id != -1) {
      MessageAttachment state2 = getMessageStateForUser(id, userId);
      if (state2 != null) {
        state2.kind = state;
      }
    }

  }

  /**
   * Same as updateMessageState, but the in-memory state also stores the reply text in fileName.
   * Only message_state is written to the database here.
   */
  public void updateMessageStateWithReply(long id, long userId, short state,
      String reply) {
    long curUserId = UserFileCache.getInstance().getUserSession().getUserId();
    ContentValues cv = new ContentValues();
    cv.put("message_state", state);
    database.update("message_state_table", cv,
        "message_id=? and message_receiver_user_id=? and userId=? ",
        new String[] { id + "", userId + "", curUserId + "" });

    if (id != -1) {
      MessageAttachment state2 = getMessageStateForUser(id, userId);
      if (state2 != null) {
        state2.kind = state;
        state2.fileName = reply;
      }
    }

  }

  /**
   * Updates every message_table row with this originate id, with no user filter.
   */
  public void updateReplyContent(long terminate, String reply) {
    ContentValues cv = new ContentValues();
    cv.put("message_reply_content", reply);
    database.update("message_table", cv, "message_originate_id=?",
        new String[] { terminate + "" });
  }

  /**
   * Updates both state and reply text on all of the user's state rows for this terminate id. It
   * then reflects the change on one cached message found through queryLatestMessageId.
   */
  public void updateStateByTerminate(long id, short state, String reply) {
    long userId = UserFileCache.getInstance().getUserSession().getUserId();
    ContentValues cv = new ContentValues();
    cv.put("message_state", state);
    cv.put("message_reply_content", reply);
    database
        .update("message_state_table", cv,
            "message_terminate_id=? and userId=? ",
            new String[] { id + "", userId + "" });
    long messageId = queryLatestMessageId(database, id);
    // The cache is updated only when the message is cached with a state whose fileSize equals
    // this terminate id.
    if (messageId != -1 && getMessage(messageId) != null) {
      MessageAttachment state2 = getMessageStateByTerminate(messageId, id);
      if (state2 != null) {
        state2.kind = state;
        state2.fileName = reply;
      }
    }
  }

  /**
   * A message with an existing messageId replaces the cached entry.
   */
  public void cacheMessage(MessageItem curMsg) {
    if (curMsg != null) {
      messagesById.put(curMsg.messageId, curMsg);
    }
  }

  public void addTopic(Conversation t) {
    // 将会话加入列表，并把置顶会话移到列表末尾
    topics.add(t);
    // Each pinned conversation is removed and appended again in topTopics order, so pinned ones
    // stay after the newly added conversation.
    if (topCount > 0) {
      for (Conversation conversation : topTopics) {
        topics.remove(conversation);
        topics.add(conversation);
      }

    }
  }

  /**
   * Removes the message from both tables and from the conversation. When it was the last message,
   * the whole conversation is deleted through deleteTopic.
   */
  public void deleteMessage(Conversation conv, MessageItem msg) {
    LogUtils2.logWarning("peng", "msg:" + msg.senderName + "  "
        + msg.sendTime + "delete");
    long userId = UserFileCache.getInstance().getUserSession().getUserId();
    database
        .execSQL(
            "delete from message_table where message_id = ?  and userId=? ",
            new String[] { msg.messageId + "", userId + "" });
    database.execSQL(
        "delete from message_state_table where message_id = ?  and userId=? ",
        new String[] { msg.messageId + "", userId + "" });
      conv.messages.remove(msg);
      if (conv.messages.size() == 0) {
          deleteTopic(conv);
      }
  }

  /**
   * Removing and re-adding moves the conversation to the end of the list, just before any pinned
   * ones, as the most recent. With a null message only this move happens.
   */
  public void addMessage(Conversation conv, MessageItem msg, boolean forward) {
    topics.remove(conv);
    addTopic(conv);
    if (msg == null) {
      return;
    }
    // forward为true时计入未读数
    if (forward) {
      unreadCount++;
    }
    // Message is also cached, so later state updates by id can find it.
    curMessage = msg;
    conv.addMessage(msg, forward);
    cacheMessage(curMessage);
  }

  public void restoreInstanceState(HashMap<String, Object> state) {
    // "current_topic_id" may be missing. saveInstanceState writes it only when a current
    // topic exists.
    Long topicId = (Long) state.get("current_topic_id");
    LogUtils2.logWarning("dcc", "onRestoreInstance topicId=" + topicId);
    currentTopic = topicId == null ? null : findTopicById(topicId);
    LogUtils2.logWarning("dcc", "mCurTopic=" + currentTopic);
  }

  /**
   * Compares year, month and day in the device's default time zone. When forward is false the
   * answer is always true without checking.
   */
  public boolean hasTodayMessage(boolean forward) {
    if (forward) {
      // 该语句获取设备当前系统的时间
      Date date = new Date(System.currentTimeMillis());
      for (Conversation t : topics) {
        if (t.lastMessageTime.getYear() == date.getYear()
            && t.lastMessageTime.getMonth() == date.getMonth()
            && t.lastMessageTime.getDate() == date.getDate()) {
          return true;
        }
      }
      return false;
    }
    return true;
  }

  /**
   * Looks for the state whose fileSize holds the given terminate id. The message must already be
   * cached.
   */
  public MessageAttachment getMessageStateByTerminate(long id, long terminate) {
    for (MessageAttachment ms : getMessage(id).attachments) {
      if (ms.fileSize == terminate) {
        return ms;
      }
    }
    return null;
  }

  /**
   * Searches by database row id (conversationId), unlike findTopic, which uses the receiver id and
   * type.
   */
  public Conversation findTopicById(long id) {
    for (Conversation t : topics) {
      if (t.conversationId == id) {
        return t;
      }
    }
    return null;
  }

  /**
   * 为已通过好友验证的联系人添加一条验证通过的消息，无对应会话时新建会话，并更新联系人的好友状态
   */
  public void sendFriendAcceptedMessages() {
    long userId = UserFileCache.getInstance().getUserSession().getUserId();
    try {
      // Friend state 3 marks a stranger who accepted the request. Such contacts get a type 100
      // conversation, a greeting message counted as unread, and friend state 1 in contact_table.
      for (Contact c : contactManager.getStrangers()) {

        if (c.getFriendState() == 3) {
          Conversation c2 = findTopic(c.getUserId(), (short) 100);
          if (c2 == null) {
            // 无该好友的会话，则新建会话并写入数据库
            c2 = new Conversation(c.getUserId(), (short) 100);
            c2.setName(c.getName());
            c2.lastMessageTime = new java.util.Date(System.currentTimeMillis());
            c2.createTime = new java.util.Date(System.currentTimeMillis());
            // New conversation is written to the database first, so the message below can
            // reference its conversationId.
            c2.conversationId = MessageManager.insertTopic(database, c2);
          }
          MessageItem m = new MessageItem();
          m.sendTime = new java.util.Date(System.currentTimeMillis());
          m.senderId = c.getUserId();
          m.conversationId = c2.conversationId;
          m.category = 1;
          m.senderName = "你好，我通过了你的好友验证请求，现在我们可以开始对话啦。";
          MessageManager.insertMessage(database, m);
          // Goes through the singleton, which is this instance unless clear() has run.
          MessageManager.getInstance().addMessage(c2, m, true);
          ContentValues v = new ContentValues();
          v.put("contact_friend_state", 1);
          database.update("contact_table", v,
              "contact_id =?  and userId=? ",
              new String[] { c.getUserId() + "", userId + "" });
        }
      }

    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  public void increaseUnread(int count) {
    this.unreadCount += count;
  }

  /**
   * Same as updateStateByTerminate but changes only the state, with no reply text.
   */
  public void updateTerminateState(long id, short state) {
    long userId = UserFileCache.getInstance().getUserSession().getUserId();
    ContentValues cv = new ContentValues();
    cv.put("message_state", state);
    database
        .update("message_state_table", cv,
            "message_terminate_id=? and userId=? ",
            new String[] { id + "", userId + "" });
    long messageId = queryLatestMessageId(database, id);
    if (messageId != -1 && getMessage(messageId) != null) {
      MessageAttachment state2 = getMessageStateByTerminate(messageId, id);
      if (state2 != null) {
        state2.kind = state;
      }
    }
  }

  public void setReplyMessage(MessageItem replyMessage) {
    this.replyMessage = replyMessage;
  }

  /**
   * Nothing is written when no conversation is open; restoreInstanceState handles the missing key.
   */
  public void saveInstanceState(HashMap<String, Object> state) {
    if (currentTopic != null) {
      LogUtils2.logWarning("dcc", "onSaveInstance mCurTopic.mTopicId="
          + currentTopic.conversationId);
      state.put("current_topic_id", currentTopic.conversationId);
    }
  }

  /**
   * Deletes each message and its state rows one id at a time inside a single transaction, logging
   * the time of each step, then empties the in-memory list. Removed messages stay in messagesById.
   * Returns true in every case, including a null topic.
   */
  public boolean deleteTopicMessages(Conversation topic) {
    long userId = UserFileCache.getInstance().getUserSession().getUserId();
    long start_time;
    if (topic != null) {
      Cursor all = database
          .rawQuery(
              "select * from message_table where message_topic_id = ?  and userId=? ",
              new String[] { topic.conversationId + "", userId + "" });
      database.beginTransaction();
      all.moveToLast();
      while (!all.isBeforeFirst()) {
        start_time = System.currentTimeMillis(); // 获取初始时间
        long id = all.getLong(all.getColumnIndex("message_id"));
        LogUtils2.logWarning("LXC", "precess read id time: "
            + (System.currentTimeMillis() - start_time)); // 获取时间差，即消息处理时间

        start_time = System.currentTimeMillis(); // 获取初始时间
        database.execSQL(
            "delete from message_table where message_id = ?  and userId=? ",
            new String[] { id + "", userId + "" });
        LogUtils2.logWarning("LXC", "precess del msg time: "
            + (System.currentTimeMillis() - start_time)); // 获取时间差，即消息处理时间

        start_time = System.currentTimeMillis(); // 获取初始时间
        database
            .execSQL(
                "delete from message_state_table where message_id = ?  and userId=? ",
                new String[] { id + "", userId + "" });
        LogUtils2.logWarning("LXC", "precess del msg state time: "
            + (System.currentTimeMillis() - start_time)); // 获取时间差，即消息处理时间
        all.moveToPrevious();
      }
      database.setTransactionSuccessful();
      database.endTransaction();
      all.close();
      topic.messages.clear();
    }
    return true;
  }

  /**
   * True when the topic list is null or empty, for example after clear() or when the user has no
   * stored conversations.
   */
  public boolean needsReload() {
    if (topics == null) {
      LogUtils2.logWarning("peng", "messge need reload");
      return true;
    }

    if (topics.size() == 0) {
      LogUtils2.logWarning("peng", "messge need reload");
      return true;
    }

    return false;
  }

  /**
   * Order matters: the unread total is adjusted before the topic is dropped. Messages, then the
   * topic row, then member rows for type 200 are removed. Pinned bookkeeping is undone before the
   * topic leaves the list.
   */
  public boolean deleteTopic(Conversation topic) {
    if (topic == null) {
      return true;
    }
    long userId = UserFileCache.getInstance().getUserSession().getUserId();
    unreadCount -= topic.unreadCount;
    deleteTopicMessages(topic);
    database.execSQL(
        "delete from topic_table where topic_id = ?  and userId=? ",
        new String[] { topic.conversationId + "", userId + "" });
    if (topic.type == 200) {
      database.execSQL(
          "delete from topic_receiver_table where topic_id = ?  and userId=? ",
          new String[] { topic.conversationId + "", userId + "" });
    }

    if (topic.dateCategory == 5) {
      topTopics.remove(topic);
      topCount--;
    }
    topics.remove(topic);
    return true;
  }

  /**
   * Loads one page of up to 10 older messages, starting after those already in memory, puts them
   * in front of the list and returns how many were read, 0 when none remain. The SQL is built by
   * concatenation, and the arg array is not passed to rawQuery.
   */
  public int loadOlderMessages(Conversation topic) {
    int start = topic.messages.size();
    int loadedCount = 0;
    long userId = UserFileCache.getInstance().getUserSession().getUserId();
    String sql = "select * from message_table where message_topic_id =  "
        + topic.conversationId + " and userId= " + userId
        + " order by message_recive_time desc limit " + start + " , 10";
    String[] arg = new String[] { topic.conversationId + "", start + "",
        userId + "" };
    Cursor aCursor = database.rawQuery(sql, null);

    Vector<MessageItem> messages = new Vector<MessageItem>();
    if (aCursor.getCount() > 0) {
      loadedCount = aCursor.getCount();
      aCursor.moveToLast();
      while (!aCursor.isBeforeFirst()) {
        MessageItem m = new MessageItem();
        m.messageId = aCursor.getLong(aCursor.getColumnIndex("message_id"));
        m.senderId = aCursor.getLong(aCursor
            .getColumnIndex("message_sender_id"));
        m.conversationId = aCursor.getLong(aCursor
            .getColumnIndex("message_topic_id"));
        m.senderName = AesCipher.getDefaultInstance().decryptWithCodec(
            aCursor.getString(aCursor.getColumnIndex("message_content")), 2);

        m.category = (short) aCursor.getInt(aCursor
            .getColumnIndex("message_content_type"));
        m.retryCount = aCursor.getInt(aCursor
            .getColumnIndex("message_audio_len"));
        m.localPath = aCursor.getString(aCursor
            .getColumnIndex("message_reply_content"));
        m.errorCode = aCursor.getInt(aCursor
            .getColumnIndex("message_download_progress"));

        // Same "url#caption" and "preview#file" split as readMessagesFromCursor. Category 4 is the
        // only other case that reads message_content_url, into title.
        if (m.category == 2) {
          String picInfo = aCursor.getString(aCursor
              .getColumnIndex("message_content_url"));
          int index = picInfo.indexOf("#");
          if (index >= 0) {
            m.url = picInfo.substring(0, index);
            m.caption = picInfo.substring(index + 1);
          } else {
            m.url = picInfo;
            m.caption = picInfo;
          }

          index = m.senderName.indexOf("#");
          LogUtils2.logWarning("dcc", "m.mContent=" + m.senderName);
          if (index >= 0) {
            m.previewUrl = m.senderName.substring(0, index);
            m.fileName = m.senderName.substring(index + 1);
          } else {
            m.previewUrl = CommonUtil2.appendUnderscore(m.senderName);
            m.fileName = CommonUtil2.appendUnderscore(m.senderName);
            LogUtils2.logWarning("dcc", "m.mPicPrivewAddr=" + m.previewUrl);
          }
        } else if (m.category == 4) {
          m.title = aCursor.getString(aCursor
              .getColumnIndex("message_content_url"));
        }

        m.sendTime = CommonUtil2.parseDate(aCursor.getString(aCursor
            .getColumnIndex("message_recive_time")), "yyyy-MM-dd HH:mm:ss");

        Cursor aStateCursor = database
            .rawQuery(
                "select * from message_state_table where message_id = ? and userId=? ",
                new String[] { m.messageId + "", userId + "" });
        aStateCursor.moveToLast();
        while (!aStateCursor.isBeforeFirst()) {
          MessageAttachment state = new MessageAttachment();
          state.attachmentId = m.messageId;
          state.fileSize = aStateCursor.getLong(aStateCursor
              .getColumnIndex("message_terminate_id"));
          state.ownerId = aStateCursor.getLong(aStateCursor
              .getColumnIndex("message_receiver_user_id"));
          state.kind = (short) aStateCursor.getInt(aStateCursor
              .getColumnIndex("message_state"));
          m.attachments.add(state);
          aStateCursor.moveToPrevious();
        }
        aStateCursor.close();

        cacheMessage(m);
        messages.add(m);
        aCursor.moveToPrevious();
      }
      // Prepending keeps the list oldest first, as in findMessagePosition.
      for (MessageItem m : topic.messages) {
        messages.add(m);
      }
      topic.messages = messages;
    }
    aCursor.close();
    return loadedCount;
  }

  public MessageItem getReplyMessage() {
    return replyMessage;
  }

  public Conversation getCurTopic() {
    return currentTopic;
  }

  /**
   * Loads the newest 10 messages, or when there are none uses createTime as lastMessageTime so the
   * comparator has a time to sort by. It then fills each message's states, here also reading the
   * reply text into fileName.
   */
  public void loadTopicMessages(Conversation topic) {
    long userId = UserFileCache.getInstance().getUserSession().getUserId();
    Cursor aCursor = database
        .rawQuery(
            "select * from message_table where message_topic_id = ?  and userId=?  order by message_recive_time desc limit ? , 10",
            new String[] { topic.conversationId + "", userId + "" , "0"});
    // readMessagesFromCursor does not close the cursor, so it is closed just below.
    if (aCursor.getCount() > 0) {
      readMessagesFromCursor(topic, aCursor);
    } else {
      topic.lastMessageTime = topic.createTime;
    }
    aCursor.close();
    // 根据各消息的messageId读取state表中对应的状态

    for (MessageItem m : topic.messages) {
      Cursor aStateCursor = database
          .rawQuery(
              "select * from message_state_table where message_id = ? and userId=? ",
              new String[] { m.messageId + "", userId + "" });
      aStateCursor.moveToLast();
      while (!aStateCursor.isBeforeFirst()) {
        MessageAttachment attachment = new MessageAttachment();
        attachment.attachmentId = m.messageId;
        attachment.fileSize = aStateCursor.getLong(aStateCursor
            .getColumnIndex("message_terminate_id"));
        attachment.ownerId = aStateCursor.getLong(aStateCursor
            .getColumnIndex("message_receiver_user_id"));
        attachment.kind = (short) aStateCursor.getInt(aStateCursor
            .getColumnIndex("message_state"));
        attachment.fileName = aStateCursor.getString(aStateCursor
            .getColumnIndex("message_reply_content"));
        m.attachments.add(attachment);
        aStateCursor.moveToPrevious();
      }
      aStateCursor.close();
    }
  }

  public MessageItem getCurMessage() {
    return curMessage;
  }

  /**
   * Only acts when the conversation is pinned. Its dateCategory is recomputed from the last
   * message time so that sortTopics places it by date again. Returns true either way.
   */
  public boolean unpinTopic(Conversation topic) {
    if (topTopics != null && topTopics.contains(topic)) {
      long userId = UserFileCache.getInstance().getUserSession().getUserId();
      ContentValues cv = new ContentValues();
      cv.put("topic_is_top", 0);
      database.update("topic_table", cv, "topic_id =?  and userId=? ",
          new String[] { topic.conversationId + "", userId + "" });
      topTopics.remove(topic);
      topic.dateCategory = topic.getDateCategory(topic.lastMessageTime);
      sortTopics();
      topCount--;
    }
    return true;
  }

  public void setCurTopic(Conversation topic) {
    this.currentTopic = topic;
  }

  public int getTopTopicCount() {
    return topCount;
  }

  /**
   * Fails for conversations not yet stored (conversationId -1) or when 3 are already pinned. On
   * success the conversation is marked dateCategory 5 and moved to the end of the list, where the
   * pinned group sits.
   */
  public boolean pinTopic(Conversation conv) {

    boolean success = false;
    if (conv.conversationId == -1) {
      return false;
    }
    long userId = UserFileCache.getInstance().getUserSession().getUserId();
    if (topCount < 3) {
      ContentValues cv = new ContentValues();
      cv.put("topic_is_top", 1);
      database.update("topic_table", cv, "topic_id =?  and userId=? ",
          new String[] { conv.conversationId + "", userId + "" });
      topics.remove(conv);
      topics.add(conv);
      topTopics.add(conv);
      conv.dateCategory = 5;
      topCount++;
      success = true;
    }
    return success;
  }

  public Vector<Conversation> getTopics() {
    return topics;
  }

  public int getUnreadCount() {
    return unreadCount;
  }

  public int countUnreadTopics() {
    int count = 0;
    for (Conversation t : topics) {
      if (t.unreadCount > 0) {
        count++;
      }
    }
    return count;
  }

  /**
   * Called once from the constructor. It sets topCount to zero, creates message_table if missing,
   * rebuilds conversations from topic_table, then loads messages and member ids, and sorts last.
   * Sorting must come after loading messages because the comparator uses lastMessageTime.
   */
  public void init() {
    topCount = 0;
    database = AppDatabaseHelper.getDatabase();
    database
        .execSQL("create table if not exists message_table(message_id integer PRIMARY KEY, message_originate_id integer, message_sender_id integer, message_topic_id integer, message_content text, message_content_url text, message_content_type integer, message_recive_time text, message_audio_len integer, message_is_mute integer,message_reply_content text, userId integer, message_download_progress integer )");
    contactManager = ContactCache.getInstance();
    long userId = UserFileCache.getInstance().getUserSession().getUserId();
    Cursor topicCursor = database.rawQuery(
        "select * from topic_table where userId=? ",
        new String[] { userId + "" });
    long receiverId;
    Conversation topic;
    int isTop;
    if (topicCursor.getCount() > 0) {
      LogUtils2.logWarning("peng", "topic count: " + topicCursor.getCount());
      topicCursor.moveToLast();
      while (!topicCursor.isBeforeFirst()) {
        long topicId = topicCursor.getLong(topicCursor
            .getColumnIndex("topic_id"));
        String topicName = topicCursor.getString(topicCursor
            .getColumnIndex("topic_name"));
        receiverId = topicCursor.getLong(topicCursor
            .getColumnIndex("topic_receiver_id"));
        short receiverType = topicCursor.getShort(topicCursor
            .getColumnIndex("topic_receiver_type"));
        isTop = topicCursor.getShort(topicCursor
            .getColumnIndex("topic_is_top"));
        boolean top = false;
        if (isTop != 0) {
          top = true;
        }
        topic = null;

        // Contact conversations (type 100) are restored only if the contact is in ContactCache;
        // otherwise the row is logged and skipped. Types 0 and 1 become GroupMessage and 200
        // becomes MemberListMessage.
        if (receiverType == 100) {
          if (contactManager.getContact(receiverId) == null) {
            LogUtils2.logErrorWithTag("LXC", "can not find topic contact");
          } else {
            topic = new Conversation(receiverId, receiverType);
          }

        } else if (receiverType == 1 || receiverType == 0) {
          topic = new GroupMessage(receiverId, receiverType);
        } else if (receiverType == 200) {
          topic = new MemberListMessage(topicId, null);
        }
        if (topic != null) {
          topic.conversationId = topicId;
          topic.name = topicName;
          topic.createTime = CommonUtil2.parseDate(topicCursor
              .getString(topicCursor.getColumnIndex("topic_create_time")),
              "yyyy-MM-dd HH:mm:ss");
          topics.add(topic);
          LogUtils2.logWarning("peng", "add topic" + topic.conversationId);
          // Any non-zero topic_is_top marks the conversation as pinned; topCount is rebuilt from
          // these rows.
          if (top) {
            topTopics.add(topic);
            topic.dateCategory = 5;
            topCount++;
          }
        }
        topicCursor.moveToPrevious();
      }

    }
    topicCursor.close();

    // 循环所有topic会话，将各会话的message项填入，数据来源于message_table，通过message_topic_id与topic id一项对应得到
    for (Conversation t : topics) {
      loadTopicMessages(t);
    }
    // For type 200 conversations the member ids are read back from topic_receiver_table, the rows
    // insertTopic wrote.
    for (Conversation conversation : topics) {

      if (conversation.type == 200) {
        Cursor aCursor = database
            .rawQuery(
                "select * from topic_receiver_table where topic_id = ?  and userId=? ",
                new String[] { conversation.conversationId + "", userId + "" });

        long[] receiverIds;
        receiverIds = new long[aCursor.getCount()];
        aCursor.moveToLast();
        int i = 0;
        while (!aCursor.isBeforeFirst()) {
          receiverIds[i] = aCursor.getLong(aCursor
              .getColumnIndex("topic_receiver_uid"));
          i++;
          aCursor.moveToPrevious();
        }
        ((MemberListMessage) conversation).memberIds = receiverIds;
        aCursor.close();
      }
    }
    sortTopics();
    LogUtils2.logWarning("peng", "load topics finish");
  }

  /**
   * Also drops the singleton, so the next getInstance starts again with a fresh init.
   */
  public void clear() {
    if (pendingStates != null)
      pendingStates.clear();
    if (topics != null)
      topics.clear();
    if (topTopics != null)
      topTopics.clear();
    if (messagesById != null)
      messagesById.clear();
    unreadCount = 0;
    instance = null;
  }

  /**
   * Re-sorts messages within each conversation; the topic order is unchanged.
   */
  public void refreshAllTopics() {
    for (Conversation t : topics) {
      t.sortMessages();
    }
  }

  /**
   * Orders conversations so that a later last message sorts after an earlier one. Example: t1 at
   * 10:00 and t2 at 09:00 returns 1, so t1 comes later in the list. Pinned conversations
   * (dateCategory 5) always compare as greater and land at the tail. Null conversations or times
   * compare as equal.
   */
  public class TopicComparator implements Comparator<Conversation> {
    @Override
    public int compare(Conversation t1, Conversation t2) {
      if (t1 == null || t2 == null) {
        return 0;
      }

      if (t1.lastMessageTime == null || t2.lastMessageTime == null) {
        return 0;
      }

      // 置顶会话排在后面
      if (t1.dateCategory == 5) {
        return 1;
      }

      if (t2.dateCategory == 5) {
        return -1;
      }

      if (t1.lastMessageTime.after(t2.lastMessageTime)) {
        return 1;
      } else if (t1.lastMessageTime.before(t2.lastMessageTime)) {
        return -1;
      }

      return 0;
    }
  }

}
