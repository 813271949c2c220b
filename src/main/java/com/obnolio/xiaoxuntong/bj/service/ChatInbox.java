package com.obnolio.xiaoxuntong.bj.service;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import com.obnolio.microschool.protocol.ChatMessage;
import com.obnolio.microschool.protocol.FavoriteOperation;
import com.obnolio.microschool.protocol.MessagesResponse;
import com.obnolio.microschool.protocol.UserAccountInfo;
import com.obnolio.xiaoxuntong.bj.contact.Contact;
import com.obnolio.xiaoxuntong.bj.contact.ContactCache;
import com.obnolio.xiaoxuntong.bj.contact.DefaultContact;
import com.obnolio.xiaoxuntong.bj.database.AppDatabaseHelper;
import com.obnolio.xiaoxuntong.bj.message.Conversation;
import com.obnolio.xiaoxuntong.bj.message.FavoriteManager;
import com.obnolio.xiaoxuntong.bj.message.GroupMessage;
import com.obnolio.xiaoxuntong.bj.message.MessageItem;
import com.obnolio.xiaoxuntong.bj.message.MessageManager;
import com.obnolio.xiaoxuntong.bj.message.SyncSession;
import com.obnolio.xiaoxuntong.bj.message.SyncSessionManager;
import com.obnolio.xiaoxuntong.bj.contact.UserFileCache;
import com.obnolio.xiaoxuntong.drawable.R;
import com.obnolio.xiaoxuntong.drawable.StringIds;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Date;

/**
 * The receiving side of the chat: messages that arrive in a MessagesResponse (pulled or pushed)
 * are stored in their conversation, counted unread, notified while the app is in the background
 * and the shown screen is asked to refresh. Pictures and sounds are kept as files. Favorite
 * folders sent by the server are stored too.
 */
public final class ChatInbox {
    private ChatInbox() {
    }

    static void receive(MessageService service, MessagesResponse response) {
        if (response.errorCode != 0 || response.messages == null) {
            return;
        }
        MessageManager manager = MessageManager.getInstance();
        SQLiteDatabase database = AppDatabaseHelper.getDatabase();
        MessageItem last = null;
        Conversation lastTopic = null;
        for (ChatMessage in : response.messages) {
            if (in == null) {
                continue;
            }
            // One-to-one messages belong to the sender's conversation, class ones to the class's,
            // a public account's to the public-account conversation.
            long topicId = in.sessionType == 1 ? in.sender : in.sessionID;
            short type = (short) (in.sessionType == 1 ? 100 : 0);
            Contact sender = ContactCache.getInstance().getContact(in.sender);
            Contact account = sender instanceof DefaultContact ? sender : null;
            Conversation topic = account != null ? manager.findTopicById(MessageManager.PUBLIC_ACCOUNT_ID)
                    : manager.findTopic(topicId, type);
            if (topic == null && account != null) {
                topic = publicAccountTopic(manager, account);
            } else if (topic == null) {
                topic = type == 100 ? new Conversation(topicId, type) : new GroupMessage(topicId, type);
                if (type == 100) {
                    topic.setName(ContactCache.getInstance().getContactName(topicId));
                }
                MessageManager.insertTopic(database, topic);
                manager.addTopic(topic);
            }
            keepSession((int) in.sessionID, in.sessionType, topic.conversationId);
            MessageItem msg = new MessageItem();
            msg.receiverId = in.messageID;
            msg.senderId = in.sender;
            msg.conversationId = topic.conversationId;
            msg.sendTime = in.date != null ? in.date : new Date();
            msg.category = (short) in.contentType;
            msg.retryCount = in.length;
            byte[] content = in.content != null ? in.content : new byte[0];
            if (msg.category == 2 || msg.category == 4) {
                String path = saveFile(service, in.messageID, msg.category == 2 ? "jpg" : "amr", content);
                msg.senderName = msg.category == 2 ? path + "#" + path : path;
                msg.title = msg.senderName;
                MessageManager.insertMessage(database, msg);
                msg.title = path;
                msg.url = path;
                msg.previewUrl = path;
                msg.fileName = path;
                msg.caption = path;
            } else {
                msg.senderName = new String(content, Charset.forName("UTF-8"));
                MessageManager.insertMessage(database, msg);
            }
            manager.addMessage(topic, msg, true);
            last = msg;
            lastTopic = topic;
        }
        if (response.remain > 0) {
            MessagesResponse poll = new MessagesResponse();
            poll.command = response.command;
            service.sendPacket(new ServiceRequest(1, 0, poll.encode()));
        }
        if (last == null) {
            return;
        }
        String text = last.category == 2 ? service.getString(StringIds.picture)
                : last.category == 4 ? service.getString(StringIds.audio)
                : last.category == 8 ? service.getString(StringIds.flower) : last.senderName;
        String name = ContactCache.getInstance().getContactName(last.senderId);
        service.notifyMessage(name.length() > 0 ? name : lastTopic.getTitle(service), text, lastTopic.conversationId);
        service.sendBroadcast(new Intent(service.broadcastAction).putExtra("msg", 2));
    }

