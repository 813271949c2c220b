package com.obnolio.xiaoxuntong.bj.model;

/**
 * One question of the photo Q&A: a new one taken with the camera and not yet sent, or one read
 * back from the question history. CallbackHolder hands it to the question detail screen.
 */
public class ChatMessage {
	public String id;
	/** Epoch milliseconds. */
	public long time;
	public String subject;
	public String abstractText;
	public String answer;
	public String answerHtml;
	public String imagePath;
	public String imageUrl;
	public String imageUrl1;
	public String imageUrl2;
	public String thumbUrl;
	public String filePath;
	public boolean fromCamera;
	public boolean unread;
	public boolean unsent;
}
