/*
 * Sends a group message: writeBody serializes receivers, text, image suffixes, image bytes and
 * version-gated extras, and readBody takes the id that the reply assigns to the sent message.
 */
package com.obnolio.microschool.protocol.group;

import com.obnolio.microschool.protocol.EmptyMessage;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class SendMessageRequest extends EmptyMessage {

	private static final long serialVersionUID = 1L;
	
	public String receiverIDs;
    public String text;  
    public String[] imageSuffixs;  
    public byte[][] image;  
    public byte[] voice;  
    public String voiceSuffix;    
    
    public int voiceLength;
    public long datetime;
    
    public int operateType = 0x00;	//消息操作类型
    public int performanceType = 0;
    
    public long sendMsgId ;
    
	@Override
	protected void readBody(DataInputStream dis) throws IOException {
		sendMsgId = dis.readLong();
	}

	@Override
	protected void writeBody(DataOutputStream dos) throws IOException {
		
		// receiverIDs must be non-null because writeUTF throws on null, whereas a null text is
		// sent as an empty string.
		dos.writeUTF(receiverIDs);
		if(text==null)
			dos.writeUTF("");
		else
			dos.writeUTF(text);
		// Suffixes and images are written as separate counted lists, and a null array sends a
		// count of 0.
		if(imageSuffixs!=null){
			dos.writeInt(imageSuffixs.length);
			for(int i=0;i<imageSuffixs.length;i++){
				dos.writeUTF(imageSuffixs[i]);
			}
		}else{
			dos.writeInt(0);
		}
		if(image!=null){
			dos.writeInt(image.length);
			for(int i=0;i<image.length;i++){
				// Each image is length-prefixed so the reader can split the raw bytes: a 2048-byte
				// image writes 2048 and then its bytes.
				dos.writeInt(image[i].length);
				dos.write(image[i]);
			}
		}else{
			dos.writeInt(0);
		}
		if(pv>=1.3){
			dos.writeInt(operateType);
			dos.writeInt(performanceType);
		}
		// This block is sent only when pv is strictly greater than 1.7, and a missing voice sends
		// an empty suffix and a length of 0.
		if(pv>1.7){
			if (voiceSuffix == null) {
				dos.writeUTF("");
			} else {				
				dos.writeUTF(voiceSuffix);
			}

			if (voice == null) {
				dos.writeInt(0);
			} else {
				dos.writeInt(voice.length);
				dos.write(voice);
			}
			dos.writeInt(voiceLength);
			dos.writeLong(datetime);
		}
	}

}
