/*
 * Builds the settings page and sends each of its rows to a numbered engine screen through one
 * onClick that switches on the clicked view's id. The top-bar back and the log-out row have their
 * own listeners instead. Two package-level helpers serve the log-out path. requestSignedLogin
 * posts the phone number and the stored cloud token to the token-deletion URL and leaves the reply
 * to CloudLogoutCallback. clearKickOutFlags resets this user's kick-out marks in the login
 * preferences.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.obnolio.xiaoxuntong.beijing.widget.TopBar;
import com.obnolio.xiaoxuntong.bj.contact.UserFileCache;
import com.obnolio.xiaoxuntong.bj.login.ApiUrls;
import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.drawable.MSApplication;
import com.obnolio.xiaoxuntong.drawable.R;
import com.obnolio.xiaoxuntong.drawable.StringIds;
import com.obnolio.xiaoxuntong.drawable.ViewIds;

import client.http.core.HttpSender;

/**
 * The settings page (screen 12): general settings, message reminders, privacy, feedback, about and
 * the legal notice, and log out.
 */
public class SettingFragment extends BaseFragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.setting, container, false);
        TopBar topBar = (TopBar) view.findViewById(ViewIds.top_bar);
        topBar.setMode(1);
        topBar.getTilte().setText(StringIds.setting);
        topBar.getRightBtn().setVisibility(View.GONE);
        // Back is handled by EngineStartClickListener, which holds this fragment, not by onBack.
        topBar.getLeftBtn().setOnClickListener(new EngineStartClickListener(this));
        // Every id here gets this fragment as its listener, so onClick must have a branch for each
        // one. The exit row is left out because LogoutClickListener handles it.
        int[] rows = {ViewIds.setting_general_btn, ViewIds.setting_new_msg_notify_btn, ViewIds.setting_privacy_btn,
                ViewIds.setting_feedback_btn, ViewIds.setting_about_btn, R.id.setting_law_btn};
        for (int id : rows) {
            view.findViewById(id).setOnClickListener(this);
        }
        view.findViewById(ViewIds.setting_exit_btn).setOnClickListener(new LogoutClickListener(this));
        return view;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ViewIds.setting_general_btn) {
            engine.showScreen(15);
        } else if (id == ViewIds.setting_new_msg_notify_btn) {
            engine.showScreen(17);
        } else if (id == ViewIds.setting_privacy_btn) {
            // The privacy row depends on the role: teachers get screen 18 and everyone else screen
            // 20.
            engine.showScreen(engine.isTeacher() ? 18 : 20);
        } else if (id == ViewIds.setting_feedback_btn) {
            engine.showScreen(42);
        } else if (id == ViewIds.setting_about_btn) {
            engine.showScreen(30);
        } else if (id == R.id.setting_law_btn) {
            engine.showScreen(31);
        }
    }

    /** Gives up the cloud token of this login; CloudLogoutCallback clears it and signs out of the cloud SDK. */
    void requestSignedLogin() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("mobile", UserFileCache.getInstance().getUserSession().getPhoneNumber());
        // Sends the token kept in MSApplication.userKey, where the "me" tab's cloud token request
        // stores it, so the server can drop this login's token.
        params.addBodyParameter("token", MSApplication.getInstance().userKey);
        new HttpSender().send(HttpRequest.HttpMethod.POST, ApiUrls.DEL_TOKEN_URL, params, new CloudLogoutCallback(this));
    }

    /** A logout on purpose is no kick-out: the kick-out marks of this user are cleared. */
    void clearKickOutFlags() {
        // Reads the private "login_Preferences" file, which holds the kick-out marks keyed by
        // user.
        SharedPreferences prefs = engine.getActivity().getSharedPreferences("login_Preferences", Context.MODE_PRIVATE);
        long userId = UserFileCache.getInstance().getUserSession().getUserId();
        // Both keys begin with the user id, so for user 42 they are "42show_kick_dialog" and
        // "42_kick_out". The second has an underscore and the first does not. commit writes them
        // before returning.
        prefs.edit().putBoolean(userId + "show_kick_dialog", false).putBoolean(userId + "_kick_out", false).commit();
    }

    /**
     * The page shows no server data, so it has no messages to handle and nothing to refresh.
     */
    @Override
    public void handleMessage(Bundle bundle) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void refresh(boolean fromNotification) {
    }
}
