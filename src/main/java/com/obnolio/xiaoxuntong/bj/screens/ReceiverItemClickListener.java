/*
 * Handles taps in the receiver list: row 0 switches the fragment to mode 1, row 1 does nothing,
 * and later rows toggle a class or group. Checking a row enables the group and adds a chip to
 * selectedGroupsLayout; unchecking disables it and removes the chip.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.ViewIds;
import com.obnolio.xiaoxuntong.bj.contact.ClassGroup;

class ReceiverItemClickListener implements AdapterView.OnItemClickListener {
    final ReceiverSelectFragment payload;

    ReceiverItemClickListener(ReceiverSelectFragment payload) {
        this.payload = payload;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
        // Rows from selectGroup on map to classes first, then groups. Example: with 3 view types,
        // selectGroup is 2, so with 4 classes rows 2–5 are classes 0–3 and row 6 is group 0.
        int selectGroup = payload.groupAdapter.getViewTypeCount() - 1;//选中组的起始位置
        if (index == 0){
            payload.switchMode(1);
        } else if (index == 1) {
        } else {
            ClassGroup group = null;
            if (index < payload.contactManager.getClasses().size() + selectGroup) {
                group = payload.contactManager.getClasses().get(index - selectGroup);
            } else {
                group = payload.contactManager.getGroups().get(index - payload.contactManager.getClasses().size() - selectGroup);
            }
            CheckBox cb = (CheckBox) view.findViewById(ViewIds.is_select);
            boolean isCheck = cb.isChecked();
            if (isCheck) {
                //已选中，取消选中
                cb.setChecked(false);
                group.setEnabled(false);
                // The chip is tagged with its row index as a string, so unchecking finds and
                // removes the chip that belongs to that row.
                View groupView = payload.selectedGroupsLayout.findViewWithTag(""+index);
                payload.selectedGroupsLayout.removeView(groupView);
            } else { //未选中
                cb.setChecked(true);
                group.setEnabled(true);
                View checkGroup = LayoutInflater.from(payload.context).inflate(LayoutRes.reciver_checked_group_item, null);
                checkGroup.setTag(""+index);
                TextView tv = (TextView) checkGroup.findViewById(ViewIds.checked_group_item_tv);
                tv.setText(group != null ? group.className : "");
                payload.selectedGroupsLayout.addView(checkGroup);
                checkGroup.setOnClickListener(new RemoveItemClickListener(this, group, checkGroup));
            }
        }
    }
}
