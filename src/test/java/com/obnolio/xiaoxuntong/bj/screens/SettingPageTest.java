/*
 * Walks the me tab after loggedIn: its account page (screen 13) and the settings page each go back
 * to the tab. The test then logs out from settings, which must end on SmsLoginScreen with the
 * stored session marked as needing login.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.TextView;

import com.obnolio.xiaoxuntong.bj.contact.UserFileCache;
import com.obnolio.xiaoxuntong.drawable.AppEngine;
import com.obnolio.xiaoxuntong.drawable.R;
import com.obnolio.xiaoxuntong.drawable.ViewIds;

import org.junit.Test;

/** The "me" tab and the settings page with log out. */
public class SettingPageTest extends SettingsTestBase {

    @Test
    public void meTabsPagesGoBackToItAndTheSettingsLogOutReturnsToTheLoginEntry() throws Exception {
        loggedIn("13800000001");
        click(ViewIds.tab_config_btn);
        waitFor(() -> screen() instanceof PersonalSettingScreen && screen().getView() != null);
        PersonalSettingScreen me = (PersonalSettingScreen) screen();
        // The tab shows the name loggedIn wrote into the session for 13800000001.
        assertEquals("王老师", ((TextView) me.getView().findViewById(ViewIds.setting_my_info_tv)).getText().toString());
        // a page of the "me" tab, and the settings, go back to the tab
        click(ViewIds.setting_my_account_btn);
        waitFor(() -> engine.getScreenState() == 13 && screen().getView() != null);
        click(ViewIds.left_btn);
        waitFor(() -> screen() instanceof PersonalSettingScreen && screen().getView() != null);
        // setting_btn is clicked on the tab's own view. Settings is opened twice, since the first
        // visit only checks the way back.
        screen().getView().findViewById(R.id.setting_btn).performClick();
        waitFor(() -> screen() instanceof SettingFragment && screen().getView() != null);
        click(ViewIds.left_btn);
        waitFor(() -> screen() instanceof PersonalSettingScreen && screen().getView() != null);
        screen().getView().findViewById(R.id.setting_btn).performClick();
        waitFor(() -> screen() instanceof SettingFragment && screen().getView() != null);
        click(ViewIds.setting_exit_btn);
        // The positive button confirms the logout, and idle(0) runs what the click left on the
        // looper before the checks.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertEquals(AppEngine.SCREEN_LOGIN, engine.getScreenState());
        assertEquals(1, UserFileCache.getInstance().getUserSession().getNeedLogin());
        assertTrue(screen() instanceof SmsLoginScreen);
    }
}
