package com.huawei.mcs.util.kxml2.io;

import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/**
 * The SDK's copy of the kXML2 pull parser, on the platform's one. Its callers read without
 * checked exceptions: a read error comes out as an IllegalStateException.
 */
public class KXmlParser extends com.android.org.kxml2.io.KXmlParser
{
    @Override
    public int getEventType()
    {
        try
        {
            return super.getEventType();
        }
        catch (XmlPullParserException e)
        {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String nextText()
    {
        try
        {
            return super.nextText();
        }
        catch (XmlPullParserException | IOException e)
        {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public int next()
    {
        try
        {
            return super.next();
        }
        catch (XmlPullParserException | IOException e)
        {
            throw new IllegalStateException(e);
        }
    }
}
