package com.huawei.mcs.base.operation;

import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.constant.McsError;
import com.huawei.mcs.base.constant.McsEvent;
import com.huawei.mcs.base.constant.McsParam;
import com.huawei.mcs.base.constant.McsResult;
import com.huawei.mcs.base.constant.McsStatus;
import com.huawei.mcs.base.request.McsCallback;
import com.huawei.mcs.base.request.McsRequest;

import java.util.Map;

/**
 * Base of every asynchronous SDK operation. The pre* guards check and move the status; callback()
 * reports an event to the operation's listener; doNotRetry() decides, from the retry settings of
 * McsConfig, whether a failed step is given up or sent again.
 */
public abstract class McsOperation implements McsCallback
{
    public McsResult result = new McsResult();

    public McsStatus status;

    public Object mInvoker;

    protected String mEventID;

    private int networkRetry;

    private int httpRetry;

    private int serviceRetry;

    public abstract void exec();

    public abstract void pause();

    public abstract void cancel();

    protected abstract void callback(McsEvent event, McsError error, String desc, McsParam param);

    @Override
    public int mcsCallback(Object invoker, McsRequest request, McsEvent event, McsParam param)
    {
        return 0;
    }

    public void setEventID(String eventID)
    {
        mEventID = eventID;
    }

    public void option(Map<String, String> options)
    {
    }

    public void setPresetSuccess()
    {
    }

    /**
     * Runs the operation again after a failure.
     */
    public void retryExec()
    {
        exec();
    }

    /**
     * Puts the operation aside until it may run again (network back, for example).
     */
    public void hangup()
    {
        status = McsStatus.pendding;
        callback(McsEvent.pendding, null, null, null);
    }

    public void pending()
    {
        hangup();
    }

    /**
     * An operation can be initialised unless it is running.
     */
    protected boolean preInit()
    {
        if (status == McsStatus.running)
        {
            return false;
        }
        result = new McsResult();
        status = McsStatus.waitting;
        return true;
    }

    /**
     * An operation can start unless it is already running or finished with success.
     */
    protected boolean preExec()
    {
        if (status == null || status == McsStatus.running || status == McsStatus.succeed
            || status == McsStatus.canceled)
        {
            return false;
        }
        result = new McsResult();
        initRetryTimes();
        status = McsStatus.running;
        return true;
    }

    protected boolean prePause()
    {
        if (status == McsStatus.running || status == McsStatus.waitting || status == McsStatus.pendding)
        {
            status = McsStatus.paused;
            return true;
        }
        return false;
    }

    protected boolean preCancel()
    {
        if (status == null || status == McsStatus.canceled || status == McsStatus.succeed)
        {
            return false;
        }
        status = McsStatus.canceled;
        return true;
    }

    protected void initRetryTimes()
    {
        networkRetry = intConfig("Mcs_Network_RetryCount");
        httpRetry = intConfig("Mcs_Http_RetryCount");
        serviceRetry = intConfig("Mcs_Service_RetryCount");
    }

    /**
     * Reports the error in result to the listener and marks the operation failed.
     */
    protected void doError()
    {
        status = McsStatus.failed;
        callback(McsEvent.error, result.mcsError, result.mcsDesc, null);
    }

    /**
     * True when the failure in result is final. Otherwise, when retry is allowed and retries are
     * left for its kind (network, HTTP code, service code), the request (or, without one, the
     * whole operation) is sent again and false is returned.
     */
    protected boolean doNotRetry(McsRequest request, boolean canRetry)
    {
        if (!canRetry || status == McsStatus.canceled || status == McsStatus.paused
            || status == McsStatus.pendding || result == null || result.mcsError == null)
        {
            return true;
        }
        boolean retry;
        switch (result.mcsError)
        {
            case SocketError:
            case NoResponse:
                retry = networkRetry-- > 0;
                break;
            case HttpError:
                retry = inList(McsConfig.get("Mcs_Http_RetryCode"), result.httpCode) && httpRetry-- > 0;
                break;
            case McsError:
                retry = inList(McsConfig.get("Mcs_Service_RetryCode"), result.mcsCode) && serviceRetry-- > 0;
                break;
            default:
                retry = false;
                break;
        }
        if (!retry)
        {
            return true;
        }
        if (request != null)
        {
            request.send();
        }
        else
        {
            retryExec();
        }
        return false;
    }

    private static boolean inList(String list, String code)
    {
        if (list == null || code == null)
        {
            return false;
        }
        for (String c : list.split(","))
        {
            if (c.trim().equals(code))
            {
                return true;
            }
        }
        return false;
    }

    private static int intConfig(String key)
    {
        Object value = McsConfig.getObject(key);
        return value instanceof Integer ? (Integer) value : 0;
    }
}
