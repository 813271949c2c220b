/*
 * Static helpers for the network detection: two timing probes that return elapsed milliseconds or
 * -1, checks of address, port and URL input, and the names of the NetConstant values.
 */
package com.huawei.mcs.ability.net;

import com.huawei.mcs.ability.net.NetConstant.NetDither;
import com.huawei.mcs.ability.net.NetConstant.NetQuality;
import com.huawei.mcs.ability.net.NetConstant.NetSignal;
import com.huawei.mcs.ability.net.NetConstant.NetState;
import com.huawei.mcs.ability.net.NetConstant.NetSubType;
import com.huawei.mcs.ability.net.NetConstant.NetType;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;

/**
 * Probes (TCP connect, reachability) and the texts of the detection values.
 */
public final class NetUtils
{
    private NetUtils()
    {
    }

    /**
     * Milliseconds a TCP connect to addr:port took (at least 1), or -1 when it failed.
     */
    public static int tryTcpPort(String addr, int port, int timeout)
    {
        // The clock starts before the address is built, so the time includes any host name lookup
        // done by InetSocketAddress.
        long start = System.currentTimeMillis();
        Socket socket = new Socket();
        try
        {
            socket.connect(new InetSocketAddress(addr, port), timeout);
            // Kept at least 1 so that a connect finishing within the same millisecond still gives
            // a positive time.
            return (int) Math.max(1, System.currentTimeMillis() - start);
        }
        catch (IOException e)
        {
            return -1;
        }
        finally
        {
            try
            {
                // The socket is closed on success and on failure; a close error is ignored because
                // the result is already decided.
                socket.close();
            }
            catch (IOException ignored)
            {
            }
        }
    }

    /**
     * Milliseconds until addr answered (at least 1), or -1.
     */
    public static int tryReachable(String addr, int timeout)
    {
        long start = System.currentTimeMillis();
        try
        {
            // An unknown host, an I/O error and a host that does not answer within the timeout all
            // give -1.
            if (InetAddress.getByName(addr).isReachable(timeout))
            {
                return (int) Math.max(1, System.currentTimeMillis() - start);
            }
        }
        catch (IOException e)
        {
            return -1;
        }
        return -1;
    }

    public static boolean isAvaliableAddr(String addr)
    {
        // Whitespace-only text counts as no address.
        return addr != null && addr.trim().length() > 0;
    }

    public static boolean isAvaliablePort(int port)
    {
        // Valid ports are 1 to 65535; 0 is rejected.
        return port > 0 && port <= 65535;
    }

    public static boolean isAvaliableUrl(String url)
    {
        if (url == null || url.length() == 0)
        {
            return false;
        }
        try
        {
            // Only the syntax is checked: constructing a URL opens no connection, and
            // MalformedURLException is an IOException, so an unknown protocol or a bad form gives
            // false.
            new URL(url);
            return true;
        }
        catch (IOException e)
        {
            return false;
        }
    }

    public static String getNetTypeDesc(NetType type)
    {
        // String.valueOf gives the constant's name, e.g. WIFI, or "null" for null; the other
        // description methods work the same way.
        return String.valueOf(type);
    }

    public static String getNetSubTypeDesc(NetSubType type)
    {
        return String.valueOf(type);
    }

    public static String getNetStateDesc(NetState state)
    {
        return String.valueOf(state);
    }

    public static String getNetSignalDesc(NetSignal signal)
    {
        return String.valueOf(signal);
    }

    public static String getNetQualityDesc(NetQuality quality)
    {
        return String.valueOf(quality);
    }

    public static String getNetDitherDesc(NetDither dither)
    {
        return String.valueOf(dither);
    }
}
