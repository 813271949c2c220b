/*
 * Full-screen pager for browsing the images held by the shared ImageBatch, with a top bar showing
 * the position, a delete button and a row of dot indicators. onCreateView builds the bar and dots
 * from countUploaded, and onResume jumps the pager to the index that getMaxImages returns. The
 * inner PageChangeListener keeps the title and dots in step with each page change through the
 * shared currentIndex and dotImages fields. The pager adapter and the two top-bar listeners all
 * receive this fragment.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obnolio.xiaoxuntong.drawable.DrawableIds;
import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.ViewIds;
import com.obnolio.xiaoxuntong.bj.forum.ImageBatch;
import com.obnolio.xiaoxuntong.bj.forum.ImageItem;
import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.beijing.widget.MyViewPage;
import com.obnolio.xiaoxuntong.beijing.widget.TopBar;

import java.util.ArrayList;
import java.util.List;

public class ForumImageBrowseScreen extends BaseFragment {

        TopBar                  topBar;
	LayoutInflater          inflater;
	MyViewPage                   imagePager = null;
	LinearLayout            dotGroup   = null;
	private ImageView[]     dotViews   = null;
	int              currentIndex = 0;
	PagerAdapter    pagerAdapter;
	ImageBatch      forumPhotoManager;
	
	List<ImageItem> forumImages;
	List<ImageView> dotImages;
	
	@Override
	public void handleMessage(Bundle data) {
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
	
	/**
	 * The adapter is created here, before any view exists, and is reused each time onCreateView
	 * sets it on the new pager.
	 */
	public ForumImageBrowseScreen() {
		
		pagerAdapter = new PhotoPagerAdapter(this);
		forumPhotoManager = ImageBatch.getInstance();
	}
	
	@Override
	public void onBack() {
		engine.goBack();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(LayoutRes.forum_publish_browse_images, container, false);
		
		this.inflater = inflater;
		
		this.topBar = (TopBar) root.findViewById(ViewIds.top_bar);
		topBar.setMode(1);
		// The first title uses getMaxImages plus one as the 1-based position, matching the page
		// onResume selects; for example, 2 and 4 uploaded gives "3/4".
		topBar.getTilte().setText(
				forumPhotoManager.getMaxImages()
						+ 1
						+ "/"
						+ forumPhotoManager
								.countUploaded());
		topBar.getRightBtn().setVisibility(View.VISIBLE);
		topBar.getRightBtn().setBackgroundResource(DrawableIds.title_btn_del_bg_black);
		topBar.getLeftBtn().setOnClickListener(
				new PagerBackClickListener(this));
		topBar.getRightBtn().setOnClickListener(
				new PagerRemoveClickListener(this));
		
		imagePager = (MyViewPage) root.findViewById(ViewIds.image_pager);
		
		dotGroup = (LinearLayout) root.findViewById(ViewIds.dotGroup);
		
		forumImages = ImageBatch.getInstance().getItems();
		
		int size = forumPhotoManager.countUploaded();
		dotViews = new ImageView[size];
		
		dotImages = new ArrayList<ImageView>();
		
		// Dots are built only when more than one image is counted; with zero or one, dotImages
		// stays empty and the indicator row gets nothing.
		if (size > 1) {
			
			for (int i = 0; i < size; i++) {
				
				View view = inflater.inflate(
						LayoutRes.forum_dot, null);
				final ImageView dotImg = (ImageView) view.findViewById(ViewIds.dot_iv);
				dotGroup.addView(view);
				dotImages.add(dotImg);
			}
			
			dotImages.get(0).setBackgroundResource(DrawableIds.page_indicator_focused);
		}
		
		imagePager.setAdapter(this.pagerAdapter);
		imagePager.setOnPageChangeListener(new PageChangeListener());
		return root;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		imagePager.setCurrentItem(ImageBatch.getInstance().getMaxImages());
	}
	
	@Override
	public void refresh(boolean forceSwap) {
	}
	
	class PageChangeListener implements ViewPager.OnPageChangeListener {
		
		@Override
		public void onPageScrollStateChanged(int state) {
			
		}
		
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			
		}
		
		@Override
		public void onPageSelected(int position) {
			
			// Rewrites the title as the 1-based position over the count, so position 2 of 4 gives
			// "3 / 4".
			currentIndex = position;
			topBar.getTilte().setText(
					currentIndex
							+ 1
							+ " / "
							+ forumPhotoManager
									.countUploaded());
			
			if (dotImages.size() > 1) {
				
				// Every dot is reset first so that only the selected page's dot stays focused.
				for (int i = 0; i < dotImages.size(); i++) {
					dotImages
							.get(i)
							.setBackgroundResource(DrawableIds.page_indicator);
				}
				
				dotImages.get(position).setBackgroundResource(
						DrawableIds.page_indicator_focused);
			}
		}
		
	}
}
