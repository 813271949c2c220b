/*
 * Recomputes the receiver selection each time a node is selected, using the check states in the
 * owner's rootGroup; the node and position passed in are not read. It rebuilds selectedCount and
 * selectedList, writes a summary into selectedText with a grey prefix, and puts the count on the
 * top bar's confirm button.
 */
package com.obnolio.xiaoxuntong.bj.screens.notice;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import com.obnolio.xiaoxuntong.drawable.Color2;
import com.obnolio.xiaoxuntong.drawable.StringIds;
import com.obnolio.xiaoxuntong.bj.notice.NoticeNode;
import com.obnolio.xiaoxuntong.bj.notice.adapter.ContactTreeAdapter;

import java.util.ArrayList;
import java.util.Iterator;

class SelectionChangeListener implements ContactTreeAdapter.OnNodeSelectListener {

	final SelectReceiverContactScreen owner;
	
	SelectionChangeListener(SelectReceiverContactScreen screen) {
		this.owner = screen;
	}

	@Override
	public void onNodeSelected(NoticeNode node, int position) {
		// Counting starts again from zero on each call, so earlier calls leave nothing behind.
		this.owner.selectedCount = 0;
		this.owner.selectedList = new ArrayList<NoticeNode>();
		StringBuilder builder = new StringBuilder();
		builder.append("已选中：");
		if (this.owner.rootGroup.getChildren() != null) {
			Iterator<NoticeNode> groupIterator = this.owner.rootGroup
					.getChildren().iterator();
			while (groupIterator.hasNext()) {
				NoticeNode group = groupIterator.next();
				// a checked group is listed by its own name, members of
				// unchecked groups are listed one by one
				if (group.isChecked()) {
					builder.append(group.getName());
					builder.append("、");
				}
				Iterator<NoticeNode> memberIterator = group.getChildren()
						.iterator();
				while (memberIterator.hasNext()) {
					NoticeNode member = memberIterator.next();
					// A member is counted once whether it is reached through its checked group or
					// through its own check, since both branches test selectedList first. Members
					// of a checked group are counted but not named. For example, group A checked
					// with three members, plus a checked member x of unchecked group B, gives the
					// prefix followed by "A、x、" and a count of 4.
					if ((group.isChecked())
							&& (!this.owner.selectedList
									.contains(member))) {
						this.owner.selectedList.add(member);
					} else {
						if ((!member.isChecked())
								|| (this.owner.selectedList.contains(member))) {
							continue;
						}
						builder.append(member.getName());
						builder.append("、");
						this.owner.selectedList.add(member);
					}
					this.owner.selectedCount++;
				}
			}
		}
		SpannableString spannable = new SpannableString(
				builder.toString());
		// Characters 0 to 4 cover exactly the four-character prefix appended first, so only the
		// prefix turns grey.
		spannable.setSpan(
				new ForegroundColorSpan(owner.context.getResources().getColor(
						Color2.grey)), 0, 4,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		this.owner.selectedText.setText(spannable);

		String txt = this.owner.context
				.getString(StringIds.confirm);
		if (this.owner.selectedCount > 0) {
			// For example, a count of 4 turns the label into the confirm text followed by "(4)";
			// with zero the plain label is kept.
			txt = txt + "(" + this.owner.selectedCount + ")";
		}
		this.owner.topBar.getRightBtn().setText(txt);
	}
}
