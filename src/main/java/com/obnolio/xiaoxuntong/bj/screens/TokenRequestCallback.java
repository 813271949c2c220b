/*
 * Handles the HTTP reply for a cloud token: success stores the "token" JSON field as the
 * application's userKey and calls startCloudLogin, and any failure shows the card's cover view.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

import com.obnolio.xiaoxuntong.drawable.MSApplication;
import com.obnolio.xiaoxuntong.drawable.ViewIds;

import org.json.JSONObject;

class TokenRequestCallback extends com.lidroid.xutils.http.callback.RequestCallBack<String> {
    
    TokenRequestCallback(PersonalSettingScreen screen) {
        owner = screen;
    }
    
    @Override
    public void onFailure(com.lidroid.xutils.exception.HttpException error, String msg) {
        // loading is cleared first on both outcomes.
        owner.loading = false;
        View mCoveView = owner.cardContainer.findViewById(ViewIds.mcloud_cover_id);
        mCoveView.setVisibility(View.VISIBLE);
    }
    
    @Override
    public void onSuccess(
    com.lidroid.xutils.http.ResponseInfo<String> response)
    {
        owner.loading = false;
        // The catch also covers startCloudLogin, so a malformed body, a missing token or a failure
        // in that call all end with the cover shown.
        try {
            JSONObject object = new JSONObject(response.result);
            MSApplication.getInstance().userKey = object.getString("token");
            owner.startCloudLogin();
        }
        catch (Exception e) {
            e.printStackTrace();
            View mCoveView = owner.cardContainer.findViewById(ViewIds.mcloud_cover_id);
            mCoveView.setVisibility(View.VISIBLE);
        }
    }
    
    final PersonalSettingScreen owner;
}
