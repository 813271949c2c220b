package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

import com.obnolio.xiaoxuntong.beijing.widget.MainCoverMaskView;
import com.obnolio.xiaoxuntong.bj.util.PreferenceUtils;
import com.obnolio.xiaoxuntong.drawable.ViewIds;

/**
 * A tap hides the main tabs' cover mask for good; whatever waited behind it runs then.
 */
class CoverDismissListener implements View.OnClickListener {
    final MainCoverMaskView cover;

    CoverDismissListener(MainCoverMaskView cover) {
        this.cover = cover;
    }

    @Override
    public void onClick(View v) {
        cover.setVisibility(View.GONE);
        PreferenceUtils.getInstance().setShowMainCover(false);
        cover.setTag(ViewIds.main_cover_showing, false);
    }
}
