/*
 * Requests a message by packing GetUniMsgInput to the IMessage endpoint and parsing the XML reply
 * into GetUniMsgOutput. A null input throws IllegalInputParam before any body exists. A reply that
 * fails to parse leaves output unset and records the error in result.
 */
package com.huawei.mcs.cloud.msg.request;

import com.huawei.mcs.base.constant.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsCallback;
import com.huawei.mcs.cloud.msg.MsgRequest;
import com.huawei.mcs.cloud.msg.data.getunimsg.GetUniMsgInput;
import com.huawei.mcs.cloud.msg.data.getunimsg.GetUniMsgOutput;
import com.huawei.mcs.base.database.XmlParser;
import com.huawei.tep.utils.Logger;

public class GetUniMsg extends MsgRequest{
    public GetUniMsgInput input;
    public GetUniMsgOutput output;
    public static final String TAG = "GetUniMsg";
	
    public GetUniMsg(Object sender, McsCallback callback) {
        super(sender, callback);
    }
    
    @Override
    protected String getRequestBody() throws McsException{
        // Guards the pack call below; a missing input fails the request here rather than sending
        // an empty body.
        if(null==input){
            throw new McsException(McsError.IllegalInputParam, "GetUniMsg is null",0);
        }
        return input.pack();        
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
		try {

			XmlParser parser = new XmlParser();
			output = parser.parseXmlString(GetUniMsgOutput.class, mcsResponse);

		} catch (Exception e) {
			// Any parsing exception is caught and recorded here, while 0 is still returned.
			result.mcsError = McsError.IllegalOutputParam;
			result.mcsDesc = "parse xml error";
			Logger.e(TAG, "parse(), exception = " + e);
		}
		return 0;
	}
}
