/*
 * Fragment listing notices, homework or evaluations, chosen by the message_type argument, with a
 * send tab and a receive tab, each backed by its own list fragment. onCreate reads the type and
 * whether the user is a teacher. onCreateView then builds the views and tabs (initView), wires the
 * listeners (initEvent), and picks and refreshes the starting tab (initData), in that order.
 * sendTabSelected records which list is active: selectTab and the show methods set it, and
 * handleMessage routes incoming data by it. For teachers on type 1, onPause saves it to
 * preferences so that initView can restore the tab later.
 */
package com.obnolio.xiaoxuntong.bj.screens.notice;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obnolio.xiaoxuntong.drawable.DrawableIds;
import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.StringIds;
import com.obnolio.xiaoxuntong.drawable.ViewIds;
import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.bj.util.CommonUtil2;
import com.obnolio.xiaoxuntong.bj.util.PreferenceUtils;
import com.obnolio.xiaoxuntong.bj.widget.tab.TabEntity;
import com.obnolio.xiaoxuntong.beijing.widget.TopBar;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;

import java.util.ArrayList;

/**
 * 通知页面Fragment
 */
public class NoticeMessageScreen extends BaseFragment {
    private View rootView;
    private TopBar topBar;
    private CommonTabLayout tabLayout;
    private ArrayList<CustomTabEntity> tabTitles;

    private ArrayList<Fragment> fragments;
    private NoticeMessageListFragment2 sendFragment;
    private NoticeMessageListFragment receiveFragment;

    /**
     * Equals engine.isTeacher(), read once in onCreate; it controls the top-bar add button, the
     * tab strip and which tab initData opens.
     */
    private boolean canSend;
    /**
     * True when the send list is the active one; it starts false and is set by showSendTab and
     * showReceiveTab.
     */
    private boolean sendTabSelected;
    private View separatorLine;

    //收发通知，还是作业，还是评价
    int messageType;

    private Context mContext;

    @Override
    protected void initData() {

        // Types 1, 2 and 3 each choose a title; any other value leaves the title untouched.
        if (messageType == 1) {
            topBar.getTilte().setText(mContext.getString(StringIds.title_shortcut_notice));
        } else if (messageType == 2) {
            topBar.getTilte().setText(mContext.getString(StringIds.title_shortcut_homework));
        } else if (messageType == 3) {
            topBar.getTilte().setText(mContext.getString(StringIds.title_shortcut_performance));
        }

        // Teachers on type 1 open whichever tab the strip currently shows, as restored in
        // initView. Teachers on other types open the send list directly, since the strip is
        // hidden. Everyone else gets only the receive list.
        if (this.canSend) {
            if (this.messageType == 1) {
                this.selectTab();
            } else {
                this.showSendTab();//只有一个选项卡
            }
        } else {
            this.showReceiveTab();
        }
    }

    /**
     * Called by the tab listener and by initData. Index 0 maps to the send list and 1 to the
     * receive list, which is the order initView adds them in for teachers; any other index changes
     * nothing.
     */
    final void selectTab() {
        int tabIndex = this.tabLayout.getCurrentTab();
        if (tabIndex == 0) {
            this.showSendTab();
        } else if (tabIndex == 1) {
            this.showReceiveTab();
        }
    }

    /**
     * Marks the receive list as active and asks it to reload through onRefresh.
     */
    private void showReceiveTab() {
        this.sendTabSelected = false;
        this.receiveFragment.onRefresh();
    }

    /**
     * Marks the send list as active and asks it to reload through onRefresh.
     */
    private void showSendTab() {
        this.sendTabSelected = true;
        this.sendFragment.onRefresh();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = getActivity();

        Bundle args = getArguments();
        // getArguments() must return a bundle or this line throws; a missing message_type key
        // reads as 0, which matches none of the types.
        messageType = args.getInt("message_type");

        canSend = engine.isTeacher();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(LayoutRes.notice_message_screen_layout, container, false);
        // The order matters: initEvent and initData use topBar, tabLayout and the list fragments
        // that initView creates.
        initView();
        initEvent();
        initData();
        return rootView;
    }

