/*
 * Reads and writes the SDK's private configuration files and converts their content. readFromFile
 * and write2File move raw bytes, getKey and the aes128 pair encrypt or decrypt them, and map2Xml
 * and writeXml2Map turn a settings map into the config XML and back. Loading reads, decrypts with
 * the key of the file's type and merges the XML into a map; saving goes the other way.
 */
package com.huawei.mcs.base.config;

import android.content.Context;

import com.huawei.mcs.base.McsRuntime;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Reading and writing of the encrypted configuration files (mcsConfig, mcsConfigEx, mcsConfigSuper)
 * in the app's files folder: AES-128 with a key per file type, the plain text being
 * {@code <config><item key="..." type="...">value</item>...</config>}.
 */
public final class ConfigUtil
{
    private ConfigUtil()
    {
    }

    public static byte[] readFromFile(String fileName) throws IOException
    {
        // Throws FileNotFoundException, an IOException, when the file does not exist in the app's
        // files folder.
        InputStream in = McsRuntime.getContext().openFileInput(fileName);
        try
        {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int len;
            while ((len = in.read(buf)) != -1)
            {
                out.write(buf, 0, len);
            }
            return out.toByteArray();
        }
        finally
        {
            in.close();
        }
    }

    public static void write2File(byte[] data, String fileName) throws IOException
    {
        // MODE_PRIVATE replaces any earlier content of the file.
        FileOutputStream out = McsRuntime.getContext().openFileOutput(fileName, Context.MODE_PRIVATE);
        try
        {
            out.write(data);
        }
        finally
        {
            out.close();
        }
    }

    /**
     * The 16-byte key of a config type, derived from the package name and the type.
     */
    public static byte[] getKey(int type) throws GeneralSecurityException
    {
        String seed = McsRuntime.getContext().getPackageName() + "/mcsConfig/" + type;
        // getBytes() uses the platform's default charset; the first 16 of the 32 digest bytes make
        // the AES-128 key, so the same package and type always give the same key.
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(seed.getBytes());
        byte[] key = new byte[16];
        System.arraycopy(digest, 0, key, 0, 16);
        return key;
    }

    public static byte[] aes128encrypt(byte[] data, byte[] key) throws GeneralSecurityException
    {
        // Decryption with aes128decrypt needs the same key; PKCS5 padding grows the data to the
        // next multiple of 16 bytes, for example 20 bytes become 32 and 16 become 32.
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
        return cipher.doFinal(data);
    }

    public static byte[] aes128decrypt(byte[] data, byte[] key) throws GeneralSecurityException
    {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
        return cipher.doFinal(data);
    }

    public static String map2Xml(Map<String, String> map)
    {
        StringBuilder sb = new StringBuilder("<config>");
        for (Map.Entry<String, String> e : map.entrySet())
        {
            // Only the key attribute is written; keys and values pass through escape, and a null
            // value becomes an empty item.
            sb.append("<item key=\"").append(escape(e.getKey())).append("\">")
                .append(escape(e.getValue())).append("</item>");
        }
        return sb.append("</config>").toString();
    }

    /**
     * Puts every item of the XML into the map, over the values already there. Values typed "int"
     * or "boolean" are stored as such. An empty item is skipped in a preloaded (base) file and
     * removes the key in a later one.
     */
    public static void writeXml2Map(Map<String, Object> map, String xml, boolean preLoad) throws Exception
    {
        XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
        parser.setInput(new StringReader(xml));
        int event = parser.getEventType();
        while (event != XmlPullParser.END_DOCUMENT)
        {
            if (event == XmlPullParser.START_TAG && "item".equals(parser.getName()))
            {
                String key = parser.getAttributeValue(null, "key");
                String type = parser.getAttributeValue(null, "type");
                // nextText leaves the parser on the item's end tag, so the next() below moves past
                // it.
                String text = parser.nextText();
                Object value = text;
                if ("int".equals(type) && text.length() > 0)
                {
                    // A non-numeric int value throws NumberFormatException, which ends the parse
                    // with the items before it already applied to the map.
                    value = Integer.valueOf(text.trim());
                }
                else if ("boolean".equals(type))
                {
                    value = Boolean.valueOf(text.trim());
                }
                // Example: an empty item with key a removes a from the map when read from a later
                // file, while in a preloaded file it leaves a unchanged.
                if (key != null && text.length() > 0)
                {
                    map.put(key, value);
                }
                else if (key != null && !preLoad)
                {
                    map.remove(key);
                }
            }
            event = parser.next();
        }
    }

    private static String escape(String s)
    {
        // & is replaced first so the entities made by the later replacements are not escaped
        // again; a<b becomes a&lt;b.
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
