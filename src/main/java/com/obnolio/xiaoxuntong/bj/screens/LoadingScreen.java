/*
 * Shows loading progress as a bar, a percent label and a tip text, and lets the user interrupt
 * loading. Progress and tip values may be set before the views exist; they are kept in fields and
 * applied when the views are created or the screen resumes. While the screen is shown, the host's
 * cover mask is hidden if it was visible, and onDestroy makes it visible again. Backing out or a
 * network-state change writes a per-user "loading intercepted" flag and zeroes the sync manager's
 * pending count; backing out also shuts down the service first.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnolio.microschool.protocol.ProtocolMarker;
import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.Microschool;
import com.obnolio.xiaoxuntong.drawable.ViewIds;
import com.obnolio.xiaoxuntong.bj.contact.UserFileCache;
import com.obnolio.xiaoxuntong.bj.database.DatabaseMarker;
import com.obnolio.xiaoxuntong.bj.message.SyncSessionManager;
import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.bj.util.LogUtils2;

public class LoadingScreen extends BaseFragment implements DatabaseMarker, ProtocolMarker {

    private ProgressBar progressBar;
    private TextView tipView;
    private TextView percentView;
    private int progressValue;
    private String tipText;
    /**
     * Records whether this screen hid the cover, so onDestroy only restores a change it made
     * itself.
     */
    private boolean tabBarHidden = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        LogUtils2.logWarning("dcc", "LoadingScreen onCreateView");
        View root = inflater.inflate(LayoutRes.loading, container, false);
        progressBar = (ProgressBar) root.findViewById(ViewIds.loading_progress_bar);
        // This runs before the percent view is looked up, so only the bar is reset here; the label
        // is set by the next setProgress call.
        setProgress(0);
        tipView = (TextView) root.findViewById(ViewIds.loading_tip);
        percentView = (TextView) root.findViewById(ViewIds.loading_percent_tv);
        // Applies a tip that setTip stored before the view existed.
        if (tipText != null) {
            tipView.setText(tipText);
        }

        FragmentActivity grandpa = this.getActivity();
        // Only a Microschool host has the cover mask; with any other activity tabBarHidden stays
        // false.
        if (grandpa instanceof Microschool) {
            RelativeLayout cover = ((Microschool) grandpa).coverMaskView;
            tabBarHidden = cover.getVisibility() == View.VISIBLE ? true : false;
            if (tabBarHidden) {
                cover.setVisibility(View.GONE);
            }
        }
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Skipped when the cover was already hidden at creation, so its state is left as it was
        // found.
        if (tabBarHidden) {
            FragmentActivity grandpa = this.getActivity();
            if (grandpa instanceof Microschool) {
                RelativeLayout cover = ((Microschool) grandpa).coverMaskView;
                cover.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils2.logWarning("dcc", "LoadingScreen onResume");
        if (tipText != null) {
            tipView.setText(tipText);
        }
    }

    /**
     * Stores the value and updates the views only once they exist. For example, 45 sets the bar to
     * 45 and the label to "45%".
     */
    public void setProgress(int v) {
        progressValue = v;
        if (progressBar != null) {
            progressBar.setProgress(v);
            if (percentView != null) {
                percentView.setText(v + "%");
            }
        }
    }

    public void setTip(String text) {
        tipText = text;
        if (tipView != null) {
            tipView.setText(tipText);
        }        
    }

    private void saveInterceptFlag() {
        // The preferences file is "loading_intercepted_Preferences", and the key carries the user
        // id, so user 42 gets "42_loading_intercepted". commit writes synchronously.
        SharedPreferences.Editor editor = engine.getActivity().getSharedPreferences(("loading_intercepted" + "_Preferences"), Context.MODE_PRIVATE).edit();
        editor.putBoolean(UserFileCache.getInstance().getUserSession().getUserId() + "_loading_intercepted", true);
        editor.commit();
        SyncSessionManager.getInstance().pending = 0;
    }

    @Override
    public void onBack() {
        LogUtils2.logWarning("dcc", "loading intercetped.");
        // The service is shut down before the flag is saved and the screen is left.
        engine.shutdownService();
        saveInterceptFlag();
        engine.goBack();
    }

    @Override
    public void handleMessage(Bundle data) {
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
    
	@Override
	public void refresh(boolean reStartTimer) {
		
	}
	
	@Override
    public void netStateChange(boolean isConnected) {

        LogUtils2.logWarning("dcc", "is net available " + isConnected);
        // Any network change, connected or not, marks loading as intercepted, but unlike onBack it
        // neither stops the service nor leaves the screen.
        saveInterceptFlag();
    }
}
