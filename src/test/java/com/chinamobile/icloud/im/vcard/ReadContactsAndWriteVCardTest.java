/*
 * Checks that ReadContactsAndWriteVCard.runInternal writes one RawContact as vCard 2.1 text to a
 * content URI. Robolectric's content resolver sends that URI's output into a byte buffer, so the
 * exact bytes can be compared.
 */
package com.chinamobile.icloud.im.vcard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.chinamobile.icloud.im.sync.model.RawContact;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ReadContactsAndWriteVCardTest {
    @Test
    public void exportsOneContactAsAVCardFile() throws Exception {
        RawContact contact = new RawContact();
        contact.familyName = "王";
        contact.givenName = "小明";
        contact.phones.add(new RawContact.Item(Phone.TYPE_MOBILE, "13800000001"));
        Uri uri = Uri.parse("content://downloads/c.vcf");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The URI is mapped to the buffer before the run, so whatever runInternal writes to it
        // lands in out.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerOutputStream(uri, out);

        int code = ReadContactsAndWriteVCard.runInternal(RuntimeEnvironment.getApplication(), uri, contact);

        // runInternal returns 0 on this successful export.
        assertEquals(0, code);
        // Lines end in CRLF, and fields holding non-ASCII text carry CHARSET=UTF-8. N gives the
        // family name, then the given name, then three empty parts; FN joins the two names with no
        // space; a TYPE_MOBILE number is written as TEL;CELL.
        assertEquals("BEGIN:VCARD\r\nVERSION:2.1\r\nN;CHARSET=UTF-8:王;小明;;;\r\nFN;CHARSET=UTF-8:王小明\r\n"
                + "TEL;CELL:13800000001\r\nEND:VCARD\r\n", new String(out.toByteArray(), StandardCharsets.UTF_8));
    }
}
