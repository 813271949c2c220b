/*
 * Lists one editable row per course string, labelled by its lesson number. Each row's click
 * creates an EditCurriculumClickListener, which opens a dialog for teachers and stores the
 * dialog's view and EditText in this adapter's package-visible fields; ConfirmClickListener then
 * reads them and writes the result back into courses.
 */
package com.obnolio.xiaoxuntong.bj.message.ui;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnolio.xiaoxuntong.drawable.AppEngine;
import com.obnolio.xiaoxuntong.drawable.DimenIds;
import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.ViewIds;

import java.util.List;

/**
 * 课程表
 * */
public class CurriculumListAdapter extends BaseAdapter {

    Context context;
    private LayoutInflater inflater;
    List<String> courses;
    LinearLayout dialogView;
    LayoutInflater dialogInflater;
    EditText editText;
    AppEngine session = null;
    protected int thumbSize = 100;// 缩略图的大小

    public CurriculumListAdapter(Context context, List<String> courses) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.courses = courses;
        this.thumbSize = context.getResources().getDimensionPixelSize(DimenIds.forum_image_thumb_dimen);
        dialogInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        session = AppEngine.getInstance();
    }

    public class CurriculumViewHolder {
        public TextView nameText;
        public TextView contentText;
    }

    /**
     * 刷新
     * */
    public void setCourses(List<String> courses) {
        // Only swaps the list; the ListView redraws after notifyDataSetChanged is called.
        this.courses = courses;
    }

    @Override
    public int getCount() {
        return courses.size();
    }

    @Override
    public Object getItem(int position) {
        // Rows carry no item object and every id is 0; callers read courses by position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CurriculumViewHolder holder;

        if (convertView == null) {
            holder = new CurriculumViewHolder();
            convertView = inflater.inflate(LayoutRes.curriculum_listview_item, parent, false);
            holder.contentText = (TextView) convertView.findViewById(ViewIds.content_tv);
            holder.nameText = (TextView) convertView.findViewById(ViewIds.name_tv);
            convertView.setTag(holder);
        } else {
            holder = (CurriculumViewHolder) convertView.getTag();
        }

        // A new listener is bound on each call because recycled rows move to other positions; it
        // keeps this holder and position for the dialog.
        convertView.setOnClickListener(new EditCurriculumClickListener(this, holder, position));

        // Position is zero-based, so position 0 shows 第1节课.
        holder.nameText.setText("第" + String.valueOf(position+1) + "节课");
        // Teachers get underlined course text; for others the hint is cleared, so an empty course
        // shows blank.
        if(session.isTeacher()) {
            holder.contentText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        } else {
            holder.contentText.setHint("");
        }

        holder.contentText.setText(courses.get(position));
        return convertView;
    }

}
