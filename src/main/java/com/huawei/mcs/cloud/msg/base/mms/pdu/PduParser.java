package com.huawei.mcs.cloud.msg.base.mms.pdu;

/**
 * Decodes an MMS PDU, with the platform's parser.
 */
public class PduParser
{
    private final byte[] data;

    public PduParser(byte[] data)
    {
        this.data = data;
    }

    /**
     * The PDU, or null when the bytes are not one.
     */
    public GenericPdu parse()
    {
        com.google.android.mms.pdu.GenericPdu pdu = new com.google.android.mms.pdu.PduParser(data, true).parse();
        return pdu == null ? null : new GenericPdu(pdu);
    }
}
