/*
 * Holds one lazily built WeChat API handle, registered under the app id from resources, and sends
 * web-page share requests through it; the first getInstance call builds it from the application
 * context and later shares reuse it.
 */
package com.obnolio.xiaoxuntong.bj.util;

import android.content.Context;

import com.obnolio.xiaoxuntong.drawable.MSApplication;
import com.obnolio.xiaoxuntong.drawable.StringIds;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Shares a web page to WeChat, to a chat or to the moments timeline. The result comes back to
 * WeChatResultActivity.
 */
public class ShareHelper {

	private static ShareHelper instance;

	private final IWXAPI api;

	private ShareHelper(Context context) {
		String appId = context.getString(StringIds.app_id);
		api = WXAPIFactory.createWXAPI(context, appId, true);
		api.registerApp(appId);
	}

	/**
	 * Synchronized so two threads calling at once cannot build two handles.
	 */
	public static synchronized ShareHelper getInstance() {
		if (instance == null) {
			instance = new ShareHelper(MSApplication.getInstance());
		}
		return instance;
	}

	public void shareWebpage(boolean timeline, String url, String title, String description) {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = description;
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The timestamp keeps each share's transaction tag distinct.
		req.transaction = "webpage" + System.currentTimeMillis();
		req.message = msg;
		// true posts to the moments timeline, false to a chat.
		req.scene = timeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		api.sendReq(req);
	}
}
