/*
 * Receives cloud SDK login results for the personal settings screen and posts the UI work to that
 * screen's card container. A success posts a task that hides the cover, and a failure posts a
 * cover task that carries the failure code.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import com.chinamobile.mcloud.community.manager.CloudSdkLoginManager;

class CloudLoginCallback implements CloudSdkLoginManager.CloudSdkLoginCallback{
    final PersonalSettingScreen owner;
    CloudLoginCallback(PersonalSettingScreen owner) {
        this.owner = owner;
    }

    @Override
    public void onLogin(){

    }
    @Override
    public void onLoginSuccess() {
        owner.cardContainer.post(new HideCoverRunnable(this));
    }

    @Override
    public void onLoginFailed(int code, String reason) {
        owner.cardContainer.post(new CloudCoverRunnable(this, code));
    }
    @Override
    public void onLoginInvalid(){
        // An invalid login only clears the loading flag, directly on the calling thread, and
        // leaves the cover unchanged.
        owner.loading = false;
    }
}
