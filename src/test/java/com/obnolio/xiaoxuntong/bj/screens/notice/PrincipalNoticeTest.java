package com.obnolio.xiaoxuntong.bj.screens.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.obnolio.xiaoxuntong.AppProcess;
import com.obnolio.xiaoxuntong.beijing.widget.TopBar;
import com.obnolio.xiaoxuntong.drawable.ViewIds;
import com.obnolio.xiaoxuntong.standin.HttpStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The principal's notice: compose, preview, a refused word, then sent to the school. */
@RunWith(RobolectricTestRunner.class)
public class PrincipalNoticeTest {
    private NoticeApp app;
    /**
     * Started in the test and closed in end, after the app has stopped.
     */
    private HttpStandIn http;

    @After
    public void end() throws Exception {
        app.stop();
        http.close();
        AppProcess.end();
    }

    private TopBar topBar() {
        return app.activity.findViewById(ViewIds.top_bar);
    }

    @Test
    public void composedPreviewedAndSent() throws Exception {
        http = HttpStandIn.start().pointAppHere();
        app = new NoticeApp().teacher();
        app.show(108);
        // The text field is still empty here, so the right button must leave the state at 108.
        topBar().getRightBtn().performClick();
        assertEquals("请输入文字或添加图片", ShadowToast.getTextOfLatestToast());
        assertEquals(108, app.engine.getScreenState());

        ((EditText) app.activity.findViewById(ViewIds.msg_content_edittext)).setText("赌博 周五下午全校大扫除。");
        topBar().getRightBtn().performClick();
        NoticeApp.idle();
        assertEquals(111, app.engine.getScreenState());
        assertEquals("赌博 周五下午全校大扫除。", ((TextView) app.activity.findViewById(ViewIds.content)).getText().toString());
        // On state 111 the top bar's right text view publishes, not the right button used on 108.
        topBar().getRightTextView().performClick();
        NoticeApp.await(() -> ShadowToast.getTextOfLatestToast().startsWith("内容包含敏感词"));
        assertEquals(111, app.engine.getScreenState());

        // The left button returns to the compose field, which then gets the text without the
        // refused word.
        topBar().getLeftBtn().performClick();
        NoticeApp.idle();
        ((EditText) app.activity.findViewById(ViewIds.msg_content_edittext)).setText("周五下午全校大扫除。");
        topBar().getRightBtn().performClick();
        NoticeApp.idle();
        topBar().getRightTextView().performClick();
        NoticeApp.await(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(108, app.engine.getScreenState());
        assertTrue(app.engine.getCurrentScreen() instanceof NoticeSendFragment);
    }
}
