/*
 * As the teacher via NoticeApp, opens screen 128 and takes the NoticeMessageListFragment2 it
 * added, which first shows its empty layout. Eleven items for class 11 are then sent through the
 * service over the app's link. A direct refresh yields a page of ten, newest first, and load-more
 * adds the eleventh. Clicking the second row opens NoticeDetailScreen as screen 130.
 */
package com.obnolio.xiaoxuntong.bj.screens.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.obnolio.microschool.protocol.group.SendMessageRequest;
import com.obnolio.xiaoxuntong.AppProcess;
import com.obnolio.xiaoxuntong.bj.notice.Notice;
import com.obnolio.xiaoxuntong.bj.service.ServiceRequest;
import com.obnolio.xiaoxuntong.drawable.ViewIds;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The teacher's sent homework: empty, then a refreshed page of ten, the next page on load-more, the detail. */
@RunWith(RobolectricTestRunner.class)
public class NoticeListTest {
    private NoticeApp app;

    @After
    public void end() throws Exception {
        app.stop();
        AppProcess.end();
    }

    @Test
    public void sentListPagesAndOpensTheDetail() throws Exception {
        app = new NoticeApp().teacher();
        app.show(128);
        // fragment() takes the last added fragment of that class and throws AssertionError if
        // there is none.
        NoticeMessageListFragment2 sent = app.fragment(NoticeMessageListFragment2.class);
        // Nothing has been sent yet, so the empty layout must be visible before the loop.
        NoticeApp.await(() -> sent.getView().findViewById(ViewIds.empty_layout).getVisibility() == View.VISIBLE);
        for (int i = 1; i <= 11; i++) {
            SendMessageRequest request = new SendMessageRequest();
            request.command = 24835;
            request.operateType = 2;
            request.text = "作业" + i;
            request.receiverIDs = "{\"classIds\":[11],\"members\":[]}";
            // Texts run 作业1 to 作业11 in send order, so 作业11 is the newest.
            app.engine.sendToService(new ServiceRequest(1, 0, request.encode()));
        }
        // pull to refresh
        sent.onRefresh();
        // onRefresh is called in place of the gesture. With eleven sent, the count settles at ten:
        // 作业11 at index 0 down to 作业2 at index 9.
        NoticeApp.await(() -> sent.adapter != null && sent.adapter.getCount() == 10);
        assertEquals("作业11", ((Notice) sent.adapter.getItem(0)).getAuthor());
        // Once rows exist the empty layout is hidden.
        assertEquals(View.GONE, sent.getView().findViewById(ViewIds.empty_layout).getVisibility());

        sent.onLoadMore();
        // Load-more brings the next page, holding only the oldest item 作业1, appended at index 10.
        NoticeApp.await(() -> sent.adapter.getCount() == 11);
        assertEquals("作业1", ((Notice) sent.adapter.getItem(10)).getAuthor());

        // Item positions include the list's header views, so the header count plus 1 selects the
        // second item, 作业10.
        sent.messageListView.performItemClick(null, sent.messageListView.getHeaderViewsCount() + 1, 0);
        NoticeApp.idle();
        assertEquals(130, app.engine.getScreenState());
        assertTrue(app.engine.getCurrentScreen() instanceof NoticeDetailScreen);
        View detail = app.engine.getCurrentScreen().getView();
        assertEquals("作业10", ((TextView) detail.findViewById(ViewIds.tv_notice_detail_content)).getText().toString());
        // The detail shows the clicked item's text and the sending teacher's name from the
        // server's data.
        assertEquals("王老师", ((TextView) detail.findViewById(ViewIds.tv_notice_detail_name)).getText().toString());
    }
}
