/*
 * Keeps 41 named int constants so other code can use a name instead of a literal number. The
 * values rise by one from each constant to the next, from the first to the last, and the names run
 * in alphabetical order. Each field is static, final and set by a constant expression, so the
 * compiler copies its value into every class that reads it, and a changed number reaches a reader
 * only once that reader is recompiled.
 */
package com.obnolio.xiaoxuntong.drawable;

/**
 * Final, with only static members, so it cannot be subclassed and an instance would hold no state.
 */
public final class AnimRes {
    public static final int abc_fade_in = 2130771968;
    public static final int abc_fade_out = 2130771969;
    public static final int abc_grow_fade_in_from_bottom = 2130771970;
    public static final int abc_popup_enter = 2130771971;
    public static final int abc_popup_exit = 2130771972;
    public static final int abc_shrink_fade_out_from_bottom = 2130771973;
    public static final int abc_slide_in_bottom = 2130771974;
    public static final int abc_slide_in_top = 2130771975;
    public static final int abc_slide_out_bottom = 2130771976;
    public static final int abc_slide_out_top = 2130771977;
    public static final int abc_tooltip_enter = 2130771978;
    public static final int abc_tooltip_exit = 2130771979;
    public static final int anim_point = 2130771980;
    public static final int anim_refresing_circle = 2130771981;
    public static final int backuping_image = 2130771982;
    public static final int circle_magnify = 2130771983;
    public static final int corners_anim = 2130771984;
    public static final int enter_lefttoright = 2130771985;
    public static final int enter_righttoleft = 2130771986;
    public static final int exit_lefttoright = 2130771987;
    public static final int exit_righttolieft = 2130771988;
    public static final int layout_anim_exit_righttolieft = 2130771989;
    public static final int menu_slide_panel_down = 2130771990;
    public static final int menu_slide_panel_up = 2130771991;
    public static final int popup_anim_in = 2130771992;
    public static final int popup_anim_left_in = 2130771993;
    public static final int popup_anim_left_out = 2130771994;
    public static final int popup_anim_out = 2130771995;
    public static final int popup_anim_right_in = 2130771996;
    public static final int popup_anim_right_out = 2130771997;
    public static final int popup_anim_scale_in = 2130771998;
    public static final int popup_anim_scale_out = 2130771999;
    public static final int scale_anim = 2130772000;
    public static final int slide_in_down = 2130772001;
    public static final int slide_in_up = 2130772002;
    public static final int slide_out_down = 2130772003;
    public static final int slide_out_up = 2130772004;
    public static final int upload_phone_a3 = 2130772005;
    public static final int upload_phone_a5 = 2130772006;
    public static final int upload_window_enter_anim = 2130772007;
    public static final int upload_window_exit_anim = 2130772008;

    /**
     * Empty public no-argument constructor; no caller needs an instance because every field is
     * static.
     */
    public AnimRes() {
    }
}
