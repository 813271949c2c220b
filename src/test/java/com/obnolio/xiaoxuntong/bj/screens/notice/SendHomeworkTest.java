/*
 * From screen 128 the top bar opens the homework form at state 122, and its image grid is filled
 * one picture at a time. Each pass clicks the grid's add cell, answers the picker request that
 * click started with a new temp PNG, and saves. The grid grows by one each pass until it holds
 * nine. The first class is then chosen and the agreement ticked. A text with 赌博 is refused, and a
 * clean one is published, returning to 128. The sent list's single item opens detail state 130
 * with nine pictures, and tapping the fourth opens the browser at state 70.
 */
package com.obnolio.xiaoxuntong.bj.screens.notice;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.widget.GridView;

import com.obnolio.xiaoxuntong.AppProcess;
import com.obnolio.xiaoxuntong.beijing.widget.TopBar;
import com.obnolio.xiaoxuntong.bj.util.MPermissionUtil;
import com.obnolio.xiaoxuntong.drawable.ViewIds;
import com.obnolio.xiaoxuntong.standin.HttpStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** Homework with nine pictures: a refused word, then sent, listed and shown with its pictures. */
@RunWith(RobolectricTestRunner.class)
public class SendHomeworkTest {
    private NoticeApp app;
    private HttpStandIn http;

    @After
    public void end() throws Exception {
        app.stop();
        http.close();
        AppProcess.end();
    }

    @Test
    public void nineGalleryPicturesGoWithTheHomework() throws Exception {
        http = HttpStandIn.start().pointAppHere();
        app = new NoticeApp().teacher();
        // Storage permission is granted before the form opens, so no permission prompt stands
        // between the thumbnail click and the picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(MPermissionUtil.PermissionRequest.READ_WRITE_STORAGE.getPermissions());
        app.show(128);
        ((TopBar) app.activity.findViewById(ViewIds.top_bar)).getRightBtn().performClick();
        NoticeApp.idle();
        assertEquals(122, app.engine.getScreenState());
        // On pass i the grid has i+1 cells: the i pictures so far plus the add cell at index i,
        // the one clicked. For example, pass 0 has one cell, and pass 8 has nine.
        for (int i = 0; i < 9; i++) {
            GridView grid = app.activity.findViewById(ViewIds.uploadImagesGv);
            assertEquals(i + 1, grid.getAdapter().getCount());
            grid.getAdapter().getView(i, null, grid).findViewById(ViewIds.thumbnailIv).performClick();
            // The request is taken from the activity's shadow, and receiveResult hands the picked
            // file back to the activity's onActivityResult with the code it was started with.
            ShadowActivity.IntentForResult pick = shadowOf(app.activity).getNextStartedActivityForResult();
            File picture = File.createTempFile("page" + i, ".png");
            try (FileOutputStream out = new FileOutputStream(picture)) {
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            shadowOf(app.activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
            NoticeApp.idle();
            app.activity.findViewById(ViewIds.save_btn).performClick();
            NoticeApp.idle();
        }
        SendNoticeScreen send = (SendNoticeScreen) app.engine.getCurrentScreen();
        // nine pictures, and no slot left to add a tenth
        assertEquals(9, ((GridView) app.activity.findViewById(ViewIds.uploadImagesGv)).getAdapter().getCount());

        app.pickFirstClass(send.getView().findViewById(ViewIds.ll_select_contact));
        // The current screen is read again after choosing receivers instead of reusing the
        // reference taken before.
        send = (SendNoticeScreen) app.engine.getCurrentScreen();
        send.agreeCheckBox.setChecked(true);
        send.contentEdit.setText("抄写课文，不许赌博。");
        ((TopBar) send.getView().findViewById(ViewIds.top_bar)).getRightBtn().performClick();
        // String.valueOf turns a missing toast into the text "null", so polling before any toast
        // appears does not throw.
        NoticeApp.await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("内容包含敏感词"));
        assertEquals(122, app.engine.getScreenState());

        send.contentEdit.setText("抄写课文第三段。");
        ((TopBar) send.getView().findViewById(ViewIds.top_bar)).getRightBtn().performClick();
        NoticeApp.await(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(128, app.engine.getScreenState());

        NoticeMessageListFragment2 sent = app.fragment(NoticeMessageListFragment2.class);
        NoticeApp.await(() -> sent.adapter != null && sent.adapter.getCount() == 1);
        sent.messageListView.performItemClick(null, sent.messageListView.getHeaderViewsCount(), 0);
        NoticeApp.idle();
        assertEquals(130, app.engine.getScreenState());
        GridView images = app.activity.findViewById(ViewIds.gv_notice_detail_images);
        assertEquals(9, images.getAdapter().getCount());
        // a tapped picture opens the picture browser on that picture
        images.performItemClick(null, 3, 0);
        NoticeApp.idle();
        assertEquals(70, app.engine.getScreenState());
        assertEquals(3, ((ViewPager) app.activity.findViewById(ViewIds.image_pager)).getCurrentItem());
    }
}
