/*
 * Drives the account settings screens through SettingsTestBase's helpers: each test logs in, opens
 * a screen by its state number, types into fields and clicks, then checks both the account record
 * and the cached user session. The password and phone flows end on the login screen, where the
 * first test logs in again to show that the new password is accepted.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.ProgressDialog;
import android.widget.TextView;

import com.obnolio.xiaoxuntong.bj.contact.UserFileCache;
import com.obnolio.xiaoxuntong.drawable.AppEngine;
import com.obnolio.xiaoxuntong.drawable.StringIds;
import com.obnolio.xiaoxuntong.drawable.ViewIds;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Account info, password changes (old password, SMS code) and the bound phone change. */
public class AccountTest extends SettingsTestBase {
    /**
     * Phone numbers the tests log in with and later type as the account's number.
     */
    private static final String TEACHER = "13800000001", PARENT_WITHOUT_CHARGE = "13800000004";

    /**
     * Waits for both the state and a built view, since type and click look their views up on
     * screen().getView().
     */
    private void state(int n) throws Exception {
        waitFor(() -> engine.getScreenState() == n && screen().getView() != null);
    }

    @Test
    public void wrongOldPasswordIsRefusedAndTheRightOneChangesItForTheNextLogin() throws Exception {
        loggedIn(PARENT_WITHOUT_CHARGE);
        open(13);
        assertLabel(ViewIds.change_pwd_rl, StringIds.text_change_pwd);
        assertEquals(PARENT_WITHOUT_CHARGE, ((TextView) screen().getView().findViewById(ViewIds.phone_number_tv)).getText().toString());
        click(ViewIds.change_pwd_rl);
        state(36);
        type(ViewIds.old_password_et, "wrong1");
        type(ViewIds.new_password_et, "Newpass9");
        type(ViewIds.confirm_password_et, "Newpass9");
        // On this screen tip_message_tv is the control that submits the form.
        click(ViewIds.tip_message_tv);
        waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // The refused attempt leaves the stored password as it was.
        assertEquals("Parent2024two", account.password);
        type(ViewIds.old_password_et, "Parent2024two");
        click(ViewIds.tip_message_tv);
        state(AppEngine.SCREEN_LOGIN);
        assertEquals("Newpass9", account.password);
        // The change is written to the account and to the cached session before the app returns to
        // the login screen.
        assertEquals("Newpass9", UserFileCache.getInstance().getUserSession().getPassword());
        // the password login (HTTP pre-login, then the link) takes the new password
        click(ViewIds.password_login_btn);
        state(AppEngine.SCREEN_PASSWORD_LOGIN);
        type(ViewIds.phone_number_edit_text, PARENT_WITHOUT_CHARGE);
        type(ViewIds.pwd_edit_text, "Newpass9");
        click(ViewIds.login_select);
        click(ViewIds.login_btn);
        // Reaching the main screen shows that the login accepted the new password.
        state(AppEngine.SCREEN_MAIN);
    }

    @Test
    public void forgottenOldPasswordIsReplacedWithAnSmsCode() throws Exception {
        loggedIn(TEACHER);
        open(36);
        click(ViewIds.find_pwd_tv);
        state(37);
        type(ViewIds.phone_number_et, TEACHER);
        click(ViewIds.confirm_btn);
        state(38);
        // The code typed is the last one settings issued for this number.
        type(ViewIds.code_et, settings.lastCode(TEACHER));
        click(ViewIds.tip_message_tv);
        state(39);
        type(ViewIds.new_password_et, "bySms123");
        type(ViewIds.confirm_password_et, "bySms123");
        click(ViewIds.confirm_btn);
        state(AppEngine.SCREEN_LOGIN);
        assertEquals("bySms123", account.password);
        assertEquals("bySms123", UserFileCache.getInstance().getUserSession().getPassword());
    }

    @Test
    public void boundPhoneChangesAfterPasswordAndRightCodeOfTheNewNumber() throws Exception {
        loggedIn(TEACHER);
        open(13);
        click(ViewIds.change_mobile_rl);
        state(32);
        type(ViewIds.old_password_et, "Teach2024ok");
        click(ViewIds.confirm_btn);
        state(33);
        type(ViewIds.phone_number_et, "13900000009");
        click(ViewIds.confirm_btn);
        state(34);
        type(ViewIds.code_et, "12345");
        click(ViewIds.tip_message_tv);
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong code keeps the app on state 34 and leaves the bound number unchanged.
        assertEquals(34, engine.getScreenState());
        assertEquals(TEACHER, account.phone);
        type(ViewIds.code_et, settings.lastCode("13900000009"));
        click(ViewIds.tip_message_tv);
        state(AppEngine.SCREEN_LOGIN);
        assertEquals("13900000009", account.phone);
        assertEquals("13900000009", UserFileCache.getInstance().getUserSession().getPhoneNumber());
    }

    @Test
    public void passwordSetAfterAPhoneChangeIsSentToTheServer() throws Exception {
        loggedIn(TEACHER);
        open(35);
        type(ViewIds.new_password_et, "phone2pw");
        type(ViewIds.confirm_password_et, "phone2pw");
        click(ViewIds.confirm_btn);
        // The progress dialog shown during the request is skipped; the wait ends on the dialog
        // that follows it.
        waitFor(() -> dialog() != null && dialog().isShowing() && !(dialog() instanceof ProgressDialog));
        assertEquals("phone2pw", account.password);
        assertTrue(dialogText().length() > 0);
    }
}
