/*
 * Shows an ad image in a dialog sized to the image, within 80% of the display width and 75% of its
 * height. The constructor works out the scaled size and wires listeners that save the ad time and
 * dismiss; onCreate applies that size to the window. Closing, tapping the image or pressing back
 * each stamp today's date into the user session.
 */
package com.obnolio.xiaoxuntong.beijing.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.obnolio.xiaoxuntong.drawable.AppEngine;
import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.Style;
import com.obnolio.xiaoxuntong.drawable.ViewIds;
import com.obnolio.xiaoxuntong.bj.contact.UserFileCache;
import com.obnolio.xiaoxuntong.bj.database.AppDatabaseHelper;
import com.obnolio.xiaoxuntong.bj.util.CommonUtil2;
import com.obnolio.xiaoxuntong.bj.util.ImageUtil;
import com.obnolio.xiaoxuntong.bj.util.LogUtils2;

import java.util.Date;

public class AdDialog extends Dialog implements DialogInterface.OnDismissListener {

	private Context context;
	private LayoutInflater inflater;
	private View contentView;
	private ImageView adImageView;
	private ImageView closeButton;
	private int dialogWidth;
	private int dialogHeight;
	private String adImagePath = null;
	AppEngine appManager;
	String adUrl = null;
	public AdDialog(Context context, String imagePath, String url) {
		super(context);
		this.context = context;
		Display display = ((WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE))
			   .getDefaultDisplay();
		getWindow().getAttributes();
		dialogWidth = (int) (display.getWidth() * 0.8);
		dialogHeight = (int) (display.getHeight() * 0.75);
		getContext().setTheme(Style.dialog_no_black);
		inflater = LayoutInflater.from(context);
		contentView = inflater.inflate(LayoutRes.advertisement_dailog, null);
		adImagePath = imagePath;
		adUrl = url;
		appManager = AppEngine.getInstance();
		// Must run before bindListeners, because loadAdImage is where adImageView and closeButton
		// are looked up.
		loadAdImage();
		bindListeners();
	}

	/**
	 * 绑定监听事件
	 */
	private void bindListeners() {
		closeButton.setOnClickListener(new AdCloseClickListener(this));
		adImageView.setOnClickListener(new AdDetailClickListener(this));
	}

	private void loadAdImage() {
		
		// When the bitmap is null, the size limits stay unchanged and the image view gets no
		// image.
		Bitmap adBitmap = ImageUtil.loadBitmap(adImagePath, 512);
		adImageView = (ImageView) contentView.findViewById(ViewIds.body_iv);

		if (adBitmap != null) {
			int bitmapWidth = adBitmap.getWidth();
			int bitmapHeight = adBitmap.getHeight();
			
			
			
			// Fits the width first, then the height, keeping aspect ratio. With limits 864x1440, a
			// 1000x2000 image becomes 864x1728, then 720x1440.
			if (bitmapWidth > dialogWidth) {
				float scale = (dialogWidth * 1.0f) / bitmapWidth;
				// 按照比例缩放
				bitmapHeight = (int) (bitmapHeight * scale);
				bitmapWidth = dialogWidth;
			}
			
			if (bitmapHeight > dialogHeight) {
				float scale = (dialogHeight * 1.0f) / bitmapHeight;
				// 按照比例缩放
				bitmapWidth = (int) (bitmapWidth * scale);
				bitmapHeight = dialogHeight;
			}
			/**小图片，直接调整到正好，不采用FITCENTER **/
			if(bitmapWidth < dialogWidth && bitmapHeight < dialogHeight){
				// Only reached when neither edge touched a limit. The image is enlarged by the
				// smaller factor so one edge meets its limit: 500x300 within 864x1440 gives scaleX
				// 1.728 < scaleY 4.8, so 864x518.
				float scaleX = (dialogWidth * 1.0f) / bitmapWidth;
				float scaleY = (dialogHeight * 1.0f) / bitmapHeight;
				if(scaleX < scaleY){
					bitmapWidth = dialogWidth;
					bitmapHeight = (int)(bitmapHeight * scaleX);
				}else{
					bitmapHeight = dialogHeight;
					bitmapWidth = (int)(bitmapWidth * scaleY);
				}
			}
			

			// Only the window shrinks to the scaled size; the bitmap itself is set unscaled.
			dialogWidth = bitmapWidth;
			dialogHeight = bitmapHeight;

			adImageView.setImageBitmap(adBitmap);
		}
		closeButton = (ImageView) contentView.findViewById(ViewIds.close_btn_iv);

	}
	
	/**
	 * Stores today's date as yyyyMMdd in the user session's ad time and saves the user to the app
	 * database.
	 */
	final void saveAdTime2() {
		LogUtils2.logWarning("XXT", "saveAdTime() ");
		Date date = new Date();
		UserFileCache.getInstance().getUserSession().setAdTime(CommonUtil2.formatDateWithPattern(date, "yyyyMMdd"));
		UserFileCache.getInstance().getUserSession().saveUser(AppDatabaseHelper.getDatabase(), false);
	}
	
	@Override
	public void onBackPressed() {
		// The default back handling cancels the dialog before the ad time is saved.
		super.onBackPressed();
		LogUtils2.logWarning("XXT", "onBackPressed() ");
		saveAdTime2();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(contentView);

		android.view.WindowManager.LayoutParams p = getWindow().getAttributes();
		p.width = dialogWidth;
		p.height = dialogHeight;
		getWindow().setAttributes(p);
		
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		Date date = new Date();
		LogUtils2.logWarning("XXT", "onDismiss..." + " time=" + CommonUtil2.formatDateWithPattern(date, "yyyyMMdd"));
		
	}

}
