/*
 * Each test opens a privacy screen, 18 for a teacher or 20 for a parent. It waits until a checkbox
 * shows as checked, as the sign that the settings have loaded. It then toggles rows, saves with
 * tip_message_tv and reads the account's settings from the stub server.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;

import com.obnolio.xiaoxuntong.drawable.StringIds;
import com.obnolio.xiaoxuntong.drawable.ViewIds;

import org.junit.Test;

import stubs.server.SettingCommands;

/** Privacy: a teacher's add-friend verification and phone flags, a parent's flags. */
public class PrivacyTest extends SettingsTestBase {

    /**
     * The given checkbox starts checked in the stored settings; once it shows as checked the
     * screen has applied them, so later toggles are not overwritten by the load.
     */
    private void loaded(int checkBox) throws Exception {
        waitFor(() -> ((CheckBox) screen().getView().findViewById(checkBox)).isChecked());
    }

    @Test
    public void teacherDropsAddFriendVerification() throws Exception {
        loggedIn("13800000001");
        open(18);
        loaded(ViewIds.verify_info_chkbox);
        assertLabel(ViewIds.verify_info_rl, StringIds.text_add_friend_verify_info);
        click(ViewIds.verify_info_rl);
        click(ViewIds.tip_message_tv);
        waitFor(() -> !settings.settings(account.id).addFriendCheck);
    }

    @Test
    public void teacherHidesFromPhoneSearchAndShowsThePhone() throws Exception {
        loggedIn("13800000001");
        open(18);
        loaded(ViewIds.verify_info_chkbox);
        click(ViewIds.phone_number_setting_rl);
        // Screen 50 holds the two phone checkboxes; setting them directly rather than clicking
        // fixes their final states whatever they loaded as.
        waitFor(() -> engine.getScreenState() == 50 && screen().getView() != null);
        ((CheckBox) screen().getView().findViewById(ViewIds.search_by_phone_chkbox)).setChecked(false);
        ((CheckBox) screen().getView().findViewById(ViewIds.look_my_phone_chkbox)).setChecked(true);
        click(ViewIds.tip_message_tv);
        SettingCommands.Settings s = settings.settings(account.id);
        // Once teacherPhoneShow is stored, the save has reached the server; searchPhone is off and
        // addFriendCheck keeps its loaded value of true.
        waitFor(() -> s.teacherPhoneShow);
        assertFalse(s.searchPhone);
        assertTrue(s.addFriendCheck);
    }

    @Test
    public void parentTurnsOffPhoneSearchAndVerification() throws Exception {
        loggedIn("13800000002");
        open(20);
        loaded(ViewIds.search_by_phone_chkbox);
        assertLabel(ViewIds.search_by_phone_rl, StringIds.text_can_search_by_phone);
        // On the parent screen, this row carries the add-friend verification label, so clicking it
        // turns verification off as well as phone search.
        assertLabel(ViewIds.look_my_phone_setting_rl, StringIds.text_add_friend_verify_info);
        click(ViewIds.search_by_phone_rl);
        click(ViewIds.look_my_phone_setting_rl);
        click(ViewIds.tip_message_tv);
        SettingCommands.Settings s = settings.settings(account.id);
        waitFor(() -> !s.searchPhone);
        assertFalse(s.addFriendCheck);
    }
}
