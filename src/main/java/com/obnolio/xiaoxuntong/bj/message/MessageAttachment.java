/*
 * A plain data holder for one attachment: its ids, file name, size and kind.
 */
package com.obnolio.xiaoxuntong.bj.message;

public class MessageAttachment {
	public long attachmentId;
	public long ownerId;
	public String fileName;
	public long fileSize;
	public short kind;

}
