/*
 * Pages through group messages: writeBody sends the mode, an anchor message id, a page size and a
 * type byte, and readBody decodes the reply's mode and a byte-counted list of Message2 entries.
 * Each entry is parsed against the inherited pv protocol version, so newer fields are read only
 * when that version allows them.
 */
package com.obnolio.microschool.protocol.group;

import com.obnolio.microschool.protocol.EmptyMessage;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MessagePage extends EmptyMessage {

	private static final long serialVersionUID = 1L;


	public byte mode;
	public long msgId = 0;
	public byte count = 10;	//获取个数
	public byte type = 0;
	
	public List<Message2> messages = new ArrayList<Message2>();
	
	/**
	 * SimpleDateFormat is not thread-safe, so each thread gets its own formatter, shared by every
	 * Message2 parse on that thread.
	 */
	private static final ThreadLocal<SimpleDateFormat> dateFormat  = new MessagePageDateFormat();
	
	public class Message2 implements Serializable{
		private static final long serialVersionUID = -5493059886486514484L;
		
		public long id;
		public byte type;
		public long author;
		public String authorName;
		public String authorURL;
		public String content;
		public byte imgCount;
		public String[] thumbUrl;
		public String[] imgUrl;
		public Date time;
		public byte performance_type;
		
		public String voiceSuffix;
		public String voice;
		public int voiceLength;
		
		/**
		 * The field order must match the sender byte for byte: for example a protocolVersion of
		 * 1.5 reads the performance byte but not the voice block, while 1.7 or higher reads both.
		 */
		public void readFrom(DataInputStream dis, double protocolVersion) throws IOException{
			id = dis.readLong();
			type = dis.readByte();
			author = dis.readLong();
			authorName = dis.readUTF();
			authorURL = dis.readUTF();
			content = dis.readUTF();
			imgCount = dis.readByte();
			// Thumbnail and full image URLs alternate per image, and with a count of zero or less
			// both arrays stay null.
			if(imgCount>0){
				thumbUrl = new String[imgCount];
				imgUrl = new String[imgCount];
				for(int i=0;i<imgCount;i++){
					thumbUrl[i] = dis.readUTF();
					imgUrl[i] = dis.readUTF();
				}
			}
			String time_s = dis.readUTF();
			try {
				time = dateFormat.get().parse(time_s);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			if(protocolVersion>=1.3){
				performance_type = dis.readByte();
			}
			if(protocolVersion>=1.7){
				voiceSuffix = dis.readUTF();
				voice = dis.readUTF();
				voiceLength = dis.readInt();
			}
		}
	
	}
	
	
	
	@Override
	protected void readBody(DataInputStream dis) throws IOException {
		mode = dis.readByte();
		// The count is a signed byte, so a page holds at most 127 messages, and a negative value
		// reads none.
		byte len = dis.readByte();
		if(len>0){
			for(int i=0;i<len;i++){
				Message2 mo = new Message2();
				mo.readFrom(dis,pv);
				messages.add(mo);
			}
		}
	}

	@Override
	protected void writeBody(DataOutputStream dos) throws IOException {
		dos.writeByte(mode);
		dos.writeLong(msgId);
		dos.writeByte(count);
		dos.writeByte(type);
	}
}
