/*
 * Base fragment that tracks whether it is shown to the user through setUserVisibleHint and turns
 * each change into a hook. Becoming visible calls onUserVisible, which by default runs the
 * subclass's loadContent, so content reloads on every show unless a subclass overrides it.
 * Becoming hidden calls onUserHidden, which does nothing by default.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.os.Bundle;

import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;

/**
 * 具备懒加载的fragmengt
 */
public abstract class LazyScreen extends BaseFragment {
	
	/**
	 * 当前fragment是否展示给用户
	 */
	protected boolean visibleToUser;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * 显示给用户时调用，默认加载内容
	 */
	protected void onUserVisible() {
		loadContent();
	}

	/**
	 * 隐藏给用户时调用
	 */
	protected void onUserHidden() {
	}

	/**
	 * 加载具体内容到view中，需要具体的Fragment重写此方法
	 */
	protected abstract void loadContent();

	/**
	 * 转态感知，获取该fragment是否可见
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (getUserVisibleHint()) {
			visibleToUser = true;
			onUserVisible();
		} else {
			visibleToUser = false;
			onUserHidden();
		}
	}

}
