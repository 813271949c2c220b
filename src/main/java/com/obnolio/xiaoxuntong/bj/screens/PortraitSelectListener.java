package com.obnolio.xiaoxuntong.bj.screens;

import android.widget.Toast;

import com.obnolio.xiaoxuntong.bj.util.CommonUtil2;
import com.obnolio.xiaoxuntong.bj.widget.headportraitpicker.ChoosePortraitView;
import com.obnolio.xiaoxuntong.drawable.StringIds;

/**
 * A preset portrait picked on the profile: uploaded as the new avatar while online.
 */
class PortraitSelectListener implements ChoosePortraitView.PortraitPickListener {
    final UserInfoScreen owner;

    PortraitSelectListener(UserInfoScreen owner) {
        this.owner = owner;
    }

    @Override
    public void onPortraitPicked(int resId) {
        if (CommonUtil2.isNetworkAvailable(owner.engine.getActivity())) {
            owner.showInProgress(StringIds.tip_avatar_uploading, true, true);
            // Posted, so the progress dialog shows before the upload step runs.
            new android.os.Handler(android.os.Looper.myLooper()).post(new IndexedRunnable(this, resId));
        } else {
            Toast.makeText(owner.engine.getActivity(), owner.getString(StringIds.network_disable),
                    Toast.LENGTH_SHORT).show();
        }
    }
}
