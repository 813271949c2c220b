/*
 * Base for transfer requests: picks an HTTPS or plain client from a config flag, adds the current
 * network type to the request headers, and returns 0 from both result hooks.
 */
package com.huawei.mcs.cloud.trans;

import com.huawei.mcs.api.patch.HttpClient;
import com.huawei.mcs.base.McsClient;
import com.huawei.mcs.base.McsRuntime;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.request.McsCallback;
import com.huawei.mcs.cloud.OseRequest;
import com.huawei.mcs.cloud.trans.util.NetworkUtil;
import com.huawei.tep.utils.Logger;

public abstract class TransRequest extends OseRequest
{

    public TransRequest(Object AppContext,McsCallback callback)
    {
        super(AppContext, callback);
    }

    @Override
    protected HttpClient getHttpClient()
    {
        // A missing flag (null) falls back to the plain client instead of failing when unboxing to
        // Boolean.
        if (McsConfig.getObject("use_https_hicloud_trans") != null && (Boolean)McsConfig.getObject("use_https_hicloud_trans"))
        {
            return McsClient.getOseHttpsClient();
        }
        return McsClient.getOseClient();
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
        // The parent fills mRequestHeadMap first, so x-NetType is added on top of its headers.
        super.setRequestHead();
        int netType=NetworkUtil.getNetType(McsRuntime.getContext());
        Logger.d("TransRequest", "transfer NetworkUtil netType:"+netType);
        // A net type of 0 sends no x-NetType header; any other value, such as 2, is sent as the
        // string "2".
        if (netType != 0)
        {
            mRequestHeadMap.put("x-NetType", String.valueOf(netType));
        }
    }

}
