/*
 * Walks through photo questions as a logged-in parent. Both tests reach the take-photo screen
 * through the school tab's pages by the same link path in askScreen(). One test photographs and
 * crops a question, which is uploaded and answered; the other opens the list of past questions.
 * The question service in web is taught which image bytes yield which answer before the screens
 * are opened. Camera and crop results are fed back with ShadowActivity, and the shown answer is
 * read from the WebView's last loadDataWithBaseURL call.
 */
package com.obnolio.xiaoxuntong.bj.qa;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;

import com.obnolio.xiaoxuntong.LoggedIn;
import com.obnolio.xiaoxuntong.bj.forum.ForumApp;
import com.obnolio.xiaoxuntong.bj.screens.AttachmentScreen;
import com.obnolio.xiaoxuntong.bj.screens.WebViewDetailScreen;
import com.obnolio.xiaoxuntong.bj.screens.WebViewScreen;
import com.obnolio.xiaoxuntong.bj.util.MPermissionUtil;
import com.obnolio.xiaoxuntong.bj.widget.customcamera.CustomCameraActivity;
import com.obnolio.xiaoxuntong.drawable.ViewIds;
import com.obnolio.xiaoxuntong.standin.PhotoQuestionService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/** Photo questions, from the portal page's link: ask by photographing, then the list of past questions. */
@RunWith(RobolectricTestRunner.class)
public class PhotoQuestionTest extends LoggedIn {
    /**
     * Answer HTML used by both tests. answerShown() equal to it means the answer page shows the
     * taught answer.
     */
    static final String HTML = "<p>x = 3</p>";

    /**
     * Encodes a one-colour 40x30 bitmap as JPEG. Different colours give different bytes, so two
     * pictures can be told apart by content.
     */
    static byte[] picture(int color) {
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /**
     * The take-photo screen as a user reaches it: the school tab's shortcut page (order 4), an app's
     * link in it, Back from the app's detail to the portal page (66), and its photo-question link.
     */
    private TakePhotoAskScreen askScreen() throws Exception {
        // Every wait also requires a non-null getView(), because links and clicks need the
        // screen's view to exist.
        ForumApp.schoolEntry(activity, 4);
        waitFor(() -> screen() instanceof WebViewDetailScreen && screen().getView() != null);
        ForumApp.tapLink(screen().getView(), "口算练习");
        waitFor(() -> screen() instanceof AttachmentScreen && screen().getView() != null);
        // Back from AttachmentScreen must land on a WebViewScreen that holds the photo-question
        // link.
        activity.onBackPressed();
        waitFor(() -> screen() instanceof WebViewScreen && screen().getView() != null);
        ForumApp.tapLink(screen().getView(), "拍照提问");
        waitFor(() -> screen() instanceof TakePhotoAskScreen && screen().getView() != null);
        return (TakePhotoAskScreen) screen();
    }

    private String answerShown() {
        WebView answer = (WebView) screen().getView().findViewById(ViewIds.answer_webview);
        // Null while nothing has been loaded into the answer WebView, so waits can compare it with
        // HTML without a separate null check.
        return shadowOf(answer).getLastLoadDataWithBaseURL() == null ? null : shadowOf(answer).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void photographedQuestionIsUploadedAndItsAnswerShownOnceFinished() throws Exception {
        start(PARENT);
        byte[] photo = picture(0xFF336699);
        // teach links these exact photo bytes to an Answer whose last field is the HTML the detail
        // screen should show.
        web.questions.teach(photo, new PhotoQuestionService.Answer("数学", "方程", "解方程", "解答题", HTML));
        // a device's public Pictures folder lies under its external storage, which FileProvider serves
        java.nio.file.Path storage = java.nio.file.Files.createTempDirectory("sd");
        // External storage and the public directories both point at the same temp folder, so the
        // crop's output URI can be resolved under it.
        ShadowEnvironment.setExternalStorageDirectory(storage);
        ShadowEnvironment.setExternalStoragePublicDirectory(storage);
        // Camera permissions are granted first so tapping take_photo_iv starts the camera with no
        // permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(MPermissionUtil.PermissionRequest.CAMERA_PHOTO.getPermissions());
        askScreen();
        click(ViewIds.take_photo_iv);
        // The app must start its own CustomCameraActivity for a result. The test writes the photo
        // to the cache directory and returns its file URI as the camera's data.
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CustomCameraActivity.class.getName(), camera.intent.getComponent().getClassName());
        File shot = new File(activity.getCacheDir(), "shot.jpg");
        try (OutputStream out = new FileOutputStream(shot)) {
            out.write(photo);
        }
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(shot)));
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        // The next activity started for a result must carry request code 300; it is treated as the
        // crop.
        assertEquals(300, crop.requestCode);
        // the crop app writes its result where EXTRA_OUTPUT (root "external" of the provider) points
        Uri output = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The path after "/external/" is taken relative to the temp folder; for example,
        // "/external/Pictures/q.jpg" would become storage/Pictures/q.jpg.
        try (OutputStream out = new FileOutputStream(new File(storage.toFile(), output.getPath().substring("/external/".length())))) {
            out.write(photo);
        }
        // The crop result carries no data intent, so the app reads the cropped picture from the
        // file it named.
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, null);
        waitFor(() -> screen() instanceof QuestionDetailScreen && HTML.equals(answerShown()));
        assertEquals(1, web.questions.questions().size());
        // Exactly one question reached the service, holding the same bytes that were photographed.
        assertArrayEquals(photo, web.questions.questions().get(0).image);
        assertEquals(2, web.questions.questions().get(0).polls);
        assertEquals(View.GONE, screen().getView().findViewById(ViewIds.ask_failed_linlay).getVisibility());
    }

    @Test
    public void pastQuestionsAreListedAndOneReopensWithItsAnswer() throws Exception {
        start(PARENT);
        byte[] known = picture(0xFF00AA00);
        web.questions.teach(known, new PhotoQuestionService.Answer("语文", "拼音", "注音", "填空题", HTML));
        // Two questions are recorded under 2001 and one under 1001. The list is expected to hold
        // two, so only 2001's entries are listed for this user.
        web.questions.asked("2001", known);
        web.questions.asked("2001", picture(0xFFAA0000));
        web.questions.asked("1001", known);
        askScreen();
        click(ViewIds.my_question_bt);
        waitFor(() -> screen() instanceof TopicListScreen && screen().getView() != null);
        QuestionListScreen list = new QuestionListScreen(screen());
        waitFor(() -> list.adapterCount() == 2);
        // The second listed question must reopen on QuestionDetailScreen with the taught HTML
        // answer.
        list.clickRow(1);
        waitFor(() -> screen() instanceof QuestionDetailScreen);
        assertEquals(HTML, answerShown());
    }

    /** The qa TopicListScreen's list as the user sees it. */
    static final class QuestionListScreen {
        final TopicListScreen screen;

        QuestionListScreen(Object screen) {
            this.screen = (TopicListScreen) screen;
        }

        int adapterCount() {
            return screen.adapter.getCount();
        }

        void clickRow(int row) {
            // performItemClick positions include header rows, so the row is shifted past them:
            // with one header, row 1 is position 2. A null view is passed, and the position is
            // also used as the id.
            int position = row + screen.listView.getHeaderViewsCount();
            screen.listView.performItemClick(null, position, position);
        }
    }
}
