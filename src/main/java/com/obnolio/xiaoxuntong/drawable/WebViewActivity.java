/*
 * Activity that shows one WebViewDetailScreen, created with the activity and given top bar mode 3,
 * inside the shared main layout. onCreate removes the title bar, sets the layout and puts the
 * screen into main_frame while removing any fragment in bottom_frame. Focus changes go to
 * AppEngine's current screen, not to detailScreen directly.
 */
package com.obnolio.xiaoxuntong.drawable;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import android.view.Window;
import com.obnolio.xiaoxuntong.bj.screens.WebViewDetailScreen;

public class WebViewActivity extends FragmentActivity {
    private AppEngine controller = AppEngine.getInstance();
    private WebViewDetailScreen detailScreen = new WebViewDetailScreen();

    public WebViewActivity() {
        this.detailScreen.setTopBarMode(3);
    }

    private void showDetailFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(ViewIds.main_frame, detailScreen);

        // Any fragment left in bottom_frame is removed in the same transaction, so it ends up
        // empty.
        Fragment bottomFragment = fragmentManager.findFragmentById(ViewIds.bottom_frame);
        if (bottomFragment != null) {
            transaction.remove(bottomFragment);
        }
        // commitAllowingStateLoss does not throw if the activity state was already saved, though
        // the change may then be lost on restore.
        transaction.commitAllowingStateLoss();
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView; the platform throws once content
        // has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(LayoutRes.main);

        showDetailFragment();
    }

    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (this.controller.getCurrentScreen() != null)
            this.controller.getCurrentScreen().onWindowFocusChange(hasFocus);
    }
}
