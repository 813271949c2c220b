package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;
import android.view.ViewGroup;

import com.obnolio.xiaoxuntong.bj.widget.animation.GuideAnimations;

/**
 * After the last page's banner has faded out (moving back from page 4 to page 3), shows the
 * banner of the selected page on its own, without the start button.
 */
class PageSwitchTask implements Runnable {
    final AnimationEndListener2 holder;

    PageSwitchTask(AnimationEndListener2 holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        holder.owner.screen.bannerZone.removeAllViews();
        View banner = holder.owner.screen.bannerViews.get(holder.position);
        if (banner.getParent() != null) {
            ((ViewGroup) banner.getParent()).removeView(banner);
        }
        holder.owner.screen.bannerZone.addView(banner);
        banner.startAnimation(GuideAnimations.getInstance().getFadeSlideInAnimation());
    }
}
