/*
 * Wraps one packed UniMsg in an addMsg element, with usrType after it.
 */
package com.huawei.mcs.cloud.msg.data.addmsg;

import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.cloud.msg.data.UniMsg;

/**
 * Backs up one MMS.
 */
public class AddMsgReq extends McsInput
{
    public UniMsg uniMsg;

    public int usrType;

    @Override
    public String pack()
    {
        // uniMsg must be set: pack calls it directly, and null throws.
        return "<addMsg>" + uniMsg.pack() + "<usrType>" + usrType + "</usrType></addMsg>";
    }
}