    /**
     * Favorites kept in step with the server: its folder list (op 1) names the folders whose
     * details this device lacks, which the folder list's sync button asks for (op 2); they are
     * stored when they come.
     */
    static void favorites(MessageService service, FavoriteOperation operation) {
        if (operation.errorCode != 0) {
            return;
        }
        FavoriteManager manager = FavoriteManager.getInstance();
        if (operation.operaType == 1) {
            manager.computeMissingIds(operation.favoriteIDs, operation.messageIDs);
        } else if (operation.operaType == 2 && operation.favoriteIDs != null) {
            manager.saveFavoritesFromServer(operation);
            manager.clearMissingIds();
        }
    }

    /** The favorite folders the login reply names, kept as the server's folder details are (no messages yet). */
    static void keepFolders(UserAccountInfo info) {
        if (info.favoriteIDs == null) {
            return;
        }
        FavoriteOperation folders = new FavoriteOperation();
        folders.operaType = 2;
        folders.favoriteIDs = info.favoriteIDs;
        folders.favoriteNames = info.favoriteNames;
        folders.favoritePreset = new byte[info.favoriteIDs.length];
        folders.messageIDs = new long[info.favoriteIDs.length][];
        FavoriteManager.getInstance().saveFavoritesFromServer(folders);
    }

    /**
     * The public-account conversation, which the conversation list opens as the accounts' list
     * (screen 57): the chat with the account (type 100, so the account's chat from that list finds
     * it), under the pseudo id and title; what it kept before is read back.
     */
    private static Conversation publicAccountTopic(MessageManager manager, Contact account) {
        Conversation topic = new Conversation(account.getUserId(), (short) 100);
        topic.conversationId = MessageManager.PUBLIC_ACCOUNT_ID;
        topic.title = R.string.topic_of_public_account;
        topic.setName(account.getName());
        manager.loadTopicMessages(topic);
        if (topic.messages.isEmpty()) {
            topic.lastMessageTime = null; // the message on its way gives the time
        }
        manager.addTopic(topic);
        return topic;
    }

    /** The server's session of a conversation, kept so the conversation can be deleted there. */
    public static void keepSession(int index, byte type, long topicId) {
        SyncSessionManager sessions = SyncSessionManager.getInstance();
        if (sessions.findSession(index, type) == null) {
            sessions.getSessions().add(new SyncSession(index, type, topicId,
                    UserFileCache.getInstance().getUserSession().getUserId()));
            sessions.saveSessions();
        }
    }

    private static String saveFile(MessageService service, long id, String suffix, byte[] content) {
        File dir = new File(service.getFilesDir(), "chat");
        dir.mkdirs();
        File file = new File(dir, id + "." + suffix);
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                out.write(content);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            return "";
        }
        return file.getPath();
    }
}
