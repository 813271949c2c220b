/*
 * Edits the profile through its screens, as a teacher (name, signature, birthday wheels, sex
 * dialog, avatar clipping, teaching info) or as a parent (child info, service change, relation).
 * Each edit ends with a save click. A waitFor on the stub server's account fields follows, and the
 * same value is often checked in the UserFileCache session too. state(n) follows each screen
 * change, since views are looked up on the current screen and are missing until it is built.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.app.ProgressDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.obnolio.xiaoxuntong.bj.contact.UserFileCache;
import com.obnolio.xiaoxuntong.bj.widget.wheelview.WheelView;
import com.obnolio.xiaoxuntong.drawable.ViewIds;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

/** The profile: name, signature, birthday, sex, avatar with clipping, teaching info, the child. */
public class ProfileTest extends SettingsTestBase {
    /**
     * Login phone numbers for the teacher account and the parent account.
     */
    private static final String TEACHER = "13800000001", PARENT = "13800000002";

    /**
     * Waits for screen state n and its view; the text helper below reads from that current view.
     */
    private void state(int n) throws Exception {
        waitFor(() -> engine.getScreenState() == n && screen().getView() != null);
    }

    private String text(int id) {
        return ((TextView) screen().getView().findViewById(id)).getText().toString();
    }

    @Test
    public void nameIsChangedOnTheServerAndShown() throws Exception {
        loggedIn(TEACHER);
        open(14);
        click(ViewIds.user_info_name_btn);
        state(22);
        type(ViewIds.input_name, "王明老师");
        click(ViewIds.tip_message_tv);
        // The wait covers both the name stored by the server and the return to screen 14, so the
        // label read next comes from the rebuilt profile view.
        waitFor(() -> "王明老师".equals(account.name) && engine.getScreenState() == 14 && screen().getView() != null);
        assertEquals("王明老师", text(ViewIds.user_info_name));
    }

    @Test
    public void signatureIsChangedOnTheServer() throws Exception {
        loggedIn(TEACHER);
        open(14);
        click(ViewIds.user_info_sign_btn);
        state(23);
        type(ViewIds.input_signature, "爱学生");
        click(ViewIds.tip_message_tv);
        waitFor(() -> "爱学生".equals(account.signature));
        waitFor(() -> "爱学生".equals(UserFileCache.getInstance().getUserSession().getSignature()));
    }

    @Test
    public void birthdayIsPickedOnTheWheels() throws Exception {
        loggedIn(TEACHER);
        open(14);
        click(ViewIds.user_info_birthday_btn);
        state(26);
        ((WheelView) screen().getView().findViewById(ViewIds.month)).setCurrentItem(4);
        ((WheelView) screen().getView().findViewById(ViewIds.day)).setCurrentItem(19);
        // Wheel items count from zero: month item 4 is May and day item 19 is the 20th, so the
        // saved birthday ends with "05-20".
        click(ViewIds.tip_message_tv);
        waitFor(() -> account.birthday.endsWith("05-20"));
        waitFor(() -> UserFileCache.getInstance().getUserSession().getBirthday().endsWith("05-20"));
    }

