/*
 * A teacher's send screen is handed a gallery result for a 1600 by 1200 PNG written to a temp
 * file, and the screen state moves to 106. The save button there brings it back to 121. The shared
 * ImageSelector then holds the picture, marked uploaded with its file path, as the first of two
 * entries. The notice's grid shows two cells while getImageData has one item. After the test, end
 * stops the app before ending the process state.
 */
package com.obnolio.xiaoxuntong.bj.screens.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.GridView;

import com.obnolio.xiaoxuntong.AppProcess;
import com.obnolio.xiaoxuntong.bj.forum.ImageItem;
import com.obnolio.xiaoxuntong.bj.notice.ImageSelector;
import com.obnolio.xiaoxuntong.drawable.ViewIds;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

/** A picture picked from the gallery for a notice: previewed, saved, shown in the notice's grid. */
@RunWith(RobolectricTestRunner.class)
public class NoticePhotoTest {
    private NoticeApp app;

    @After
    public void end() throws Exception {
        app.stop();
        AppProcess.end();
    }

    @Test
    public void pickedPictureJoinsTheNotice() throws Exception {
        app = new NoticeApp().teacher();
        SendNoticeScreen send = app.show(121);
        File picture = File.createTempFile("class", ".png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // The picture has real content at a real file path, which the selector must keep as
            // the photo's local path.
            Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The result goes straight to onActivityResult with request code 200, so no picker
        // activity is started or answered.
        send.onActivityResult(200, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        NoticeApp.idle();
        assertEquals(106, app.engine.getScreenState());
        app.activity.findViewById(ViewIds.save_btn).performClick();
        NoticeApp.idle();

        assertEquals(121, app.engine.getScreenState());
        ImageSelector images = ImageSelector.getInstance();
        // There are two entries although one picture was picked, matching the grid's two cells
        // below, while getImageData holds one.
        assertEquals(2, images.getImages().size());
        ImageItem photo = images.getImages().get(0);
        assertTrue(photo.isUploaded());
        assertEquals(picture.getPath(), photo.getLocalPath());
        assertEquals(1, images.getImageData().length);
        assertEquals(2, ((GridView) app.activity.findViewById(ViewIds.uploadImagesGv)).getAdapter().getCount());
    }
}
