/*
 * Screen for entering a new name for a favorite. onCreateView loads the favorite manager and the
 * database, and it wires the top bar's back and confirm actions to helper listeners that receive
 * this fragment. It also sets up the single-line name field. updateConfirmEnabled ties the enabled
 * state of the confirm text button to whether that field is empty.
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

import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.StringIds;
import com.obnolio.xiaoxuntong.drawable.ViewIds;
import com.obnolio.xiaoxuntong.bj.database.AppDatabaseHelper;
import com.obnolio.xiaoxuntong.bj.message.FavoriteManager;
import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.beijing.widget.TopBar;

public class RenameFavoriteScreen extends BaseFragment {
    FavoriteManager messageManager;
    SQLiteDatabase  database;
    EditText        nameInput;
    TopBar          topBar;
    
    public RenameFavoriteScreen() {
        
    }
    
    /**
     * Confirm is disabled only for an exactly empty field, so a name made of spaces still enables
     * it. This needs onCreateView to have run, since nameInput and topBar are set there.
     */
    public void updateConfirmEnabled() {
        if (nameInput.getText().toString().equalsIgnoreCase(""))
            topBar.getRightTextView().setEnabled(false);
        else {
            topBar.getRightTextView().setEnabled(true);
        }
    }
    
    @Override
    public void handleMessage(Bundle data) {
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both are fetched each time the view is created and stay null until then.
        messageManager = FavoriteManager.getInstance();
        database = AppDatabaseHelper.getDatabase();
        
        View root = inflater.inflate(LayoutRes.change_name, container, false);
        
        topBar = (TopBar) root.findViewById(ViewIds.top_bar);
        topBar.setMode(1);
        topBar.getTilte().setText(StringIds.rename_favorite);
        topBar.getLeftBtn().setOnClickListener(new EngineActionClickListener5(this));
        topBar.getRightTextView().setOnClickListener(new FavoriteSaveClickListener(this));
        topBar.getRightTextView().setVisibility(View.VISIBLE);
        topBar.getRightTextView().setText(StringIds.confirm);
        // Only the text button acts as confirm; the image button is hidden.
        topBar.getRightBtn().setVisibility(View.GONE);
        
        nameInput = (EditText) root.findViewById(ViewIds.input_name);
        nameInput.setSingleLine(true);
        nameInput.addTextChangedListener(new InputLengthLimitWatcher(this, root));
        
        // Called once after setup so the confirm state matches the field's initial text before any
        // edit.
        updateConfirmEnabled();
        
        TextView tip = ((TextView) root.findViewById(ViewIds.input_tip));
        tip.setText(StringIds.add_favorite_tip);
        
        return root;
    }
    
    @Override
    public void refresh(boolean forceSwap) {
    }
}
