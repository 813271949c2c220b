/*
 * Moves SMS and MMS between the device's telephony content providers and the MsgNode and UniMsg
 * records used for message sync, in both directions. Reads page through the sms and mms providers.
 * wrapSms or wrapMms turns each cursor row into a MsgNode, resolving addresses, repairing text
 * encodings and formatting dates in GMT+8. msgNode2UniMsg then fills a UniMsg, whose fields also
 * feed getUniMsgMD5, the key getMsgMD5 collects for every local message. Writes go the other way:
 * uniMsg2MsgNode rebuilds nodes that saveSms2DB inserts, and saveMms2DB parses and persists a PDU,
 * both switching the default SMS app around the insert. One config flag, shared by getSMSQuery and
 * getMMSQuery, decides whether drafts take part, so counts and pages use the same filter.
 */
package com.huawei.mcs.cloud.msg.base.mms;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.huawei.mcs.base.McsRuntime;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.cloud.msg.base.mms.pdu.GenericPdu;
import com.huawei.mcs.cloud.msg.base.mms.pdu.PduComposer;
import com.huawei.mcs.cloud.msg.base.mms.pdu.PduParser;
import com.huawei.mcs.cloud.msg.base.mms.pdu.PduPersister;
import com.huawei.mcs.cloud.msg.data.Attach;
import com.huawei.mcs.cloud.msg.data.MsgCtn;
import com.huawei.mcs.cloud.msg.data.UniMsg;
import com.huawei.mcs.cloud.msg.node.MsgNode;
import com.huawei.mcs.cloud.msg.operation.SmsDefaultReset;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Holds a Context and a date formatter. getInstance shares one lazily built instance, but the
 * public constructor lets callers make separate ones, each with its own formatter.
 */
public class DBHandler {

    /**
     * Cap, in UTF-8 bytes, on plain message text stored in UniMsg.ttl; addUniMsgTTL cuts longer
     * text with substring before storing it.
     */
    public static final int MAX_TTL_LENGTH = 4000;

    /**
     * Byte cap applied before Base64 encoding: standard Base64 turns 3000 bytes into 4000
     * characters, so encoded text stays within the same bound as plain text.
     */
    public static final int MAX_TTL_LENGTH_BASE64 = 3000;

    /**
     * Used both as the selector for SMS plus MMS in getTotalCount and as the success code of
     * wrapSms and wrapMms; callers keep a row only when the wrap result equals this 0.
     */
    public final static int MSG_ALL = 0;

    /**
     * Catalog ids are matched by suffix in getMMSType, so a longer id that ends with one of these
     * still maps to its box.
     */
    public final static String MSG_CATALOGID_DRAFT = "00019700101000000033";

    public final static String MSG_CATALOGID_INBOX = "00019700101000000009";

    public final static String MSG_CATALOGID_SEND = "00019700101000000014";

    /**
     * Placeholder written when no sender or receiver can be resolved for a message.
     */
    private final static String MSG_CONTACT_UNKNOWN = "unknown";

    public final static int MSG_MMS = 2;

    public final static int MSG_SMS = 1;

    /**
     * Charset name passed to String.getBytes(String), which declares UnsupportedEncodingException;
     * that is why each re-encoding step catches it.
     */
    private final static String MIMENAME_ISO_8859_1 = "iso8859-1";

    private static final String TAG = "DBHandler";

    /**
     * Lazily created shared instance; only getInstance assigns it.
     */
    private static DBHandler dbHandler = null;

    /**
     * Maps the ids from a thread's recipient_ids column to addresses; only getAddress queries it.
     */
    private final static Uri URI_CANONICAL_ADDRESSES = //
            Uri.parse("content://mms-sms/canonical-addresses");

    // 此处用的是GSM系统的格式的 uri
    private final static Uri URI_THREAD = //
            Uri.parse("content://mms-sms/conversations?simple=true");

    /**
     * Used for every provider query, insert and update, and for the PDU persister and composer.
     */
    private Context context;

    /**
     * Shared by all time handling: wrapSms and wrapMms format times as yyyyMMddHHmmss, while
     * saveSms2DB, updateMms and updatesms parse that form back, so a time round-trips only at
     * whole-second precision.
     */
    private SimpleDateFormat format;

    /**
     * DBHandler Constructor
     * 
     * @param context context
     */
    public DBHandler(Context context) {
        this.context = context;
        this.format = new SimpleDateFormat("yyyyMMddHHmmss");
        // A fixed zone instead of the device zone, so one instant yields the same string on every
        // device and parsing on another device gives back the same epoch value.
        format.setTimeZone(TimeZone.getTimeZone("GMT+8"));
    }

    /**
     * Stores message text in uniMsg.ttl and sets ttlType to 0 for plain text or 4 for Base64. Null
     * text leaves both fields untouched.
     */
    private void addUniMsgTTL(UniMsg uniMsg, String ttl) {

        if (ttl == null) {
            Logger.d(TAG, "addUniMsgTTL data is null");
            return;
        }

        boolean ttlHasErrorChar = false;

        char[] char_data = ttl.toCharArray();

        // Any char outside these ranges switches the whole text to Base64, e.g. either half of a
        // surrogate pair (0xD800-0xDFFF), control chars below 0x20 other than tab, LF and CR, and
        // 0xFFFE or 0xFFFF. So a message with a single emoji becomes type 4.
        for (final char aChar_data : char_data) {
            if ((aChar_data >= 0x20 && aChar_data <= 0xD7FF) || (aChar_data == 0x9)
                    || (aChar_data == 0xA) || (aChar_data == 0xD)
                    || (aChar_data >= 0xE000 && aChar_data <= 0xFFFD)) {
                continue;
            }
            else {
                ttlHasErrorChar = true;
                break;
            }
        }
        // Size is measured in UTF-8 bytes: 2000 three-byte characters are 6000 bytes and get cut,
        // although the text is only 2000 chars long.
        byte[] size_calculator = ttl.getBytes(StandardCharsets.UTF_8);

        if (ttlHasErrorChar) {
            // ttl type 4: base64 encoded
            uniMsg.ttlType = 4;
            // Truncation happens before encoding, so the raw text is cut to 3000 bytes and the
            // encoded form follows from that; getContentByUniMsg and saveMms2DB decode it back.
            if (size_calculator != null && size_calculator.length > MAX_TTL_LENGTH_BASE64) {
                ttl = substring(ttl, MAX_TTL_LENGTH_BASE64);
            }
            Logger.d(TAG, "addUniMsgTTL ,ttl has error char: " + ttl);
            // Encodes the UTF-8 bytes of the possibly cut text; decodeBase64 rebuilds the String
            // with the platform default charset and the same flag value.
            ttl = Base64.encodeToString(ttl.getBytes(StandardCharsets.UTF_8), 2);
        }
        else {
            uniMsg.ttlType = 0;
            if (size_calculator != null && size_calculator.length > MAX_TTL_LENGTH) {
                ttl = substring(ttl, MAX_TTL_LENGTH);
            }
        }
        uniMsg.ttl = ttl;
    }

    /**
     * Turns a thread id into its participants' addresses joined by ';'. For example, recipient_ids
     * "3 7" gives the selection _id in(3,7) and a result like a;b. Returns an empty string when
     * the ids are empty or end with "null".
     */
    private String getAddress(long threadId) {
        Cursor recipientCsr = null;
        String addrIds = null;
        StringBuilder number = new StringBuilder();
        addrIds = getRecipientId(threadId);
        if (TextUtils.isEmpty(addrIds) || addrIds.endsWith("null")) {
            return number.toString();
        }
        // Ids are separated by single spaces; the loop rebuilds them as a comma list for the IN
        // clause.
        String[] ids = addrIds.split(" ");
        StringBuilder idsSelection = new StringBuilder();
        for (int i = 0; i < ids.length; i++) {
            idsSelection.append(i == 0 ? "" : ",");
            idsSelection.append(ids[i]);
        }
        recipientCsr = this.context.getContentResolver().query(URI_CANONICAL_ADDRESSES, null,
                "_id in(" + idsSelection + ")", null, null);
        if (recipientCsr != null) {
            while (recipientCsr.moveToNext()) {
                int addrColumn = recipientCsr.getColumnIndex("address");
                // The separator is added only once something is already in the builder, so the
                // result has no leading ';'.
                number.append(number.toString().equalsIgnoreCase("") ? "" : ";").append(
                        recipientCsr.getString(addrColumn));
            }

        }

        // Closed after the loop; a null cursor simply gives an empty result.
        if (null != recipientCsr) {
            recipientCsr.close();
        }
        return number.toString();
    }

