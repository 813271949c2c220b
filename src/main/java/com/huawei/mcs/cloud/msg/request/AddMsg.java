/*
 * Builds an add-message request whose content type and body both depend on isUploadAttachment. An
 * attachment under 100 KB gives a multipart body with the packed input XML first and the
 * attachment second. A missing or larger attachment sends only the packed XML. getHttpClient picks
 * the HTTPS or plain address from a config flag, and onSuccess parses the XML reply into output
 * and then drops the attachment. Callers set input, and optionally attachment, before the request
 * runs.
 */
package com.huawei.mcs.cloud.msg.request;

import android.os.Build;

import com.huawei.mcs.api.patch.HttpClient;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.constant.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsCallback;
import com.huawei.mcs.cloud.msg.MsgRequest;
import com.huawei.mcs.cloud.msg.data.addmsg.AddMsgReq;
import com.huawei.mcs.cloud.msg.data.addmsg.AddMsgRes;
import com.huawei.mcs.base.database.XmlParser;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

import java.nio.charset.StandardCharsets;

public class AddMsg extends MsgRequest {
	private static final String TAG = "AddMsg";
	public AddMsgReq input;
	public AddMsgRes output;
	/**
	 * Optional raw bytes to send with the message; null, or a size of 100 KB or more, means a
	 * plain XML request.
	 */
	public byte[] attachment = null;
	/**
	 * Separates the multipart parts; the same value is placed in the Content-Type header so the
	 * receiver can split the body.
	 */
	private static final String BONDARY = "---------------------------7d9950509b4";

	public AddMsg(Object sender, McsCallback callback) {
		super(sender, callback);
	}

	private String getBody4Attachment() throws McsException {
		// Only the multipart path sets ctn on the first content entry to 1 before packing;
		// input.uniMsg.ctnLst must hold at least one entry.
		this.input.uniMsg.ctnLst[0].ctn = 1;
		StringBuffer buf = new StringBuffer();
		// Layout: two blank lines, then each part as "--" plus the boundary, its headers, a blank
		// line and its content, ending with the boundary followed by "--".
		buf.append("\r\n");
		buf.append("\r\n");
		buf.append("--").append(BONDARY).append("\r\n");
		buf.append("Content-Type: text/xml;charset=UTF-8").append("\r\n");
		buf.append("Content-Transfer-Encoding:8bit").append("\r\n\r\n");
		buf.append(input.pack()).append("\r\n");
		buf.append("--").append(BONDARY).append("\r\n");
		buf.append("Content-Type: application/octet-stream").append("\r\n");
		buf.append("Content-Transfer-Encoding:8bit").append("\r\n\r\n");
		// The bytes are turned into a String through UTF-8 so they can be appended to the buffer.
		buf.append(new String(attachment, StandardCharsets.UTF_8)).append("\r\n");
		buf.append("--").append(BONDARY).append("--");
		return buf.toString();
	}

	private boolean isBuildVersionHigh(int version) {
		// True only when the API level is strictly greater than version: for 13, level 14 gives
		// true and level 13 gives false.
		if (Build.VERSION.SDK != null && Build.VERSION.SDK_INT > version) {
			return true;
		}
		return false;
	}

	/**
	 * 附件大于等于100K不做发送
	 */
	private boolean isUploadAttachment() {
		// Both the head and the body call this test. For example, 102399 bytes gives true and
		// 102400 gives false.
		return attachment != null && attachment.length < 100 * 1024;// 100k
	}

	@Override
	protected HttpClient getHttpClient() {
		// A missing flag selects the plain address; otherwise the value is cast to Boolean and
		// true selects the HTTPS address.
		if (null != McsConfig.getObject("use_https_hicloud_msg")
				&& ((Boolean) McsConfig.getObject("use_https_hicloud_msg")).booleanValue()) {
			mHttpClient = new HttpClient(McsConfig.get("addr_rif_https"));
		} else {
			mHttpClient = new HttpClient(McsConfig.get("addr_rif"));
		}
		return mHttpClient;
	}

	@Override
	protected String getRequestBody() throws McsException {
		if (isUploadAttachment()) {
			return getBody4Attachment();
		} else {
			return this.input.pack();
		}
	}

	@Override
	protected String getRequestUrl() {
		return "richlifeApp/extIntf/IMessage";
	}

	@Override
	protected int onError() {
		return 0;
	}

	@Override
	protected int onSuccess() {
		try {
			Logger.d(TAG, "packedString==" + this.mcsResponse);
			XmlParser parse = new XmlParser();
			this.output = parse.parseXmlString(AddMsgRes.class, this.mcsResponse);
			Logger.d(TAG, "parse(), AddMsgRt = " + this.output);
		} catch (Exception e) {
			// A parse failure is reported through result, not through the return value, which
			// stays 0.
			this.result.mcsError = McsError.IllegalOutputParam;
			this.result.mcsDesc = "parse xml error";
			Logger.e(TAG, "parse(), exception = " + e);
		}

		// Runs on success only, so a reused instance sends plain XML unless a new attachment is
		// set; onError leaves it in place.
		attachment = null;
		return 0;
	}

	/**
	 * 设置Request请求头
	 */
	@Override
	protected void setRequestHead() {
		// The base headers go in first, so the put calls below replace any entry with the same
		// key.
		super.setRequestHead();
		this.mRequestHeadMap.put("Content-Type",
				isUploadAttachment() ? " multipart/related; boundary=\"" + BONDARY + "\"" : "text/xml; charset=UTF-8");
		this.mRequestHeadMap.put("Accept", "text/html,application/xhtml+xml,application/xml;");
		this.mRequestHeadMap.put("Accept-Charset", "UTF-8");
		// Sends "close" on API levels above 13 and "keep-alive" on 13 or lower.
		this.mRequestHeadMap.put("Connection", isBuildVersionHigh(13) ? "close" : "keep-alive");
		this.mRequestHeadMap.put("x-UserAgent", McsConfig.get("hiCloud_X_UserAgent"));
		this.mRequestHeadMap.put("x-DeduplicateFlag", "1");

		// The channel header is added only when the config value is non-empty.
		if (!StringUtil.isNullOrEmpty(McsConfig.get("AppChannel"))) {
			this.mRequestHeadMap.put("x-huawei-channelSrc", McsConfig.get("AppChannel"));
		}

	}

}
