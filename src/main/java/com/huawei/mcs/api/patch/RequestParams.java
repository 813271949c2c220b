/*
 * Collects name-value pairs in insertion order, keeping duplicates, and encodes them as a query
 * string on demand.
 */
package com.huawei.mcs.api.patch;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Query parameters of a Request; toString() gives the encoded query string (null when empty).
 */
public class RequestParams
{
    private final List<NameValuePair> params = new ArrayList<NameValuePair>();

    public void put(String name, String value)
    {
        params.add(new NameValuePair(name, value));
    }

    @Override
    public String toString()
    {
        if (params.isEmpty())
        {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        try
        {
            for (NameValuePair p : params)
            {
                if (sb.length() > 0)
                {
                    sb.append('&');
                }
                // Each name and value is URL-encoded as UTF-8, and a null value becomes empty: ("a
                // b", "x&y") then ("k", null) give "a+b=x%26y&k=".
                sb.append(URLEncoder.encode(p.getName(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(p.getValue() == null ? "" : p.getValue(), "UTF-8"));
            }
        }
        catch (UnsupportedEncodingException e)
        {
            // UTF-8 is always supported by Java, so this is not expected to be reached.
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }
}
