/*
 * Upload listener that turns each upload result into a Handler message for the service's
 * secondaryHandler, carrying the caller's own listener in the ItemInfo's config field so the
 * receiving side can reach it. Failures go out as what 1 with the option's code and label;
 * successes go out as what 0 with the URL in description.
 */
package com.obnolio.xiaoxuntong.bj.service;

import android.os.Message;

import com.obnolio.xiaoxuntong.bj.model.ItemInfo;
import com.obnolio.xiaoxuntong.bj.model.TypeOption;
import com.obnolio.xiaoxuntong.bj.util.FileUploader;
import com.obnolio.xiaoxuntong.bj.util.LogUtils2;

class ResultForwarder implements FileUploader.UploadListener2 {
   final FileUploader.UploadListener2 callback;
   
   final MessageService service;

   ResultForwarder(MessageService service, FileUploader.UploadListener2 callback){
      super();
      this.service = service;
      this.callback = callback;
   }
   
	@Override
	public void onFailure(TypeOption val) {
		LogUtils2.logWarning("BJ", "onError");
		Message msg = Message.obtain();
		ItemInfo info2 = new ItemInfo();
		info2.type = val.code;
		info2.title = val.label;
		info2.config = callback;
		msg.what = 1;
		msg.obj = info2;
		service.secondaryHandler.sendMessage(msg);
	}

	@Override
	public void onSuccess(String url) {
		Message msg = Message.obtain();
		ItemInfo info = new ItemInfo();
		info.description = url;
		info.config = callback;
		msg.what = 0;
		msg.obj = info;
		service.secondaryHandler.sendMessage(msg);
	}	
}
