/*
 * Sends a packed MgtMessageInfoReq to the IMessage endpoint and throws IllegalInputParam when
 * input is null. It has no output field, and onSuccess does not read the reply.
 */
package com.huawei.mcs.cloud.msg.request;

import com.huawei.mcs.base.constant.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsCallback;
import com.huawei.mcs.cloud.msg.MsgRequest;
import com.huawei.mcs.cloud.msg.data.mgtmessageinfo.MgtMessageInfoReq;

public class MgtMessageInfo extends MsgRequest {
	public MgtMessageInfoReq input;

	public MgtMessageInfo(Object sender, McsCallback callback) {
		super(sender, callback);
	}

	@Override
	protected String getRequestBody() throws McsException {
		// Fails before packing when input was never assigned.
		if (null == input) {
			throw new McsException(McsError.IllegalInputParam, "MgtMessageInfo pack() mgtMessageInfoReq is null or error.",0);
		}

		return this.input.pack();
	}

	@Override
	protected String getRequestUrl() {
		return "/richlifeApp/devapp/IMessage";
	}

	@Override
	protected int onError() {
		return 0;
	}

	@Override
	protected int onSuccess() {
		// Returns 0 without reading mcsResponse, so callers learn only whether the request
		// succeeded.
		return 0;
	}

}
