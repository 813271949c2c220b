/*
 * Gives each colour used in code a named int id, to be resolved through the app's Resources before
 * drawing rather than used as a colour value itself; the class holds only constants.
 */
package com.obnolio.xiaoxuntong.drawable;

/**
 * Colour resource ids used in code. Values are consecutive from 2131099648 (0x7F060000),
 * type 0x06 being color.
 */
public final class Color2 {
    public static final int black = 2131099648;
    public static final int contact_detail_black_color = 2131099649;
    public static final int forgot_pwd_color_blue = 2131099650;
    public static final int forum_comment_author_color = 2131099651;
    public static final int forum_content_gray_color = 2131099652;
    public static final int grey = 2131099653;
    public static final int light_grey = 2131099654;
    public static final int login_teacher_text_color = 2131099655;
    public static final int nonvip_tip_text_color = 2131099656;
    public static final int notice_not_receipt_color = 2131099657;
    public static final int notice_receipt_color = 2131099658;
    public static final int page_topbar_bg_color = 2131099659;
    public static final int vip_tip_text_color = 2131099660;
    /**
     * Last of the run: 2131099648 + 13 gives 2131099661, 0x7F06000D; the next value, 2131099662,
     * is already used by ColorIds.
     */
    public static final int white = 2131099661;
}
