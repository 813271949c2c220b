/*
 * Shared state handed between notice screens: a selected tree node, a target group, a list of
 * group summaries, an index and a title. The constructor starts an empty notice list and takes a
 * handle from SpareDatabaseHelper. Every getInstance call also refreshes the static lastUpdateTime
 * from the cached user session, so UserFileCache must already hold a session before the first
 * call.
 */
package com.obnolio.xiaoxuntong.bj.notice;

import android.database.sqlite.SQLiteDatabase;

import com.obnolio.microschool.protocol.group.GroupSummary;
import com.obnolio.xiaoxuntong.bj.contact.UserFileCache;
import com.obnolio.xiaoxuntong.bj.database.SpareDatabaseHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 此类对象管理通知向公共对象
 *
 */
public class NoticeSession
{
	private static NoticeSession instance = null;
	
	private static long lastUpdateTime;

	private List<Notice> notices = null;
	private NoticeNode node = null;
	private GroupSummary target;
	private boolean flag = false;
	private String title;
	
	private SQLiteDatabase database = null;
	
	/**
	 * Starts as an empty list. setItems replaces the reference without copying, so later changes
	 * to the caller's list show through here.
	 */
	private List<GroupSummary> items = new ArrayList<GroupSummary>();
	
	private int index;
	
	/**
	 * The constructor is public, so separately built instances share none of the singleton's
	 * fields apart from the static lastUpdateTime.
	 */
	public NoticeSession()
	{
		this.notices = new ArrayList<Notice>();
		database = SpareDatabaseHelper.getDatabase();
	}
	
	
	public static NoticeSession getInstance()
	{
		if (instance == null)
		{
			instance = new NoticeSession();
		}
		
		// This runs on every call, not only the first one, so lastUpdateTime follows the current
		// user session.
		lastUpdateTime = UserFileCache.getInstance().getUserSession().getLastUpdateTime();
		
		return instance;
	}
	
	public void setIndex(int index)
	{
		this.index = index;
	}

	public void setTarget(GroupSummary target)
	{
		this.target = target;
	}
	
	public void setNode(NoticeNode node)
	{
		this.node = node;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}


	public void setItems(List<GroupSummary> items)
	{
		this.items = items;
	}


	public String getTitle()
	{
		return title;
	}


	public int getIndex()
	{
		return index;
	}


	public List<GroupSummary> getItems()
	{
		return items;
	}

	public GroupSummary getTarget()
	{
		return target;
	}
	
	public NoticeNode getNode()
	{
		return node;
	}	
}