    /**
     * Picks the text a UniMsg carries: a non-empty txt wins; otherwise ttl is used, Base64-decoded
     * when ttlType is 4. Returns null when txt is empty and ttl is null.
     */
    private String getContentByUniMsg(UniMsg uniMsg) {
        String content = null;

        if (uniMsg.txt != null && !uniMsg.txt.equals("")) {
            content = uniMsg.txt;
        }
        else {
            if (uniMsg.ttlType == 4) {
                content = decodeBase64(uniMsg.ttl);
            }
            else {
                content = uniMsg.ttl;
            }
        }
        return content;
    }

    /**
     * getInstance
     * 
     * @return class DBHandler
     */
    public synchronized static DBHandler getInstance() {
        // Synchronized on the class, so concurrent first calls still build only one instance,
        // using McsRuntime's context.
        if (null == dbHandler) {
            dbHandler = new DBHandler(McsRuntime.getContext());
        }
        return dbHandler;
    }

    /**
     * Builds the MMS selection: msg_box 1 and 2 (inbox and outbox in setMsgNodeType terms), plus 3
     * when drafts are not ignored, limited to five m_type values. A missing config value counts as
     * "true", so drafts are left out by default. Any value other than "true" in any letter case,
     * e.g. "yes", lets them in.
     */
    private String getMMSQuery() {
        String isIgnorDraft = McsConfig.get("HiCloud_Msg_IgnorDraft");
        boolean on = Boolean.valueOf(isIgnorDraft == null ? "true" : isIgnorDraft);
        return on ? "((msg_box = 1 or msg_box = 2) " + "and (m_type = 128 or m_type = 129 or"
                + " m_type = 132 or m_type = 137 or m_type = 138))"
                : "((msg_box = 1 or msg_box = 2 or msg_box = 3) "
                        + "and (m_type = 128 or m_type = 129 or"
                        + " m_type = 132 or m_type = 137 or m_type = 138))";
    }

    /**
     * Maps a UniMsg catalog id to the mailbox number used by getMessageUri and setMsgNodeType,
     * inverting getUniMsgType: its "1" (outbox) comes back as 2 and "2" (inbox) as 1. Either a
     * catalog id suffix or the short code is accepted; empty or unknown ids give 4.
     */
    private int getMMSType(String catalogId) {

        if (TextUtils.isEmpty(catalogId))
            return 4;

        if (catalogId.endsWith(MSG_CATALOGID_SEND) || "1".equals(catalogId)) {
            return 2;
        }
        else if (catalogId.endsWith(MSG_CATALOGID_INBOX) || "2".equals(catalogId)) {
            return 1;
        }
        else if (catalogId.endsWith(MSG_CATALOGID_DRAFT) || "3".equals(catalogId)) {
            return 3;
        }
        else {
            return 4;
        }
    }

    /**
     * Picks the Telephony Mms box URI for a mailbox number from getMMSType; 4 and any other value
     * fall to the outbox.
     */
    private Uri getMessageUri(int items) {
        switch (items) {
            case 1:
                return Telephony.Mms.Inbox.CONTENT_URI;
            case 2:
                return Telephony.Mms.Sent.CONTENT_URI;
            case 3:
                return Telephony.Mms.Draft.CONTENT_URI;
            default:
                return Telephony.Mms.Outbox.CONTENT_URI;
        }
    }

    /**
     * Appends each MMS of one thread that passes getMMSQuery to nodeList, optionally only those
     * whose locked column equals locked. Both values are bound as selection arguments, and the
     * cursor is closed in finally even if wrapping throws.
     */
    private void getMsgBySessionMms(final List<MsgNode> nodeList, String threadId, String locked) {
        Cursor smsCsr = null;
        try {
            if (StringUtil.isNullOrEmpty(locked)) {

                smsCsr = this.context.getContentResolver().query(Uri.parse("content://mms/"), null,
                        getMMSQuery() + " and " + "thread_id=?", new String[] {
                            threadId
                        }, null);
            }
            else {
                smsCsr = this.context.getContentResolver().query(Uri.parse("content://mms/"), null,
                        getMMSQuery() + " and " + "thread_id=? and locked=?", new String[] {
                                threadId, locked
                        }, null);
            }
            // moveToFirst guards the do-while, so an empty or null result adds nothing.
            if (smsCsr != null && smsCsr.moveToFirst()) {
                do {
                    MsgNode msgNode = new MsgNode();
                    if (wrapMms(msgNode, smsCsr) == MSG_ALL) {
                        nodeList.add(msgNode);
                    }

                } while (smsCsr.moveToNext());
            }
        } finally {
            if (null != smsCsr) {
                smsCsr.close();
            }
        }
    }

    /**
     * SMS counterpart of getMsgBySessionMms: rows whose wrapSms result is -1 (no resolvable
     * address) are left out of nodeList.
     */
    private void getMsgBySessionSms(final List<MsgNode> nodeList, String threadId, String locked) {
        Cursor smsCsr = null;
        try {
            if (StringUtil.isNullOrEmpty(locked)) {
                smsCsr = this.context.getContentResolver().query(Uri.parse("content://sms/"), null,
                        getSMSQuery() + " and " + "thread_id" + "=?",
                        new String[] {
                            threadId
                        }, null);
            }
            else {
                smsCsr = this.context.getContentResolver().query(Uri.parse("content://sms/"), null,
                        getSMSQuery() + " and " + "thread_id"
                                + "=? and locked=?", new String[] {
                                    threadId, locked
                                }, null);
            }
            if (smsCsr != null && smsCsr.moveToFirst()) {
                do {
                    MsgNode msgNode = new MsgNode();
                    if (wrapSms(msgNode, smsCsr) == MSG_ALL) {
                        nodeList.add(msgNode);
                    }
                } while (smsCsr.moveToNext());
            }
        } finally {
            if (null != smsCsr) {
                smsCsr.close();
            }
        }
    }

    /**
     * Normalises a stored read flag: only 1 counts as read, so 2 or -1 both give 0.
     */
    private int getMsgDBRead(int read) {
        return read == 1 ? 1 : 0;
    }

    // Read Type
    private int getMsgDBRead(boolean read) {
        return read == true ? 1 : 0;
    }

    /**
     * Maps a BoxType to the SMS provider's type column, the same 1, 2 and 3 that getSMSQuery
     * filters on. Any other BoxType logs an error and yields 0.
     */
    private int getMsgDBType(MsgNode.BoxType type) {

        int result = 0;
        switch (type) {
            case inbox: // 收件箱
                result = 1;
                break;

            case outbox: // 寄件箱
                result = 2;
                break;

            case draft: // 草稿
                result = 3;
                break;

            default:
                Logger.e(TAG, "DBHandler getMsgDBType is error.");
        }
        return result;
    }

    /**
     * Turns the node's read state into the 1/0 rdFlg of a UniMsg; uniMsg2MsgNode treats any
     * non-zero rdFlg as read.
     */
    private int getMsgUniMsgRead(boolean read) {
        return read == true ? 1 : 0;
    }

