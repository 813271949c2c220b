/*
 * Wraps the platform PDU composer. make returns the encoded bytes of the wrapped PDU.
 */
package com.huawei.mcs.cloud.msg.base.mms.pdu;

import android.content.Context;

/**
 * Encodes an MMS PDU, with the platform's composer.
 */
public class PduComposer
{
    private final com.google.android.mms.pdu.PduComposer platform;

    public PduComposer(Context context, GenericPdu pdu)
    {
        // This reads the package-private platform field of GenericPdu. Only PDUs made inside this
        // package, such as by PduParser or PduPersister, can be composed.
        platform = new com.google.android.mms.pdu.PduComposer(context, pdu.platform);
    }

    public byte[] make()
    {
        return platform.make();
    }
}
