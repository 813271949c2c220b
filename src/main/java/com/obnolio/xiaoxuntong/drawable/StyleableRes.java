/*
 * Re-exports the generated R.styleable arrays and attribute indices under this package, so a
 * custom view can pass an array to obtainStyledAttributes and read each value at its matching
 * index.
 */
package com.obnolio.xiaoxuntong.drawable;

/**
 * Attribute sets of the custom views (declared in res/values/attrs.xml) and the index of each attribute.
 */
public final class StyleableRes {
    /**
     * Each int below is a position in the array declared above it and is valid only in the
     * TypedArray obtained with that array; the values come from R, so they follow attrs.xml.
     */
    public static final int[] ImageText = R.styleable.ImageText;
    public static final int ImageText_itSrc = R.styleable.ImageText_itSrc;
    public static final int ImageText_itText = R.styleable.ImageText_itText;
    public static final int ImageText_imageSize = R.styleable.ImageText_imageSize;
    public static final int ImageText_imageTextColor = R.styleable.ImageText_imageTextColor;
    public static final int ImageText_textSize = R.styleable.ImageText_textSize;

    public static final int[] RoundAngleImageView = R.styleable.RoundAngleImageView;
    public static final int RoundAngleImageView_roundWidth = R.styleable.RoundAngleImageView_roundWidth;
    public static final int RoundAngleImageView_roundHeight = R.styleable.RoundAngleImageView_roundHeight;
    public static final int RoundAngleImageView_iconDimen = R.styleable.RoundAngleImageView_iconDimen;

    /**
     * Only the array is given here, with no index constants, so no attribute of this view can be
     * read by index through this class.
     */
    public static final int[] VideoPlayerView = R.styleable.VideoPlayerView;

    public static final int[] VideoRecorderView = R.styleable.VideoRecorderView;
    public static final int VideoRecorderView_video_width = R.styleable.VideoRecorderView_video_width;
    public static final int VideoRecorderView_video_height = R.styleable.VideoRecorderView_video_height;
    public static final int VideoRecorderView_record_max_time = R.styleable.VideoRecorderView_record_max_time;
}
