/*
 * Serializable data holder for one notice: title, content, author, date, type, priority,
 * timestamp, id and a list of forum image attachments.
 */
package com.obnolio.xiaoxuntong.bj.notice;

import com.obnolio.xiaoxuntong.bj.forum.ForumImage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Notice implements Serializable
{
	private String title;
	private String content;
	private String author;
	private Date date;
	private int type;
	private int priority = -1;
	private long timestamp;
	
	private long id;
	
	
	/**
	 * Created with the object and handed out directly by getAttachments, so callers add
	 * attachments to this list in place.
	 */
	private List<ForumImage> attachments = new ArrayList<ForumImage>();
	
	
	public long getTimestamp()
	{
		return timestamp;
	}

	public void setType(int type)
	{
		this.type = type;
	}

	public void setTimestamp(long timestamp)
	{
		this.timestamp = timestamp;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public void setDate(Date date)
	{
		this.date = date;
	}

	public String getTitle()
	{
		return title;
	}

	public void setId(long id)
	{
		this.id = id;
	}

	public void setContent(String content)
	{
		this.content = content;
	}

	/**
	 * NoticeMessageAdapter passes this value to Glide as the row's image source rather than
	 * showing it as text.
	 */
	public String getContent()
	{
		return content;
	}

	public void setAuthor(String author)
	{
		this.author = author;
	}

	public String getAuthor()
	{
		return author;
	}

	public long getId()
	{
		return id;
	}

	public List<ForumImage> getAttachments()
	{
		return attachments;
	}

	/**
	 * NoticeMessageAdapter shows a distinct icon for types 1 and 2 and no icon for any other
	 * value.
	 */
	public int getType()
	{
		return type;
	}

	public Date getDate()
	{
		return date;
	}	
}
