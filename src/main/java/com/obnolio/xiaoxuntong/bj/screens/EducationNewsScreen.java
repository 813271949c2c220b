/*
 * Builds the education news page as four NewsListScreen pages in a ViewPager, paired with a
 * CommonTabLayout. onCreateView sets up the top bar, colours the tab text and indicator according
 * to whether the engine reports a teacher, finds the pager, and then calls initData and initEvent.
 * initData creates the fragments with news_type 0 to 3 and the matching tab titles, then hands
 * them to NewsPagerAdapter and the tab layout; initEvent then registers the tab and page
 * listeners. NewsPagerAdapter serves fragments from the shared list and swaps any fragment the
 * fragment manager restored for the list's own instance.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obnolio.xiaoxuntong.drawable.Color2;
import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.StringIds;
import com.obnolio.xiaoxuntong.drawable.ViewIds;
import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.beijing.widget.TopBar;
import com.obnolio.xiaoxuntong.bj.widget.tab.TabEntity;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 教育资讯首页
 */
public class EducationNewsScreen extends BaseFragment {

    private TopBar topBar;
    CommonTabLayout tabLayout;
    ViewPager viewPager;

    /**
     * These lists run in parallel: the fragment at index i belongs to the tab title at index i, so
     * both must be filled in the same order.
     */
    private ArrayList<BaseFragment> fragments = new ArrayList<>();
    private ArrayList<CustomTabEntity> tabTitles = new ArrayList<>();

    private NewsListScreen allNewsFragment;
    private NewsListScreen guideFragment;
    private NewsListScreen homeFragment;
    private NewsListScreen studyFragment;

    private NewsPagerAdapter pagerAdapter;

    @Override
    public void handleMessage(Bundle args) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutRes.education_news_screen,
                container, false);
        topBar = (TopBar) view.findViewById(ViewIds.top_bar);
        topBar.setMode(1);
        topBar.getTilte().setText(StringIds.title_shortcut_edu_express);
        topBar.getLeftBtn().setOnClickListener(new BackButtonClickListener(this));
        topBar.getRightBtn().setVisibility(View.GONE);
        tabLayout = (CommonTabLayout) view.findViewById(ViewIds.ctl_choose_notice);
        // Text and indicator use the same colour choice: teacher accounts get
        // login_teacher_text_color, and all other accounts get nonvip_tip_text_color.
        tabLayout.setTextSelectColor(getResources().getColor(
                engine.isTeacher() ? Color2.login_teacher_text_color : Color2.nonvip_tip_text_color));
        tabLayout.setIndicatorColor(getResources().getColor(
                engine.isTeacher() ? Color2.login_teacher_text_color : Color2.nonvip_tip_text_color));
        // viewPager and tabLayout must be assigned before initData, which calls setAdapter and
        // setTabData on them; initEvent runs afterwards, so the listeners attach to configured
        // widgets.
        viewPager = (ViewPager) view.findViewById(ViewIds.vp_content);
        initData();
        initEvent();
        return view;
    }

    @Override
    protected void initData() {
        super.initData();
        allNewsFragment = new NewsListScreen();
        Bundle bundle = new Bundle();
        // news_type is the only argument each page receives, and values 0 to 3 follow the tab
        // order; for example, index 2 gets news_type 2 and the home education title.
        bundle.putInt("news_type", 0);
        allNewsFragment.setArguments(bundle);
        guideFragment = new NewsListScreen();
        Bundle bundle1 = new Bundle();
        bundle1.putInt("news_type", 1);
        guideFragment.setArguments(bundle1);
        homeFragment = new NewsListScreen();
        Bundle bundle2 = new Bundle();
        bundle2.putInt("news_type", 2);
        homeFragment.setArguments(bundle2);
        studyFragment = new NewsListScreen();
        Bundle bundle3 = new Bundle();
        bundle3.putInt("news_type", 3);
        studyFragment.setArguments(bundle3);
        fragments.add(allNewsFragment);
        fragments.add(guideFragment);
        fragments.add(homeFragment);
        fragments.add(studyFragment);
        tabTitles.add(new TabEntity(getResources().getString(StringIds.edu_news_all_articles)));
        tabTitles.add(new TabEntity(getResources().getString(StringIds.edu_news_learning_guide)));
        tabTitles.add(new TabEntity(getResources().getString(StringIds.edu_news_home_education)));
        tabTitles.add(new TabEntity(getResources().getString(StringIds.edu_news_study_news)));
        // The adapter keeps a reference to this same list, not a copy, so its page count is
        // whatever fragments currently holds.
        pagerAdapter = new NewsPagerAdapter(getFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setTabData(tabTitles);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        tabLayout.setOnTabSelectListener(new TabSelectListener(this));
        viewPager.addOnPageChangeListener(new NewsPageChangeListener(this));
    }

    /**
     * Pager adapter over the shared fragment list; it keeps its own FragmentManager reference for
     * the replacement transaction in instantiateItem.
     */
    private class NewsPagerAdapter extends FragmentPagerAdapter{

        private List<BaseFragment> fragments;
        private FragmentManager fragmentManager;

        public NewsPagerAdapter(FragmentManager fm, List<BaseFragment> list){
            super(fm);
            this.fragments = list;
            fragmentManager = fm;
        }
        @Override
        public int getCount() {
            // A null list gives zero pages instead of throwing.
            return fragments == null ? 0 : fragments.size();
        }

        @Override
        public BaseFragment getItem(int position) {
            // Returns null for an empty list; otherwise position must fall within the list's
            // range.
            return fragments == null || fragments.size() == 0 ? null
                    : fragments.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The base class can return a fragment the fragment manager already holds for this
            // position, such as one recreated after state restore, which is then a different
            // object from the list entry.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            // The tag is read before any replacement, so the new fragment is added under the same
            // tag and the base class can find it again on later calls.
            String fragmentTag = fragment.getTag();
            if (fragment != getItem(position)) {// ViewPager销毁时非当前的fragment
                // Swaps the stale fragment for the list's instance in one transaction;
                // commitAllowingStateLoss lets this run even after the host's state has been
                // saved, where commit would throw.
                FragmentTransaction ft = fragmentManager.beginTransaction();
                ft.remove(fragment); // 除移原来的fragment
                fragment = getItem(position); // 使用当前的fragment
                ft.add(container.getId(), fragment, fragmentTag); // 添加当前的fragment
                ft.attach(fragment); // attach
                ft.commitAllowingStateLoss(); // 提交事务
            }
            // In the swap case this returns the list's instance, so the pager and getItem agree on
            // which fragment occupies the position.
            return fragment;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void refresh(boolean needNetwork) {

    }
}
