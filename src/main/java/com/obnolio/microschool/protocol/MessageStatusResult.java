/*
 * Sends lists of originating message IDs, terminating message IDs and sessions, and reads back a
 * status byte for each into three maps. Both sides use three count-prefixed sections in the same
 * order. The request sends bare IDs or sessions, while the reply pairs each one with a result byte
 * and fills the maps rather than the arrays.
 */
package com.obnolio.microschool.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Message status operation result 
 *
 */
public class MessageStatusResult extends EmptyMessage {

	public long[] originateMessageIDs = null;
	public Map<Long, Byte> originateResults = null;
	public long[] terminateMessageIDs = null;
	public Map<Long, Byte> terminateResults = null;
	public SessionInfo[] sessions = null;
	public Map<SessionInfo, Byte> sessionResults = null;
	
    @Override
    protected void readBody(DataInputStream steam) throws IOException {
        // A count of zero or less sets the map to null rather than empty, so callers must check
        // for null. A repeated ID keeps only its last result.
        int count = steam.readInt();

        if (count > 0) {
            originateResults = new ConcurrentHashMap<>();

            for (int index = 0; index < count; index++) {
                long id = steam.readLong();
                byte result = steam.readByte();

                originateResults.put(id, result);
            }
        } else {
            this.originateResults = null;
        }

        count = steam.readInt();

        if (count > 0) {
            terminateResults = new ConcurrentHashMap<>();

            for (int index = 0; index < count; index++) {
                long id = steam.readLong();
                byte result = steam.readByte();

                terminateResults.put(id, result);
            }
        } else {
            this.terminateResults = null;
        }

        count = steam.readInt();

        if (count > 0) {
            sessionResults = new ConcurrentHashMap<>();

            for (int index = 0; index < count; index++) {
                // Each session is decoded by SessionInfo.readFrom and used as a map key, so its
                // equals and hashCode decide whether two sessions merge into one entry.
                SessionInfo session = new SessionInfo();
                session.readFrom(steam);
                byte result = steam.readByte();

                sessionResults.put(session, result);
            }
        } else
            this.sessionResults = null;
    }

    @Override
    protected void writeBody(DataOutputStream steam) throws IOException {
        // Null arrays are written as count 0, so all three sections are always present in the
        // request.
        if (null == originateMessageIDs)
            steam.writeInt(0);
        else {
            steam.writeInt(originateMessageIDs.length);

            for (long id : originateMessageIDs)
                steam.writeLong(id);
        }

        if (null == terminateMessageIDs)
            steam.writeInt(0);
        else {
            steam.writeInt(terminateMessageIDs.length);

            for (long id : terminateMessageIDs)
                steam.writeLong(id);
        }

        if (null == sessions)
            steam.writeInt(0);
        else {
            steam.writeInt(sessions.length);

            for (SessionInfo session: sessions)
                session.writeTo(steam);
        }
    }
	
	private static final long serialVersionUID = 192413453741602204L;
}
