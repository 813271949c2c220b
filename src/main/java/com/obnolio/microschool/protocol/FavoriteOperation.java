/*
 * Carries operations on favorites folders in both directions. writeBody sends an operation byte
 * followed by the fields that operation needs, and readBody parses the reply, whose shape is again
 * picked by the leading byte. The two sides don't mirror each other: for the same type a reply can
 * hold far more fields than the request (type 2) or fewer (type 6). readBody leaves fields of
 * other types as they were, and arrays stay null when their count is zero or negative.
 */
package com.obnolio.microschool.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Date;

public class FavoriteOperation extends ProtocolMessage {
    public byte operaType; // 1: 获取收藏列表 2：获取收藏列表及收藏详情（多个文件夹）3：新建收藏目录 4：修改收藏目录 5：删除收藏目录 6：删除收藏详屏信息 7：批量删除收藏详情信息  8：批量迁移收藏详情信息
    public long favoriteID; // as 3-7
    public String favoriteName; // as 3/4：新建收藏/修改 目录
    public long messageID; // as 6

    public long[] messageDelIDs; // as 7
    public long srcFavoriteID; // as 8
    public long destFavoriteID; // as 8
    public long[] messageReAllotIDs; // as 8

    public long[] favoriteIDs; // as 1/2
    /**
     * Indexed by favorite first, then by message within that favorite; a favorite with no messages
     * keeps a null row.
     */
    public long[][] messageIDs; // as 1/2
    public byte messageType; // as 6
    public String[] favoriteNames; // as 2
    public byte[] favoritePreset; // as 2
    /**
     * Every [i][j] array from here down has the same shape: row i is favorite i and column j is
     * its j-th message. Only type 2 replies fill them.
     */
    public byte[][] messageUserIdentitys; // as 2
    public long[][] contactUserIDs; // as 2
    public String[][] contactUserAvatarURLs; // as 2
    public String[][] contactUserAlias; // as 2
    public byte[][] types; // as 2
    public int[][] contentLengths; // as 2
    public Date[][] dateTimes; // as 2
    /**
     * One byte array per message, or null when its length prefix is zero or less.
     */
    public byte[][][] contents; // as 2

    @Override
    protected void readBody(DataInputStream reader) throws IOException {
        // The first byte decides the whole layout that follows; an unknown value reads nothing
        // more.
        operaType = reader.readByte();

        switch (operaType) {
            case 1: {
                // Type 1 layout: a count, then for each favorite its ID, a message count and that
                // many message IDs. For example count 1, ID 7, count 2, IDs 10 and 11 give
                // favoriteIDs {7} and messageIDs {{10, 11}}.
                int lenFavorites = reader.readInt();

                if (lenFavorites > 0) {
                    favoriteIDs = new long[lenFavorites];
                    messageIDs = new long[lenFavorites][];

                    for (int i = 0; i < lenFavorites; ++i) {
                        favoriteIDs[i] = reader.readLong();

                        int lenMessages = reader.readInt();

                        if (lenMessages > 0) {
                            messageIDs[i] = new long[lenMessages];

                            for (int j = 0; j < lenMessages; ++j) {
                                messageIDs[i][j] = reader.readLong();
                            }
                        }
                    }
                }
            } break;

            case 2: {
                // Type 2 layout per favorite: ID, UTF name, preset byte and message count. Then
                // per message: ID, identity byte, contact ID, avatar URL, alias, type byte, length
                // int, timestamp and a length-prefixed content blob.
                int lenFavorites = reader.readInt();

                if (lenFavorites > 0) {
                    favoriteIDs = new long[lenFavorites];
                    favoriteNames = new String[lenFavorites];
                    favoritePreset = new byte[lenFavorites];

                    messageIDs = new long[lenFavorites][];
                    messageUserIdentitys = new byte[lenFavorites][];
                    contactUserIDs = new long[lenFavorites][];
                    contactUserAvatarURLs = new String[lenFavorites][];
                    contactUserAlias = new String[lenFavorites][];
                    types = new byte[lenFavorites][];
                    contentLengths = new int[lenFavorites][];
                    dateTimes = new Date[lenFavorites][];
                    contents = new byte[lenFavorites][][];

                    for (int i = 0; i < lenFavorites; ++i) {
                        favoriteIDs[i] = reader.readLong();
                        favoriteNames[i] = reader.readUTF();
                        favoritePreset[i] = reader.readByte();

                        int lenMessages = reader.readInt();

                        if (lenMessages > 0) {
                            messageIDs[i] = new long[lenMessages];
                            messageUserIdentitys[i] = new byte[lenMessages];
                            contactUserIDs[i] = new long[lenMessages];
                            contactUserAvatarURLs[i] = new String[lenMessages];
                            contactUserAlias[i] = new String[lenMessages];
                            types[i] = new byte[lenMessages];
                            contentLengths[i] = new int[lenMessages];
                            dateTimes[i] = new Date[lenMessages];
                            contents[i] = new byte[lenMessages][];

                            for (int j = 0; j < lenMessages; ++j) {
                                messageIDs[i][j] = reader.readLong();
                                messageUserIdentitys[i][j] = reader.readByte();
                                contactUserIDs[i][j] = reader.readLong();
                                contactUserAvatarURLs[i][j] = reader.readUTF();
                                contactUserAlias[i][j] = reader.readUTF();
                                types[i][j] = reader.readByte();
                                contentLengths[i][j] = reader.readInt();
                                dateTimes[i][j] = new Date(reader.readLong());

                                // contentLengths holds the separate int read above; the size of
                                // the blob itself comes from this prefix.
                                int lenContent = reader.readInt();

                                if (lenContent > 0) {
                                    contents[i][j] = new byte[lenContent];
                                    reader.read(contents[i][j]);
                                }
                                else
                                    contents[i][j] = null;
                            }
                        }
                    }
                }
            } break;

            case 3: // 新建收藏目录
            case 4: // 修改收藏目录
            case 5: // 删除收藏目录
                // The reply for create, rename and delete carries only the folder ID.
                favoriteID = reader.readLong();
                break;

            case 6:{ // 删除收藏详屏信息
                favoriteID = reader.readLong();
                messageID = reader.readLong();
            }break;

            case 7:{// 批量删除收藏详屏消息
                favoriteID = reader.readLong();
                // Count-prefixed list; a count of zero or less leaves messageDelIDs unassigned.
                int len = reader.readInt();

                if (len > 0) {
                    messageDelIDs = new long[len];

                    for (int i=0;i<len;i++)
                        messageDelIDs[i] = reader.readLong();
                }
            }break;

            case 8:{// 批量迁移收藏详屏消息
                // The source folder comes before the destination, and the moved message IDs
                // follow.
                srcFavoriteID = reader.readLong();
                destFavoriteID = reader.readLong();
                int len = reader.readInt();

                if (len > 0) {
                    messageReAllotIDs = new long[len];

                    for (int index = 0; index < len; index++)
                        messageReAllotIDs[index] = reader.readLong();
                }
            }break;
            default:
                break;
        }
    }

