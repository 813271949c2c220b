/*
 * Lists the selected folder's messages as checkable rows and keeps the ticked ones in
 * selectedMessages, which the item and button listeners share. On opening, it records the selected
 * folder as the manager's previous folder and starts with delete and move disabled.
 * deleteFavoriteMessages removes messages from the folder and the database one by one, then tells
 * the server about all of them in a single request.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ListView;

import com.obnolio.microschool.protocol.FavoriteOperation;
import com.obnolio.xiaoxuntong.beijing.widget.TopBar;
import com.obnolio.xiaoxuntong.bj.contact.UserFileCache;
import com.obnolio.xiaoxuntong.bj.database.AppDatabaseHelper;
import com.obnolio.xiaoxuntong.bj.message.ChatMessage;
import com.obnolio.xiaoxuntong.bj.message.Favorite;
import com.obnolio.xiaoxuntong.bj.message.FavoriteManager;
import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.bj.service.ServiceRequest;
import com.obnolio.xiaoxuntong.drawable.R;
import com.obnolio.xiaoxuntong.drawable.StringIds;
import com.obnolio.xiaoxuntong.drawable.ViewIds;

import java.util.Vector;

/**
 * Editing a favorite folder's messages (state 61): select some or all, delete them (here and at
 * the server), or move them to another folder chosen on the folder list.
 */
public class FavoriteEditFragment extends BaseFragment {
    FavoriteManager messageManager;
    /**
     * Holds the ticked messages. A row shows as checked when contains finds that row's message
     * here.
     */
    Vector<ChatMessage> selectedMessages = new Vector<ChatMessage>();
    Context context;
    EditAdapter adapter;
    Button deleteButton, sortButton, selectAllButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        messageManager = FavoriteManager.getInstance();
        messageManager.setPreviousFavorite(messageManager.getSelectedFavorite());
        View view = inflater.inflate(R.layout.favorite_edit, container, false);
        context = view.getContext();
        TopBar topBar = (TopBar) view.findViewById(ViewIds.top_bar);
        topBar.setMode(1);
        topBar.getTilte().setText(messageManager.getSelectedFavorite().getName());
        topBar.getLeftBtn().setOnClickListener(new ResendCodeClickListener(this));
        ListView list = (ListView) view.findViewById(ViewIds.favorite_msg_list);
        adapter = new EditAdapter();
        list.setAdapter(adapter);
        list.setOnItemClickListener(new SelectionItemClickListener(this));
        deleteButton = (Button) view.findViewById(ViewIds.favorite_msg_del_btn);
        deleteButton.setOnClickListener(new FavoriteDeleteClickListener(this));
        sortButton = (Button) view.findViewById(ViewIds.favorite_msg_sort_btn);
        sortButton.setOnClickListener(new FavoriteSendClickListener(this));
        selectAllButton = (Button) view.findViewById(ViewIds.favorite_sel_all_btn);
        selectAllButton.setOnClickListener(new SelectAllClickListener(this));
        // Nothing is selected when the screen opens, so both action buttons start disabled.
        deleteButton.setEnabled(false);
        sortButton.setEnabled(false);
        return view;
    }

    /** Drops the messages from the folder and the database and asks the server to drop them (op 7). */
    void deleteFavoriteMessages(Favorite folder, Vector<ChatMessage> messages) {
        SQLiteDatabase db = AppDatabaseHelper.getDatabase();
        long userId = UserFileCache.getInstance().getUserSession().getUserId();
        // ids keeps the same order as messages, so ids[i] is the id of messages.get(i). The whole
        // array is sent after the loop.
        long[] ids = new long[messages.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = messages.get(i).getMessageId();
            // Each delete is limited by folder id, message id and the current user. The same
            // message kept in another folder, or by another account, keeps its row.
            db.execSQL("delete from favorite_detail_table where favorite_id = ? and favorite_msg_id = ? and userId = ?",
                    new Object[]{folder.getId(), ids[i], userId});
            folder.removeMessage(ids[i]);
        }
        // One op-7 request carries every id. With an empty vector no rows change, but a request
        // with an empty id array is still sent.
        FavoriteOperation operation = new FavoriteOperation();
        operation.command = 4647;
        operation.operaType = 7;
        operation.favoriteID = folder.getId();
        operation.messageDelIDs = ids;
        engine.sendToService(new ServiceRequest(1, 0, operation.encode()));
    }

    @Override
    public void handleMessage(Bundle bundle) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void refresh(boolean fromNotification) {
        adapter.notifyDataSetChanged();
    }

    class EditAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // The row count follows whichever folder is currently selected in the manager.
            return messageManager.getSelectedFavorite().getMessageCount();
        }

        @Override
        public Object getItem(int position) {
            // Looks the message up by the id the folder stores at this position. The result may be
            // null when the manager finds no such message, and getView then shows an empty row.
            return messageManager.findMessageById(messageManager.getSelectedFavorite().getMessageIdAt(position));
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CheckedTextView row = convertView != null ? (CheckedTextView) convertView : (CheckedTextView) LayoutInflater
                    .from(parent.getContext()).inflate(R.layout.favorite_edit_item, parent, false);
            ChatMessage message = (ChatMessage) getItem(position);
            // Status 2 shows the picture label, status 4 shows the audio label, and any other
            // status shows getSender().
            row.setText(message == null ? "" : message.getStatus() == 2 ? getString(StringIds.picture)
                    : message.getStatus() == 4 ? getString(StringIds.audio) : message.getSender());
            row.setChecked(selectedMessages.contains(message));
            return row;
        }
    }
}
