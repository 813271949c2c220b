package com.obnolio.xiaoxuntong.bj.screens.notice;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.GridView;

import com.flyco.tablayout.CommonTabLayout;
import com.obnolio.microschool.protocol.group.SendMessageRequest;
import com.obnolio.xiaoxuntong.AppProcess;
import com.obnolio.xiaoxuntong.bj.message.ContactDao;
import com.obnolio.xiaoxuntong.bj.message.Conversation;
import com.obnolio.xiaoxuntong.bj.message.MessageManager;
import com.obnolio.xiaoxuntong.bj.service.ServiceRequest;
import com.obnolio.xiaoxuntong.drawable.ViewIds;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;

/** The parent opens a received notice and sees its pictures, writes to its author, and finds the tab kept. */
@RunWith(RobolectricTestRunner.class)
public class ReceivedNoticeTest {
    private NoticeApp app;

    @After
    public void end() throws Exception {
        app.stop();
        AppProcess.end();
    }

    @Test
    public void detailShowsThePicturesAndOpensAChatWithTheTeacher() throws Exception {
        app = new NoticeApp().teacher();
        SendMessageRequest request = new SendMessageRequest();
        request.command = 24835;
        request.operateType = 1;
        request.text = "运动会的照片";
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // imageSuffixs and image are parallel arrays, one suffix per picture; here the same 40 by
        // 30 PNG goes twice, so the detail grid counts 2.
        request.imageSuffixs = new String[] {"png", "png"};
        request.image = new byte[][] {png.toByteArray(), png.toByteArray()};
        // receiverIDs is a JSON string naming class 11 and no single members.
        request.receiverIDs = "{\"classIds\":[11],\"members\":[]}";
        // It is sent before app.parent(), so the teacher is the sender the parent writes to later.
        app.engine.sendToService(new ServiceRequest(1, 0, request.encode()));

        app.parent();
        app.show(134);
        ((ViewGroup) app.activity.findViewById(ViewIds.ctl_choose_notice)).getChildAt(1).performClick();
        NoticeMessageListFragment received = app.fragment(NoticeMessageListFragment.class);
        NoticeApp.await(() -> received.adapter != null);
        // Offsetting by the header count makes the click land on adapter item 0, the seeded
        // notice.
        received.listView.performItemClick(null, received.listView.getHeaderViewsCount(), 0);
        NoticeApp.idle();
        assertEquals(130, app.engine.getScreenState());
        GridView pictures = (GridView) app.activity.findViewById(ViewIds.gv_notice_detail_images);
        assertEquals(2, pictures.getAdapter().getCount());
        // the pictures are fetched from the addresses the server gave and shown in place of the placeholder
        NoticeApp.await(() -> pictures.getChildCount() == 2 && ((ImageView) pictures.getChildAt(1)
                .findViewById(ViewIds.thumbnailIv)).getDrawable() instanceof BitmapDrawable);

        // The chat button is clicked only once the teacher is a known contact, which is awaited
        // rather than assumed.
        NoticeApp.await(() -> ContactDao.getInstance().hasContact(NoticeApp.TEACHER));
        app.activity.findViewById(ViewIds.btn_send_message).performClick();
        NoticeApp.idle();
        assertEquals(11, app.engine.getScreenState());
        Conversation topic = MessageManager.getInstance().getCurTopic();
        assertEquals(NoticeApp.TEACHER, topic.id);
        assertEquals(100, topic.type);

        // the notice screen opens again on the tab last shown
        app.show(134);
        assertEquals(1, ((CommonTabLayout) app.activity.findViewById(ViewIds.ctl_choose_notice)).getCurrentTab());
    }
}
