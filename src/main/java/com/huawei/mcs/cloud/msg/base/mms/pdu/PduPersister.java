/*
 * Reads and writes MMS through the platform PduPersister. Any platform MmsException or runtime
 * error is rewrapped as the local MmsException. persist stores the PDU first and then sets read,
 * locked and subject on the new row in a second step.
 */
package com.huawei.mcs.cloud.msg.base.mms.pdu;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.huawei.mcs.cloud.msg.base.mms.MmsException;

/**
 * Reads MMS from and writes them to the phone's message store, with the platform's persister; a
 * stored MMS also gets its subject, read and locked flags.
 */
public class PduPersister
{
    private final Context context;

    /**
     * Instances come only from getPduPersister, and each call makes a new wrapper around the given
     * context.
     */
    private PduPersister(Context context)
    {
        this.context = context;
    }

    public static PduPersister getPduPersister(Context context)
    {
        return new PduPersister(context);
    }

    public GenericPdu load(Uri uri) throws MmsException
    {
        try
        {
            return new GenericPdu(com.google.android.mms.pdu.PduPersister.getPduPersister(context).load(uri));
        }
        catch (com.google.android.mms.MmsException | RuntimeException e)
        {
            // Both platform MmsException and runtime errors become one local type, so callers
            // catch a single exception.
            throw new MmsException(e);
        }
    }

    public Uri persist(GenericPdu pdu, Uri uri, String subject, int read, int locked) throws MmsException
    {
        if (pdu == null)
        {
            // A null pdu is refused before anything is written.
            throw new MmsException("pdu is null");
        }
        try
        {
            // The platform persister writes the PDU and returns its row URI. The flags below are
            // then applied to that row with a separate update.
            Uri stored = com.google.android.mms.pdu.PduPersister.getPduPersister(context)
                .persist(pdu.platform, uri, true, false, null);
            ContentValues values = new ContentValues();
            values.put("read", read);
            values.put("locked", locked);
            // A null subject leaves sub as stored instead of writing null.
            if (subject != null)
            {
                values.put("sub", subject);
            }
            context.getContentResolver().update(stored, values, null, null);
            return stored;
        }
        catch (com.google.android.mms.MmsException | RuntimeException e)
        {
            throw new MmsException(e);
        }
    }
}
