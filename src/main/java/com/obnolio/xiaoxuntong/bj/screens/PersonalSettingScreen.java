package com.obnolio.xiaoxuntong.bj.screens;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.obnolio.xiaoxuntong.bj.contact.UserFileCache;
import com.obnolio.xiaoxuntong.bj.contact.UserInfo2;
import com.obnolio.xiaoxuntong.bj.login.ApiUrls;
import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.drawable.AppEngine;
import com.obnolio.xiaoxuntong.drawable.MSApplication;
import com.obnolio.xiaoxuntong.drawable.R;
import com.obnolio.xiaoxuntong.drawable.StringIds;
import com.obnolio.xiaoxuntong.drawable.ViewIds;

import client.http.core.HttpSender;

/**
 * The "me" tab: the user's name and number on top, then rows for the profile, the account, credits,
 * the own page, favourites, class or child info, membership, scan login and the settings page, and
 * the cloud card. The card's cover stays up until the cloud login (TokenRequestCallback,
 * CloudLoginCallback) takes it away.
 */
public class PersonalSettingScreen extends BaseFragment implements View.OnClickListener {
    View rootView;
    /** Holds the cloud card and its cover view mcloud_cover_id. */
    View cardContainer;
    /** The cloud token or login is under way. */
    boolean loading;
    boolean coverVisible = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.personal_setting, container, false);
        int[] rows = {ViewIds.setting_list_myinfo_box, ViewIds.setting_my_account_btn, ViewIds.setting_credits_btn,
                ViewIds.setting_my_page_btn, ViewIds.setting_my_favorate_btn, ViewIds.setting_class_info_btn,
                ViewIds.setting_service_btn, ViewIds.setting_scanlogin_btn, R.id.setting_btn};
        for (int id : rows) {
            rootView.findViewById(id).setOnClickListener(this);
        }
        rootView.findViewById(ViewIds.setting_scanlogin_btn).setVisibility(engine.isTeacher() ? View.VISIBLE : View.GONE);
        cardContainer = rootView.findViewById(ViewIds.mcloud_card_id);
        cardContainer.setOnClickListener(new EngineEventListener(this));
        rootView.findViewById(ViewIds.mcloud_cover_id).setOnClickListener(new CloudLoginClickListener(this));
        refresh(false);
        requestToken();
        return rootView;
    }

    /** Asks for this user's cloud token; TokenRequestCallback stores it and starts the cloud login. */
    void requestToken() {
        loading = true;
        RequestParams params = new RequestParams();
        params.addBodyParameter("mobile", UserFileCache.getInstance().getUserSession().getPhoneNumber());
        new HttpSender().send(HttpRequest.HttpMethod.POST, ApiUrls.GET_TOKEN_URL, params, new TokenRequestCallback(this));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ViewIds.setting_list_myinfo_box) {
            engine.showScreen(14);
        } else if (id == ViewIds.setting_my_account_btn) {
            engine.showScreen(13);
        } else if (id == ViewIds.setting_credits_btn) {
            engine.showScreen(43);
        } else if (id == ViewIds.setting_my_page_btn) {
            // the user's own forum page; its Back leads to the settings tab, this one (status 1)
            UserInfo2 me = UserFileCache.getInstance().getUserSession();
            com.obnolio.xiaoxuntong.bj.forum.ClassGroupSelection page = com.obnolio.xiaoxuntong.bj.forum.ClassGroupSelection.getInstance();
            page.setId(me.getUserId());
            page.setName(me.getUserName());
            page.setAvatarUrl(com.obnolio.xiaoxuntong.bj.util.CommonUtil2.pickSplitPart(true, me.getAvatarUrl()));
            page.setStatus(1);
            engine.showScreen(71);
        } else if (id == ViewIds.setting_my_favorate_btn) {
            engine.showScreen(59);
        } else if (id == ViewIds.setting_class_info_btn) {
            engine.showScreen(engine.isTeacher() ? 40 : 27);
        } else if (id == ViewIds.setting_service_btn) {
            engine.showScreen(53);
        } else if (id == ViewIds.setting_scanlogin_btn) {
            engine.showScreen(116);
        } else if (id == R.id.setting_btn) {
            engine.showScreen(AppEngine.SCREEN_SETTINGS);
        }
    }

    /** Starts the cloud login once the token is in MSApplication.userKey; joined with the cloud SDK. */
    void startCloudLogin() {
        loading = false;
        MSApplication.getInstance().initCloudSdk();
        // the card needs the started SDK: it goes under the cover, which the login takes away
        if (((ViewGroup) cardContainer).getChildCount() == 1) {
            ((ViewGroup) cardContainer).addView(new com.chinamobile.mcloud.community.widget.CloudSdkFunctionCardView(getActivity()), 0);
        }
        com.chinamobile.mcloud.sdk.base.data.sdk.McsLoginInfo info = new com.chinamobile.mcloud.sdk.base.data.sdk.McsLoginInfo();
        info.setPassid(UserFileCache.getInstance().getUserSession().getPhoneNumber());
        info.setSsoToken(MSApplication.getInstance().userKey);
        info.setWeChatAppId(getString(StringIds.app_id));
        com.chinamobile.mcloud.community.manager.McsCloudSDK.getInstance().login(getActivity(), info, new CloudLoginCallback(this));
    }

    /** Takes the cover off the cloud card, which then loads the logged-in account's data. */
    void hideCover() {
        cardContainer.findViewById(ViewIds.mcloud_cover_id).setVisibility(View.GONE);
        View card = ((ViewGroup) cardContainer).getChildAt(0);
        if (card instanceof com.chinamobile.mcloud.community.widget.CloudSdkFunctionCardView) {
            ((com.chinamobile.mcloud.community.widget.CloudSdkFunctionCardView) card).request();
        }
    }

    @Override
    public void refresh(boolean fromNotification) {
        if (rootView == null) {
            return;
        }
        UserInfo2 user = UserFileCache.getInstance().getUserSession();
        ((TextView) rootView.findViewById(ViewIds.setting_my_info_tv)).setText(user.getUserName());
        ((TextView) rootView.findViewById(ViewIds.setting_my_mobile_tv)).setText(user.getPhoneNumber());
    }

    @Override
    public void handleMessage(Bundle bundle) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
