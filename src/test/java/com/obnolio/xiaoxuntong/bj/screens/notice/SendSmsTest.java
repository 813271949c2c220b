package com.obnolio.xiaoxuntong.bj.screens.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.obnolio.xiaoxuntong.AppProcess;
import com.obnolio.xiaoxuntong.beijing.widget.TopBar;
import com.obnolio.xiaoxuntong.bj.message.Conversation;
import com.obnolio.xiaoxuntong.bj.message.MessageManager;
import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.drawable.ViewIds;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;

/** An SMS composed from the chat: its tag, the length warning, and the text the chat sends. */
@RunWith(RobolectricTestRunner.class)
public class SendSmsTest {
    private NoticeApp app;

    @After
    public void end() throws Exception {
        app.stop();
        AppProcess.end();
    }

    @Test
    public void taggedTextGoesToTheChatWithinTheLimit() throws Exception {
        app = new NoticeApp().teacher();
        // The topic is set before screen 11 is shown, so the chat opens on the parent's
        // conversation.
        MessageManager.getInstance().setCurTopic(new Conversation(NoticeApp.PARENT, (short) 100));
        View chat = app.<BaseFragment>show(11).getView();
        ((CheckBox) chat.findViewById(ViewIds.cb_safety_loophole_agree)).setChecked(true);
        chat.findViewById(ViewIds.btn_safety_loophole_confirm).performClick();
        chat.findViewById(ViewIds.iv_sms_send).performClick();
        NoticeApp.idle();
        assertEquals(98, app.engine.getScreenState());
        EditText input = app.activity.findViewById(ViewIds.input_content_tv);
        assertEquals("【短信】", input.getText().toString());

        // The 4 tag characters plus 270 make 274 characters, enough to raise the warning dialog.
        StringBuilder tooLong = new StringBuilder("【短信】");
        for (int i = 0; i < 270; i++) {
            tooLong.append('字');
        }
        input.setText(tooLong);
        // setText alone raises the warning, so the dialog is checked without idling first.
        Dialog warning = ShadowDialog.getLatestDialog();
        assertTrue(warning != null && warning.isShowing());
        warning.dismiss();

        input.setText("【短信】明天带好雨具。");
        assertEquals("已输入11字", ((TextView) app.activity.findViewById(ViewIds.word_cnt_tip)).getText().toString());
        ((CheckBox) app.activity.findViewById(ViewIds.cb_safety_loophole_agree)).setChecked(true);
        // the field being typed in has the focus
        input.requestFocus();
        shadowOf(app.activity).setCurrentFocus(input);
        ((TopBar) app.activity.findViewById(ViewIds.top_bar)).getRightTextView().performClick();
        // State 11 is awaited first; the message check then polls the server's records, decoding
        // each content as UTF-8.
        NoticeApp.await(() -> app.engine.getScreenState() == 11);
        // the chat sends the composed text to the conversation's member
        NoticeApp.await(() -> app.server.data.messages.stream().anyMatch(m -> m.to == NoticeApp.PARENT
                && "【短信】明天带好雨具。".equals(new String(m.content, StandardCharsets.UTF_8))));
    }
}
