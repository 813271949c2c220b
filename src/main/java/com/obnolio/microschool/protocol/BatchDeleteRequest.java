/*
 * Sends two lists of IDs to delete, topic IDs first and comment IDs second. Each list goes out as
 * an int count followed by that many 8-byte longs. Only writeBody is overridden, so nothing is
 * read back here.
 */
package com.obnolio.microschool.protocol;

import java.io.DataOutputStream;
import java.io.IOException;

/*
 * 批量删除主题和评论
 */
public class BatchDeleteRequest extends EmptyMessage {

    private static final long serialVersionUID = -2522144685801846447L;

    public long[] topicIDs = null;

    public long[] commentIDs = null;

    @Override
    protected void writeBody(DataOutputStream dos) throws IOException {
        // A null array goes out as count 0 with no IDs, the same bytes as an empty array.
        if (topicIDs == null) {
            dos.writeInt(0);
        } else {
            dos.writeInt(topicIDs.length);
            for (long id : topicIDs) {
                dos.writeLong(id);
            }
        }

        if (commentIDs == null) {
            dos.writeInt(0);
        } else {
            dos.writeInt(commentIDs.length);
            for (long id : commentIDs) {
                dos.writeLong(id);
            }
        }
    }

}
