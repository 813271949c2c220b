/*
 * Shows the forum images held by the ForumState singleton in a swipeable pager with a row of
 * indicator dots, and lets the user save the image on screen to external storage. onCreateView
 * reads the image list once, builds one dot per image when there are at least two, and attaches
 * the adapter and DotPageChangeListener; onResume then moves the pager to ForumState's page index.
 * showSavePopup builds a bottom popup on first use and reuses it, with save and cancel listeners
 * built from this fragment. saveImage works on whatever PhotoView currentView holds, stores its
 * bitmap under a .jpg name and asks the media scanner to index the file.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.obnolio.xiaoxuntong.drawable.DrawableIds;
import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.StringIds;
import com.obnolio.xiaoxuntong.drawable.Style;
import com.obnolio.xiaoxuntong.drawable.ViewIds;
import com.obnolio.xiaoxuntong.bj.forum.ForumImage;
import com.obnolio.xiaoxuntong.bj.forum.ForumState;
import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.bj.util.CommonUtil2;
import com.obnolio.xiaoxuntong.bj.util.ImageUtil;
import com.obnolio.xiaoxuntong.bj.util.LogUtils2;
import com.obnolio.xiaoxuntong.beijing.widget.MyViewPage;
import com.obnolio.xiaoxuntong.bj.widget.photoview.PhotoView;

import java.io.File;
import java.util.List;

public class ForumBrowseImageScreen extends BaseFragment {
	//图片浏览模块
	private MyViewPage pager = null;		//页面
	private LinearLayout dotGroup = null;	//点布局
	/**
	 * Holds one slot per image, but the slots are filled only when there are two or more images;
	 * with a single image the one slot stays null.
	 */
	private ImageView[] dots = null;		//点
	
	/**
	 * The list returned by ForumState, read in onCreateView; its size fixes the number of dots.
	 */
	List<ForumImage> images = null;
	PagerAdapter adapter = new ForumImagePagerAdapter(this);
	/**
	 * Created on the first showSavePopup call and kept, so later calls only show it again.
	 */
	PopupWindow popupWindow = null; 
	private View popupView = null; 	
	/**
	 * saveImage casts this to PhotoView, so it has to hold the PhotoView of the visible page
	 * whenever a save runs.
	 */
	View currentView = null;
	LayoutInflater inflater;

	/**
	 * 保存目前的图片
	 */
	final void saveImage() {
		// The trailing slash lets a bare file name be appended directly, as saveImage does when it
		// builds the full path.
		String filePath = Environment.getExternalStorageDirectory() + "/dcim/Camera/";
		
		// "mounted" is the value of Environment.MEDIA_MOUNTED; any other state, such as read-only
		// or removed, ends with a toast and nothing is written.
		if(!Environment.getExternalStorageState().equals("mounted")) {
			Toast.makeText(engine.getActivity(), getString(StringIds.tip_sdcard_cannot_use),
					Toast.LENGTH_SHORT).show();
			
			return;
		}
		
		File file = new File(filePath);
		if (!file.exists()) {
			file.mkdirs();
		}
//	计算当前sd卡下剩余空间是否足够，不足5M时认为图片无法存下
		long availableSpace = CommonUtil2.getAvailableSpace(new File(filePath));
		// The limit is 5 * 1024 * 1024 = 5,242,880 bytes; with 4 MB free, for example, the user
		// gets the no-space toast and no file is written.
		if (availableSpace < 5 * 1024 * 1024) {
			Toast.makeText(engine.getActivity(),
					getString(StringIds.tip_sdcard_nomore_space_for_save_image),
					Toast.LENGTH_SHORT).show();
			return;
		}
		
		int imageIndex = pager.getCurrentItem();
		PhotoView imageView = (PhotoView) currentView;
		ProgressBar progress = (ProgressBar) imageView.getTag(ViewIds.progressBar);
		// While the progress bar stored as this view's tag is still visible, the save is skipped.
		if (progress != null && progress.getVisibility() == View.VISIBLE) return;
		
		Drawable drawable = null;
		// A TransitionDrawable fades from layer 0 to layer 1, so layer 1 is the image it ends on;
		// a plain BitmapDrawable is used as is, and any other drawable type ends the save.
		if (imageView.getDrawable() instanceof TransitionDrawable) {
			drawable = ((TransitionDrawable) imageView.getDrawable()).getDrawable(1);
		} else if (imageView.getDrawable() instanceof BitmapDrawable)	 {
			drawable = ((BitmapDrawable) imageView.getDrawable());
		} else {
			return;
		}
		
		BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
		
		ForumState state = ForumState.getInstance();
		List<ForumImage> list = state.getItems();
		
		// The name comes from the URL of the image at the pager's current index in ForumState's
		// list. Everything from the first dot on becomes ".jpg", so "a.b.png" turns into "a.jpg";
		// a name without a dot is kept unchanged, with no extension.
		String fileName = CommonUtil2.getFileNameFromPath(list.get(imageIndex).getUrl());
		if (fileName.indexOf(".") >= 0) {
			fileName = fileName.substring(0,	fileName.indexOf(".")) + ".jpg";
		}
		
		if (bitmapDrawable != null && bitmapDrawable.getBitmap() != null) {
			String fullFileName = filePath + fileName;
			File targetFile = new File(fullFileName);
	        
			// check if file already exists...
			if (targetFile.exists()) {
				Toast.makeText(engine.getActivity(), engine.getActivity().getString(StringIds.tip_file_exist), Toast.LENGTH_SHORT).show();
				return;
			}
			
			ImageUtil.saveBitmap(bitmapDrawable.getBitmap(), fullFileName, 90);
			
			Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			// The scanner broadcast carries the file Uri, since the scanner only reads those.
			intent.setData(Uri.fromFile(targetFile));

			//发送广播，通知图库更新
			engine.getActivity().sendBroadcast(intent);
			// The toast shows the directory, not the full file name.
			Toast.makeText(engine.getActivity(), getString(StringIds.tip_save_image_path, filePath),
					Toast.LENGTH_SHORT).show();
		}
	}
	
    @SuppressWarnings("deprecation")
	public void showSavePopup() {
    	
    	// A popup already on screen is left alone, so repeated taps do not stack windows.
    	if (popupWindow != null && popupWindow.isShowing()) return;
    	
		if (popupWindow == null) {
			popupView = LayoutInflater.from(engine.getActivity()).inflate(
					LayoutRes.save_image_pop_window, null);
			((Button) popupView.findViewById(ViewIds.save_btn)).setOnClickListener(new ConfirmDialogClickListener3(this));
			((Button) popupView.findViewById(ViewIds.cancel_btn)).setOnClickListener(new DialogDismissClickListener2(this));
			
			popupWindow = new PopupWindow(engine.getActivity());
			popupWindow.setFocusable(true);
			// On the platform a PopupWindow needs a background drawable for outside touches and
			// the back key to dismiss it.
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setContentView(popupView);
			popupWindow.setWidth(WindowManager.LayoutParams.FILL_PARENT);
			popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
			popupWindow.setAnimationStyle(Style.popuStyle);
		}

		// The window spans the full width and is anchored to the bottom of the activity's decor
		// view.
		popupWindow.showAtLocation(engine.getActivity().getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Highlights the dot of the selected page and resets every other dot; with zero or one image
     * the dots array is at most one long and nothing changes.
     */
    class DotPageChangeListener implements ViewPager.OnPageChangeListener {
		
		@Override
		public void onPageSelected(int index) {
			if (dots.length > 1) {
				for(int i=0; i<dots.length; i++) {
					dots[i].setBackgroundResource(DrawableIds.page_indicator);
				}
				// The selected index always maps to an existing dot here, because one dot is
				// created per image whenever this branch runs.
				dots[index].setBackgroundResource(DrawableIds.page_indicator_focused);
			}
		}
		
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			
		}
		
		@Override
		public void onPageScrollStateChanged(int state) {
			
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(LayoutRes.forum_browse_images, container, false);
		this.inflater = inflater;
		
		pager = (MyViewPage) rootView.findViewById(ViewIds.image_pager);
		dotGroup = (LinearLayout) rootView.findViewById(ViewIds.dotGroup);
		
        ForumState state = ForumState.getInstance();
        images = state.getItems();
        // The array is sized to the image count even when no dot views are created for it.
        dots = new ImageView[images.size()];
        if (images.size() > 1) {
	        for(int i=0; i<images.size(); i++) {
				View view = inflater.inflate(LayoutRes.forum_dot, null);
				ImageView dot = (ImageView) view.findViewById(ViewIds.dot_iv);
				
				dotGroup.addView(view);
				dots[i] = dot;
	        }
	        // The first dot starts focused because the pager starts on page 0; when onResume moves
	        // it to another index, the page-change listener moves the highlight.
	        dots[0].setBackgroundResource(DrawableIds.page_indicator_focused);
        }
        
        pager.setAdapter(adapter);
        pager.setOnPageChangeListener(new DotPageChangeListener());
        LogUtils2.logWarning("dcc", "BrowserImageManager.getInstance().getImageIndex()=" + state.getPageIndex());

		return rootView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		ForumState state = ForumState.getInstance();
		// The index is read on every resume, so coming back to this screen returns to the page
		// that ForumState holds at that moment.
		pager.setCurrentItem(state.getPageIndex());
	}
	
	@Override
	public void refresh(boolean isTabChecked) {
		
	}

	@Override
	public void handleMessage(Bundle message) {
		
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void onBack() {
		engine.goBack();
	}

}
