/*
 * Deletes catalog messages by sending a packed DelCatalogMsgInput to the catalog endpoint and
 * parsing the XML reply into output. A null input stops the request with an exception before any
 * body is built. A reply that cannot be parsed leaves output unset and records the error in
 * result.
 */
package com.huawei.mcs.cloud.msg.request;

import com.huawei.mcs.base.constant.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsCallback;
import com.huawei.mcs.cloud.msg.MsgRequest;
import com.huawei.mcs.cloud.msg.data.delcatalogmsg.DelCatalogMsgInput;
import com.huawei.mcs.cloud.msg.data.delcatalogmsg.DelCatalogMsgOutput;
import com.huawei.mcs.base.database.XmlParser;
import com.huawei.tep.utils.Logger;

public class DelCatalogMsg extends MsgRequest{
	public DelCatalogMsgInput input;
	public DelCatalogMsgOutput output;
	public static final String TAG = "DelCatalogMsg";
	
	public DelCatalogMsg(Object sender, McsCallback callback) {
		super(sender, callback);
	}

	@Override
	protected String getRequestBody() throws McsException {
		// Throws IllegalInputParam instead of packing, so no body is produced when input was never
		// set.
		if(null == input){
			throw new McsException(McsError.IllegalInputParam, "delCatalogMsgInput is null",0);
		}
		return input.pack();
	}

	@Override
	protected String getRequestUrl() {
		// The only request in this group that targets ICatalog; the others use IMessage paths.
		return "/richlifeApp/devapp/ICatalog";
	}

	@Override
	protected int onError() {
		return 0;
	}

	@Override
	protected int onSuccess() {
		try {

			XmlParser parser = new XmlParser();
			output = parser.parseXmlString(DelCatalogMsgOutput.class, mcsResponse);

		} catch (Exception e) {
			// output stays as it was, and the error is reported through result while 0 is still
			// returned.
			result.mcsError = McsError.IllegalOutputParam;
			result.mcsDesc = "parse xml error";
			Logger.e(TAG, "parse(), exception = " + e);
		}

		return 0;
	}

}
