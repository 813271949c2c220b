/*
 * Lists the contact cache's friends as verification rows, each with an avatar, display name and
 * tag, and offers an accept button on rows whose friend state is 0 or 2. Opening the screen clears
 * new-contact notices and marks friend states in the cache. A button tap records the contact,
 * sends a contact request with command 4627 and shows progress. The reply is handled in
 * refresh(boolean, Object), because handleMessage is empty; on success the friend state becomes 1
 * in memory and in contact_table, and the list is redrawn.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obnolio.microschool.protocol.ContactRequest;
import com.obnolio.microschool.protocol.ProtocolMarker;
import com.obnolio.microschool.protocol.ProtocolMessage;
import com.obnolio.xiaoxuntong.drawable.R;
import com.obnolio.xiaoxuntong.beijing.widget.RoundCornerImageView;
import com.obnolio.xiaoxuntong.beijing.widget.TopBar;
import com.obnolio.xiaoxuntong.bj.contact.Contact;
import com.obnolio.xiaoxuntong.bj.contact.ContactCache;
import com.obnolio.xiaoxuntong.bj.contact.UserFileCache;
import com.obnolio.xiaoxuntong.bj.database.AppDatabaseHelper;
import com.obnolio.xiaoxuntong.bj.database.DatabaseMarker;
import com.obnolio.xiaoxuntong.bj.message.ContactDao;
import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.bj.service.ServiceRequest;

public class NewContactVerifyScreen extends BaseFragment implements
        DatabaseMarker, ProtocolMarker {
    private ListView contactList;
    private ContactAdapter adapter;
    ContactCache contactManager;
    /** The contact whose request was accepted last, made a friend when the server answers. */
    private Contact accepted;

    @Override
    public void handleMessage(Bundle b) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * Reads rows straight from contactManager.getFriends() on each call, so the count and rows
     * follow whatever list the cache holds at drawing time. getItem returns null and getItemId
     * returns 0 for every position, so rows are known only by position.
     */
    public class ContactAdapter extends BaseAdapter {

        private LayoutInflater inflater;

        public ContactAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // contactManager must already be set by onCreateView before the list asks for its
            // count.
            return contactManager.getFriends().size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ButtonHolder holder;
            // Rows are recycled: a new row is inflated and its child views cached in a
            // ButtonHolder tag only when there is no view to reuse.
            if (convertView == null) {
                holder = new ButtonHolder();
                convertView = inflater.inflate(
                        R.layout.new_contact_list_item, null);
                holder.avatar = (ImageView) convertView.findViewById(R.id.new_contact_avatar);
                holder.name = (TextView) convertView.findViewById(R.id.new_contact_name);
                holder.count = (TextView) convertView.findViewById(R.id.new_contact_verify);
                holder.preview = (TextView) convertView.findViewById(R.id.new_contact_state);
                holder.button = (Button) convertView.findViewById(R.id.add_contact_comfirm_btn);

                convertView.setTag(holder);
            } else {
                holder = (ButtonHolder) convertView.getTag();
            }

            ((RoundCornerImageView) holder.avatar).setShowVipIcon(false);

            Contact contact = contactManager.getFriends().get(position);
            setAvatar(contact, holder.avatar, R.drawable.avatar_default_mid);
            holder.name.setText(contact.getDisplayName());
            holder.count.setText(contact.getTag());

            // States 0 and 2 show the accept button and hide the state text; any other state, such
            // as 1 after acceptance, shows the state text instead.
            if (contact.getFriendState() == 0 || contact.getFriendState() == 2) {
                holder.preview.setVisibility(View.GONE);
                holder.button.setVisibility(View.VISIBLE);
                // A new listener is set on every bind, so a recycled button always acts on the
                // contact now at this position.
                holder.button.setOnClickListener(new AddContactClickListener(contact));
            } else {
                holder.preview.setVisibility(View.VISIBLE);
                holder.button.setVisibility(View.GONE);
            }

            return convertView;
        }

    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater,
                                ViewGroup container, Bundle savedInstanceState) {
        contactManager = ContactCache.getInstance();
        View view = layoutInflater.inflate(R.layout.new_contact_list,
                container, false);
        TopBar topBar = (TopBar) view.findViewById(R.id.top_bar);
        topBar.setMode(1);
        topBar.getTilte().setText(R.string.new_contact_verify);
        topBar.getRightBtn().setBackgroundResource(
                R.drawable.title_btn_del_bg_black);
        topBar.getRightBtn().setOnClickListener(
                new RefreshClickListener2(this));
        topBar.getLeftBtn().setOnClickListener(new EngineBackClickListener(this));

        adapter = new ContactAdapter(container.getContext());
        contactList = (ListView) view.findViewById(R.id.new_contact_list);

        contactList.setAdapter(adapter);

        // Notices are cleared and friend states marked each time the view is created.
        ContactDao.getInstance().clearNewContactNotices();
        contactManager.markContactsFriendState();

        return view;
    }

    @Override
    public void refresh(boolean clear) {
        adapter.notifyDataSetChanged();
    }

    /** The answer to an accepted request: the contact is a friend in the book, and the progress closes. */
    @Override
    public void refresh(boolean clear, Object reply) {
        cancelInProgress();
        // If the error code is not 0, or no contact was accepted, the update is skipped; progress
        // is still closed and the list still redrawn.
        if (((ProtocolMessage) ((Bundle) reply).get("pack")).errorCode == 0 && accepted != null) {
            accepted.setFriendState((byte) 1);
            ContentValues state = new ContentValues();
            state.put("contact_friend_state", 1);
            // The row is matched by the accepted contact's user id and the signed-in user's id.
            AppDatabaseHelper.getDatabase().update("contact_table", state, "contact_id=? and userId=?", new String[] {
                    "" + accepted.getUserId(), "" + UserFileCache.getInstance().getUserSession().getUserId() });
        }
        // Redraws through the one-argument refresh, so the updated row now shows its state text
        // instead of the button.
        refresh(clear);
    }

    /**
     * The contact id is captured when the row is bound.
     */
    public class AddContactClickListener implements View.OnClickListener {
        long contactId;
        final Contact contact;

        public AddContactClickListener(Contact contact) {
            this.contact = contact;
            this.contactId = contact.getContactId();
        }

        @Override
        public void onClick(View v) {
            // The contact is recorded before sending so the reply handler knows which one to
            // update; a second tap before the reply replaces it.
            accepted = contact;
            ContactRequest request = new ContactRequest();
            request.command = 4627;
            request.contactId = contactId;
            engine.sendToService(new ServiceRequest(
                    1, 0L, request.encode()));
            showInProgress(R.string.add_contact_tip, true, true);
        }
    }

}
