/*
 * Base for requests sent as XML: setRequestHead keeps the parent's headers and adds the same
 * authorization, optional gzip and event-ID headers as IsboRequest, but declares text/xml content.
 * Unlike IsboRequest it builds no URL prefix.
 */
package com.huawei.mcs.cloud;

import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.request.McsCallback;
import com.huawei.mcs.base.request.McsRequest;

public abstract class OseRequest extends McsRequest
{
    public OseRequest(Object input, McsCallback callback)
    {
        super(input, callback);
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
    
    @Override
    protected void setRequestHead()
    {
        super.setRequestHead();
        
        if ((Boolean) McsConfig.getObject("Mcs_GZip_Response")) 
        {
            mRequestHeadMap.put("Accept-Encoding", "gzip,deflate");
        }
        
        mRequestHeadMap.put("Authorization", McsConfig.get("user_author_key"));
        
        // X-EventID is sent only when an event ID has been set.
        if (eventID != null) {
            mRequestHeadMap.put("X-EventID", eventID);
        }
        mRequestHeadMap.put("Content-Type", "text/xml; charset=UTF-8");
    }
}
