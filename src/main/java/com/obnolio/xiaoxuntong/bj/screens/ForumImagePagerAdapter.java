/*
 * Supplies the pages of a ViewPager that browses forum images. The page count comes from the owner
 * screen's images list, while each page's URL comes from the ForumState singleton's items. Glide
 * loads each page into a zoomable PhotoView, and a progress bar stays shown until
 * ImageShownListener reacts to the load. Each inflated page view is also its key object, so
 * isViewFromObject compares by identity and destroyItem simply removes that view.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.MSApplication;
import com.obnolio.xiaoxuntong.drawable.ViewIds;
import com.obnolio.xiaoxuntong.bj.forum.ForumState;
import com.obnolio.xiaoxuntong.bj.widget.photoview.PhotoView;

class ForumImagePagerAdapter extends PagerAdapter {
    final ForumBrowseImageScreen owner;

    ForumImagePagerAdapter(ForumBrowseImageScreen owner) {
        this.owner = owner;
    }

    @Override
    public int getCount() {
        return owner.images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The count and the URLs come from different lists, so this guard returns no page for any
        // position that owner.images allows but ForumState items do not reach.
        if (position >= ForumState.getInstance().getItems().size()) {
            return null;
        }
        View v = owner.inflater.inflate(LayoutRes.forum_image_paper, null);
        PhotoView imgView = (PhotoView) v.findViewById(ViewIds.image_iv);
        ProgressBar imgProgressBar = (ProgressBar) v.findViewById(ViewIds.progressBar);

        imgProgressBar.setVisibility(View.VISIBLE);
        // The progress bar is attached to the image view as a tag under the progressBar id, so
        // code holding only the image view can still reach it.
        imgView.setTag(ViewIds.progressBar, imgProgressBar);
        // Tap and long-press listeners receive this adapter, which gives them access to the owner
        // screen.
        imgView.setOnPhotoTapListener(new PhotoTapExitListener(this));
        imgView.setOnLongClickListener(new ItemLongClickListener(this));

        com.bumptech.glide.Glide.with(MSApplication.getInstance())
                .load(ForumState.getInstance().getItems().get(position).getUrl())
                .centerCrop()
                .listener(new ImageShownListener(imgProgressBar))
                .into(imgView);

        ((ViewPager) container).addView(v);
        return v;
    }
}
