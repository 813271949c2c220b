/*
 * Read-only screen listing the teacher's teaching entries from TeachInfoManager, with a button
 * that opens screen 41 and a top bar whose left button gets a ScreenClickListener. onCreateView
 * inflates the layout, stores the button and container, then fillTeacherInfoList adds one inflated
 * item view per entry. Each blank field shows the tip_empty text, and a blank teachers or subjects
 * value also hides its whole row.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.StringIds;
import com.obnolio.xiaoxuntong.drawable.ViewIds;
import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.bj.setting.TeachInfoManager;
import com.obnolio.xiaoxuntong.bj.setting.TeacherClassItem;
import com.obnolio.xiaoxuntong.beijing.widget.TopBar;

import java.util.ArrayList;

public class TeacherInfoFragment extends BaseFragment implements
		View.OnClickListener {

	/**
	 * Compared by identity in onClick to tell its clicks apart from any other view passed in.
	 */
	private Button changeInfoButton = null;
	private LinearLayout teacherInfoContainer = null;

	@Override
	public void handleMessage(Bundle msg) {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public void onClick(View v) {
		if (v == changeInfoButton) {
			// Clicks from any other view are ignored.
			engine.showScreen(41);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(LayoutRes.setting_teach_info,
				container, false);

		TopBar topBar = (TopBar) rootView.findViewById(ViewIds.top_bar);
		topBar.setMode(1);
		topBar.getTilte().setText(StringIds.text_teach_info);
		topBar.getRightBtn().setVisibility(View.GONE);
		topBar.getLeftBtn().setOnClickListener(new ScreenClickListener(this));
		
		changeInfoButton = (Button) rootView
				.findViewById(ViewIds.btn_chg_teacher_info);
		changeInfoButton.setOnClickListener(this);
		teacherInfoContainer = (LinearLayout) rootView
				.findViewById(ViewIds.teach_info_ll);
		fillTeacherInfoList(inflater);
		return rootView;
	}

	@Override
	public void refresh(boolean fromHide) {
	}

	/**
	 * Runs from onCreateView after teacherInfoContainer is set; each entry is added at index i, so
	 * into an empty container they land in list order, and an empty list adds nothing.
	 */
	private void fillTeacherInfoList(LayoutInflater inflater) {
		ArrayList<TeacherClassItem> teacherClassList = TeachInfoManager
				.getInstance().getTeachItems();

		String defaultValue = getResources().getString(StringIds.tip_empty);
		for (int i = 0; i < teacherClassList.size(); i++) {
			TeacherClassItem item = teacherClassList.get(i);
			// Inflated with a null parent, so the item root's layout attributes from XML are
			// ignored and addView gives it the container's default layout params.
			View itemView = inflater.inflate(LayoutRes.setting_teach_info_item,
					null);

			RelativeLayout actTeachersRl = (RelativeLayout) itemView
					.findViewById(ViewIds.act_teachers_rl);
			TextView actTeachers = (TextView) itemView
					.findViewById(ViewIds.act_teachers_tv);
			if (isBlank(item.getTeachers())) {// 如果当前申请跟班老师信息为空，则不显示本条跟班老师信息项
				actTeachers.setText(defaultValue);
				actTeachersRl.setVisibility(View.GONE);
			}else {
				actTeachers.setText(item.getTeachers());
			}

			TextView actClasses = (TextView) itemView
					.findViewById(ViewIds.act_classes_tv);
			// Blank classes and school values keep their rows visible and only show the default
			// text.
			if (isBlank(item.getClasses())) {
				actClasses.setText(defaultValue);
			} else {
				actClasses.setText(item.getClasses());
			}

			RelativeLayout actSubjectRl = (RelativeLayout) itemView
					.findViewById(ViewIds.act_subject_rl);
			TextView actSubjects = (TextView) itemView
					.findViewById(ViewIds.act_subjects_tv);
			if (isBlank(item.getSubjects())) {// 如果当前学科信息为空，则不显示学科信息项
				actSubjects.setText(defaultValue);
				actSubjectRl.setVisibility(View.GONE);
			}else {
				actSubjects.setText(item.getSubjects());
			}

			TextView actSchool = (TextView) itemView
					.findViewById(ViewIds.act_school_tv);
			if (isBlank(item.getSchool())) {
				actSchool.setText(defaultValue);
			} else {
				actSchool.setText(item.getSchool());
			}

			teacherInfoContainer.addView(itemView, i);
		}
	}

	/**
	 * 判断值是否为无效字符串(null|空串|仅含空白)
	 * */
	private boolean isBlank(String value) {
		// Example: null, "" and "   " all count as blank, while " a " does not.
		return value == null || "".equals(value) || "".equals(value.trim());
	}

}
