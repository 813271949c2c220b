/*
 * Walks the parent's child-profile screen under Robolectric's native graphics mode. The sex chosen
 * in a dialog goes to the server and comes back into UserFileCache and the on-screen label.
 * Tapping the child's avatar opens ImageBrowserFragment, and Back returns to the profile. A preset
 * portrait picked from the list then becomes the account's avatar, both on the server and in the
 * user session.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.obnolio.xiaoxuntong.LoggedIn;
import com.obnolio.xiaoxuntong.bj.contact.UserFileCache;
import com.obnolio.xiaoxuntong.drawable.ViewIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/** The child's profile (screen 27): the sex changed, the portrait shown full-screen, then a preset portrait as avatar. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChildProfileTest extends LoggedIn {

    @Test
    public void parentChangesTheChildsSexThenPicksAPortraitAsAvatar() throws Exception {
        start(PARENT);
        open(27);
        click(ViewIds.user_info_child_sex_btn);
        AlertDialog sex = ShadowAlertDialog.getLatestAlertDialog();
        // Choosing item 1 of the dialog leads the server to store sex 2, which the label shows as
        // the women string.
        shadowOf(sex).clickOnItem(1);
        sex.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> server.data.account(2001).child.sex == 2);
        assertEquals(2, UserFileCache.getInstance().getUserSession().getChildSex());
        assertEquals(activity.getString(com.obnolio.xiaoxuntong.drawable.StringIds.women),
                ((TextView) screen().getView().findViewById(ViewIds.user_info_child_sex)).getText().toString());
        // the child has no avatar yet: its tap shows the full-screen portrait all the same
        click(ViewIds.user_info_child_avatar);
        waitFor(() -> screen() instanceof ImageBrowserFragment && screen().getView() != null);
        activity.onBackPressed();
        // The profile screen is recognised here by the CameraHost type it implements.
        waitFor(() -> screen() instanceof CameraHost && screen().getView() != null);

        click(ViewIds.user_info_child_avatar_btn);
        RecyclerView portraits = (RecyclerView) screen().getView().findViewById(ViewIds.rl_head_portrait_list);
        // The portrait rows are not laid out, so a holder is created and bound to position 2 by
        // hand to get the third portrait's view.
        RecyclerView.ViewHolder third = portraits.getAdapter().createViewHolder(portraits, 0);
        portraits.getAdapter().bindViewHolder(third, 2);
        third.itemView.performClick();
        click(ViewIds.btn_confirm);
        // Both sides must agree, so the wait covers the upload reply reaching the user session as
        // well as the server's record.
        waitFor(() -> server.data.account(2001).avatar.length() > 0
                && server.data.account(2001).avatar.equals(UserFileCache.getInstance().getUserSession().getAvatarUrl()));
        assertTrue(server.data.account(2001).avatar.endsWith(".webp"));
    }
}
