/*
 * Runs recharge and VIP checks for a parent. The study-card and phone-card flows are typed into
 * screens 54 and 56, and the server refuses them with a toast while it holds the card as unpaid. A
 * study card marked paid through settings.markPaid is then accepted, and expireTime moves past the
 * current time. The VIP test expects the upgrade tip and, after confirming, an SMS intent started
 * from the engine's activity.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.obnolio.xiaoxuntong.bj.setting.RechargeManager;
import com.obnolio.xiaoxuntong.drawable.MSApplication;
import com.obnolio.xiaoxuntong.drawable.StringIds;
import com.obnolio.xiaoxuntong.drawable.ViewIds;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Membership: expiry and recharge by study card or phone card (unpaid cards refused), VIP status. */
public class MembershipTest extends SettingsTestBase {
    /**
     * Login phone number that each test here uses.
     */
    private static final String PARENT = "13800000002";

    @Test
    public void studyCardRechargesOnlyOncePaid() throws Exception {
        loggedIn(PARENT);
        open(53);
        assertLabel(ViewIds.lxc_card_recharge_rl, StringIds.text_lxc_card_recharge);
        click(ViewIds.lxc_card_recharge_rl);
        waitFor(() -> engine.getScreenState() == 54 && screen().getView() != null);
        type(ViewIds.series_number_et, "LXC0001");
        type(ViewIds.series_pwd_et, "111111");
        click(ViewIds.confirm_btn);
        // The exact refusal text is awaited, meaning the card is not yet paid; expireTime is still
        // 0 afterwards.
        waitFor(() -> "该卡尚未支付，充值失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, settings.settings(account.id).expireTime);
        // Marks the card paid on the server side; the fields still hold the same number and
        // password, so the second confirm click resubmits them.
        settings.markPaid("LXC0001");
        click(ViewIds.confirm_btn);
        waitFor(() -> settings.settings(account.id).expireTime > System.currentTimeMillis());
        // The client's recharge info formats an expiry date only after the server's reply arrives,
        // so this is awaited separately.
        waitFor(() -> RechargeManager.getInstance().getRechargeInfo().getFormattedExpireDate().length() > 0);
    }

    @Test
    public void phoneCardOfAProductIsRefusedWhileUnpaid() throws Exception {
        loggedIn(PARENT);
        open(55);
        // The card value row appears after the screen loads, so its presence is awaited before the
        // click.
        waitFor(() -> screen().getView().findViewById(ViewIds.mobile_card_value_ll) != null);
        click(ViewIds.mobile_card_value_ll);
        // The positive button of the value dialog moves on to screen 56.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> engine.getScreenState() == 56 && screen().getView() != null);
        type(ViewIds.series_number_et, "MC0001");
        type(ViewIds.series_pwd_et, "222222");
        click(ViewIds.confirm_btn);
        // Submitting a phone card asks for confirmation first; the positive button sends it.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "该卡尚未支付，充值失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, settings.settings(account.id).expireTime);
    }

    @Test
    public void nonMemberIsOfferedTheActivationSms() throws Exception {
        loggedIn(PARENT);
        open(103);
        assertEquals(MSApplication.getInstance().getString(com.obnolio.xiaoxuntong.drawable.StringIds.tip_upgrade_to_vip),
                ((TextView) screen().getView().findViewById(ViewIds.vip_tip)).getText().toString());
        click(ViewIds.setting_about_vip_btn);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        // The intent started by the confirm dialog; ACTION_SENDTO with an smsto: URI opens an SMS
        // composer.
        Intent sms = shadowOf(engine.getActivity()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertTrue(sms.getData().toString().startsWith("smsto:"));
    }
}
