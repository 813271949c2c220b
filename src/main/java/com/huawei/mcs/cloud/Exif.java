/*
 * Holds the createTime of a content item's EXIF data and moves it between XML and Java: Simple XML
 * annotations map the exif element, pack writes it by hand, and parseXml reads it from a pull
 * parser. Both pack and isValidTime pass the time through adjustTime, so a valid time is exactly
 * fourteen digits, whatever separators it arrived with.
 */
package com.huawei.mcs.cloud;

import android.support.annotation.NonNull;

import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.util.kxml2.io.KXmlParser;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.xmlpull.v1.XmlPullParser;

@Root(name = "exif", strict = false)
public class Exif extends McsInput implements Serializable
{
    private static final int TIME_LENGTH = 14;

    @Element(name = "createTime", required = false)
    public String createTime;

    @NonNull
    private static String adjustTime(@NonNull String time)
    {
        // Strips every non-digit character, so separators such as dashes, spaces and colons
        // disappear before the length check or packing.
        return time.replaceAll("[^0-9]", "").trim();
    }

    private void checkInput()
    {
        return;
    }

    public static boolean isValidTime(@NonNull final String time)
    {
        return TIME_LENGTH == adjustTime(time).length();
    }

    @Override
    public String pack()
    {
        checkInput();
        return "<exif>" + "<createTime>" + adjustTime(createTime) + "</createTime>" + "</exif>";
    }

    public void parseXml(KXmlParser parser, String endTag)
    {
        // Walks event by event until the END_TAG named endTag; parser.next is skipped on that
        // event, so the parser is left on the closing tag for the caller.
        boolean done = true;
        while (done)
        {
            int type = parser.getEventType();
            switch (type)
            {
                case XmlPullParser.START_TAG:
                    String name = parser.getName();
                    if ("createTime".equals(name))
                    {
                        // nextText consumes the text and moves to createTime's own end tag, which
                        // the loop then steps past.
                        createTime = parser.nextText();
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if (parser.getName().equals(endTag))
                    {
                        done = false;
                    }
                    break;
            }
            if (done)
            {
                parser.next();
            }
        }
    }

    @Override
    public String toString()
    {
        return "Exif [createTime=" + createTime + "]";
    }
}