    /**
     * Reads the space-separated recipient_ids of a thread. Defaults to "0" when the cursor is null
     * or has no row; a null column value is returned as is, and getAddress's isEmpty check catches
     * it.
     */
    private String getRecipientId(long threadId) {
        // threadId is a long concatenated into the selection, so only a number can reach this
        // clause.
        Cursor cur = this.context.getContentResolver().query(URI_THREAD, null,
                "_id = " + threadId, null, null);

        String addrIds = "0";

        if (cur != null) {
            if (cur.moveToFirst()) {
                addrIds = cur.getString(cur.getColumnIndex("recipient_ids"));
            }

            cur.close();
        }
        return addrIds;
    }

    /**
     * Same config rule as getMMSQuery: with the value absent or "true", only types 1 and 2 are
     * selected; otherwise drafts (type 3) are selected too.
     */
    private String getSMSQuery() {
        String isIgnorDraft = McsConfig.get("HiCloud_Msg_IgnorDraft");
        boolean on = Boolean.valueOf(isIgnorDraft == null ? "true" : isIgnorDraft);
        return on ? "(type = 1 or type = 2)" : "(type = 1 or type = 2 or type = 3)";
    }

    /**
     * Maps BoxType to the catalog code stored in UniMsg.ctlg. The numbers differ from the
     * provider's (inbox is "2" here but 1 in the database), and getMMSType maps them back.
     */
    private String getUniMsgType(MsgNode.BoxType type) {
        String result = "";
        switch (type) {
            case inbox: // 收件箱
                result = "2";
                break;

            case outbox: // 寄件箱
                result = "1";
                break;

            case draft: // 草稿
                result = "3";
                break;

            default:
                result = "4";
        }
        return result;
    }

    /**
     * This method is used to judge whether the current phone is a Samsung phone, or not.
     * 
     * @return boolean
     */
    public static boolean isSpecialBrand() {
        // True when the upper-cased Build.BRAND matches the fixed brand string, or when
        // Build.MODEL starts with the fixed prefix.
        if (Build.BRAND.toUpperCase() == "SAMSUNG" || "SAMSUNG".equals(Build.BRAND.toUpperCase())
                || Build.MODEL.startsWith("SangXing")) {
            return true;
        }
        return false;
    }

