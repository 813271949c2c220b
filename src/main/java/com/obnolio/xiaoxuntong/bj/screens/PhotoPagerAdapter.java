/*
 * Pages through the forum images held in ImageBatch. The page count comes from the owner's
 * forumPhotoManager.countUploaded, while pages are built from ImageBatch items decoded from their
 * in-memory bytes. A position at or past the number of remote URLs gets no page.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.ViewIds;
import com.obnolio.xiaoxuntong.bj.forum.ImageBatch;
import com.obnolio.xiaoxuntong.bj.forum.ImageItem;
import com.obnolio.xiaoxuntong.bj.widget.photoview.PhotoView;

class PhotoPagerAdapter extends PagerAdapter {
    final ForumImageBrowseScreen owner;

    PhotoPagerAdapter(ForumImageBrowseScreen owner) {
        this.owner = owner;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so identity comparison is
        // enough.
        return view == object;
    }

    @Override
    public int getCount() {
        return owner.forumPhotoManager.countUploaded();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Returns null and adds no view when the position has no remote URL in ImageBatch.
        if(position >= ImageBatch.getInstance().getRemoteUrls().length) {
            return null;
        }
        View linearLayout = owner.inflater.inflate(LayoutRes.forum_image_paper, null);
        PhotoView photoView = (PhotoView) linearLayout.findViewById(ViewIds.image_iv);
        ProgressBar progressBar = (ProgressBar) linearLayout.findViewById(ViewIds.progressBar);
        // The spinner is hidden at once because the image is decoded right here and does not wait
        // on a download.
        progressBar.setVisibility(View.GONE);

        photoView.setOnPhotoTapListener(new PhotoTapFinishListener(this));

        ImageItem imageItem = ImageBatch.getInstance().getItems().get(position);
        byte[] imgData = imageItem.getImageData();
        // Decodes the item's whole byte array on the calling thread.
        photoView.setImageBitmap(BitmapFactory.decodeByteArray(imgData, 0, imgData.length));

        ((ViewPager) container).addView(linearLayout);

        return linearLayout;
    }

    @Override
    public int getItemPosition(Object object) {
        // -2 is PagerAdapter.POSITION_NONE, so every notifyDataSetChanged destroys and rebuilds
        // all pages.
        return -2;
    }
}
