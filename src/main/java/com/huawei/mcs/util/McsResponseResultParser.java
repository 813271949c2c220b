package com.huawei.mcs.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the result code and description of a server reply, {code, desc}; each null when absent.
 * The code is the resultCode attribute or element, the description the desc attribute or element.
 */
public class McsResponseResultParser
{
    private static final Pattern CODE_ATTR = Pattern.compile("resultCode\\s*=\\s*\"([^\"]*)\"");

    private static final Pattern CODE_ELEM = Pattern.compile("<resultCode>([^<]*)</resultCode>");

    private static final Pattern DESC_ATTR = Pattern.compile("desc\\s*=\\s*\"([^\"]*)\"");

    private static final Pattern DESC_ELEM = Pattern.compile("<desc>([^<]*)</desc>");

    public String[] doParse(String response)
    {
        String[] result = new String[2];
        if (response == null)
        {
            return result;
        }
        result[0] = first(response, CODE_ATTR, CODE_ELEM);
        result[1] = first(response, DESC_ATTR, DESC_ELEM);
        return result;
    }

    private static String first(String text, Pattern attr, Pattern elem)
    {
        Matcher a = attr.matcher(text);
        Matcher e = elem.matcher(text);
        int ia = a.find() ? a.start() : Integer.MAX_VALUE;
        int ie = e.find() ? e.start() : Integer.MAX_VALUE;
        if (ia == Integer.MAX_VALUE && ie == Integer.MAX_VALUE)
        {
            return null;
        }
        return ia < ie ? a.group(1) : e.group(1);
    }
}
