/*
 * Serialises a fixed snapshot of contacts into the body of a sync post. The constructor copies the
 * list, and writeTo builds the whole JSON array in memory, encodes it as UTF-8 and writes it
 * either plain or through gzip. close() swaps in an empty list, so a writeTo after close writes
 * [].
 */
package com.chinamobile.icloud.im.sync.platform;

import com.chinamobile.icloud.im.sync.model.RawContact;
import com.chinamobile.icloud.im.sync.util.http.entity.ContentProducer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPOutputStream;

/**
 * Request body of a contact sync: the contacts as a JSON array, gzip-compressed when asked
 * (the post then carries "Compress: gzip"). close() lets the contacts go.
 */
public class SyncContactJsonProducer implements ContentProducer
{
    private List<RawContact> contacts;

    private final boolean compressed;

    public SyncContactJsonProducer(List<RawContact> contacts, boolean compressed)
    {
        // Copy, so later changes to the caller's list do not alter the body.
        this.contacts = new ArrayList<RawContact>(contacts);
        this.compressed = compressed;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException
    {
        JSONArray array = new JSONArray();
        try
        {
            for (RawContact c : contacts)
            {
                JSONObject o = new JSONObject();
                o.put("id", c.id);
                // Only id, display name and phone values are written; with org.json, putting a
                // null name drops the key.
                o.put("name", c.displayName);
                JSONArray phones = new JSONArray();
                for (RawContact.Item p : c.phones)
                {
                    phones.put(p.value);
                }
                o.put("phones", phones);
                array.put(o);
            }
        }
        catch (JSONException e)
        {
            // writeTo may only throw IOException, so a JSON error is wrapped in one.
            throw new IOException(e);
        }
        byte[] body = array.toString().getBytes("UTF-8");
        if (compressed)
        {
            GZIPOutputStream gz = new GZIPOutputStream(out);
            gz.write(body);
            // finish() writes the gzip trailer but leaves out open for its owner; the flush below
            // covers both branches.
            gz.finish();
        }
        else
        {
            out.write(body);
        }
        out.flush();
    }

    public void close()
    {
        contacts = new ArrayList<RawContact>();
    }
}
