/*
 * Routes a selected grid item to an engine screen according to its order value. Order 1 first
 * checks that the user has at least one class, reading classes from ContactDao for teachers and
 * from the session for parents, and shows a toast instead when there are none. Orders 4 and 999
 * pass a URL through an enabled Setting before showing screen 100; any order not listed here does
 * nothing.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.widget.Toast;

import com.obnolio.xiaoxuntong.drawable.AppEngine;
import com.obnolio.xiaoxuntong.drawable.StringIds;
import com.obnolio.xiaoxuntong.bj.config.Constants2;
import com.obnolio.xiaoxuntong.bj.contact.ClassEntry;
import com.obnolio.xiaoxuntong.bj.contact.UserFileCache;
import com.obnolio.xiaoxuntong.bj.message.ContactDao;
import com.obnolio.xiaoxuntong.bj.message.Setting;
import com.obnolio.xiaoxuntong.bj.model.GridBannerHolder;
import com.obnolio.xiaoxuntong.bj.model.SubjectItem;

import java.util.Vector;

//按条目序号跳转到对应页面
class MessageEventHandler implements GridBannerHolder.ItemSelectListener {
	final SchoolFragment screen;
	
	MessageEventHandler(SchoolFragment screen){
		this.screen = screen;
	}
	
	@Override
	public void onItemSelected(SubjectItem subjectItem) {
		int order = subjectItem.getOrder();
		if(order == 1){//课程表
			AppEngine engine = screen.engine;
			if(engine.isTeacher()){//老师
				Vector<ClassEntry> customClasses = ContactDao.getInstance().getClasses();
				// Null and empty are treated the same way: either one shows the no-class toast and
				// returns before screen 124.
				if(customClasses == null || customClasses.size() <= 0){
					Toast.makeText(engine.getActivity(), screen.getString(StringIds.no_class_cannot_goto_curriculum), Toast.LENGTH_SHORT).show();
					return;
				}
				engine.showScreen(124);
			} else {//家长
				Vector<ClassEntry> customClasses = UserFileCache.getInstance().getUserSession().getClassItems();
				if(customClasses == null || customClasses.size() <= 0){
					Toast.makeText(engine.getActivity(), screen.getString(StringIds.no_class_cannot_goto_curriculum), Toast.LENGTH_SHORT).show();
					return;
				}
				engine.showScreen(124);
			}         
		} else if(order == 2){
			AppEngine engine = screen.engine;
			engine.showScreen(97);
		} else if(order == 3){
			screen.engine.showScreen(2);
		} else if(order == 4){
			// setMessageCallback runs before showScreen(100) in both URL cases; order 4 always
			// uses Constants2.SHORTCUT_URL, while order 999 takes subjectItem.getUrl().
			Setting setting = new Setting();
			setting.value = Constants2.SHORTCUT_URL;
			setting.enabled = true;
			screen.engine.setMessageCallback(setting);
			screen.engine.showScreen(100);
		} else if(order == 5){
			screen.engine.showScreen(134);
		} else if(order == 999){
			Setting setting = new Setting();
			setting.value = subjectItem.getUrl();
			setting.enabled = true;
			screen.engine.setMessageCallback(setting);
			screen.engine.showScreen(100);
		}
	}

}
