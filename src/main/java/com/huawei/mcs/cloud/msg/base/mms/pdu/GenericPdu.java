package com.huawei.mcs.cloud.msg.base.mms.pdu;

/**
 * An MMS PDU; the platform's MMS PDU model does the work.
 */
public class GenericPdu
{
    final com.google.android.mms.pdu.GenericPdu platform;

    GenericPdu(com.google.android.mms.pdu.GenericPdu platform)
    {
        this.platform = platform;
    }
}
