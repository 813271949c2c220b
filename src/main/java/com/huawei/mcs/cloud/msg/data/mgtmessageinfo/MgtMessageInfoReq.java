/*
 * Builds the XML body of an mgtMessageInfo request for messages that are picked out by exactly one
 * of three selectors: the catalogID list, the messageID list or contact. checkInput requires
 * ownerMSISDN and enforces the exactly-one rule before pack() appends anything. pack() always
 * writes both list elements, each with a length attribute. It then writes operate, logType,
 * msgIdType, msgType and contact, logs the body at debug level and returns it.
 */
package com.huawei.mcs.cloud.msg.data.mgtmessageinfo;

import com.huawei.mcs.base.constant.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

import java.util.Arrays;

public class MgtMessageInfoReq extends McsInput {
    private static final String TAG = "MgtMessageInfoReq";
    public String ownerMSISDN;
    /**
     * A null or empty array counts as absent (CommonUtil.isStrArrayNullOrEmpty), both in the count
     * in checkInput and in pack().
     */
    public String[] catalogID; //catalogID和messageID和contact只能同时存在一个node
    public String[] messageID; //catalogID和messageID和contact只能同时存在一个node
    public int operate; //operate=1时候，contact参数是否存在无所谓，存在就忽略，MessageID是否存在看operate=2/3是否存在看MessageID是否存在
    public int logType;
    public int msgIdType;// 该字段代表实际上是catalogID/messageID/contact的值的类型
    public String msgType;
    public String contact;

    @Override
    public String toString() {
        // Arrays.toString prints the array contents, or "null" for a null array.
        return "MgtMessageInfoReq [" + "ownerMSISDN=" + ownerMSISDN + ", catalogID=" + Arrays.toString(catalogID) + ", " + "messageID=" + Arrays.toString(messageID) + ", operate=" + operate
                + ", logType=" + logType + ", msgIdType=" + msgIdType + ", msgType=" + msgType + ", contact=" + contact + "]";
    }

    /**
     * ownerMSISDN must be non-empty and at most 128 characters.
     */
    private void checkInput() throws McsException {
        if (StringUtil.isNullOrEmpty(ownerMSISDN) || ownerMSISDN.length() > 128) {
            throw new McsException(McsError.IllegalInputParam, "msisdn is null or empty or too long", 0);
        }
        // Counts the selectors that are present and accepts only a count of 1. For example,
        // catalogID {"a"} together with contact "x" gives 2 and throws, and all three absent gives
        // 0 and also throws.
        int attNum = 0;
        if (!CommonUtil.isStrArrayNullOrEmpty(catalogID)) {
            attNum++;
        }
        if (!CommonUtil.isStrArrayNullOrEmpty(messageID)) {
            attNum++;
        }
        if (!StringUtil.isNullOrEmpty(contact)) {
            attNum++;
        }
        if (1 != attNum) {
            throw new McsException(McsError.IllegalInputParam, "catalogID/messageID/contact not the only one exist.", 0);
        }
    }

    @Override
    public String pack() throws McsException {
        checkInput();
        StringBuffer requestBody = new StringBuffer();
        requestBody.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>").append("<mgtMessageInfo>").append("<ownerMSISDN>").append(ownerMSISDN).append("</ownerMSISDN>");
        // An absent list is written as '<catalogID length="0" />'. Otherwise length holds the
        // array size, so two IDs give length="2" followed by two <ID> children.
        if (CommonUtil.isStrArrayNullOrEmpty(catalogID)) {
            requestBody.append("<catalogID length=\"0\" />");
        }
        else {
            requestBody.append("<catalogID length=\"" + catalogID.length + "\">");
            for (String id : catalogID) {
                requestBody.append("<ID>").append(id).append("</ID>");
            }
            requestBody.append("</catalogID>");
        }

        // The same layout as catalogID. At most one of the two lists can be non-empty after
        // checkInput.
        if (CommonUtil.isStrArrayNullOrEmpty(messageID)) {
            requestBody.append("<messageID length=\"0\" />");
        }
        else {
            requestBody.append("<messageID length=\"" + messageID.length + "\">");
            for (String id : messageID) {
                requestBody.append("<ID>").append(id).append("</ID>");
            }
            requestBody.append("</messageID>");
        }
        // operate, logType and msgIdType are not validated and default to 0 when unset.
        requestBody.append("<operate>").append(operate).append("</operate>").append("<logType>").append(logType).append("</logType>");
        requestBody.append("<msgIdType>").append(msgIdType).append("</msgIdType>");
        // 如果msgType缺省，则填充空元素<msgType />；否则为具体信息
        if (StringUtil.isNullOrEmpty(msgType)) {
            requestBody.append("<msgType />");
        }
        else {
            requestBody.append("<msgType>").append(msgType).append("</msgType>");
        }
        // 如果contact缺省，则填充空元素<contact />；否则为具体信息
        if (StringUtil.isNullOrEmpty(contact)) {
            requestBody.append("<contact />");
        }
        else {
            requestBody.append("<contact>").append(contact).append("</contact>");
        }
        requestBody.append("</mgtMessageInfo>");
        // Logs the whole body, including ownerMSISDN and every ID.
        Logger.d(TAG, requestBody.toString());
        return requestBody.toString();
    }

}
