/*
 * Builds a vertical, centered LinearLayout holding an ImageView above a TextView, then styles both
 * from the ImageText XML attributes. Both constructors run applyAttributes, which creates the
 * children first and only then reads attributes, so the views exist even when attrs is null and
 * only defaults apply. The children are exposed both as public fields and through getters, and
 * setText writes straight to the TextView.
 */
package com.obnolio.xiaoxuntong.beijing.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnolio.xiaoxuntong.drawable.StyleableRes;
import com.obnolio.xiaoxuntong.bj.util.CommonUtil2;

public class ImageText extends LinearLayout {

	/**
	 * The same Context passed to the constructor; it is used for the dp conversion of the text
	 * margin.
	 */
	private Context context;

	public ImageView imageView;

	public TextView textView;

	public ImageText(Context context) {
		this(context, null);
	}

	public ImageText(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		applyAttributes(attrs);
	}

	private void initViews() {
		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER);

		// Created with a wrap-content size; the imageSize attribute may later replace this with a
		// fixed square size.
		imageView = new ImageView(getContext());
		LinearLayout.LayoutParams img_params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		imageView.setLayoutParams(img_params);
		/***
		 * 该项设置为true后,imageView在设置了setSelected时才会起效
		 */
		imageView.setDuplicateParentStateEnabled(true);
		addView(imageView);

		textView = new TextView(getContext());
		LinearLayout.LayoutParams text_params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		textView.setLayoutParams(text_params);
		// Takes effect even though it is set after setLayoutParams, because the view holds this
		// same params object.
		text_params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		// A 5 dp gap between the image and the text, converted to pixels for the margin.
		int pxTextTop = CommonUtil2.dpToPx(context, 5.0F);
		text_params.topMargin = pxTextTop;
		// The one-argument setTextSize is in sp; the textSize attribute branch below overrides it
		// in pixels.
		textView.setTextSize(14);
		textView.setTextColor(Color.BLACK);
		textView.setHighlightColor(Color.DKGRAY);
		/***
		 * 该项设置为true后,textView在设置了setSelected时才会起效
		 */
		textView.setDuplicateParentStateEnabled(true);
		addView(textView);
	}

	private void applyAttributes(AttributeSet attrs) {
		// Must run before any attribute is read, because every branch below writes to imageView or
		// textView.
		initViews();

		if (attrs == null) {
			return;
		}

		TypedArray typedArray = getContext().obtainStyledAttributes(attrs,
				StyleableRes.ImageText);
		if (typedArray.hasValue(StyleableRes.ImageText_itSrc)) {
			Drawable imgSrc = typedArray
					.getDrawable(StyleableRes.ImageText_itSrc);
			imageView.setImageDrawable(imgSrc);
		}
		if (typedArray.hasValue(StyleableRes.ImageText_itText)) {
			String text = typedArray
					.getString(StyleableRes.ImageText_itText);
			textView.setText(text);
		}

		if (typedArray.hasValue(StyleableRes.ImageText_imageSize)) {
			// The one size is applied to both width and height, which forces a square image
			// whatever the drawable's shape.
			int width = typedArray.getDimensionPixelSize(StyleableRes.ImageText_imageSize, 46);
			// The cast holds because initViews gave the image LinearLayout.LayoutParams.
			LayoutParams p = (LayoutParams) imageView.getLayoutParams();
			p.width = width;
			p.height = p.width;
			imageView.setLayoutParams(p);
			// textview可以设单行显示，以防wrap_content时文字被换行。
			textView.setSingleLine(true);
			textView.setEllipsize(TextUtils.TruncateAt.END);
		}

		if (typedArray.hasValue(StyleableRes.ImageText_imageTextColor)) {
			ColorStateList csl = typedArray
					.getColorStateList(StyleableRes.ImageText_imageTextColor);
			textView.setTextColor(csl);
		}

		if (typedArray.hasValue(StyleableRes.ImageText_textSize)) {
			int textSize = typedArray.getDimensionPixelSize(StyleableRes.ImageText_textSize, (int) textView.getTextSize());
			// The attribute is already resolved to pixels, so PX units avoid scaling it a second
			// time as sp.
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		}

		// Returns the TypedArray to the framework pool; it must not be used after this.
		typedArray.recycle();
	}

	public ImageView getImageView() {
		return imageView;
	}

	public TextView getTextView() {
		return textView;
	}

	public void setText(CharSequence text) {
		textView.setText(text);
	}
}
