/*
 * Static string helpers that work on their arguments alone. Several return null when the input is
 * null or the platform lacks the needed encoding or algorithm.
 */
package com.huawei.mcs.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Small helpers of the SDK: auth token, URL clean-up, CDATA, dates, file types and MD5.
 */
public final class CommonUtil
{
    private static final String DATE_FORMAT = "yyyyMMddHHmmss";

    private CommonUtil()
    {
    }

    /**
     * Also true when any element is null or empty, so {"a", ""} gives true. Only a non-empty array
     * of non-empty strings gives false.
     */
    public static boolean isStrArrayNullOrEmpty(String[] array)
    {
        if (array == null || array.length == 0)
        {
            return true;
        }
        for (String s : array)
        {
            if (s == null || s.length() == 0)
            {
                return true;
            }
        }
        return false;
    }

    public static boolean isObjArrayNullOrEmpty(Object[] array)
    {
        return array == null || array.length == 0;
    }

    /**
     * Base64 of "account:token", the value of the Basic authorization header.
     */
    public static String getBase64Token(String token, String account)
    {
        if (token == null || account == null)
        {
            return null;
        }
        try
        {
            // NO_WRAP keeps the encoded text on one line, because a header value cannot contain
            // line breaks.
            return Base64.encodeToString((account + ":" + token).getBytes("UTF-8"), Base64.NO_WRAP);
        }
        catch (UnsupportedEncodingException e)
        {
            return null;
        }
    }

    /**
     * Escapes the characters a server URL may carry that the HTTP client refuses.
     */
    public static String replaceSpecialStrs(String url)
    {
        if (url == null)
        {
            return null;
        }
        // Trimming runs first; then "&amp;" becomes "&", and spaces and bars are percent-encoded.
        // For example, " a b|c " becomes "a%20b%7Cc".
        return url.trim().replace("&amp;", "&").replace(" ", "%20").replace("|", "%7C");
    }

    public static String addCDATA(String text)
    {
        // Each "]]>" inside the text is split across two CDATA sections so it cannot end the
        // section early. For example, "x]]>y" becomes "<![CDATA[x]]]]><![CDATA[>y]]>". Null yields
        // an empty section.
        return "<![CDATA[" + (text == null ? "" : text.replace("]]>", "]]]]><![CDATA[>")) + "]]>";
    }

    public static String getStringToday()
    {
        // Gives fourteen digits, year to second, in local time. Locale.US keeps the digits ASCII
        // whatever the device language.
        return new SimpleDateFormat(DATE_FORMAT, Locale.US).format(new Date());
    }

    public static String getTimesLater(int days)
    {
        Calendar calendar = Calendar.getInstance();
        // Negative days give a time in the past, and the calendar carries the change over into
        // months and years.
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return new SimpleDateFormat(DATE_FORMAT, Locale.US).format(calendar.getTime());
    }

    /**
     * Content type of a file by its extension: 1 picture, 2 music, 3 video, 5 document, 0 other.
     */
    public static int getTypeByFileName(String fileName)
    {
        if (fileName == null || fileName.lastIndexOf('.') < 0)
        {
            return 0;
        }
        // The text after the last dot is lower-cased and must match a whole pattern. "a.JPG" gives
        // 1, while "a.jpgx" and "a." give 0.
        String ext = fileName.substring(fileName.lastIndexOf('.') + 1).toLowerCase(Locale.US);
        if (ext.matches("jpg|jpeg|png|gif|bmp|webp|heic"))
        {
            return 1;
        }
        if (ext.matches("mp3|wav|aac|amr|flac|ogg|m4a|wma"))
        {
            return 2;
        }
        if (ext.matches("mp4|3gp|avi|mkv|mov|rmvb|wmv|flv"))
        {
            return 3;
        }
        if (ext.matches("txt|doc|docx|xls|xlsx|ppt|pptx|pdf"))
        {
            return 5;
        }
        return 0;
    }

    public static String getMD5(String text)
    {
        try
        {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest)
            {
                // Masking with 0xff and formatting with "%02x" give two lower-case digits per
                // byte, so -1 gives "ff", 10 gives "0a", and the result is always 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        }
        catch (NoSuchAlgorithmException | UnsupportedEncodingException e)
        {
            return null;
        }
    }
}
