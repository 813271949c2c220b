/*
 * Checks the red flower list for a teacher and for a parent. Flowers are posted at the stub server
 * with content type 8. The teacher's test sets a pending child contact for the parent and calls
 * open(8). The parent's test calls open(27), waits for the session's flower count, and taps the
 * add-on button to reach screen state 9. Both tests wait for the list adapter, whose count
 * includes a footer row as well as the flowers.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.obnolio.xiaoxuntong.bj.contact.ChildContact;
import com.obnolio.xiaoxuntong.bj.contact.ContactCache;
import com.obnolio.xiaoxuntong.bj.contact.UserFileCache;
import com.obnolio.xiaoxuntong.drawable.ViewIds;

import org.junit.Test;

import stubs.server.SchoolData;

/** Red flowers: a child's flower list comes from the server's flowers sent to that child's parent (8 for a
 *  teacher's child contact, 9 from the parent's own child profile). */
public class FlowersTest extends SettingsTestBase {

    @Test
    public void childsFlowersAreListedFromTheServer() throws Exception {
        loggedIn("13800000001");
        SchoolData.Account parent = server.data.accountByPhone("13800000002");
        SchoolData.Message flower = new SchoolData.Message();
        flower.from = account.id;
        flower.to = parent.id;
        flower.contentType = 8;
        flower.text = "flower";
        server.data.post(flower);
        ChildContact child = new ChildContact();
        child.setUserId(parent.id);
        // The pending contact carries the parent's user id, which the list uses to ask the server
        // for flowers sent to that parent.
        ContactCache.getInstance().setPendingContact(child);

        open(8);
        // The adapter is set only after the server reply arrives, so the list is read only once
        // the adapter is present.
        waitFor(() -> ((ListView) screen().getView().findViewById(ViewIds.flower_detail_list)).getAdapter() != null);
        ListView list = (ListView) screen().getView().findViewById(ViewIds.flower_detail_list);
        assertEquals(2, list.getAdapter().getCount()); // the flower and the footer
        TextView title = (TextView) list.getAdapter().getView(0, null, list).findViewById(ViewIds.flower_detail);
        // Row 0 names the flower's sender, which is the logged-in teacher's account name.
        assertEquals(account.name, title.getText().toString());
    }

    @Test
    public void parentOpensTheFlowersCountedForTheChild() throws Exception {
        loggedIn("13800000004");
        SchoolData.Message flower = new SchoolData.Message();
        flower.from = 1001;
        flower.to = account.id;
        flower.contentType = 8;
        flower.text = "flower";
        server.data.post(flower);

        open(27);
        // Waiting for the session count of 1 makes sure the server reply has arrived before the
        // button is tapped.
        waitFor(() -> UserFileCache.getInstance().getUserSession().getMessageCount() == 1);
        click(ViewIds.user_info_addon_btn);
        // The list has loaded once screen state 9 is reached and its list has an adapter. The
        // adapter counts one flower plus the footer.
        waitFor(() -> engine.getScreenState() == 9 && screen().getView() != null
                && ((ListView) screen().getView().findViewById(ViewIds.flower_detail_list)).getAdapter() != null);
        assertEquals(2, ((ListView) screen().getView().findViewById(ViewIds.flower_detail_list)).getAdapter().getCount());
    }
}
