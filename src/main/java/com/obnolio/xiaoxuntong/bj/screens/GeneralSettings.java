/*
 * Builds a general settings screen with three tappable rows: a speaker-phone toggle, a font-size
 * entry and a clear-cache-and-logout entry. onCreateView inflates the layout, keeps the row and
 * label views, and makes this fragment their click listener. onResume then fills in the font name
 * and sets the checkbox from the session user's active flag, so the views and fontSizeManager must
 * be set before it runs. logout wipes this user's database rows and in-memory caches, marks the
 * session as needing login, resets the kick-out preferences and switches screens.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.StringIds;
import com.obnolio.xiaoxuntong.drawable.ViewIds;
import com.obnolio.xiaoxuntong.bj.contact.ContactCache;
import com.obnolio.xiaoxuntong.bj.contact.UserFileCache;
import com.obnolio.xiaoxuntong.bj.contact.UserInfo2;
import com.obnolio.xiaoxuntong.bj.database.AppDatabaseHelper;
import com.obnolio.xiaoxuntong.bj.forum.ForumDao;
import com.obnolio.xiaoxuntong.bj.message.FavoriteManager;
import com.obnolio.xiaoxuntong.bj.message.MessageManager;
import com.obnolio.xiaoxuntong.bj.message.SyncSessionManager;
import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.bj.setting.GeneralInfoSettings;
import com.obnolio.xiaoxuntong.bj.setting.PrivacySettings;
import com.obnolio.xiaoxuntong.bj.setting.RechargeManager;
import com.obnolio.xiaoxuntong.beijing.widget.TopBar;

public class GeneralSettings extends BaseFragment implements View.OnClickListener {

    /**
     * 开启扬声器模式 Button
     */
    private RelativeLayout speakerPhoneModeRl = null;

    /**
     * 字体大小设置Button
     */
    private RelativeLayout fontSizeSettingRl = null;

    /**
     * Holds the GeneralInfoSettings singleton; it is assigned in onCreateView and read in
     * onResume.
     */
    private GeneralInfoSettings fontSizeManager = null;
    
    private TextView fontSizeNameTv = null;
    
    private CheckBox speakerPhoneCheckBox = null;
    
    private RelativeLayout clearCacheLogoutRl = null;

    
    @Override
    public void handleMessage(Bundle data) {
    	
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
    
    @Override
    public void onClick(View v) {
    	// Rows are matched by reference to the views stored in onCreateView. The checkbox has no
    	// listener of its own, so the row flips it. Checked means the user is not active: tapping
    	// a checked box unchecks it and sets active to true.
    	if(v == speakerPhoneModeRl){
    		if(speakerPhoneCheckBox.isChecked()){
    			speakerPhoneCheckBox.setChecked(false);
    			setSpeakerPhoneMode(true);
    		}else{
    			speakerPhoneCheckBox.setChecked(true);
    			setSpeakerPhoneMode(false);
    		}
    	}else if(v == fontSizeSettingRl){
    		engine.showScreen(48);
    	}else if(v == clearCacheLogoutRl){
    		showClearCacheDialog();
    	}
	}
    
	/**
	 * Clears only in-memory state. logout deletes the matching database rows before calling this.
	 * UserFileCache is not touched here, so the session user is still readable afterwards.
	 */
	private void clearUserData()
	{
		MessageManager.getInstance().clear();
		FavoriteManager.getInstance().clearCache();
		ContactCache.getInstance().clear();
		ForumDao.getInstance().getForums().clear();
		GeneralInfoSettings.getInstance().reset();
		PrivacySettings.getInstance().reset();
		RechargeManager.getInstance().reset();
	}
	
	private void clearKickOutFlags()
    {
    	// Both keys are prefixed with the current user id, so only this user's flags are reset.
    	// The first suffix has no underscore and the second has one.
    	SharedPreferences settingsPreferences = engine.getActivity().getSharedPreferences("login_Preferences", Context.MODE_PRIVATE);
    	SharedPreferences.Editor editor = settingsPreferences.edit();
    	editor.putBoolean(UserFileCache.getInstance().getUserSession().getUserId() + "show_kick_dialog", false);
        editor.putBoolean(UserFileCache.getInstance().getUserSession().getUserId() + "_kick_out", false);
        editor.commit();
    }
        
    /**
     * Database rows go first, then sync sessions, then the caches. The session user is read after
     * the caches are cleared, which still works because clearUserData leaves UserFileCache alone.
     * The kick-out flags are reset before the screen switch, while the session user id is still in
     * place.
     */
    final void logout() {
        SQLiteDatabase db = AppDatabaseHelper.getDatabase();
        ContactCache.clearUserData(db);
        MessageManager.deleteAllUserData(db);
        FavoriteManager.deleteAllFavorites(db);
        ForumDao.deleteForumsForUser(db);
        SyncSessionManager.getInstance().clearSessions();
        clearUserData();

        // Sets need-login to 1 and saves the user to the database.
        UserInfo2 userInfo2 = UserFileCache.getInstance().getUserSession();
        userInfo2.setNeedLogin(1);
        userInfo2.saveUser(AppDatabaseHelper.getDatabase(), false);
        prepareReLogin();
        clearKickOutFlags();
        engine.showScreen(142, false);
    }
    
    /**
     * The positive button carries the cancel label and the negative button carries the confirm
     * label. Both listeners receive this fragment.
     */
    private void showClearCacheDialog(){
    	new AlertDialog.Builder(engine.getActivity())
		.setTitle(getString(StringIds.important_tip)).
		setMessage(StringIds.clear_cache_logout_dialog_content)
			.setPositiveButton(getString(StringIds.cancel), new PrivacyCancelListener(this))
			.setNegativeButton(getString(StringIds.confirm), new DialogConfirmListener4(this))
			.show();
    } 
    
    /**
     * Both branches fetch the same session user, so active simply ends up equal to isEarPhone. The
     * value is set on the in-memory user object only.
     */
    public void setSpeakerPhoneMode(boolean isEarPhone){
    	UserInfo2 user = null;
    	boolean active = false;
    	if(isEarPhone){
    		user = UserFileCache.getInstance().getUserSession();
    		active = true;
    	}else{
    		user = UserFileCache.getInstance().getUserSession();
    		active = false;
    	}
    	user.setActive(active);
    }
    
    public boolean isSpeakerPhoneMode(){
    	UserInfo2 user = UserFileCache.getInstance().getUserSession();
    	return user.isActive();
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(LayoutRes.setting_general, container,false);
		fontSizeManager = GeneralInfoSettings.getInstance();
		TopBar topBar = (TopBar) view.findViewById(ViewIds.top_bar);
		topBar.setMode(1); 
		topBar.getTilte().setText(StringIds.common);
		topBar.getRightBtn().setVisibility(View.GONE);
		// The back button gets its own listener object instead of this fragment's onClick.
		topBar.getLeftBtn().setOnClickListener(new GeneralSettingsBackClickListener(this));
		
		speakerPhoneModeRl = (RelativeLayout) view.findViewById(ViewIds.speaker_phone_mode_rl);
		speakerPhoneModeRl.setOnClickListener(this);
		
		fontSizeSettingRl = (RelativeLayout) view.findViewById(ViewIds.font_size_setting_rl);
		fontSizeSettingRl.setOnClickListener(this);
		
		fontSizeNameTv = (TextView) view.findViewById(ViewIds.font_size_name_tv);
		
		speakerPhoneCheckBox = (CheckBox) view.findViewById(ViewIds.speaker_phone_mode_chkbox);
		
		clearCacheLogoutRl = (RelativeLayout) view.findViewById(ViewIds.clear_cache_logout_rl);
		clearCacheLogoutRl.setOnClickListener(this);
		
		return view;
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		fontSizeManager.applyFontSize(engine.getActivity(), fontSizeNameTv);
		fontSizeNameTv.setText(fontSizeManager.getFontName());
		// Shows the inverse of the active flag, matching onClick. For example, active true gives
		// an unchecked box.
		speakerPhoneCheckBox.setChecked(isSpeakerPhoneMode()?false:true);
	}
	
	@Override
	public void refresh(boolean isRoot) {
	}
}
