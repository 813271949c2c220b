/*
 * Fragment for choosing message receivers from a contact list. onCreateView wires up the top bar,
 * the confirm button, a ContactAdapter over the contacts field, and a search bar with a clear
 * button. Picks go into selectedContacts: checkbox changes in adapter mode 0 reach
 * onCheckedChanged, and row taps in other modes reach SelectItemListener. Both update the confirm
 * label to show the count. filterContacts collects the adapter's current rows whose display text
 * contains a keyword into filteredContacts. contacts must be set before the view is created,
 * because the adapter is built from the value it holds at that moment.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obnolio.microschool.protocol.ProtocolMarker;
import com.obnolio.xiaoxuntong.drawable.DrawableIds;
import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.StringIds;
import com.obnolio.xiaoxuntong.drawable.ViewIds;
import com.obnolio.xiaoxuntong.bj.contact.ClassGroup;
import com.obnolio.xiaoxuntong.bj.contact.Contact;
import com.obnolio.xiaoxuntong.bj.contact.ContactCache;
import com.obnolio.xiaoxuntong.bj.contact.ParentContact;
import com.obnolio.xiaoxuntong.bj.database.AppDatabaseHelper;
import com.obnolio.xiaoxuntong.bj.database.DatabaseMarker;
import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.beijing.widget.TopBar;

import java.util.Vector;

public class ReceiverSelectFragment2 extends BaseFragment implements DatabaseMarker, ProtocolMarker, CompoundButton.OnCheckedChangeListener {
    /**
     * Row adapter showing selection in two ways: in mode 0 as the checkbox state, otherwise as the
     * selectState marker, plus a tap-to-select listener on rows not yet selected.
     */
    public class ContactAdapter extends BaseFragment.ReceiverListAdapter {
        public ContactAdapter(Context context, CompoundButton.OnCheckedChangeListener checkedListener, Vector<Contact> items) {
            super(context, checkedListener, items);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            convertView = super.getView(position, convertView, parent);
            BaseFragment.ReceiverHolder holder = (BaseFragment.ReceiverHolder)convertView.getTag();
            // Rows are recycled, so each bind first removes any click listener left from an
            // earlier row; otherwise an already-selected contact could be tapped and added again.
            convertView.setOnClickListener(null);
            convertView.setClickable(false);
            Contact contact = this.contacts.get(position);
            if(ReceiverSelectFragment2.this.selectedContacts.contains(contact)) {
                if(this.mode == 0) {
                    holder.checkBox.setChecked(true);
                }
                else {
                    holder.selectState.setVisibility(View.VISIBLE);
                }
            }
            else if(this.mode == 0) {
                holder.checkBox.setChecked(false);
            }
            else {
                holder.selectState.setVisibility(View.GONE);
                convertView.setOnClickListener(new SelectItemListener(contact));
            }

            return convertView;
        }
    }

    /**
     * getView attaches this only to rows whose contact is not yet selected. On a tap it adds the
     * contact and switches the list back from search results to the full list in checkbox mode.
     */
    public class SelectItemListener implements View.OnClickListener {
        Contact contact;

        public SelectItemListener(Contact contact) {
            this.contact = contact;
        }

        @Override
        public void onClick(View view) {
            ReceiverSelectFragment2.this.selectedContacts.add(this.contact);
            // Label is the confirm string plus the count in brackets; with three picks it ends in
            // "(3)".
            ReceiverSelectFragment2.this.confirmButton.setText(ReceiverSelectFragment2.this.context.getString(StringIds.confirm) + "(" + ReceiverSelectFragment2.this.selectedContacts.size() + ")");
            // Empties the search and hides the clear button, then restores the full list with its
            // header and mode 0, so the tapped contact now shows as a checked box.
            ReceiverSelectFragment2.this.searchBar.setText("");
            ReceiverSelectFragment2.this.clearSearchButton.setVisibility(View.GONE);
            ReceiverSelectFragment2.this.adapter.setContacts(ReceiverSelectFragment2.this.contacts);
            ReceiverSelectFragment2.this.adapter.setHeaderHidden(false);
            ReceiverSelectFragment2.this.adapter.setMode(0);
            ReceiverSelectFragment2.this.adapter.notifyDataSetChanged();
        }
    }

    public interface ContactSelectionCallback {
        boolean onContactsSelected(Vector<Contact> contacts);
    }

    private Button confirmButton;
    private Context context;
    private ContactCache contactManager;
    private SQLiteDatabase database;
    /**
     * Created empty in onCreateView and, if still null, lazily in onCheckedChanged; membership
     * checks use equals.
     */
    Vector<Contact> selectedContacts;
    private TextView tipText;
    private String title;
    private String tip;
    ReceiverSelectFragment2.ContactSelectionCallback listener;
    BaseFragment host;
    Button clearSearchButton;
    EditText searchBar;
    ContactAdapter adapter;
    /**
     * Full list the adapter is built from; SelectItemListener puts it back after a search.
     */
    Vector<Contact> contacts;
    private ListView listView;
    /**
     * Null until onCreateView runs; filterContacts clears and refills it in place.
     */
    public Vector<Contact> filteredContacts;

    public ReceiverSelectFragment2() {
        super();
        this.title = "";
        this.tip = "";
        this.filteredContacts = null;
    }

    /**
     * Matches against the adapter's current rows, not against contacts. A null or empty adapter
     * returns early and leaves filteredContacts as it was.
     */
    public void filterContacts(String keyword) {
        if(this.adapter == null) {
            return;
        }

        int count = this.adapter.getCount();
        if(count == 0) {
            return;
        }

        this.filteredContacts.clear();
        int i;
        for(i = 0; i < count; ++i) {
            String name;
            Contact item = (Contact)this.adapter.getItem(i);
            // Each row's sequence value picks the text matched, which is the same label the row
            // shows.
            switch(item.getSequence()) {
                case 0: {
                    // Sequence 0 rows are cast to ClassGroup, so any other type there throws
                    // ClassCastException; a class with 30 members gives the class name, then
                    // "(30", the person string and ")".
                    ClassGroup group = (ClassGroup)(Object)item;
                    name = group.className + "(" + group.members.size() + this.getString(StringIds.person) + ")";
                    break;
                }
                case 1: {
                    if(item instanceof ParentContact) {
                        ParentContact parent = (ParentContact)item;
                        name = parent.getDisplayTitle() + "(" + parent.getChildren().size() + this.getString(StringIds.person) + ")";
                    }
                    else {
                        name = item.getName();
                    }

                    break;
                }
                // Sequences 2, 4 and 5 match against fixed localized labels, so typing that label
                // matches the row.
                case 2: {
                    name = this.getString(StringIds.new_contact);
                    break;
                }
                case 3: {
                    name = item.getName();
                    break;
                }
                case 4: {
                    name = this.getString(StringIds.pubaccount_txt);
                    break;
                }
                case 5: {
                    name = this.getString(StringIds.group_message_txt);
                    break;
                }
                case 6: {
                    name = item.getDisplayName();
                    break;
                }
                // Unknown sequences get "", which only an empty keyword matches.
                default: {
                    name = "";
                    break;
                }
            }

            // Case-sensitive substring test: an empty keyword keeps every row, and a null keyword
            // throws NullPointerException.
            if(!name.contains(keyword)) {
                continue;
            }

            this.filteredContacts.add(item);
        }
    }

    @Override
    public void handleMessage(Bundle bundle) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * The checkbox tag is expected to be the row's Contact. Checking adds it once and unchecking
     * removes it if present; the label then shows the new count, such as two picks, one uncheck,
     * "(1)".
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(this.selectedContacts == null) {
            this.selectedContacts = new Vector<>();
        }

        Object tag = buttonView.getTag();
        if(isChecked) {
            // The contains check stops a contact being counted twice if the box is set to checked
            // again for a contact that is already selected.
            if(!this.selectedContacts.contains(tag)) {
                this.selectedContacts.add((Contact)tag);
            }
        }
        else if(this.selectedContacts.contains(tag)) {
            this.selectedContacts.remove(tag);
        }

        String confirmText = this.context.getString(StringIds.confirm) + "(" + this.selectedContacts.size() + ")";
        this.confirmButton.setText(confirmText);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.host = this;
        this.database = AppDatabaseHelper.getDatabase();
        this.contactManager = ContactCache.getInstance();
        View view = inflater.inflate(LayoutRes.reciver_list, container, false);
        // Context is taken from the inflated view and later used by both selection paths to build
        // the confirm label.
        this.context = view.getContext();
        TopBar topBar = (TopBar)view.findViewById(ViewIds.top_bar);
        topBar.setMode(1);
        topBar.getTilte().setText(this.title);
        topBar.getRightBtn().setVisibility(View.GONE);
        topBar.getLeftBtn().setOnClickListener(new EngineActionClickListener22(this));
        // Selection starts empty each time the view is built, so the label starts at "(0)".
        this.selectedContacts = new Vector<>();
        this.confirmButton = ((Button)view.findViewById(ViewIds.recive_sel_ok));
        this.confirmButton.setBackgroundResource(DrawableIds.default_btn);
        String confirmText = view.getContext().getString(StringIds.confirm) + "(" + this.selectedContacts.size() + ")";
        this.confirmButton.setText(confirmText);
        this.tipText = ((TextView)view.findViewById(ViewIds.recive_sel_tip));
        this.tipText.setText(this.tip);
        this.confirmButton.setOnClickListener(new ActionClickListener13(this));
        // The fragment itself is the checkbox listener, which sends every checkbox change to
        // onCheckedChanged.
        this.adapter = new ContactAdapter(container.getContext(), this, this.contacts);
        this.listView = ((ListView)view.findViewById(ViewIds.reciver_group_list));
        this.listView.setAdapter(this.adapter);
        this.searchBar = ((EditText)view.findViewById(ViewIds.reciver_search_bar));
        this.clearSearchButton = ((Button)view.findViewById(ViewIds.search_clear_btn));
        this.clearSearchButton.setVisibility(View.GONE);
        // Created before the text watcher is attached, so filtering triggered by typing has a list
        // to fill.
        this.filteredContacts = new Vector<>();
        this.searchBar.addTextChangedListener(new SearchTextWatcher5(this));
        this.clearSearchButton.setOnClickListener(new ClearSearchClickListener2(this));
        // Runs after the watcher and clear listener are attached, so the watcher is called for
        // this reset.
        this.searchBar.setText("");
        return view;
    }

    @Override
    public void refresh(boolean force) {
    }
}
