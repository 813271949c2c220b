/*
 * Base for requests to the ISBO service: the constructor builds the URL prefix from configuration,
 * and setRequestHead adds authorization, optional gzip and event-ID headers with a JSON content
 * type on top of the parent's headers.
 */
package com.huawei.mcs.cloud;

import android.text.TextUtils;

import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.request.McsCallback;
import com.huawei.mcs.base.request.McsRequest;

public abstract class IsboRequest extends McsRequest
{
    private final String Default_ISBO_ADDR = "http://ose1.cloud.example:5180";

    private final String Default_ISBO_SUFFIX = "/isbo";

    protected String ISBORequestURLPrefix;

    public IsboRequest(Object input, McsCallback callback)
    {
        super(input, callback);

        ISBORequestURLPrefix = McsConfig.get("addr_isbo");
        // Falls back to the built-in address when the addr_isbo setting is null or empty.
        if (TextUtils.isEmpty(ISBORequestURLPrefix))
        {
            ISBORequestURLPrefix = Default_ISBO_ADDR;
        }

        // Trimmed before the suffix is appended, so a configured value with trailing spaces still
        // ends cleanly in /isbo.
        ISBORequestURLPrefix = ISBORequestURLPrefix.trim();
        ISBORequestURLPrefix += Default_ISBO_SUFFIX;
    }

    @Override
    protected int onError()
    {
        return 0;
    }

    @Override
    protected int onSuccess()
    {
        return 0;
    }

    // authorization head
    @Override
    protected void setRequestHead()
    {
        super.setRequestHead();

        if ((Boolean) McsConfig.getObject("Mcs_GZip_Response"))
        {
            mRequestHeadMap.put("Accept-Encoding", "gzip,deflate");
        }

        mRequestHeadMap.put("Authorization", McsConfig.get("user_author_key"));

        if (eventID != null) {
            mRequestHeadMap.put("X-EventID", eventID);
        }
        mRequestHeadMap.put("Content-Type", "application/json; charset=UTF-8");
    }
}
