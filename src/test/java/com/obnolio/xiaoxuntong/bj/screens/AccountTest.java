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
    private static final String TEACHER = "13800000001";

    private void state(int n) throws Exception {
        waitFor(() -> engine.getScreenState() == n && screen().getView() != null);
    }

    @Test
    public void wrongOldPasswordIsRefusedAndTheRightOneChangesIt() throws Exception {
        loggedIn(TEACHER);
        open(13);
        assertLabel(ViewIds.change_pwd_rl, StringIds.text_change_pwd);
        assertEquals(TEACHER, ((TextView) screen().getView().findViewById(ViewIds.phone_number_tv)).getText().toString());
        click(ViewIds.change_pwd_rl);
        state(36);
        type(ViewIds.old_password_et, "wrong1");
        type(ViewIds.new_password_et, "newpass9");
        type(ViewIds.confirm_password_et, "newpass9");
        click(ViewIds.tip_message_tv);
        waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Teach2024ok", account.password);
        type(ViewIds.old_password_et, "Teach2024ok");
        click(ViewIds.tip_message_tv);
        state(AppEngine.SCREEN_LOGIN);
        assertEquals("newpass9", account.password);
        assertEquals("newpass9", UserFileCache.getInstance().getUserSession().getPassword());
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
    public void boundPhoneChangesAfterPasswordAndCodeOfTheNewNumber() throws Exception {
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
        waitFor(() -> dialog() != null && dialog().isShowing() && !(dialog() instanceof ProgressDialog));
        assertEquals("phone2pw", account.password);
        assertTrue(dialogText().length() > 0);
    }
}