    @Override
    protected void initEvent() {
        this.tabLayout.setOnTabSelectListener(new NoticeTabSelectListener(this));
        this.topBar.getLeftBtn().setOnClickListener(new MessageBackClickListener(this));
        this.topBar.getRightBtn().setOnClickListener(new RightButtonClickListener(this));
    }

    @Override
    public void onPause() {
        // Stores 0 when the send tab is active and 1 otherwise, the same indices that initView
        // later passes to setCurrentTab.
        if (engine.isTeacher() && this.messageType == 1) {//老师发通知，才支持选项卡记忆功能
            int screen;
            if (sendTabSelected) {
                screen = 0;
            } else {
                screen = 1;
            }
            PreferenceUtils.getInstance().setNoticeCurrentScreen(screen);
        }
        super.onPause();
    }
    @Override
    protected void initView() {
        topBar = (TopBar) rootView.findViewById(ViewIds.top_bar);
        tabTitles = new ArrayList<CustomTabEntity>();
        // Titles and fragments are added in the same order so that tab i shows fragments.get(i):
        // teachers get send then receive, others only receive. Both list fragments are created
        // either way.
        if (engine.isTeacher()) {
            tabTitles.add(new TabEntity(getResources().getString(StringIds.notice_send_message_title)));
        }
        tabTitles.add(new TabEntity(getResources().getString(StringIds.notice_recv_message_title)));

        fragments = new ArrayList<Fragment>();
        this.sendFragment = NoticeMessageListFragment2.newInstance(this.messageType);
        this.receiveFragment = NoticeMessageListFragment.newInstance(this.messageType);
        if (engine.isTeacher()) {
            fragments.add(sendFragment);
        }
        fragments.add(receiveFragment);
        tabLayout = (CommonTabLayout) rootView.findViewById(ViewIds.ctl_choose_notice);
        // The tab layout is given the fragment list and the notice_frame_content container, in
        // which it places the fragment of the chosen tab.
        tabLayout.setTabData(tabTitles, getActivity(), ViewIds.notice_frame_content, fragments);
        this.separatorLine = this.rootView.findViewById(ViewIds.separator_line);

        topBar.setMode(1);
        if (this.canSend) {
            Drawable drawable = this.getResources().getDrawable(DrawableIds.topbar_add_new_content);
            // The add icon is scaled to 1.25 times its intrinsic size; for example, a 40px-high
            // icon becomes 50px.
            drawable.setBounds(0, 0, (int) (drawable.getIntrinsicWidth() * 1.25f), (int) (drawable.getIntrinsicHeight() * 1.25f));
            // The top padding centers the icon in a 34dp band: at density 2 that band is 68px, so
            // a 50px icon gets (68 - 50) / 2 = 9px.
            int bound = (CommonUtil2.dpToPx(this.getActivity(), 34.0f) - drawable.getBounds().height()) / 2;
            this.topBar.getRightBtn().setPadding(0, bound, 0, 0);
            this.topBar.getRightBtn().setCompoundDrawables(null, drawable, null, null);
            this.topBar.getRightBtn().setBackgroundColor(Color.TRANSPARENT);
            if (messageType == 1) {
                // Restores the tab index that onPause saved for teachers on type 1.
                int screen=PreferenceUtils.getInstance().getNoticeCurrentScreen();
                tabLayout.setVisibility(View.VISIBLE);
                tabLayout.setCurrentTab(screen);
                this.separatorLine.setVisibility(View.VISIBLE);
            } else {
                tabLayout.setVisibility(View.GONE);
                this.separatorLine.setVisibility(View.GONE);
            }
        } else {
            // INVISIBLE keeps the separator's space in the layout, while GONE removes the right
            // button entirely.
            this.separatorLine.setVisibility(View.INVISIBLE);
            this.topBar.getRightBtn().setVisibility(View.GONE);//家长端没有顶栏右侧的发作业、发通知和发评价；
        }

    }

    @Override
    public void handleMessage(Bundle msgData) {
        // Incoming data goes only to the list fragment that is active at the moment.
        if (this.sendTabSelected) {
            this.sendFragment.handleMessage(msgData);
        } else {
            this.receiveFragment.handleMessage(msgData);
        }
    }

    @Override
    public void refresh(boolean needRefresh) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Called by the back-button listener; it navigates back through the engine.
     */
    @Override
    public void onBack() {
        engine.goBack();
    }
}
