/*
 * Fetches a message by ID. Its reply may be plain XML or a multipart body holding the XML and a
 * Base64 attachment. onSuccess checks whether the reply opens with the boundary line. If so, it
 * parses the second split part as XML and decodes the third into output.attachment. Otherwise it
 * parses the whole reply as XML. A null input throws before packing.
 */
package com.huawei.mcs.cloud.msg.request;

import com.huawei.mcs.base.constant.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsCallback;
import com.huawei.mcs.cloud.msg.MsgRequest;
import com.huawei.mcs.cloud.msg.base.mms.Base64;
import com.huawei.mcs.cloud.msg.data.getunimsgbyid.GetUniMsgByIDInput;
import com.huawei.mcs.cloud.msg.data.getunimsgbyid.GetUniMsgByIDOutput;
import com.huawei.mcs.base.database.XmlParser;
import com.huawei.tep.utils.Logger;

public class GetUniMsgByID extends MsgRequest{
    public GetUniMsgByIDInput input;
    public GetUniMsgByIDOutput output;
    public static final String TAG = "GetUniMsgByID";
    /**
     * Must match the separator the reply uses; the check and every split below depend on it.
     */
    private static final String BOUNDARY = "-----------------------------7d9950509b4";
    
    public GetUniMsgByID(Object sender, McsCallback callback) {
        super(sender, callback);
    }
    
    @Override
    protected String getRequestBody() throws McsException{
        if(null==input){
            throw new McsException(McsError.IllegalInputParam, "GetUniMsgByID is null",0);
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
			// multipart response: XML part followed by a Base64-encoded attachment part
			if (mcsResponse.startsWith("\r\n" + BOUNDARY + "\r\n")) {
				// Because the reply starts with the separator, strings[0] is empty. For
				// "\r\nB\r\n<xml/>\r\nB\r\nH\r\n\r\nDATA\r\nB--" this gives strings[1] "<xml/>"
				// and strings[2] "H\r\n\r\nDATA\r\nB--".
				String[] strings = mcsResponse.split("\r\n" + BOUNDARY + "\r\n");
				XmlParser parser = new XmlParser();
				output = parser.parseXmlString(GetUniMsgByIDOutput.class, strings[1]);
				// The blank line splits part headers from content, so index 1 is the content, for
				// example "DATA\r\nB--".
				String[] attachmentParts = strings[2].split("\r\n\r\n");
				// Keeps the text before the closing boundary, giving "DATA". A missing closing
				// boundary makes indexOf return -1, and substring then throws into the catch
				// below.
				String encodedAttachment = attachmentParts[1].substring(0, attachmentParts[1].indexOf("\r\n"+BOUNDARY+"--"));
				output.attachment = Base64.decode(encodedAttachment, 2);
			} else {
				XmlParser parser = new XmlParser();
				output = parser.parseXmlString(GetUniMsgByIDOutput.class, mcsResponse);
			}
		} catch (Exception e) {
			// Index or decode errors from the multipart path end up here too, so a malformed reply
			// becomes IllegalOutputParam.
			result.mcsError = McsError.IllegalOutputParam;
			result.mcsDesc = "parse xml error";
			Logger.e(TAG, "parse(), exception = " + e);
		}
		return 0;
	}

}
