/*
 * Shows the favorite folders from FavoriteManager in a list whose rows read "name (count)".
 * Opening the view wires the top bar, list and sync button, draws the list, then sends the
 * folder-list request. Any later FavoriteOperation reply cancels the progress dialog and redraws
 * from the manager. The manager is shared state: a long press writes its selected folder before
 * the rename screen opens, and leaving resets its sync state.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obnolio.microschool.protocol.FavoriteOperation;
import com.obnolio.microschool.protocol.ProtocolMessage;
import com.obnolio.xiaoxuntong.beijing.widget.TopBar;
import com.obnolio.xiaoxuntong.bj.message.Favorite;
import com.obnolio.xiaoxuntong.bj.message.FavoriteManager;
import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.bj.service.ServiceRequest;
import com.obnolio.xiaoxuntong.drawable.AppEngine;
import com.obnolio.xiaoxuntong.drawable.R;
import com.obnolio.xiaoxuntong.drawable.ViewIds;

import java.util.ArrayList;
import java.util.List;

/**
 * The favorite folders (state 59). A tap opens the folder's messages, or, while a chat message
 * waits to be favorited (mode 1) or messages wait to move (mode 2), puts them into the folder. "+"
 * creates a folder, a long press renames one, and the sync button fetches the details of folders
 * the server has and this device lacks (the server's folder list, asked for on opening, names them).
 */
public class CardScreen extends BaseFragment {
    FavoriteManager favorites;
    FolderSelection selection = new FolderSelection();
    Context context;
    FolderAdapter adapter;
    ListView listView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        favorites = FavoriteManager.getInstance();
        View view = inflater.inflate(R.layout.favorite_folders, container, false);
        context = view.getContext();
        TopBar topBar = (TopBar) view.findViewById(ViewIds.top_bar);
        topBar.setMode(1);
        topBar.getTilte().setText(R.string.chat_menu_favorite);
        topBar.getLeftBtn().setOnClickListener(new BackClickListener5(this));
        topBar.getRightBtn().setVisibility(View.VISIBLE);
        topBar.getRightBtn().setText("+");
        topBar.getRightBtn().setOnClickListener(new ActionClickListener5(this));
        view.findViewById(ViewIds.favorite_syn_btn).setOnClickListener(new FavoriteDeleteListener(this));
        listView = (ListView) view.findViewById(ViewIds.favorite_list);
        adapter = new FolderAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new FavoriteMsgItemClickListener(this));
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
                // The selection must be set before the rename screen shows, since that screen
                // works on the manager's selected folder. Returning true consumes the press, so
                // the item tap listener does not also fire.
                favorites.setSelectedFavorite(favorites.getFavoriteAt(position));
                engine.showScreen(AppEngine.SCREEN_ID_FAVORITE_RENAME);
                return true;
            }
        });
        // Draws whatever the manager holds now. The server's answer redraws the list again through
        // handleMessage.
        refresh(false);
        // the server's folder list names the folders whose details the sync button asks for
        FavoriteOperation list = new FavoriteOperation();
        list.command = 4647;
        list.operaType = 1;
        engine.sendToService(new ServiceRequest(1, 0L, list.encode()));
        return view;
    }

    /** Folders the server listed whose messages this device has not stored yet. */
    class FolderSelection {
        /**
         * Returns a new list copied from the manager's missing ids, so callers can change it
         * without touching the manager. It returns null when the manager has none.
         */
        List<Long> getSelectedIds() {
            return favorites.getMissingIds() == null ? null : new ArrayList<Long>(favorites.getMissingIds());
        }
    }

    @Override
    public void onBack() {
        // The manager outlives this screen, so its sync state is set back to 0 before leaving.
        favorites.setSyncState((byte) 0);
        engine.goBack();
    }

    @Override
    public void handleMessage(Bundle bundle) {
        ProtocolMessage pack = (ProtocolMessage) bundle.get("pack");
        if (pack instanceof FavoriteOperation) {
            // Every FavoriteOperation reply ends the progress dialog and redraws, whatever its op
            // type or result. Other packets are ignored.
            cancelInProgress();
            refresh(false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void refresh(boolean fromNotification) {
        // The null check covers a refresh that arrives before onCreateView has built the adapter.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    class FolderAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return favorites.getFavoriteCount();
        }

        @Override
        public Object getItem(int position) {
            return favorites.getFavoriteAt(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are the folders' own ids rather than positions, so an item listener's id
            // argument names the folder.
            return favorites.getFavoriteAt(position).getId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView row = convertView != null ? (TextView) convertView : (TextView) LayoutInflater
                    .from(parent.getContext()).inflate(R.layout.favorite_folder_item, parent, false);
            Favorite folder = favorites.getFavoriteAt(position);
            // For example, a folder named Work holding 3 messages shows as "Work (3)".
            row.setText(folder.getName() + " (" + folder.getMessageCount() + ")");
            return row;
        }
    }
}