    @Test
    public void sexIsChosenInADialog() throws Exception {
        loggedIn(TEACHER);
        open(14);
        click(ViewIds.user_info_sex_btn);
        ListView items = dialog().getListView();
        // shadowOf clicks item 0 of the dialog's list; after the positive button, the account's
        // sex is stored as 1.
        shadowOf(items).performItemClick(0);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> account.sex == 1);
        assertEquals(1, UserFileCache.getInstance().getUserSession().getSex());
    }

    /** The teacher picks a 200x300 picture from the gallery on screen 14; the clip screen opens. */
    private File pickPictureForClipping() throws Exception {
        loggedIn(TEACHER);
        // A 200x300 PNG is written to the app cache directory, so its file URI can be handed back
        // as the gallery result.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "face.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Both storage permissions are granted before screen 14 opens, so they are already held
        // when the photos button is clicked.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        open(14);
        click(ViewIds.avatar_photos_btn);
        ShadowActivity activity = shadowOf(engine.getActivity());
        // The photos button starts ACTION_GET_CONTENT for a result; receiveResult returns the file
        // URI as the gallery would, and clip screen 75 opens.
        Intent pick = activity.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        activity.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        state(75);
        return picture;
    }

    @Test
    public void galleryPictureIsOpenedForClipping() throws Exception {
        File picture = pickPictureForClipping();
        // the clip screen shows the picked picture (cropping itself needs real pixels, which this
        // machine's graphics stand-in does not keep)
        ImageView picture2 = (ImageView) screen().getView().findViewById(ViewIds.src_pic);
        assertEquals(200, ((BitmapDrawable) picture2.getDrawable()).getBitmap().getWidth());
        // The engine keeps the picked file's path in savedTag.
        assertEquals(picture.getPath(), engine.savedTag);
        click(ViewIds.modify_avatar_cancel);
        // Cancelling goes back to the profile screen.
        state(14);
    }

    @Test
    public void savingAClippedPictureLeavesTheShownPictureUsable() throws Exception {
        pickPictureForClipping();
        ImageView shown = (ImageView) screen().getView().findViewById(ViewIds.src_pic);
        Bitmap bitmap = ((BitmapDrawable) shown.getDrawable()).getBitmap();
        // the picture does not cover the clip square, so a thumbnail of it is saved
        click(ViewIds.modify_avatar_save);
        // Saving the thumbnail must leave the bitmap the clip screen still shows unrecycled.
        assertFalse(bitmap.isRecycled());
    }

    @Test
    public void teachingInfoOfTheLoginIsListedAndItsChangeRequested() throws Exception {
        loggedIn(TEACHER);
        open(40);
        assertEquals("一年级(1)班", text(ViewIds.act_classes_tv));
        assertEquals("语文", text(ViewIds.act_subjects_tv));
        assertEquals("实验小学", text(ViewIds.act_school_tv));
        click(ViewIds.btn_chg_teacher_info);
        state(41);
        type(ViewIds.phone_number_et, "13800000001");
        ((Spinner) screen().getView().findViewById(ViewIds.service_select_spinner)).setSelection(1);
        // Lets the spinner's selection take effect before confirm reads it.
        idle(0);
        click(ViewIds.confirm_btn);
        // The server records the request as "user id: teach phone kind"; spinner position 1 is
        // sent as kind 1 for user 1001.
        waitFor(() -> settings.requests.contains("1001: teach 13800000001 1"));
        // A dialog other than the progress dialog, shown once the server has answered.
        waitFor(() -> dialog() != null && dialog().isShowing() && !(dialog() instanceof ProgressDialog));
    }

    @Test
    public void childInfoShowsTheChildAndItsSex() throws Exception {
        loggedIn(PARENT);
        open(27);
        assertEquals("李小明", text(ViewIds.user_info_child_name));
        click(ViewIds.user_info_child_sex_btn);
        // List item 1 is stored as child sex 2; the session holds it right after idle, while the
        // server copy is awaited.
        shadowOf(dialog().getListView()).performItemClick(1);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertEquals(2, UserFileCache.getInstance().getUserSession().getChildSex());
        waitFor(() -> account.child.sex == 2);
    }

    @Test
    public void childServiceChangeIsRequestedWithTheChosenKind() throws Exception {
        loggedIn(PARENT);
        open(27);
        click(ViewIds.user_info_change_child_info_btn);
        state(52);
        type(ViewIds.phone_number_et, "13700000007");
        ((Spinner) screen().getView().findViewById(ViewIds.service_select_spinner)).setSelection(2);
        idle(0);
        click(ViewIds.confirm_btn);
        // Spinner position 2 is sent as service kind 6 for user 2001, so the kind is not the
        // position itself.
        waitFor(() -> settings.requests.contains("2001: service 13700000007 6"));
    }

    @Test
    public void relationToTheChildIsChanged() throws Exception {
        loggedIn(PARENT);
        open(47);
        ((Spinner) screen().getView().findViewById(ViewIds.service_select_spinner)).setSelection(0);
        idle(0);
        click(ViewIds.confirm_btn);
        // Spinner position 0 is stored on the server as relation 1.
        waitFor(() -> account.relation == 1);
        waitFor(() -> dialog() != null && dialog().isShowing() && !(dialog() instanceof ProgressDialog));
    }
}
