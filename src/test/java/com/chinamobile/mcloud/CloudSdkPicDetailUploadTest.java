package com.chinamobile.mcloud;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import com.chinamobile.mcloud.community.R;
import com.chinamobile.mcloud.community.activity.CloudSdkPicDetailUploadActivity;
import com.chinamobile.mcloud.sdk.base.data.localfile.PictureInfoBean;
import com.chinamobile.mcloud.sdk.base.util.ActivityUtil;
import com.chinamobile.mcloud.sdk.common.data.UploadFileParam;
import com.chinamobile.mcloud.sdk.common.event.PicDetailUploadActivityParamEvent;
import com.obnolio.xiaoxuntong.AppProcess;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;

import cloudstandin.CloudServer;

/** A picture picked on the picture detail screen and uploaded into the personal cloud. */
@RunWith(RobolectricTestRunner.class)
public class CloudSdkPicDetailUploadTest {
    private CloudServer server;

    @After
    public void end() throws Exception {
        // Deletes the process-wide transfer engine's tasks and replaces its singletons, so the
        // next test's startApp does not find this test's upload still queued.
        CloudSdkTestSupport.endEngine();
        // The parameter event is posted sticky, so without this a later test opening this screen
        // would still receive this test's picture list.
        EventBus.getDefault().removeAllStickyEvents();
        server.stop();
        AppProcess.end();
    }

    @Test
    public void uploadsThePickedPicture() throws Exception {
        server = CloudSdkTestSupport.startApp();
        CloudSdkFunctionCardTest.login(server);
        CloudSdkTestSupport.pointEngine(server);
        // The content is three bytes, 1, 2 and 3; the final check compares the stored bytes with
        // exactly these.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{1, 2, 3});
        }
        PictureInfoBean picture = new PictureInfoBean();
        picture.id = "1";
        picture.name = "photo.jpg";
        picture.path = file.getPath();
        PicDetailUploadActivityParamEvent param = new PicDetailUploadActivityParamEvent();
        param.pictureInfoBeanList = Collections.singletonList(picture);
        // The selection starts empty; only the click on the title bar below can put the picture
        // into it.
        param.selectedList = new ArrayList<>();
        param.mUploadFileParam = new UploadFileParam();
        param.mUploadFileParam.catalogId = server.sdk.personalRoot(CloudSdkTestSupport.ACCOUNT);
        // Sticky, so the screen started afterwards still receives the event when it registers,
        // even though it was posted before the screen existed.
        EventBus.getDefault().postSticky(param);

        ActivityUtil.startActivity("/community/cloudSdk/CloudSdkPicDetailUploadActivity");
        // Under Robolectric, ActivityUtil's start is only recorded; the test builds the screen
        // from that recorded intent so the screen gets the same component and extras.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        CloudSdkPicDetailUploadActivity detail = Robolectric.buildActivity(CloudSdkPicDetailUploadActivity.class, started).setup().get();
        ((ViewGroup) detail.findViewById(R.id.titleBar)).getChildAt(2).performClick();
        detail.findViewById(R.id.tv_upload).performClick();
        // The screen finishes as soon as upload is pressed, while the bytes still travel on other
        // threads, hence the separate wait below.
        assertTrue(detail.isFinishing());
        // Requires a name match and exactly three bytes, so a content record without bytes yet
        // does not end the wait.
        CloudSdkTestSupport.await(() -> server.contents.values().stream().anyMatch(c -> c.name.equals("photo.jpg")
                && c.bytes != null && c.bytes.length == 3));
        assertArrayEquals(new byte[]{1, 2, 3}, server.contents.values().stream()
                .filter(c -> c.name.equals("photo.jpg")).findFirst().get().bytes);
    }
}
