/*
 * Gives the MMS box URIs and thread lookup under one local name. Each is taken straight from
 * android.provider.Telephony, so values and behaviour are the platform's.
 */
package com.huawei.mcs.cloud.msg.base.mms;

import android.content.Context;
import android.net.Uri;

/**
 * The message-store addresses DBHandler uses, from the platform's Telephony provider.
 */
public final class Telephony
{
    private Telephony()
    {
    }

    /**
     * Holds the four MMS box URIs. Each is read from the platform class when its holder is loaded.
     */
    public static final class Mms
    {
        private Mms()
        {
        }

        public static final class Inbox
        {
            public static final Uri CONTENT_URI = android.provider.Telephony.Mms.Inbox.CONTENT_URI;
        }

        public static final class Sent
        {
            public static final Uri CONTENT_URI = android.provider.Telephony.Mms.Sent.CONTENT_URI;
        }

        public static final class Draft
        {
            public static final Uri CONTENT_URI = android.provider.Telephony.Mms.Draft.CONTENT_URI;
        }

        public static final class Outbox
        {
            public static final Uri CONTENT_URI = android.provider.Telephony.Mms.Outbox.CONTENT_URI;
        }
    }

    public static final class Threads
    {
        private Threads()
        {
        }

        /**
         * Returns the platform thread id for the recipient. The platform creates a thread in the
         * store when none exists yet.
         */
        public static long getOrCreateThreadId(Context context, String recipient)
        {
            return android.provider.Telephony.Threads.getOrCreateThreadId(context, recipient);
        }
    }
}
