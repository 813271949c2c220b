package com.chinamobile.icloud.im.vcard;

/**
 * vCard layouts: version bits and the charset flag.
 */
public final class VCardConfig
{
    public static final int FLAG_V21 = 0;

    public static final int FLAG_V30 = 1;

    /**
     * Text is written in UTF-8 with a CHARSET parameter where it is not plain ASCII.
     */
    public static final int FLAG_USE_UTF8 = 1 << 4;

    public static final int VCARD_TYPE_V21_GENERIC = FLAG_V21 | FLAG_USE_UTF8;

    public static final int VCARD_TYPE_V30_GENERIC = FLAG_V30 | FLAG_USE_UTF8;

    public static final int VCARD_TYPE_V21_JAPANESE_UTF8 = FLAG_V21 | FLAG_USE_UTF8;

    public static final int VCARD_TYPE_DEFAULT = VCARD_TYPE_V21_GENERIC;

    private VCardConfig()
    {
    }

    /**
     * The layout named by a string such as "v21_generic", "v30_generic" or "v21_japanese_utf8";
     * an unknown name gives the default.
     */
    public static int getVCardTypeFromString(String name)
    {
        if ("v30_generic".equalsIgnoreCase(name))
        {
            return VCARD_TYPE_V30_GENERIC;
        }
        if ("v21_japanese_utf8".equalsIgnoreCase(name))
        {
            return VCARD_TYPE_V21_JAPANESE_UTF8;
        }
        return VCARD_TYPE_DEFAULT;
    }

    public static boolean isV30(int type)
    {
        return (type & FLAG_V30) != 0;
    }
}
