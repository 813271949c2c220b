package com.obnolio.xiaoxuntong.drawable;

/**
 * Colour resource ids of the news lists, numbered on from Color2.
 */
public final class ColorIds {
    public static final int edu_news_home_education_color = 2131099662;
    public static final int edu_news_learning_guide_color = 2131099663;
    public static final int edu_news_study_news_color = 2131099664;
}
