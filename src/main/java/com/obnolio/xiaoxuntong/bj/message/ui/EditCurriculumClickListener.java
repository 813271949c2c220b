/*
 * Opens a course input dialog when a teacher taps a course row; other users' taps do nothing. It
 * fills the shared dialogView and editText fields on the adapter before showing the dialog, and
 * ConfirmClickListener reads them later, so only the most recently opened dialog's text is
 * reachable.
 */
package com.obnolio.xiaoxuntong.bj.message.ui;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.ViewIds;

class EditCurriculumClickListener implements android.view.View.OnClickListener {

    public void onClick(View v) {
        if(adapter.session.isTeacher()) {
            // A fresh dialog layout is inflated on every tap, since one view can't be attached to
            // two dialogs.
            adapter.dialogView = (LinearLayout) adapter.dialogInflater.inflate(LayoutRes.edit_curriculum_dailog, null);
            adapter.editText = (EditText) adapter.dialogView.findViewById(ViewIds.curriculum_edit_tv);
            // 编辑课程
            AlertDialog.Builder builder = new AlertDialog.Builder(adapter.context);
            builder.setTitle("请输入课程").setView(adapter.dialogView)
                    .setPositiveButton(
                            "确定",
                            new ConfirmClickListener(EditCurriculumClickListener.this))
                    .setNegativeButton(
                            "取消",
                            new CancelClickListener(EditCurriculumClickListener.this))
                    .show();
        }
    }

    EditCurriculumClickListener(CurriculumListAdapter adapter, CurriculumListAdapter.CurriculumViewHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    CurriculumListAdapter adapter;
    CurriculumListAdapter.CurriculumViewHolder holder;
    int position;
}
