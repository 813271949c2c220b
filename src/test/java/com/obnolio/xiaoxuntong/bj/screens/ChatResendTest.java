/*
 * Checks that a picture sent while the app's message link is down is kept as a failed message, and
 * that it reaches the server after a manual resend. The test logs in as the parent through
 * AppTestBase and opens the conversation with user 1001. It then has the server drop the app's
 * link and picks a picture through the gallery result. Finally it waits for the service to
 * reconnect and resends from the message's state label.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.obnolio.xiaoxuntong.AppTestBase;
import com.obnolio.xiaoxuntong.bj.message.Conversation;
import com.obnolio.xiaoxuntong.bj.message.MessageItem;
import com.obnolio.xiaoxuntong.bj.message.MessageManager;
import com.obnolio.xiaoxuntong.bj.service.MessageService;
import com.obnolio.xiaoxuntong.drawable.AppEngine;
import com.obnolio.xiaoxuntong.drawable.MSApplication;
import com.obnolio.xiaoxuntong.drawable.ViewIds;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;

/** A picture sent while the link is down is marked failed and goes out when resent. */
public class ChatResendTest extends AppTestBase {

    @Test
    public void aPictureSentWhileTheLinkIsDownFailsAndIsResent() throws Exception {
        loggedInAsParent();
        MessageManager manager = MessageManager.getInstance();
        // The topic may not exist yet right after login, so the test waits until findTopic returns
        // it.
        waitFor(() -> manager.findTopic(1001, (short) 100) != null);
        Conversation topic = manager.findTopic(1001, (short) 100);
        manager.setCurTopic(topic);
        engine.showScreen(AppEngine.SCREEN_ID_MESSAGE_LIST);
        waitFor(() -> screen() instanceof MessageListScreen && screen().getView() != null);
        MessageListScreen chat = (MessageListScreen) screen();
        chat.safetyAgreeBox.setChecked(true);
        click(ViewIds.btn_safety_loophole_confirm);

        MessageService service = MSApplication.getInstance().getMessageService();
        // The server drops user 2001's connection, and the test waits until the message service
        // sees the link as lost.
        server.online(2001).drop();
        waitFor(() -> !service.isConnected());
        // a picture from the gallery goes out at once, with no check of the link
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File picture = new File(activity.getCacheDir(), "rain.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A 4x4 JPEG is written to the cache directory, and its bytes are kept for comparison
            // with what the server stores.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        byte[] bytes = Files.readAllBytes(picture.toPath());
        click(ViewIds.pic_from_photo);
        Intent pick = shadowOf(activity).getNextStartedActivity();
        // The gallery pick is answered with the picture's file Uri as the started activity's
        // result.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The topic already holds one message, so a size of 2 means the picture has been added.
        waitFor(() -> topic.messages.size() == 2);
        MessageItem msg = topic.messages.lastElement();
        assertEquals(MessageListScreen.STATE_FAILED, msg.attachments.get(0).kind);
        assertTrue(server.data.messages.stream().noneMatch(m -> m.from == 2001));

        // Nothing in the test reconnects the link; the service comes back on its own before the
        // resend.
        waitFor(() -> service.isConnected() && server.online(2001) != null);
        chat.msgListView.getChildAt(chat.msgListView.getChildCount() - 1).findViewById(ViewIds.message_state).performClick();
        // Tapping the failed row's state label opens a dialog, and its positive button resends the
        // picture.
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> msg.attachments.get(0).kind == MessageListScreen.STATE_SENT);
        assertTrue(server.data.messages.stream().anyMatch(m -> m.from == 2001 && m.to == 1001
                && Arrays.equals(m.content, bytes)));
    }
}
