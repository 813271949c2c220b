/*
 * Packs a batch into addMultiMsg: a uniMsgs list whose length attribute counts the entries, each
 * packed by UniMsg, then usrType.
 */
package com.huawei.mcs.cloud.msg.data.addmultimsg;

import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.cloud.msg.data.UniMsg;

/**
 * Backs up a batch of SMS.
 */
public class AddMultiMsgReq extends McsInput
{
    public UniMsg[] uniMsgs;

    public int usrType;

    @Override
    public String pack()
    {
        // A null array packs as an empty list with length 0. A null element throws in the loop.
        int n = uniMsgs == null ? 0 : uniMsgs.length;
        StringBuilder sb = new StringBuilder("<addMultiMsg><uniMsgs length=\"").append(n).append("\">");
        for (int i = 0; i < n; i++)
        {
            sb.append(uniMsgs[i].pack());
        }
        return sb.append("</uniMsgs><usrType>").append(usrType).append("</usrType></addMultiMsg>").toString();
    }
}
