/*
 * Sends a packed AddMultiMsgReq to the message endpoint and parses the XML reply into output.
 * Callers set input before the request runs. A parse failure is recorded in result while onSuccess
 * still returns 0.
 */
package com.huawei.mcs.cloud.msg.request;

import com.huawei.mcs.base.constant.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsCallback;
import com.huawei.mcs.cloud.msg.MsgRequest;
import com.huawei.mcs.cloud.msg.data.addmultimsg.AddMultiMsgReq;
import com.huawei.mcs.cloud.msg.data.addmultimsg.AddMultiMsgRes;
import com.huawei.mcs.base.database.XmlParser;
import com.huawei.tep.utils.Logger;

public class AddMultiMsg extends MsgRequest {
	private static final String TAG = "AddMultiMsg";
	public AddMultiMsgReq input;
	public AddMultiMsgRes output;

	public AddMultiMsg(Object sender, McsCallback callback) {
		super(sender, callback);
	}

	@Override
	protected String getRequestBody() throws McsException {
		// Packs input directly, with no check, so input must be assigned before the request runs.
		return input.pack();
	}

	@Override
	protected String getRequestUrl() {
		return "/richlifeApp/extIntf/IMessage";
	}

	@Override
	protected int onError() {
		return 0;
	}

	@Override
	protected int onSuccess() {
		try {
			XmlParser parse = new XmlParser();
			this.output = parse.parseXmlString(AddMultiMsgRes.class, this.mcsResponse);
			Logger.d(TAG, "parse(), addMultiMsgRes = " + this.output);
		} catch (Exception e) {
			// The error code and text let the caller tell a bad reply apart, since the return
			// value stays 0.
			this.result.mcsError = McsError.IllegalOutputParam;
			this.result.mcsDesc = "parse xml error";
			Logger.e(TAG, "parse(), exception = " + e);
		}

		return 0;
	}
}
