/*
 * Maps each name to a fixed int, one public static final field per name, with no methods and no
 * state beyond these constants. The names run in character-code order and the values climb by
 * exactly one from 2131165184 to 2131165398, so each value equals the first plus the name's
 * position in that order. Every field is a compile-time constant, so code that reads one gets the
 * number copied in when that code is compiled. A changed value here reaches that code only after
 * it is recompiled.
 */
package com.obnolio.xiaoxuntong.drawable;

/**
 * Declared final so it cannot be subclassed; it still has the default public constructor, but an
 * instance carries nothing, since every member is static. All 215 fields hold distinct values, so
 * a value read back matches exactly one name.
 */
public final class DimenIds {
    /**
     * Sorts first, ahead of every abc_ name, because its leading capital C has a lower character
     * code than any lowercase letter; that makes it position zero, and 2131165184 the base that
     * every later value counts up from.
     */
    public static final int ConversationItemHeight = 2131165184;
    /**
     * Starts the run of abc_ names, which fill positions 1 through 75; for example
     * abc_switch_padding below is position 57, so its value is 2131165184 + 57 = 2131165241.
     */
    public static final int abc_action_bar_content_inset_material = 2131165185;
    public static final int abc_action_bar_content_inset_with_nav = 2131165186;
    public static final int abc_action_bar_default_height_material = 2131165187;
    public static final int abc_action_bar_default_padding_end_material = 2131165188;
    public static final int abc_action_bar_default_padding_start_material = 2131165189;
    public static final int abc_action_bar_elevation_material = 2131165190;
    public static final int abc_action_bar_icon_vertical_padding_material = 2131165191;
    public static final int abc_action_bar_overflow_padding_end_material = 2131165192;
    public static final int abc_action_bar_overflow_padding_start_material = 2131165193;
    public static final int abc_action_bar_stacked_max_height = 2131165194;
    public static final int abc_action_bar_stacked_tab_max_width = 2131165195;
    public static final int abc_action_bar_subtitle_bottom_margin_material = 2131165196;
    public static final int abc_action_bar_subtitle_top_margin_material = 2131165197;
    public static final int abc_action_button_min_height_material = 2131165198;
    public static final int abc_action_button_min_width_material = 2131165199;
    public static final int abc_action_button_min_width_overflow_material = 2131165200;
    public static final int abc_alert_dialog_button_bar_height = 2131165201;
    public static final int abc_alert_dialog_button_dimen = 2131165202;
    public static final int abc_button_inset_horizontal_material = 2131165203;
    public static final int abc_button_inset_vertical_material = 2131165204;
    public static final int abc_button_padding_horizontal_material = 2131165205;
    public static final int abc_button_padding_vertical_material = 2131165206;
    /**
     * The position-to-value rule holds mid-run as well: this name is position 23, and 2131165184 +
     * 23 = 2131165207.
     */
    public static final int abc_cascading_menus_min_smallest_width = 2131165207;
    public static final int abc_config_prefDialogWidth = 2131165208;
    public static final int abc_control_corner_material = 2131165209;
    public static final int abc_control_inset_material = 2131165210;
    public static final int abc_control_padding_material = 2131165211;
    public static final int abc_dialog_corner_radius_material = 2131165212;
    public static final int abc_dialog_fixed_height_major = 2131165213;
    public static final int abc_dialog_fixed_height_minor = 2131165214;
    public static final int abc_dialog_fixed_width_major = 2131165215;
    public static final int abc_dialog_fixed_width_minor = 2131165216;
    public static final int abc_dialog_list_padding_bottom_no_buttons = 2131165217;
    public static final int abc_dialog_list_padding_top_no_title = 2131165218;
    public static final int abc_dialog_min_width_major = 2131165219;
    public static final int abc_dialog_min_width_minor = 2131165220;
    public static final int abc_dialog_padding_material = 2131165221;
    public static final int abc_dialog_padding_top_material = 2131165222;
    public static final int abc_dialog_title_divider_material = 2131165223;
    /**
     * Dark and light variants sit next to each other, dark first, only because d sorts before l;
     * the two values differ by one, so mixing them up yields the neighbouring entry rather than an
     * error.
     */
    public static final int abc_disabled_alpha_material_dark = 2131165224;
    public static final int abc_disabled_alpha_material_light = 2131165225;
    public static final int abc_dropdownitem_icon_width = 2131165226;
    public static final int abc_dropdownitem_text_padding_left = 2131165227;
    public static final int abc_dropdownitem_text_padding_right = 2131165228;
    public static final int abc_edit_text_inset_bottom_material = 2131165229;
    public static final int abc_edit_text_inset_horizontal_material = 2131165230;
    public static final int abc_edit_text_inset_top_material = 2131165231;
    public static final int abc_floating_window_z = 2131165232;
    public static final int abc_list_item_padding_horizontal_material = 2131165233;
    public static final int abc_panel_menu_list_width = 2131165234;
    public static final int abc_progress_bar_height_material = 2131165235;
    public static final int abc_search_view_preferred_height = 2131165236;
    public static final int abc_search_view_preferred_width = 2131165237;
    public static final int abc_seekbar_track_background_height_material = 2131165238;
    public static final int abc_seekbar_track_progress_height_material = 2131165239;
    public static final int abc_select_dialog_padding_start_material = 2131165240;
    public static final int abc_switch_padding = 2131165241;
    /**
     * The abc_text_size_ names sort by their full text, so body_1 and body_2 come before button,
     * and display_1 through display_4 take four consecutive values, 2131165246 to 2131165249.
     */
    public static final int abc_text_size_body_1_material = 2131165242;
    public static final int abc_text_size_body_2_material = 2131165243;
    public static final int abc_text_size_button_material = 2131165244;
    public static final int abc_text_size_caption_material = 2131165245;
    public static final int abc_text_size_display_1_material = 2131165246;
    public static final int abc_text_size_display_2_material = 2131165247;
    public static final int abc_text_size_display_3_material = 2131165248;
    public static final int abc_text_size_display_4_material = 2131165249;
    public static final int abc_text_size_headline_material = 2131165250;
    public static final int abc_text_size_large_material = 2131165251;
    public static final int abc_text_size_medium_material = 2131165252;
    public static final int abc_text_size_menu_header_material = 2131165253;
    public static final int abc_text_size_menu_material = 2131165254;
    public static final int abc_text_size_small_material = 2131165255;
    public static final int abc_text_size_subhead_material = 2131165256;
    public static final int abc_text_size_subtitle_material_toolbar = 2131165257;
    public static final int abc_text_size_title_material = 2131165258;
    public static final int abc_text_size_title_material_toolbar = 2131165259;
    /**
     * First name after the abc_ run, at position 76; from here the lowercase names continue in the
     * same order with no gap in the numbering.
     */
    public static final int album_detail_item_border = 2131165260;
    public static final int album_detail_item_margin = 2131165261;
    public static final int app_market_icon_dimen = 2131165262;
    public static final int app_market_package_radio_text_size = 2131165263;
    public static final int app_market_page_margin = 2131165264;
    public static final int cardview_compat_inset_shadow = 2131165265;
    public static final int cardview_default_elevation = 2131165266;
    public static final int cardview_default_radius = 2131165267;
    public static final int classes_icon_dimen = 2131165268;
    public static final int clip_avatar_dimen = 2131165269;
    public static final int common_list_menu_item_height = 2131165270;
    public static final int compat_button_inset_horizontal_material = 2131165271;
    public static final int compat_button_inset_vertical_material = 2131165272;
    public static final int compat_button_padding_horizontal_material = 2131165273;
    public static final int compat_button_padding_vertical_material = 2131165274;
    public static final int compat_control_corner_material = 2131165275;
    /**
     * Like the other height and width pairs here, these two are adjacent with height first, so
     * each pair's width value is its height value plus one, as with 2131165276 and 2131165277.
     */
    public static final int compat_notification_large_icon_max_height = 2131165276;
    public static final int compat_notification_large_icon_max_width = 2131165277;
    public static final int contact_avatar_middle_dimen = 2131165278;
    public static final int contact_avatar_thumb_dimen = 2131165279;
    public static final int contact_info_height_dimen = 2131165280;
    public static final int contact_letter_item_height = 2131165281;
    public static final int contact_popup_menu_icon_width = 2131165282;
    /**
     * Same name tail as abc_disabled_alpha_material_dark above but a separate field with a
     * different value, 2131165283 against 2131165224; the two are not interchangeable when
     * matching by number.
     */
    public static final int disabled_alpha_material_dark = 2131165283;
    public static final int disabled_alpha_material_light = 2131165284;
    public static final int fastscroll_default_thickness = 2131165285;
    public static final int fastscroll_margin = 2131165286;
    public static final int fastscroll_minimum_range = 2131165287;
    public static final int forum_avatar_thumb_dimen = 2131165288;
    public static final int forum_image_clip_dimen = 2131165289;
    public static final int forum_image_thumb_dimen = 2131165290;
    public static final int forum_layout_margin_top = 2131165291;
    public static final int forum_like_comment_popmenu_height_dimen = 2131165292;
    public static final int forum_list_item_height = 2131165293;
    public static final int forum_notice_radio_btn_font_size = 2131165294;
    public static final int forum_notice_thumb_dimen = 2131165295;
    public static final int group_select_pop_window_width = 2131165296;
    public static final int highlight_alpha_material_colored = 2131165297;
    public static final int highlight_alpha_material_dark = 2131165298;
    public static final int highlight_alpha_material_light = 2131165299;
    public static final int hint_alpha_material_dark = 2131165300;
    public static final int hint_alpha_material_light = 2131165301;
    public static final int hint_pressed_alpha_material_dark = 2131165302;
    public static final int hint_pressed_alpha_material_light = 2131165303;
    /**
     * The three item_touch_helper_ entries take 2131165304 to 2131165306;
     * swipe_escape_max_velocity precedes swipe_escape_velocity since m sorts before v.
     */
    public static final int item_touch_helper_max_drag_scroll_per_frame = 2131165304;
    public static final int item_touch_helper_swipe_escape_max_velocity = 2131165305;
    public static final int item_touch_helper_swipe_escape_velocity = 2131165306;
    public static final int line_height = 2131165307;
    public static final int msg_mass_status_offset = 2131165308;
    public static final int msg_mass_status_pop_window_width = 2131165309;
    public static final int msg_richtext_image_large_thumb_dimen = 2131165310;
    public static final int msg_richtext_image_thumb_normal_dimen = 2131165311;
    public static final int msg_richtext_image_thumb_small_dimen = 2131165312;
    public static final int notice_image_thumb_dimen = 2131165313;
    /**
     * The notification_ names fill positions 130 through 144, fifteen consecutive values from
     * 2131165314 to 2131165328.
     */
    public static final int notification_action_icon_size = 2131165314;
    public static final int notification_action_text_size = 2131165315;
    public static final int notification_big_circle_margin = 2131165316;
    public static final int notification_content_margin_start = 2131165317;
    public static final int notification_large_icon_height = 2131165318;
    public static final int notification_large_icon_width = 2131165319;
    public static final int notification_main_column_padding_top = 2131165320;
    public static final int notification_media_narrow_margin = 2131165321;
    public static final int notification_right_icon_size = 2131165322;
    public static final int notification_right_side_padding_top = 2131165323;
    public static final int notification_small_icon_background_padding = 2131165324;
    public static final int notification_small_icon_size_as_large = 2131165325;
    public static final int notification_subtext_size = 2131165326;
    public static final int notification_top_pad = 2131165327;
    public static final int notification_top_pad_large_text = 2131165328;
    public static final int pick_date_font_size = 2131165329;
    public static final int pop_menu_width = 2131165330;
    public static final int popup_menu_icon_height = 2131165331;
    public static final int popup_menu_icon_width = 2131165332;
    public static final int popup_menu_text_size = 2131165333;
    /**
     * preference_item_padding precedes preference_item_padding_adjust because a name that is a
     * prefix of a longer one sorts first, giving 2131165334 against 2131165335.
     */
    public static final int preference_item_padding = 2131165334;
    public static final int preference_item_padding_adjust = 2131165335;
    public static final int preference_item_text_margin_left = 2131165336;
    public static final int preference_item_text_margin_top = 2131165337;
    public static final int preference_item_text_size = 2131165338;
    public static final int preview_image_dimen = 2131165339;
    public static final int progressbar_text_dimen = 2131165340;
    public static final int qa_image_list_height = 2131165341;
    public static final int qa_image_list_width = 2131165342;
    public static final int rect_bg_line_width = 2131165343;
    public static final int round_avatar_corner_dimen = 2131165344;
    /**
     * round_corner_dimen and round_corner_small_dimen come after round_avatar_corner_dimen since a
     * sorts before c; the three hold 2131165344 through 2131165346.
     */
    public static final int round_corner_dimen = 2131165345;
    public static final int round_corner_small_dimen = 2131165346;
    public static final int school_item_icon_dimen = 2131165347;
    public static final int school_item_padding_dimen = 2131165348;
    public static final int setting_childinfo_avatar_dimen = 2131165349;
    /**
     * The _ldpi and _mdpi suffixed names are separate fields, each with its own value; the
     * unsuffixed setting_childinfo_avatar_dimen comes before them by the same prefix rule.
     */
    public static final int setting_childinfo_avatar_dimen_ldpi = 2131165350;
    public static final int setting_childinfo_avatar_dimen_mdpi = 2131165351;
    public static final int setting_preference_confirm_btn_height = 2131165352;
    public static final int setting_preference_height = 2131165353;
    public static final int setting_userinfo_avatar_dimen = 2131165354;
    public static final int subtitle_corner_radius = 2131165355;
    public static final int subtitle_outline_width = 2131165356;
    public static final int subtitle_shadow_offset = 2131165357;
    public static final int subtitle_shadow_radius = 2131165358;
    /**
     * The text_size_sp_ names sort as text, not as numbers, so the order is 10 through 18, then
     * 38, then 6 through 9; text_size_sp_6 is therefore 2131165369, above text_size_sp_18 at
     * 2131165367, and the size in a name cannot be read off its value.
     */
    public static final int text_size_sp_10 = 2131165359;
    public static final int text_size_sp_11 = 2131165360;
    public static final int text_size_sp_12 = 2131165361;
    public static final int text_size_sp_13 = 2131165362;
    public static final int text_size_sp_14 = 2131165363;
    public static final int text_size_sp_15 = 2131165364;
    public static final int text_size_sp_16 = 2131165365;
    public static final int text_size_sp_17 = 2131165366;
    public static final int text_size_sp_18 = 2131165367;
    /**
     * Sits between sp_18 and sp_6 because its first digit 3 sorts after 1 and before 6.
     */
    public static final int text_size_sp_38 = 2131165368;
    public static final int text_size_sp_6 = 2131165369;
    public static final int text_size_sp_7 = 2131165370;
    public static final int text_size_sp_8 = 2131165371;
    public static final int text_size_sp_9 = 2131165372;
    public static final int title_btn_send_sms_height = 2131165373;
    public static final int title_btn_send_sms_padding = 2131165374;
    public static final int title_btn_send_sms_text_size = 2131165375;
    /**
     * The eight tooltip_ names take positions 192 through 199; precise_anchor_extra_offset
     * precedes precise_anchor_threshold because e sorts before t at the first differing character.
     */
    public static final int tooltip_corner_radius = 2131165376;
    public static final int tooltip_horizontal_padding = 2131165377;
    public static final int tooltip_margin = 2131165378;
    public static final int tooltip_precise_anchor_extra_offset = 2131165379;
    public static final int tooltip_precise_anchor_threshold = 2131165380;
    public static final int tooltip_vertical_padding = 2131165381;
    public static final int tooltip_y_offset_non_touch = 2131165382;
    public static final int tooltip_y_offset_touch = 2131165383;
    public static final int topic_detail_divider_height = 2131165384;
    public static final int topic_item_notice_dimen = 2131165385;
    public static final int treenode_height = 2131165386;
    public static final int treenode_icon_width = 2131165387;
    public static final int treenode_line_offset = 2131165388;
    public static final int treenode_offset = 2131165389;
    /**
     * vericode_height_dimen, vericode_text_size and vericode_width_dimen hold consecutive values,
     * 2131165390 to 2131165392, so text size lands between height and width purely by name order.
     */
    public static final int vericode_height_dimen = 2131165390;
    public static final int vericode_text_size = 2131165391;
    public static final int vericode_width_dimen = 2131165392;
    /**
     * video_preview_forum_dimen sorts before video_preview_forum_medium_dimen because d comes
     * before m, not because of any size relation between the two.
     */
    public static final int video_preview_forum_dimen = 2131165393;
    public static final int video_preview_forum_medium_dimen = 2131165394;
    public static final int video_preview_msg_dimen = 2131165395;
    public static final int vip_icon_dimen = 2131165396;
    public static final int vip_icon_large_dimen = 2131165397;
    /**
     * Last field, position 214, giving 215 constants in all; its value 2131165398 is 16318249
     * below Integer.MAX_VALUE, so every value here is a positive int. Adding a name in the middle
     * while keeping one value per position would shift every later value up by one, and code
     * compiled against the old numbers would keep the old ones.
     */
    public static final int web_bottom_control_icon_dimen = 2131165398;
}
