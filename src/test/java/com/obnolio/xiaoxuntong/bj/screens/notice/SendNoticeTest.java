package com.obnolio.xiaoxuntong.bj.screens.notice;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.ListView;

import com.obnolio.xiaoxuntong.AppProcess;
import com.obnolio.xiaoxuntong.bj.notice.Notice;
import com.obnolio.xiaoxuntong.bj.util.PreferenceUtils;
import com.obnolio.xiaoxuntong.beijing.widget.TopBar;
import com.obnolio.xiaoxuntong.drawable.ViewIds;
import com.obnolio.xiaoxuntong.standin.HttpStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.server.SchoolData;

/** A teacher picks receivers and sends a notice; the parent finds it in the received list. */
@RunWith(RobolectricTestRunner.class)
public class SendNoticeTest {
    private NoticeApp app;
    private HttpStandIn http;

    @After
    public void end() throws Exception {
        app.stop();
        http.close();
        AppProcess.end();
    }

    @Test
    public void theParentReceivesWhatTheTeacherSends() throws Exception {
        http = HttpStandIn.start().pointAppHere();
        app = new NoticeApp().teacher();
        SendNoticeScreen send = app.show(121);
        app.pickFirstClass(send.getView().findViewById(ViewIds.ll_select_contact));
        assertEquals(121, app.engine.getScreenState());
        // The current screen is read again after choosing receivers; the chosen class shows as its
        // name followed by one space.
        send = (SendNoticeScreen) app.engine.getCurrentScreen();
        assertEquals("一年级(1)班 ", send.selectedContactText.getText().toString());

        send.contentEdit.setText("明天春游，请带好水。");
        send.agreeCheckBox.setChecked(true);
        ((TopBar) send.getView().findViewById(ViewIds.top_bar)).getRightBtn().performClick();
        NoticeApp.await(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));
        // An emptied field shows that the sent draft was cleared after publishing.
        assertEquals("", send.contentEdit.getText().toString());

        app.parent();
        // The count is set to 2 before the list opens, so reading 0 afterwards shows that opening
        // the received list reset it.
        PreferenceUtils.getInstance().setUnreadNoticeCount(2);
        app.show(134);
        // the teacher's app shows the sent and received tabs; the received one is the second
        ((ViewGroup) app.activity.findViewById(ViewIds.ctl_choose_notice)).getChildAt(1).performClick();
        NoticeMessageListFragment received = app.fragment(NoticeMessageListFragment.class);
        NoticeApp.await(() -> received.adapter != null);
        assertEquals(1, received.adapter.getCount());
        Notice notice = (Notice) received.adapter.getItem(0);
        assertEquals("明天春游，请带好水。", notice.getAuthor());
        assertEquals("王老师", notice.getTitle());
        assertEquals(0, PreferenceUtils.getInstance().getUnreadNoticeCount());
    }

    @Test
    public void aSchoolWithoutClassesOpensAnEmptyReceiverTree() throws Exception {
        http = HttpStandIn.start().pointAppHere();
        app = new NoticeApp().teacher();
        // the teacher's school has no class of hers yet
        SchoolData.Teaching teaching = new SchoolData.Teaching();
        // A teaching entry with only a schoolId replaces all of the teacher's entries, leaving one
        // school and no class.
        teaching.schoolId = 1;
        app.server.data.account(NoticeApp.TEACHER).teaching.clear();
        app.server.data.account(NoticeApp.TEACHER).teaching.add(teaching);
        SendNoticeScreen send = app.show(121);
        send.getView().findViewById(ViewIds.ll_select_contact).performClick();
        NoticeApp.idle();
        ListView schools = app.engine.getCurrentScreen().getView().findViewById(ViewIds.notice_school_listview);
        NoticeApp.await(() -> schools.getAdapter() != null);
        // Row 0 is that one school, and opening it leads to the receiver tree at state 109.
        schools.performItemClick(null, 0, 0);
        NoticeApp.idle();

        assertEquals(109, app.engine.getScreenState());
        ListView tree = app.engine.getCurrentScreen().getView().findViewById(ViewIds.contact_listview);
        assertEquals(1, tree.getAdapter().getCount());
    }

    @Test
    public void noSchoolEndsTheLoading() throws Exception {
        http = HttpStandIn.start().pointAppHere();
        app = new NoticeApp().teacher();
        // the teacher has no school yet: the server lists none
        app.server.data.account(NoticeApp.TEACHER).teaching.clear();
        SendNoticeScreen send = app.show(121);
        send.getView().findViewById(ViewIds.ll_select_contact).performClick();
        NoticeApp.idle();
        SchoolSelectFragment schools = (SchoolSelectFragment) app.engine.getCurrentScreen();
        // Nothing else is asserted: the test passes once the progress dialog is no longer showing.
        NoticeApp.await(() -> !schools.isProgressDialogShow());
    }
}