    private boolean isUTF8(byte[] raw) {
        // Only text of Latin-1 characters whose bytes also read as UTF-8 can be UTF-8 that was
        // read as Latin-1. Any other text (Cyrillic, emoji, a lone accented letter) is UTF-8
        // already and is kept; re-encoding it as Latin-1 would turn its letters into '?'.
        String text = new String(raw, StandardCharsets.UTF_8);
        String repaired = new String(text.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
        if (!text.equals(new String(repaired.getBytes(StandardCharsets.UTF_8), StandardCharsets.ISO_8859_1))) {
            return true;
        }
        int num_en = 0;
        int num_cn = 0;
        int size = raw.length;
        for (int i = 0; i < size; i++) {
            // This is true only for bytes 0-127, because Java bytes are signed. -32..-17 are lead
            // bytes 0xE0-0xEF and -128..-65 are continuation bytes 0x80-0xBF. Only three-byte
            // sequences are counted. The text that reaches here is Latin-1, whose bytes are ASCII
            // or two-byte sequences, so the count stays 0 and this returns false.
            if ((raw[i] & 0x7F) == raw[i]) {
                num_en++;
            }
            else if (-32 <= raw[i] && raw[i] <= -17) {
                // three-byte utf-8 sequence
                if (i + 2 < size && -128 <= raw[i + 1] && raw[i + 1] <= -65
                        && -128 <= raw[i + 2] && raw[i + 2] <= -65) {
                    num_cn += 3;
                    i += 2;
                }
            }
        }
        // All-ASCII input, an empty array included, returns false here, which also keeps
        // num_not_en above zero for the division below.
        if ((num_en == size)) {
            return false;
        }

        int num_not_en = size - num_en;
        // Percentage of non-ASCII bytes that sit in three-byte sequences, by integer division. For
        // example, 9 such bytes out of 9 gives 100 and returns true; 96 out of 99 gives 96, which
        // passes only because num_cn is above 30.
        String per = String.valueOf((num_cn * 100) / num_not_en);
        int num_per = Integer.parseInt(per);
        if (num_per > 98) {
            return true;
        }

        if ((95 < num_per && num_per <= 98) && (num_cn > 30)) {
            return true;
        }
        return false; // basically count as not utf-8
    }

    /**
     * Compares the first three bytes with a fixed three-byte marker. The input must be longer than
     * three bytes, so null, or the marker alone, returns false.
     */
    private boolean isUTF81(byte[] raw) {
        boolean flag = false;
        byte[] by = new byte[3];
        by[0] = (byte) 239;
        by[1] = (byte) 187;
        by[2] = (byte) 191;
        if (raw != null && raw.length > 3) {
            if (raw[0] == by[0] && raw[1] == by[1] && raw[2] == by[2]) {
                flag = true;
            }

        }
        return flag;
    }

    /**
     * Removes every ASCII space, e.g. "138 0013" becomes "1380013"; null passes through. Used on
     * sender and receiver before they go into a UniMsg.
     */
    private String replaceSpace(String str) {
        if (str != null) {
            str = str.replaceAll(" ", "");
        }
        return str;
    }

    private void setMsgNodeAddress(MsgNode msgNode, long id, long threaId) {
        // Collected in cursor order; the branch below depends on that order, because a from row
        // stops the scan.
        ArrayList<MmsAddr> mmsAddrs = new ArrayList<MmsAddr>();

        Uri uriAddr = Uri.parse("content://mms/" + id + "/addr");
        Cursor csrSender = this.context.getContentResolver().query(uriAddr, null, null, null, null);
        if (csrSender != null) {
            csrSender.moveToFirst();

            while (!csrSender.isAfterLast()) {
                MmsAddr mmsAddr = new MmsAddr();
                // The address is trimmed and then put through the same encoding repair that
                // wrapMms applies to the subject.
                if (!csrSender.isNull(csrSender.getColumnIndex("address"))) {
                    mmsAddr.address = csrSender.getString(csrSender.getColumnIndex("address"))
                            .trim();
                    try {
                        if ((isUTF8(mmsAddr.address.getBytes())) && !isUTF81(mmsAddr.address.getBytes())){
                            ;
                        }
                        else {
                            mmsAddr.address = new String(mmsAddr.address.getBytes(MIMENAME_ISO_8859_1), StandardCharsets.UTF_8);
                        }
                    } catch (UnsupportedEncodingException e) {
                        Logger.e(TAG, "DBHandler wrapMms read sms address failed." + e);
                    }
                }

                if (!csrSender.isNull(csrSender.getColumnIndex("type"))) {
                    mmsAddr.type = csrSender.getInt(csrSender.getColumnIndex("type"));
                }

                if (!csrSender.isNull(csrSender.getColumnIndex("charset"))) {
                    mmsAddr.charset = csrSender.getInt(csrSender.getColumnIndex("charset"));
                }

                // Rows are added even when every column is null, so they still count toward the
                // more-than-two test below.
                mmsAddrs.add(mmsAddr);

                csrSender.moveToNext();
            }
            csrSender.close();
        }

        // More than two address rows are read as a multi-recipient send. The thread's recipients,
        // joined by ';', become the receiver without looking at row types, and this account is the
        // sender.
        if (mmsAddrs.size() > 2) { // 群发已发送
            String tmpAddr = getAddress(threaId);

            if (StringUtil.isNullOrEmpty(tmpAddr)) {
                Logger.e(TAG, "DBHandler setMsgNodeAddress error by receiver is null");
                tmpAddr = MSG_CONTACT_UNKNOWN;
            }

            msgNode.receiver = tmpAddr;
            msgNode.sender = McsConfig.get("user_account");
        }
        else {
            // 获取彩信地址
            MmsAddr[] addrs = mmsAddrs.toArray(new MmsAddr[mmsAddrs.size()]);
            String addr = "";
            for (int i = 0; i < addrs.length; i++) {
                String address = addrs[i].address;

                // The placeholder token is blanked only in the local copy used for addr; the from
                // handling below compares against the raw row value again.
                if ("insert-address-token".equals(address)) {
                    address = "";
                }

                // Accumulates addresses. With the at most two rows this branch sees, the newline
                // branch never runs: rows a and b give addr a, then ab.
                if (i == 0) {
                    addr = address;
                }
                else {
                    addr = (i < addrs.length - 1) ? (addr + address + "\n") : (addr + address);
                }

                // 137: from, 151: to, 130: cc, 129: bcc
                if (addrs[i].type == 137) {
                    // A from row ends the loop. When its value is the placeholder token, the next
                    // row's address stands in, or null if there is none. Outbox and draft put it
                    // in receiver; every other box puts it in sender.
                    String addrTemp = (i + 1 < addrs.length) ? strReplace(addrs[i + 1].address)
                            : null;
                    if (MsgNode.BoxType.outbox == msgNode.boxType
                            || MsgNode.BoxType.draft == msgNode.boxType) {
                        msgNode.receiver = addrs[i].address.equals("insert-address-token")
                                ? addrTemp : strReplace(addrs[i].address);
                        msgNode.sender = McsConfig.get("user_account");
                    }
                    else {
                        msgNode.sender = addrs[i].address.equals("insert-address-token")
                                ? addrTemp : strReplace(addrs[i].address);
                        msgNode.receiver = McsConfig.get("user_account");
                    }
                    break;
                }
                else if (addrs[i].type == 151) {
                    // Addresses starting with either fixed prefix are taken as the other party
                    // sending to this account; any other address makes this account the sender. A
                    // later to, cc or bcc row overwrites the earlier result.
                    if (addr.startsWith("106580") || addr.startsWith("106588")) {
                        msgNode.sender = strReplace(addr);
                        msgNode.receiver = McsConfig.get("user_account");
                    }
                    else {
                        msgNode.receiver = strReplace(addr);
                        msgNode.sender = McsConfig.get("user_account");
                    }
                }
                else if (addrs[i].type == 129 || addrs[i].type == 130) {
                    if (addr.startsWith("106580") || addr.startsWith("106588")) {
                        msgNode.sender = strReplace(addr);
                        msgNode.receiver = McsConfig.get("user_account");
                    }
                    else {
                        msgNode.receiver = strReplace(addr);
                        msgNode.sender = McsConfig.get("user_account");
                    }
                }
            }

            // Fallback so neither field stays empty: inbox messages get this account as receiver,
            // other boxes get it as sender, and the missing other side becomes the unknown
            // placeholder.
            if (StringUtil.isNullOrEmpty(msgNode.receiver)
                    || StringUtil.isNullOrEmpty(msgNode.sender)) {
                Logger.e(TAG, "DBHandler setMsgNodeAddress error by receiver or sender is null");

                if (msgNode.boxType == MsgNode.BoxType.inbox) {
                    msgNode.receiver = McsConfig.get("user_account");

                    if (StringUtil.isNullOrEmpty(msgNode.sender)) {
                        msgNode.sender = MSG_CONTACT_UNKNOWN;
                    }
                }
                else {
                    msgNode.sender = McsConfig.get("user_account");

                    if (StringUtil.isNullOrEmpty(msgNode.receiver)) {
                        msgNode.receiver = MSG_CONTACT_UNKNOWN;
                    }
                }
            }
        }
    }

    /**
     * Used for SMS, which have a single address column: for inbox messages the address is the
     * sender; every other box, drafts included, makes this account the sender.
     */
    private void setMsgNodeAddress(MsgNode msgNode, String address) {
        if (msgNode.boxType == MsgNode.BoxType.inbox) {
            msgNode.sender = address;
            msgNode.receiver = McsConfig.get("user_account");
        }
        else {
            msgNode.sender = McsConfig.get("user_account");
            msgNode.receiver = address;
        }
    }

    /**
     * Starts at draft, so any number other than 1, 2 or 3 (such as 4 from getMMSType) leaves the
     * node a draft.
     */
    private void setMsgNodeType(MsgNode msgNode, int msgType) {
        msgNode.boxType = MsgNode.BoxType.draft;
        switch (msgType) {
            case 1: // 收件箱
                msgNode.boxType = MsgNode.BoxType.inbox;
                break;

            case 2: // 寄件箱
                msgNode.boxType = MsgNode.BoxType.outbox;
                break;

            case 3: // 草稿
                msgNode.boxType = MsgNode.BoxType.draft;
                break;

            default:
                break;
        }
    }

    /**
     * Same space removal as replaceSpace; applied to MMS addresses before they are stored on the
     * node.
     */
    private String strReplace(String str) {
        if (str != null) {
            str = str.replaceAll(" ", "");
        }
        return str;
    }

    /**
     * Keeps whole chars while their summed byte count, each char encoded alone in the platform
     * default charset, stays within length. For example, length 4 with three 2-byte chars keeps
     * two. It stops at the first char that would overflow, so no shorter later char is added.
     */
    private String substring(String value, int length) {
        StringBuffer stringBuffer = new StringBuffer();
        char[] char_data = value.toCharArray();
        int byte_length = 0;
        for (int index = 0; index < char_data.length; index++) {
            byte_length += String.valueOf(char_data[index]).getBytes().length;
            if (byte_length <= length) {
                stringBuffer.append(char_data[index]);
            }
            else {
                break;
            }
        }

        return stringBuffer.toString();
    }

    private int wrapMms(MsgNode msgNode, Cursor cursor) {
        // mms id
        Long id = cursor.getLong(cursor.getColumnIndex("_id"));
        msgNode.id = Long.toString(id);
        // thread_id
        Long threadId = cursor.getLong(cursor.getColumnIndex("thread_id"));

        Calendar calendar = Calendar.getInstance();
        // MMS dates are stored in seconds, hence the factor 1000; SMS dates in wrapSms are already
        // milliseconds.
        long dataMili = cursor.getLong(cursor.getColumnIndex("date")) * 1000;
        calendar.setTimeInMillis(dataMili);
        msgNode.time = format.format(calendar.getTime());

        // boxType has to be set before setMsgNodeAddress runs, because the address logic reads it.
        setMsgNodeType(msgNode, cursor.getInt(cursor.getColumnIndex("msg_box")));
        msgNode.msgType = MsgNode.MsgType.mms;
        // 地址信息处理
        setMsgNodeAddress(msgNode, id, threadId);
        msgNode.isRead = (cursor.getInt(cursor.getColumnIndex("read")) == 1) ? true : false;

        // msgNode.content
        String content = cursor.getString(cursor.getColumnIndex("sub"));
        try {
            if (!StringUtil.isNullOrEmpty(content)) {
                // Text that looks like UTF-8 and has no byte order mark is kept. Anything else is
                // Latin-1 text whose bytes read as UTF-8: it is re-encoded as ISO-8859-1 and
                // decoded as UTF-8, which recovers UTF-8 bytes that were read as Latin-1. Plain
                // ASCII also takes this path and comes out unchanged.
                if ((isUTF8(content.getBytes())) && !isUTF81(content.getBytes())){
                    ;
                }
                else {
                    content = new String(content.getBytes(MIMENAME_ISO_8859_1), StandardCharsets.UTF_8);
                }
                msgNode.content = content;
            }
        } catch (UnsupportedEncodingException e) {
            Logger.e(TAG, "DBHandler wrapMms read mms title failed.");
            msgNode.content = content;
        }

        // isImport 收藏
        msgNode.locked = cursor.getInt(cursor.getColumnIndex("locked"));
        return 0;
    }

    private int wrapSms(MsgNode msgNode, Cursor cursor) {
        String address = cursor.getString(cursor.getColumnIndex("address"));
        if(TextUtils.isEmpty(address)){
            address = getAddress(cursor.getInt(cursor.getColumnIndex("thread_id")));
        }

        if(TextUtils.isEmpty(address)){
            Logger.e(TAG, "DBHandler wrapSms error by address is null");
            return -1;
        }
        try {
            // Same encoding repair as for MMS subjects and addresses: text judged UTF-8 without
            // the marker is kept, anything else is re-read from its Latin-1 bytes as UTF-8.
            if ((isUTF8(address.getBytes())) && !isUTF81(address.getBytes())){
                ;
            }
            else {
                address = new String(address.getBytes(MIMENAME_ISO_8859_1), StandardCharsets.UTF_8);
            }
        } catch (UnsupportedEncodingException e) {
            Logger.e(TAG, "DBHandler wrapSms read sms address failed." + e);
        }

        msgNode.id = Long.toString(cursor.getLong(cursor.getColumnIndex("_id"))); 
        Calendar calendar = Calendar.getInstance();
        // Unlike wrapMms, the SMS date column is used directly as milliseconds.
        calendar.setTimeInMillis(cursor.getLong(cursor
                .getColumnIndex("date")));
        msgNode.time = format.format(calendar.getTime());

        msgNode.isRead = (cursor.getInt(cursor.getColumnIndex("read")) == 1) ? true
                : false;
        // The type is set before the address, since setMsgNodeAddress decides sender and receiver
        // from boxType.
        setMsgNodeType(msgNode, cursor.getInt(cursor.getColumnIndex("type"))); // 短信类型
        setMsgNodeAddress(msgNode, address);
        msgNode.content = cursor.getString(cursor.getColumnIndex("body"));
        msgNode.msgType = MsgNode.MsgType.sms;
        msgNode.locked = cursor.getInt(cursor.getColumnIndex("locked"));
        return 0;
    }

    /**
     * decodeBase64
     * 
     * @param encodeString encodeString
     * @return decodeBase64
     */
    public String decodeBase64(String encodeString) {
        // Reverse of the encoding in addUniMsgTTL with the same flag value; the decoded bytes
        // become a String in the platform default charset.
        return new String(Base64.decode(encodeString, 2));
    }

    /**
     * getAttachment
     * 
     * @param _id _id
     * @return byte[]
     */
    public byte[] getAttachment(Long _id) {
        GenericPdu pdu = null;
        try {
            PduPersister p = PduPersister.getPduPersister(this.context);
            pdu = p.load(Uri.parse("content://mms/" + _id));
        } catch (MmsException e) {
            Logger.e(TAG, "DBHandler getAttachment load attach failed, id = " + _id, e);
        }
        if (pdu == null) {
            Logger.w(TAG, "DBHandler getAttachment pdu is null, id = " + _id);
            return null;
        }

        PduComposer composer = new PduComposer(this.context, pdu);
        byte[] pb = composer.make();
        if (pb != null) {
            pb = Base64.encode(pb, 2);
        }
        return pb;
    }

    /**
     * getLimitMsg
     * 
     * @param msgType msgType
     * @param offset offset
     * @param limit limit
     * @return MsgNode
     */
    public MsgNode[] getLimitMsg(int msgType, int offset, int limit) {
        // Returns one page of SMS or MMS rows ordered by thread_id, paged by appending a LIMIT to
        // the sort order: offset 500 and limit 500 give "thread_id ASC limit 500,500", rows 501 to
        // 1000. Any other msgType returns an empty array, and dropped SMS rows make a page shorter
        // than limit.
        ArrayList<MsgNode> nodes = new ArrayList<MsgNode>();
        Cursor smsCsr = null;

        switch (msgType) {
            case MSG_SMS:
                smsCsr = this.context.getContentResolver().query(
                        Uri.parse("content://sms/"),
                        null,
                        getSMSQuery(),
                        null,
                        "thread_id" + " ASC limit " + offset + "," + limit);
                if (smsCsr != null && smsCsr.moveToFirst()) {
                    do {
                        MsgNode msgNode = new MsgNode();
                        if (wrapSms(msgNode, smsCsr) == MSG_ALL) {
                            nodes.add(msgNode);
                        }
                    } while (smsCsr.moveToNext());

                    smsCsr.close();
                }
                break;

            case MSG_MMS:
                smsCsr = this.context.getContentResolver().query(
                        Uri.parse("content://mms/"),
                        null,
                        getMMSQuery(),
                        null,
                        "thread_id" + " ASC limit " + offset + "," + limit);

                if (smsCsr != null && smsCsr.moveToFirst()) {
                    do {
                        MsgNode msgNode = new MsgNode();
                        if (wrapMms(msgNode, smsCsr) == MSG_ALL) {
                            nodes.add(msgNode);
                        }

                    } while (smsCsr.moveToNext());

                    smsCsr.close();
                }
                break;
        }
        return nodes.toArray(new MsgNode[nodes.size()]);
    }

    /**
     * Same paging as the three-argument form, with an optional locked filter bound as a selection
     * argument; null or empty locked means no filter. getMsgMD5 pages with this form and counts
     * with getTotalCount(items, locked), which applies the same filters.
     */
    public MsgNode[] getLimitMsg(int msgType, int offset, int limit, String locked) {
        ArrayList<MsgNode> nodes = new ArrayList<MsgNode>();
        Cursor smsCsr = null;
        switch (msgType) {
            case MSG_SMS:
                if (StringUtil.isNullOrEmpty(locked)) {
                    smsCsr = this.context.getContentResolver().query(
                            Uri.parse("content://sms/"),
                            null,
                            getSMSQuery(),
                            null,
                            "thread_id" + " ASC limit " + offset + ","
                                    + limit);
                }
                else {
                    smsCsr = this.context.getContentResolver()
                            .query(Uri.parse("content://sms/"),
                                    null,
                                    getSMSQuery() + " and locked=?",
                                    new String[] {
                                        locked
                                    },
                                    "thread_id" + " ASC limit "
                                            + offset + "," + limit);
                }
                if (smsCsr != null && smsCsr.moveToFirst()) {
                    do {
                        MsgNode msgNode = new MsgNode();
                        if (wrapSms(msgNode, smsCsr) == MSG_ALL) {
                            nodes.add(msgNode);
                        }
                    } while (smsCsr.moveToNext());

                    smsCsr.close();
                }
                break;

            case MSG_MMS:
                if (StringUtil.isNullOrEmpty(locked)) {
                    smsCsr = this.context.getContentResolver().query(
                            Uri.parse("content://mms/"),
                            null,
                            getMMSQuery(),
                            null,
                            "thread_id" + " ASC limit " + offset + "," + limit);
                }
                else {
                    smsCsr = this.context.getContentResolver().query(
                            Uri.parse("content://mms/"),
                            null,
                            getMMSQuery() + " and locked=?",
                            new String[] {
                                locked
                            },
                            "thread_id" + " ASC limit " + offset + "," + limit);
                }
                if (smsCsr != null && smsCsr.moveToFirst()) {
                    do {
                        MsgNode msgNode = new MsgNode();
                        if (wrapMms(msgNode, smsCsr) == MSG_ALL) {
                            nodes.add(msgNode);
                        }

                    } while (smsCsr.moveToNext());

                    smsCsr.close();
                }
                break;
        }
        return nodes.toArray(new MsgNode[nodes.size()]);
    }

    /**
     * getLoopNum
     * 
     * @param count count
     * @param perSize perSize
     * @return LoopNum
     */
    public int getLoopNum(int count, int perSize) {
        // Ceiling division giving the number of pages: 1001 items at 500 per page give 2 full
        // pages plus 1, so 3. A perSize of 0 throws ArithmeticException.
        return count % perSize == 0 ? count / perSize : (count / perSize + 1);
    }

    /**
     * getMsgBySession
     * 
     * @param listThreadId listThreadId
     * @param isDecodeAttachment isDecodeAttachment
     * @param locked locked
     * @return MsgNode
     */
    public MsgNode[] getMsgBySession(String[] listThreadId, boolean isDecodeAttachment, String locked) {
        // Collects messages thread by thread; within each thread SMS come first, then MMS only
        // when isDecodeAttachment is set. A null array gives an empty result.
        final List<MsgNode> nodeList = new ArrayList<MsgNode>();

        if (null == listThreadId) {
            return new MsgNode[0];
        }

        for (String threadId : listThreadId) {
            getMsgBySessionSms(nodeList, threadId, locked);

            if (isDecodeAttachment) {
                getMsgBySessionMms(nodeList, threadId, locked);
            }
        }
        return nodeList.toArray(new MsgNode[nodeList.size()]);
    }

    /**
     * getMsgMD5
     * 
     * @param isDecodeAttachment isDecodeAttachment
     * @return MsgMD5
     */
    public HashMap<String, Integer> getMsgMD5(boolean isDecodeAttachment) {
        // Builds a lookup of digests for local messages, reading SMS in pages of 500 and, when
        // isDecodeAttachment is set, MMS too. Every value is MSG_ALL (0), so only the keys matter,
        // and equal digests collapse into one entry. Conversion passes false, so no attachment
        // bytes are loaded while hashing.
        HashMap<String, Integer> map = new HashMap<String, Integer>();
        // Page count comes from the same filtered count the pages use: 1201 SMS give 3 pages, at
        // offsets 0, 500 and 1000.
        int loopNum = getLoopNum(getTotalCount(MSG_SMS, null), 500);
        for (int i = 0; i < loopNum; i++) {
            MsgNode[] localMsgs = getLimitMsg(MSG_SMS, 500 * i, 500, null);
            for (MsgNode localMsg : localMsgs) {
                UniMsg uniMsg = new UniMsg();
                msgNode2UniMsg(localMsg, uniMsg, false);
                Logger.d(TAG, "DBHandler getMsgMD5 local msg : " + localMsg.toString());
                String md5 = getUniMsgMD5(uniMsg);
                if (null != md5)
                    map.put(md5, MSG_ALL);
            }
        }

        if (isDecodeAttachment) {
            loopNum = getLoopNum(getTotalCount(MSG_MMS, null), 500);
            for (int i = 0; i < loopNum; i++) {
                MsgNode[] localMsgs = getLimitMsg(MSG_MMS, 500 * i, 500, null);
                for (MsgNode localMsg : localMsgs) {
                    UniMsg uniMsg = new UniMsg();
                    msgNode2UniMsg(localMsg, uniMsg, false);
                    Logger.d(TAG, "DBHandler getMsgMD5 local msg : " + localMsg.toString());

                    String md5 = getUniMsgMD5(uniMsg);
                    if (null != md5)
                        map.put(md5, MSG_ALL);
                }
            }
        }
        return map;
    }

    /**
     * getTotalCount
     * 
     * @param items items
     * @return TotalCount
     */
    public int getTotalCount(int items) {
        // Counts rows that match getSMSQuery or getMMSQuery through a count(*) projection read at
        // column 0; MSG_ALL adds both counts. Any other items value, or a null or empty cursor,
        // counts as 0.
        Cursor msgCount = null;
        int nmsg = 0;
        switch (items) {
            case MSG_SMS:
                msgCount = this.context
                        .getContentResolver()
                        .query(Uri.parse("content://sms/"),
                                new String[] {
                                    "count(*) as count"
                                },
                                getSMSQuery(),
                                null,
                                null);

                if (msgCount != null && msgCount.moveToFirst()) {
                    nmsg = msgCount.getInt(0);
                    msgCount.close();
                }
                break;

            case MSG_MMS:
                msgCount = this.context
                        .getContentResolver()
                        .query(Uri.parse("content://mms/"),
                                new String[] {
                                    "count(*) as count"
                                },
                                getMMSQuery(),
                                null,
                                null);

                if (msgCount != null && msgCount.moveToFirst()) {
                    nmsg = msgCount.getInt(0);
                    msgCount.close();
                }
                break;

            case MSG_ALL:
                Cursor smsCount = this.context
                        .getContentResolver()
                        .query(Uri.parse("content://sms/"),
                                new String[] {
                                    "count(*) as count"
                                },
                                getSMSQuery(),
                                null,
                                null);

                if (smsCount != null && smsCount.moveToFirst()) {
                    nmsg = smsCount.getInt(0);
                    smsCount.close();
                }

                msgCount = this.context
                        .getContentResolver()
                        .query(Uri.parse("content://mms/"),
                                new String[] {
                                    "count(*) as count"
                                },
                                getMMSQuery(),
                                null,
                                null);

                if (msgCount != null && msgCount.moveToFirst()) {
                    nmsg += msgCount.getInt(0);
                    msgCount.close();
                }
                break;
        }

        return nmsg;
    }

    /**
     * Same counting as getTotalCount(int), with an optional locked filter applied to each
     * provider; null or empty locked counts every row.
     */
    public int getTotalCount(int items, String locked) {
        Cursor msgCount = null;
        int nmsg = 0;
        switch (items) {
            case MSG_SMS:
                if (StringUtil.isNullOrEmpty(locked)) {
                    msgCount = this.context
                            .getContentResolver()
                            .query(Uri.parse("content://sms/"),
                                    new String[] {
                                        "count(*) as count"
                                    },
                                    getSMSQuery(),
                                    null,
                                    null);
                }
                else {
                    msgCount = this.context
                            .getContentResolver()
                            .query(Uri.parse("content://sms/"),
                                    new String[] {
                                        "count(*) as count"
                                    },
                                    getSMSQuery() + " and locked=?",
                                    new String[] {
                                        locked
                                    },
                                    null);
                }
                if (msgCount != null && msgCount.moveToFirst()) {
                    nmsg = msgCount.getInt(0);
                    msgCount.close();
                }
                break;

            case MSG_MMS:
                if (StringUtil.isNullOrEmpty(locked)) {
                    msgCount = this.context
                            .getContentResolver()
                            .query(Uri.parse("content://mms/"),
                                    new String[] {
                                        "count(*) as count"
                                    },
                                    getMMSQuery(),
                                    null,
                                    null);
                }
                else {
                    msgCount = this.context
                            .getContentResolver()
                            .query(Uri.parse("content://mms/"),
                                    new String[] {
                                        "count(*) as count"
                                    },
                                    getMMSQuery() + " and locked=?",
                                    new String[] {
                                        locked
                                    },
                                    null);
                }
                if (msgCount != null && msgCount.moveToFirst()) {
                    nmsg = msgCount.getInt(0);
                    msgCount.close();
                }
                break;

            case MSG_ALL:
                Cursor smsCount = null;
                if (StringUtil.isNullOrEmpty(locked)) {
                    smsCount = this.context
                            .getContentResolver()
                            .query(Uri.parse("content://sms/"),
                                    new String[] {
                                        "count(*) as count"
                                    },
                                    getSMSQuery(),
                                    null,
                                    null);
                }
                else {
                    smsCount = this.context
                            .getContentResolver()
                            .query(Uri.parse("content://sms/"),
                                    new String[] {
                                        "count(*) as count"
                                    },
                                    getSMSQuery() + " and locked=?",
                                    new String[] {
                                        locked
                                    },
                                    null);
                }

                if (smsCount != null && smsCount.moveToFirst()) {
                    nmsg = smsCount.getInt(0);
                    smsCount.close();
                }

                if (StringUtil.isNullOrEmpty(locked)) {
                    msgCount = this.context
                            .getContentResolver()
                            .query(Uri.parse("content://mms/"),
                                    new String[] {
                                        "count(*) as count"
                                    },
                                    getMMSQuery(),
                                    null,
                                    null);
                }
                else {
                    msgCount = this.context
                            .getContentResolver()
                            .query(Uri.parse("content://mms/"),
                                    new String[] {
                                        "count(*) as count"
                                    },
                                    getMMSQuery() + " and locked=?",
                                    new String[] {
                                        locked
                                    },
                                    null);
                }
                if (msgCount != null && msgCount.moveToFirst()) {
                    nmsg += msgCount.getInt(0);
                    msgCount.close();
                }
                break;
        }
        return nmsg;
    }

    /**
     * getUniMsgMD5
     * 
     * @param uniMsg uniMsg
     * @return UniMsgMD5
     */
    public String getUniMsgMD5(UniMsg uniMsg) {
        // Hashes a string built from time, trimmed content, direction and message type; for SMS it
        // adds rcv when drct is 1 and snd when drct is 2. For example, time T, content " hi ",
        // drct 2, mType 0 and sender S give T + "hi" + "2" + "0" + S. MMS leave addresses out, and
        // null content is appended as "null".
        StringBuffer sb = new StringBuffer();

        sb.append(uniMsg.t); // 时间

        // Content comes from getContentByUniMsg, so a Base64 ttl is decoded first and the digest
        // is the same whichever ttlType was chosen.
        String ct = getContentByUniMsg(uniMsg);
        sb.append(ct != null ? ct.trim() : ct); // 内容

        sb.append(uniMsg.drct);
        sb.append(uniMsg.mType);

        if (0 == uniMsg.mType) { // 短信
            if (1 == uniMsg.drct) { // 发件箱
                sb.append(uniMsg.rcv);
            }
            else if (2 == uniMsg.drct) { // 收件箱
                sb.append(uniMsg.snd);
            }
        }
        Logger.d(TAG, "DBHandler getUniMsgMD5 string:" + sb.toString());

        return CommonUtil.getMD5(sb.toString());
    }

    /**
     * msgNode2UniMsg
     * 
     * @param msgNode msgNode
     * @param uniMsg uniMsg
     * @param isDecodeAttachment isDecodeAttachment
     */
    public void msgNode2UniMsg(MsgNode msgNode, UniMsg uniMsg, boolean isDecodeAttachment) {

        // Fills uniMsg from msgNode for upload or hashing: fixed defaults first, then the node's
        // values overwrite some of them (oID, drct, impt). Only an MMS with isDecodeAttachment set
        // loads attachment bytes, which are also stored in msgNode.attachment.
        uniMsg.attachInfo = "";
        uniMsg.bcc = ""; // 密送地址
        uniMsg.cc = ""; // 抄送地址
        uniMsg.cmnt = ""; // 备注
        uniMsg.dFlg = 1; // 删除标示
        uniMsg.drct = 1; // 短信方向
        uniMsg.flt = 0; // 过滤标示
        uniMsg.fwdFlg = 0; // 转发标示
        uniMsg.impt = 0; // 重要程度
        uniMsg.lType = 20; // 记录类型
        uniMsg.mdType = "11111";
        uniMsg.oID = "";
        uniMsg.sz = 0; // 大小
        uniMsg.osz = 0;
        uniMsg.pID = ""; // 父id
        uniMsg.rpFlg = 0; // 回复
        uniMsg.mCls = "";
        // An empty list, not null; only the MMS attachment branch replaces it.
        uniMsg.ctnLst = new MsgCtn[0]; // 内容列表
        uniMsg.txt = "";
        uniMsg.usr = McsConfig.get("user_account");

        uniMsg.snd = replaceSpace(msgNode.sender);
        uniMsg.rcv = replaceSpace(msgNode.receiver);
        uniMsg.t = msgNode.time;
        uniMsg.oID = msgNode.id;
        uniMsg.rdFlg = getMsgUniMsgRead(msgNode.isRead);
        uniMsg.ctlg = getUniMsgType(msgNode.boxType);

        // Sets ttl and ttlType, including truncation and Base64; this has to happen before
        // getUniMsgMD5 reads the content.
        addUniMsgTTL(uniMsg, msgNode.content);

        // Inbox maps to direction 2 and every other box to 1, which getUniMsgMD5 uses to pick rcv
        // or snd.
        if (msgNode.boxType == MsgNode.BoxType.inbox) {
            uniMsg.drct = 2;
        }
        else {
            uniMsg.drct = 1;
        }

        if (msgNode.msgType == MsgNode.MsgType.sms) {
            uniMsg.mType = 0; // 短信类型 0:短信 2:彩信

        }
        else {
            uniMsg.cNum = 1; // 内容数
            uniMsg.mType = 2;

            // Loading runs only here, so callers that pass false get an MMS record with cNum 1 but
            // no content entries.
            if (isDecodeAttachment == true) {
                Logger.d(TAG, "DBHandler msgNode2UniMsg load mms attahc begin ,if success, will show length. _id:" + msgNode.id);

                // A single attachment whose name includes the current time, so two conversions of
                // the same MMS get different names.
                Attach[] ats = new Attach[1];
                ats[0] = new Attach();
                ats[0].type = 4;
                ats[0].name = "mms_" + System.currentTimeMillis();
                ats[0].datas = getAttachment(Long.parseLong(msgNode.id));

                MsgCtn[] contents = new MsgCtn[ats.length];
                for (int j = 0; j < contents.length; j++) {
                    contents[j] = new MsgCtn();
                    contents[j].name = ats[j].name;
                    contents[j].type = ats[j].type;
                    // When getAttachment returns null, size keeps MsgCtn's default, and uniMsg.sz
                    // takes that same value.
                    if (ats[j].datas != null) {
                        contents[j].size = ats[j].datas.length;
                    }

                    msgNode.attachment = ats[0].datas;
                    uniMsg.sz = contents[j].size;
                    Logger.d(TAG, "DBHandler msgNode2UniMsg load mms attahc success! length = "
                            + uniMsg.sz);
                }

                uniMsg.ctnLst = contents;
            }
        }
        // The locked flag travels as impt; uniMsg2MsgNode, saveMms2DB and both update methods
        // carry it back.
        uniMsg.impt = msgNode.locked;
    }

    /**
     * refreshThread
     */
    public void refreshThread() {

        // Sends delete requests for id -1 to the SMS conversations URI and the MMS URI. A failure
        // on the MMS delete is logged and ignored; the SMS delete is not wrapped, so its
        // exceptions reach the caller.
        Uri deleteUriSms = Uri.parse("content://sms/conversations/-1");

        this.context.getContentResolver().delete(deleteUriSms, null, null);

        try {
            Uri deleteUriMms = Uri.parse("content://mms/-1");
            this.context.getContentResolver().delete(deleteUriMms, null, null);
        } catch (Exception e) {
            Logger.d(TAG, "delete mms by mmsUri exception:",e);
        }
    }

    /**
     * saveMms2DB
     * 
     * @param uniMsg uniMsg
     * @param data data
     * @return 0:failed, 1:succeed
     */
    public int saveMms2DB(UniMsg uniMsg, byte[] data) {
        // Restores one MMS: data is parsed as an MMS PDU and persisted under the box URI from the
        // catalog id, together with the decoded ttl, read flag and impt. Returns 1 on success and
        // 0 on failure; the early checks return before the default SMS app is touched.
        if (uniMsg.mType != 2) {
            Logger.e(TAG, "DBHandler saveMms2DB MsgType is not MsgType.mms.");
            return 0;
        }

        // Only null is rejected; the entries of ctnLst are not read here.
        if (uniMsg.ctnLst == null) {
            Logger.e(TAG, "saveMms2DB attach is null.");
            return 0;
        }

        // mms 需要设置默认短信才能插入
        SmsDefaultReset reset = new SmsDefaultReset(context);
        // The package is made the default SMS app before the insert and set back afterwards, on
        // success and on failure, malformed or missing data included.
        if (reset.checkNeedSetDefaultSmsApp()) {
            reset.setDefaultSmsApp(context.getApplicationContext().getPackageName());
        }

        try {
            PduParser parser = new PduParser(data);
            // Parse errors surfacing as RuntimeException are caught below together with
            // MmsException.
            GenericPdu pdu = parser.parse();

            // An unknown or empty catalog id maps to 4, which getMessageUri sends to the outbox.
            Uri uriMms = getMessageUri(getMMSType(uniMsg.ctlg));

            String content = uniMsg.ttl;
            // The text is stored decoded, matching what getContentByUniMsg would give when txt is
            // empty.
            if (uniMsg.ttlType == 4) {
                content = decodeBase64(content);
            }
            PduPersister.getPduPersister(this.context).persist(pdu, uriMms, content,
                    getMsgDBRead(uniMsg.rdFlg), uniMsg.impt);
            Logger.d(TAG, "DBHandler saveMms2DB insert mms to db success.");

            reset.setOriginalSmsApp();
        } catch (MmsException | RuntimeException e) {
            Logger.e(TAG, "DBHandler saveMms2DB insert mms to db error. uniMsg: "
                    + uniMsg.toString());
            e.printStackTrace();
            reset.setOriginalSmsApp();
            return 0;
        }
        return 1;
    }

    public int saveSms2DB(List<MsgNode> msgNodeList) {
        Logger.i(TAG, "RestoreMsg, DBHandler saveSms2DB start");
        ArrayList<ContentValues> list = new ArrayList<ContentValues>();
        SmsDefaultReset reset = new SmsDefaultReset(context);
        if (reset.checkNeedSetDefaultSmsApp()) {
            reset.setDefaultSmsApp(context.getApplicationContext().getPackageName());
        }
        Logger.i(TAG, "RestoreMsg, saveSms2DB convert MsgNode to ContentValues");
        for (MsgNode msgNode : msgNodeList) {
            ContentValues cv = new ContentValues();
            if (msgNode.msgType == MsgNode.MsgType.sms) {
                // 根据号码获取thread id
                try {
                    Long threadId;
                    // isSend chooses the other party; that address fills the address column and
                    // keys the thread through getOrCreateThreadId.
                    if (msgNode.isSend) {
                        cv.put("address", msgNode.receiver);
                        threadId = Telephony.Threads.getOrCreateThreadId(this.context, msgNode.receiver);
                    }
                    else {
                        cv.put("address", msgNode.sender);
                        threadId = Telephony.Threads.getOrCreateThreadId(this.context, msgNode.sender);
                    }
                    cv.put("thread_id", threadId);
                } catch (Exception e) {
                    // A failed thread lookup leaves thread_id unset, but the row is still
                    // inserted.
                    Logger.e(TAG, "DBHandler saveSms2DB set THREAD_ID error! " + e.toString());
                }
                cv.put("type", getMsgDBType(msgNode.boxType));
                cv.put("body", msgNode.content);
                cv.put("read", getMsgDBRead(msgNode.isRead));
                cv.put("locked", msgNode.locked);
                try {
                    // The stored time string is parsed back to milliseconds in GMT+8; a parse
                    // failure leaves date unset instead of dropping the row.
                    cv.put("date", format.parse(msgNode.time).getTime());
                } catch (ParseException e) {
                    Logger.e(TAG, "DBHandler saveSms2DB date parse failed!");
                }
                list.add(cv);
            }
            else {
                Logger.e(TAG, "DBHandler saveSms2DB MsgType is not MsgType.sms.");
            }
        }
        Logger.i(TAG, "RestoreMsg, saveSms2DB convert MsgNode to ContentValues end");

        // Nothing to insert still restores the default SMS app and returns 0.
        if (list.size() > 0) {
            Uri uriSmsInbox = Uri.parse("content://sms/");
            int success = 0;
            boolean targetdevice = false;
            try
            {
                // The model is lower-cased with Locale.US and matched exactly against the fixed
                // list, which is lower-cased the same way.
                String currDevice = Build.MODEL.toLowerCase(Locale.US);
                String targetList = "SM-G9200|SM-G9208|SM-G9209|SM-G9300|SM-G9308|SM-G9350|SM-N9200|SM-N9100|SM-N9108V|OPPO R9s";
                // split takes a regular expression, so the pipe is escaped to split on it
                // literally.
                String[] list1 = targetList.toLowerCase(Locale.US).split("\\|");
                targetdevice = Arrays.asList(list1).contains(currDevice);
            }
            catch (Exception e)
            {
                Logger.e(TAG, "saveSms2DB judge target device exception:",e);
                targetdevice = false;
            }
            // On API 23 and above, listed models get one insert per row, and success counts each
            // non-null URI; every other device uses one bulkInsert and takes its returned count.
            if (Build.VERSION.SDK_INT >= 23 && targetdevice) {
                // listed devices: insert one by one
                Logger.i(TAG, "saveSms2DB doesn't use bulkInsert");
                for (ContentValues contentValues : list) {
                    if (this.context.getContentResolver().insert(uriSmsInbox, contentValues) != null) {
                        success++;
                    }
                }
            } else {
                success = this.context.getContentResolver().bulkInsert(uriSmsInbox, list.toArray(new ContentValues[list.size()]));
            }
            Logger.d(TAG, "DBHandler saveSms2DB insert " + list.size() + " , success: " + success);
            reset.setOriginalSmsApp();
            return success;
        }
        else {
            reset.setOriginalSmsApp();
        }
        Logger.i(TAG, "RestoreMsg, DBHandler saveSms2DB end");
        return 0;
    }

    /**
     * Rebuilds a MsgNode from a sync record, the reverse of msgNode2UniMsg. The box comes from
     * ctlg through getMMSType and setMsgNodeType, so an unknown catalog id yields a draft. isSend
     * is true only when drct is 1, any mType other than 0 means MMS, and the id comes from msgID,
     * not oID.
     */
    public void uniMsg2MsgNode(final UniMsg uniMsg, final MsgNode msgNode) {
        msgNode.msgType = uniMsg.mType == 0 ? MsgNode.MsgType.sms : MsgNode.MsgType.mms;
        msgNode.content = getContentByUniMsg(uniMsg);
        msgNode.id = uniMsg.msgID;
        msgNode.isRead = uniMsg.rdFlg == 0 ? false : true;
        msgNode.isSend = uniMsg.drct == 1;
        setMsgNodeType(msgNode, getMMSType(uniMsg.ctlg));
        msgNode.receiver = uniMsg.rcv;
        msgNode.sender = uniMsg.snd;
        msgNode.time = uniMsg.t;
        msgNode.locked = uniMsg.impt;
    }

    /**
     * Sets locked from impt on each MMS whose date equals the parsed time in seconds; MMS dates
     * are stored in seconds, as wrapMms shows. Two MMS in the same second are both updated, and a
     * parse failure logs and changes nothing.
     */
    public void updateMms(UniMsg uniMsg) {
        Logger.d(TAG, "updateMms");
        int updatedRows = 0;
        Uri uriMms = Uri.parse("content://mms/");

        try {
            ContentValues values = new ContentValues(1);
            values.put("locked", uniMsg.impt);

            // 通过时间确定一个mms，收藏就是设置"locked"
            updatedRows = context.getContentResolver().update(uriMms, values,
                    "date = ?", new String[] { String.valueOf(format.parse(uniMsg.t).getTime() / 1000)});
            Logger.d(TAG, "updateMms END, updatedRows=" + updatedRows);
        } catch (ParseException e) {
            Logger.e(TAG, "DBHandler updateMms date parse failed!e:" + e);
        }
    }

    /**
     * Sets locked on SMS that match the text and a date prefix. The parsed time in seconds becomes
     * a LIKE pattern against the millisecond date column: 1234567000 ms gives "1234567%", which
     * matches a stored 1234567890. A parse failure logs and changes nothing.
     */
    public void updatesms(UniMsg uniMsg) {
        int updatedRows = 0;
        Uri uriSms = Uri.parse("content://sms/");
        ContentValues values = new ContentValues(1);
        values.put("locked", uniMsg.impt);
        try {
            // 通过时间和内容确定一个短信
            updatedRows = context.getContentResolver().update(uriSms, values,
                    "date like ? and body = ?", new String[] { (format.parse(uniMsg.t).getTime() / 1000) + "%", getContentByUniMsg(uniMsg)});
            Logger.d(TAG, "updateSms END, updatedRows=" + updatedRows);
        } catch (ParseException e) {
            Logger.e(TAG, "DBHandler updateSms date parse failed!");
        }
    }
}
