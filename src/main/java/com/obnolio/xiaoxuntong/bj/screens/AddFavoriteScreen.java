/*
 * Screen where the user names a new favorite. onCreateView builds a title bar with a confirm item
 * and a single-line name field, and it keeps confirm disabled while the field is empty.
 * handleMessage takes a reply from the bundle under "pack". A successful FavoriteOperation of type
 * 3 stores the favorite row in the local database. It also registers the favorite with the shared
 * FavoriteManager as the selected, pending favorite, then moves on to screen 60. onCreateView must
 * run before handleMessage, because it sets the manager, database and input fields that the
 * handler reads.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.obnolio.microschool.protocol.FavoriteOperation;
import com.obnolio.microschool.protocol.ProtocolMessage;
import com.obnolio.xiaoxuntong.drawable.R;
import com.obnolio.xiaoxuntong.bj.contact.UserFileCache;
import com.obnolio.xiaoxuntong.bj.database.AppDatabaseHelper;
import com.obnolio.xiaoxuntong.bj.message.Favorite;
import com.obnolio.xiaoxuntong.bj.message.FavoriteManager;
import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.beijing.widget.TopBar;

public class AddFavoriteScreen extends BaseFragment
{

    TopBar titleBar;
    EditText nameInput;
    FavoriteManager favoriteManager;
    SQLiteDatabase database;

    public AddFavoriteScreen()
    {
        super();
    }

    /**
     * Compares the whole text with the empty string, so a name made only of spaces still enables
     * confirm.
     */
    public void updateConfirmEnabled()
    {
        if(nameInput.getText().toString().equalsIgnoreCase(""))
        {
            titleBar.getRightTextView().setEnabled(false);
        } else
        {
            titleBar.getRightTextView().setEnabled(true);
        }
    }

    @Override
    public void handleMessage(Bundle bundle)
    {
        ProtocolMessage protocolmessage = (ProtocolMessage)bundle.get("pack");
        // The session user id is read before the type check, so a user session must exist even for
        // replies this screen ignores.
        long userID = UserFileCache.getInstance().getUserSession().getUserId();
        if(protocolmessage instanceof FavoriteOperation)
        {
            FavoriteOperation favoriteoperation = (FavoriteOperation)protocolmessage;
            if(favoriteoperation.errorCode == 0)
            {
                // Only operation type 3 is acted on; a successful reply of any other type only
                // clears the progress state below.
                if(favoriteoperation.operaType == 3)
                {
                    String s = nameInput.getText().toString();
                    // Values are bound in column order: the server-assigned favorite id, the typed
                    // name, not preset, upload action 0 and the owning user id.
                    Object aobj[] = {
                        favoriteoperation.favoriteID, s, false, (byte)0, userID
                    };
                    database.execSQL("insert into favorite_table(favorite_id,favorite_name,favorite_prsete,favorite_detail_upload_action,userId) values (?,?,?,?,?)", aobj);
                    Favorite favorite = new Favorite(favoriteoperation.favoriteID);
                    favorite.setName(s);
                    favorite.setPreset(false);
                    favoriteManager.addFavorite(favorite);
                    favorite.setPending(true);
                    favoriteManager.setSelectedFavorite(favorite);
                    engine.goBack();
                    engine.showScreen(60);
                }
            } else
            {
                // A non-zero error code shows the reply's error text and changes nothing locally.
                showNotifiyDialog(favoriteoperation.errorInfo);
            }
        }
        // Runs for every bundle, including failures and replies of other types, so the progress
        // indicator is cleared in each case.
        cancelInProgress();
    }

    @Override
    public void onActivityResult(int i, int j, Intent intent)
    {
    }

    @Override
    public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle)
    {
        favoriteManager = FavoriteManager.getInstance();
        database = AppDatabaseHelper.getDatabase();
        View view = layoutinflater.inflate(R.layout.change_name, viewgroup, false);
        titleBar = (TopBar)view.findViewById(R.id.top_bar);
        titleBar.setMode(1);
        titleBar.getTilte().setText(R.string.add_favorite);
        titleBar.getLeftBtn().setOnClickListener(new EngineStartClickListener2(this));
        titleBar.getRightTextView().setOnClickListener(new FavoriteAddClickListener(this));
        titleBar.getRightTextView().setVisibility(View.VISIBLE);
        titleBar.getRightTextView().setText(R.string.confirm);
        titleBar.getRightBtn().setVisibility(View.GONE);
        nameInput = (EditText)view.findViewById(R.id.input_name);
        nameInput.setSingleLine(true);
        nameInput.addTextChangedListener(new LengthLimitWatcher2(this, view));
        // Puts confirm in its disabled state for the empty field before any typing.
        updateConfirmEnabled();
        ((TextView)view.findViewById(R.id.input_tip)).setText(R.string.add_favorite_tip);
        return view;
    }

    @Override
    public void refresh(boolean flag)
    {
    }
}
