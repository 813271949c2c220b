/*
 * Opens the performance form at state 123 from the top bar of screen 129. A good or effort kind is
 * picked, then its first template phrase. The test chooses the first class and checks that the
 * phrase survives the trip to receiver selection. After agreeing and publishing, back on 129, the
 * sent list holds one notice whose type records the kind: 1 for good, 2 for effort. The good
 * notice opens a detail at state 132 showing the phrase; the effort notice's detail shows the
 * effort icon.
 */
package com.obnolio.xiaoxuntong.bj.screens.notice;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obnolio.xiaoxuntong.AppProcess;
import com.obnolio.xiaoxuntong.beijing.widget.TopBar;
import com.obnolio.xiaoxuntong.bj.notice.Notice;
import com.obnolio.xiaoxuntong.drawable.DrawableIds;
import com.obnolio.xiaoxuntong.drawable.ViewIds;
import com.obnolio.xiaoxuntong.standin.HttpStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A "good" performance comment from a template phrase; the draft outlives choosing receivers; its detail. */
@RunWith(RobolectricTestRunner.class)
public class SendPerformanceTest {
    private NoticeApp app;
    private HttpStandIn http;

    @After
    public void end() throws Exception {
        app.stop();
        http.close();
        AppProcess.end();
    }

    @Test
    public void goodCommentFromATemplateIsSentAndListed() throws Exception {
        http = HttpStandIn.start().pointAppHere();
        app = new NoticeApp().teacher();
        app.show(129);
        ((TopBar) app.activity.findViewById(ViewIds.top_bar)).getRightBtn().performClick();
        NoticeApp.idle();
        assertEquals(123, app.engine.getScreenState());
        View form = app.engine.getCurrentScreen().getView();
        form.findViewById(ViewIds.good_iv).performClick();
        // Tapping the good icon shows the template pop-up; choosing row 0 hides it again and
        // writes that phrase into the content field.
        assertEquals(View.VISIBLE, form.findViewById(ViewIds.pop_rl).getVisibility());
        ListView templates = form.findViewById(ViewIds.template_list);
        templates.performItemClick(null, 0, 0);
        assertEquals(View.GONE, form.findViewById(ViewIds.pop_rl).getVisibility());
        // This is the text expected from the first row of the good templates.
        String phrase = "上课认真听讲，积极回答问题。";
        assertEquals(phrase, ((EditText) form.findViewById(ViewIds.content_ed)).getText().toString());

        app.pickFirstClass(form.findViewById(ViewIds.ll_select_contact));
        assertEquals(123, app.engine.getScreenState());
        // The form view is looked up again after choosing receivers; both the phrase and the class
        // name, trailing space included, must be on it.
        form = app.engine.getCurrentScreen().getView();
        assertEquals(phrase, ((EditText) form.findViewById(ViewIds.content_ed)).getText().toString());
        assertEquals("一年级(1)班 ", ((TextView) form.findViewById(ViewIds.notice_send_select_contact)).getText().toString());
        ((android.widget.CheckBox) form.findViewById(ViewIds.cb_safety_loophole_agree)).setChecked(true);
        ((TopBar) form.findViewById(ViewIds.top_bar)).getRightBtn().performClick();
        NoticeApp.await(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(129, app.engine.getScreenState());

        NoticeMessageListFragment2 sent = app.fragment(NoticeMessageListFragment2.class);
        NoticeApp.await(() -> sent.adapter != null && sent.adapter.getCount() == 1);
        Notice notice = (Notice) sent.adapter.getItem(0);
        assertEquals(phrase, notice.getAuthor());
        // Type 1 marks the good kind; the effort test expects 2.
        assertEquals(1, notice.getType());
        sent.messageListView.performItemClick(null, sent.messageListView.getHeaderViewsCount(), 0);
        NoticeApp.idle();
        assertEquals(132, app.engine.getScreenState());
        assertEquals(phrase, ((TextView) app.activity.findViewById(ViewIds.tv_notice_detail_content)).getText().toString());
    }

    @Test
    public void effortKindOutlivesChoosingReceiversAndShowsItsLeaf() throws Exception {
        http = HttpStandIn.start().pointAppHere();
        app = new NoticeApp().teacher();
        app.show(129);
        ((TopBar) app.activity.findViewById(ViewIds.top_bar)).getRightBtn().performClick();
        NoticeApp.idle();
        View form = app.engine.getCurrentScreen().getView();
        form.findViewById(ViewIds.effort_iv).performClick();
        ((ListView) form.findViewById(ViewIds.template_list)).performItemClick(null, 0, 0);
        // The effort phrase is read from the field, not written out, so only that it survives is
        // checked.
        String phrase = ((EditText) form.findViewById(ViewIds.content_ed)).getText().toString();

        app.pickFirstClass(form.findViewById(ViewIds.ll_select_contact));
        form = app.engine.getCurrentScreen().getView();
        assertEquals(phrase, ((EditText) form.findViewById(ViewIds.content_ed)).getText().toString());
        ((android.widget.CheckBox) form.findViewById(ViewIds.cb_safety_loophole_agree)).setChecked(true);
        ((TopBar) form.findViewById(ViewIds.top_bar)).getRightBtn().performClick();
        NoticeApp.await(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));

        NoticeMessageListFragment2 sent = app.fragment(NoticeMessageListFragment2.class);
        NoticeApp.await(() -> sent.adapter != null && sent.adapter.getCount() == 1);
        assertEquals(2, ((Notice) sent.adapter.getItem(0)).getType());
        sent.messageListView.performItemClick(null, sent.messageListView.getHeaderViewsCount(), 0);
        NoticeApp.idle();
        android.widget.ImageView kind = app.activity.findViewById(ViewIds.img_performance_good_or_effort);
        // getCreatedFromResId matches by resource id, so the icon must come from
        // DrawableIds.icon_performance_effort.
        assertEquals(DrawableIds.icon_performance_effort, org.robolectric.Shadows.shadowOf(kind.getDrawable()).getCreatedFromResId());
    }
}
