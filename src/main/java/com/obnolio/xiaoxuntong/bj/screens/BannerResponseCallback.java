/*
 * Receives the reply to a banner request for a SchoolFragment. A successful body is handed to the
 * fragment's parseBanners, while an error is only printed as a stack trace and the fragment is not
 * told.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import com.obnolio.library.wrapper.retrofit.listener.ResponseCallback;
import com.obnolio.library.wrapper.retrofit.model.ResponseBase;

class BannerResponseCallback implements ResponseCallback {
   final SchoolFragment owner;

   BannerResponseCallback(SchoolFragment owner) {
      this.owner = owner;
   }

   @Override
   public void onError(Throwable error) {
      error.printStackTrace();
   }

   @Override
   public void onSuccess(ResponseBase response, String body) {
      this.owner.parseBanners(body);
   }
}
