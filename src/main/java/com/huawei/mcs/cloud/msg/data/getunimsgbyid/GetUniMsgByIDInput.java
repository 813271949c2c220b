/*
 * Builds the getUniMsgByID request body from the account, the message id and the attachment flag,
 * each written as one escaped element.
 */
package com.huawei.mcs.cloud.msg.data.getunimsgbyid;

import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.cloud.trans.data.XmlText;

/**
 * Asks one cloud message, with its attachment when withAttachment is 1.
 */
public class GetUniMsgByIDInput extends McsInput
{
    public String account;

    public String msgID;

    public int withAttachment;

    @Override
    public String pack()
    {
        StringBuilder sb = new StringBuilder("<getUniMsgByID>");
        XmlText.tag(sb, "account", account);
        XmlText.tag(sb, "msgID", msgID);
        // The int is written as its decimal text, so the default 0 sends
        // <withAttachment>0</withAttachment>. A null account or msgID becomes an empty element.
        XmlText.tag(sb, "withAttachment", String.valueOf(withAttachment));
        return sb.append("</getUniMsgByID>").toString();
    }
}
