/*
 * Builds the XML body of a getMsgContacts request from public fields that the caller sets before
 * calling pack(). pack() runs checkInput first, so a bad msisdn or startNum throws McsException
 * before anything is built. It then appends the elements in a fixed order: MSISDN, catalogID,
 * logType, operation, startNum, endNum, reFreshFlag, msgType. Empty optional strings become
 * self-closing elements, and the finished body is logged at debug level before it is returned.
 */
package com.huawei.mcs.cloud.msg.data.getmsgcontacts;

import com.huawei.mcs.base.constant.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

public class GetMsgContactsReq extends McsInput {
    private static final String TAG = "AddMultiMsgReq";
    public String msisdn;
    public String catalogID;
    public int logType;
    public int operation;
    public int startNum;
    public int endNum;
    public int reFreshFlag;
    public String msgType; //可不填

    /**
     * Only msisdn (required, at most 128 characters) and startNum (not negative) are checked;
     * endNum is not compared with startNum, and the other ints pass as they are.
     */
    private void checkInput() throws McsException {
        if (StringUtil.isNullOrEmpty(msisdn) || msisdn.length() > 128) {
            throw new McsException(McsError.IllegalInputParam, "msisdn is null or empty or too long", 0);
        }
        if (startNum < 0) {
            throw new McsException(McsError.IllegalInputParam, "startNum is less than 0", 0);
        }
    }

    @Override
    public String pack() throws McsException {
        checkInput();
        StringBuffer requestBody = new StringBuffer();
        requestBody.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>")
                .append("<getMsgContacts>")
                .append("<MSISDN>").append(msisdn).append("</MSISDN>");


        // A null or empty catalogID still produces the element, as "<catalogID />", so the element
        // order stays the same.
        if (StringUtil.isNullOrEmpty(catalogID)) {
            requestBody.append("<catalogID />");
        }
        else {
            requestBody.append("<catalogID>").append(catalogID).append("</catalogID>");
        }
        // Int fields have no unset state, so any field left alone is written as 0, e.g.
        // "<operation>0</operation>".
        requestBody.append("<logType>").append(logType).append("</logType>")
                .append("<operation>").append(operation).append("</operation>")
                .append("<startNum>").append(startNum).append("</startNum>")
                .append("<endNum>").append(endNum).append("</endNum>")
                .append("<reFreshFlag>").append(reFreshFlag).append("</reFreshFlag>");
        if (StringUtil.isNullOrEmpty(msgType)) {
            requestBody.append("<msgType />");
        }
        else {
            requestBody.append("<msgType>").append(msgType).append("</msgType>");
        }
        requestBody.append("</getMsgContacts>");
        // The logged body includes the msisdn value.
        Logger.d(TAG, "GetMsgContactsReq pack() requestBody: " + requestBody.toString());
        return requestBody.toString();
    }

    @Override
    public String toString() {
        // Prints the raw field values without calling checkInput, so it works on input that pack()
        // would reject.
        return "GetMsgContactsReq [ msisdn=" + msisdn + ", " + "catalogID=" + catalogID + ", logType=" + logType + ", operation=" + operation + ", startNum=" + startNum + ", "
                + "endNum=" + endNum + ", " + "reFreshFlag=" + reFreshFlag + ", " + "msgType=" + msgType + "]";
    }

}
