package com.obnolio.xiaoxuntong.bj.screens;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obnolio.xiaoxuntong.beijing.widget.MainCoverMaskView;
import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.bj.util.LogUtils2;
import com.obnolio.xiaoxuntong.bj.util.PreferenceUtils;
import com.obnolio.xiaoxuntong.drawable.DrawableIds;
import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.Microschool;
import com.obnolio.xiaoxuntong.drawable.ViewIds;

/**
 * The tab host shown after login: messages, contacts, school, training and "me". Each tab's screen
 * is a child fragment; the host itself is never the engine's current screen, the shown tab is.
 */
public class MainTabScreen extends BaseFragment {
    /** Tab buttons and the screen class each one shows. */
    static final int[] TAB_BUTTONS = {ViewIds.tab_message_btn, ViewIds.tab_contact_btn, ViewIds.tab_class_btn,
            ViewIds.tab_training_btn, ViewIds.tab_config_btn};
    static final String[] TAB_SCREENS = {"TopicListScreen", "ContactListScreen", "SchoolFragment", "WebScreen",
            "PersonalSettingScreen"};

    View root;
    int currentTab = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(LayoutRes.main_tab, container, false);
        for (int i = 0; i < TAB_BUTTONS.length; i++) {
            root.findViewById(TAB_BUTTONS[i]).setOnClickListener(new TabClickListener(this, i));
        }
        View closeFloat = getActivity().findViewById(ViewIds.close_float_screen);
        if (closeFloat != null) {
            closeFloat.setOnClickListener(new CloseFloatScreenClickListener(this));
            // the class forum shortcut floats over the tabs
            android.widget.ImageView shortcut = (android.widget.ImageView) getActivity().findViewById(ViewIds.flost_screen);
            shortcut.setImageResource(engine.isTeacher() ? DrawableIds.float_bt_tearcher : DrawableIds.float_bt_parent);
            shortcut.setVisibility(View.VISIBLE);
            closeFloat.setBackgroundResource(DrawableIds.float_screen_close);
            closeFloat.setVisibility(View.VISIBLE);
        }
        showTab(engine.mainTab);
        showCover();
        return root;
    }

    /** Another screen replaces the tabs: the class forum shortcut goes with them. */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        View closeFloat = getActivity().findViewById(ViewIds.close_float_screen);
        if (closeFloat != null) {
            closeFloat.setVisibility(View.GONE);
            getActivity().findViewById(ViewIds.flost_screen).setVisibility(View.GONE);
        }
    }

    /**
     * The first time the tabs show, the cover mask explains them until it is tapped; while it is
     * up, the advert waits behind it (Microschool.showFileDownloadDialog).
     */
    final void showCover() {
        if (!(getActivity() instanceof Microschool)) {
            return;
        }
        MainCoverMaskView cover = ((Microschool) getActivity()).coverMaskView;
        if (PreferenceUtils.getInstance().isNeedShowMainCover()) {
            cover.setVisibility(View.VISIBLE);
            cover.setTag(ViewIds.main_cover_showing, true);
            cover.setOnClickListener(new CoverDismissListener(cover));
        } else {
            cover.setTag(ViewIds.main_cover_showing, false);
        }
    }

    /** Shows tab i's screen and marks its button; the tabs show it again when they come back. */
    final void showTab(int index) {
        if (index == currentTab) {
            return;
        }
        Fragment screen;
        try {
            screen = (Fragment) Class.forName(getClass().getPackage().getName() + "." + TAB_SCREENS[index]).newInstance();
        } catch (Exception e) {
            LogUtils2.logWarning("BJ", "tab screen is not in this build: " + TAB_SCREENS[index]);
            return;
        }
        currentTab = index;
        engine.mainTab = index;
        for (int i = 0; i < TAB_BUTTONS.length; i++) {
            root.findViewById(TAB_BUTTONS[i]).setSelected(i == index);
        }
        getChildFragmentManager().beginTransaction().replace(ViewIds.container, screen).commitAllowingStateLoss();
    }

    @Override
    public void handleMessage(Bundle bundle) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void refresh(boolean fromNotification) {
    }
}
