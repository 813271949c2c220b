/*
 * Click handler that asks the notice manager for more read notices of the selected class group,
 * then refreshes the footer text and the list adapter of the owning notice list screen.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

import com.obnolio.xiaoxuntong.bj.forum.ClassGroupCache;

class AddItemClickListener implements View.OnClickListener
{
	AddItemClickListener(ForumNoticeListScreen owner)
	{
		this.owner = owner;
	}

	@Override
	public void onClick(View v)
	{
		int size = owner.noticeManager.getNotices().size();
		// With no notices loaded yet, Long.MAX_VALUE is passed as the second argument; otherwise
		// the getReplyCount() value of the last loaded notice is passed.
		if (size <= 0)
			owner.noticeManager.loadReadNotices(ClassGroupCache.getInstance().getSelectedGroupId(), 0x7fffffffffffffffL);
		else
			owner.noticeManager.loadReadNotices(ClassGroupCache.getInstance().getSelectedGroupId(), owner.noticeManager.getNotices().get(size - 1).getReplyCount());
		// The local size is reused to hold the current notice's sort order, while the footer's
		// first argument is the list size read again after the load call.
		size = owner.currentNotice.getSortOrder();
		owner.updateFooterText(owner.noticeManager.getNotices().size(), size);
		owner.adapter.notifyDataSetChanged();
	}

	final ForumNoticeListScreen owner;
}
