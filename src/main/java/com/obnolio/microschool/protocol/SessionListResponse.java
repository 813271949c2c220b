/*
 * Reads three lists of long arrays in order: person, class, then group sessions. Each list is a
 * count of arrays, and each array is itself a count followed by that many longs. Nothing is
 * written.
 */
package com.obnolio.microschool.protocol;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SessionListResponse extends EmptyMessage {
    private static final long serialVersionUID = -3536660655545492733L;

    public List<long[]> personSessions = null;
    public List<long[]> classSessions = null;
    public List<long[]> groupSessions = null;

    @Override
    protected void readBody(DataInputStream in) throws IOException {
	int len = in.readInt();
	// A count of zero or less sets the list to null rather than to an empty list, so callers must
	// null-check each of the three.
	if (len > 0) {
	    personSessions = new ArrayList<long[]>();
	    for (int i = 0; i < len; i++) {
		int cu = in.readInt();
		// A zero inner count still adds an empty array, so list size equals the outer count; a
		// negative inner count throws NegativeArraySizeException.
		long[] ss = new long[cu];
		for (int j = 0; j < cu; j++) {
		    ss[j] = in.readLong();
		}
		personSessions.add(ss);
	    }
	} else {
	    personSessions = null;
	}

	len = in.readInt();
	if (len > 0) {
	    classSessions = new ArrayList<long[]>();
	    for (int i = 0; i < len; i++) {
		int cu = in.readInt();
		long[] ss = new long[cu];
		for (int j = 0; j < cu; j++) {
		    ss[j] = in.readLong();
		}
		classSessions.add(ss);
	    }
	} else {
	    classSessions = null;
	}

	len = in.readInt();
	if (len > 0) {
	    groupSessions = new ArrayList<long[]>();
	    for (int i = 0; i < len; i++) {
		int cu = in.readInt();
		long[] ss = new long[cu];
		for (int j = 0; j < cu; j++) {
		    ss[j] = in.readLong();
		}
		groupSessions.add(ss);
	    }
	} else {
	    groupSessions = null;
	}
    }
}