    @Override
    protected void writeBody(DataOutputStream writer) throws IOException {
        // The operation byte goes first so the receiver can pick the layout; type 1 and any
        // unknown type send nothing after it.
        writer.writeByte(operaType);

        switch (operaType) {
            case 2: {
                // A type 2 request sends only the folder IDs, with null treated as an empty list;
                // {5, 9} goes out as count 2, then 5 and 9.
                int len = (favoriteIDs != null) ? favoriteIDs.length : 0;

                writer.writeInt(len);

                if (len > 0)
                    for (int index = 0; index < len; index++)
                        writer.writeLong(favoriteIDs[index]);
            }
            break;

            // There is no break here: type 4 writes the folder ID and then falls into type 3 to
            // write the name. So a rename sends the ID plus the name, while a create sends the
            // name alone.
            case 4: // 修改收藏目录
                writer.writeLong(favoriteID);
            case 3: // 创建收藏目录
                // favoriteName must be set for types 3 and 4, since writeUTF cannot take null.
                writer.writeUTF(favoriteName);
                break;

            case 5: // 删除收藏目录
                writer.writeLong(favoriteID);
                break;

            case 6:{
                writer.writeLong(favoriteID);
                writer.writeLong(messageID);
                // messageType is sent for type 6, although the reply for that type does not carry
                // it back.
                writer.writeByte(messageType);
            }break;

            case 7:{ // 批量删除收藏详屏消息
                writer.writeLong(favoriteID);
                int len = (messageDelIDs != null) ? messageDelIDs.length : 0;
                writer.writeInt(len);

                if (len > 0)
                    for (int i=0;i<len;i++)
                        writer.writeLong(messageDelIDs[i]);
            }break;

            case 8:{// 批量迁移收藏详屏消息
                writer.writeLong(srcFavoriteID);
                writer.writeLong(destFavoriteID);
                // Null goes out as count 0, which readBody treats as no list and leaves the field
                // unassigned.
                int len = (messageReAllotIDs != null) ? messageReAllotIDs.length : 0;

                writer.writeInt(len);

                if (len > 0)
                    for (int index = 0; index < len; index++)
                        writer.writeLong(messageReAllotIDs[index]);
            }break;
            default:
                break;
        }
    }

    private static final long serialVersionUID = -9110109967706885452L;
}
