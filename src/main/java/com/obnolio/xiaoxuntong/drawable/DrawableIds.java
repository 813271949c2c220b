/*
 * Holds a flat table of named int constants, one per drawable name, with no methods, no instance
 * state and no order in which anything must be called. The values climb by exactly one from
 * 2131230721 for abc_ab_share_pack_mtrl_alpha to 2131231674 for yellow_star, 954 constants in all.
 * The names run in plain character order, so a name's place in the list fixes its number. Callers
 * only read these fields; because each is a static final int set from a literal, the compiler
 * copies the number into every class that uses it.
 */
package com.obnolio.xiaoxuntong.drawable;

/**
 * Being final, the class cannot be subclassed, and since no constructor is declared Java supplies
 * a public no-argument one whose instances hold nothing, as each field is static. Because the
 * values are compile-time constants that other classes inline, changing a number here reaches
 * those classes only after they are recompiled; until then they keep the old value. The same
 * property lets any of these names appear as a switch case label or an annotation argument.
 */
public final class DrawableIds {
    /**
     * Base of the whole run. Every later constant equals this value plus the count of entries
     * between them, so abc_action_bar_item_background_material is 2131230721 + 1 = 2131230722 and
     * abc_vector_test, 83 entries on, is 2131230804. Inserting or removing a name anywhere shifts
     * every value after it, which matters to any code that reaches one constant by adding an
     * offset to another.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131230721;
    public static final int abc_action_bar_item_background_material = 2131230722;
    public static final int abc_btn_borderless_material = 2131230723;
    public static final int abc_btn_check_material = 2131230724;
    /**
     * The zero-padded suffixes keep character order equal to numeric order: 000 sorts before 015,
     * so the two frames sit at 2131230725 and 2131230726 in that order.
     */
    public static final int abc_btn_check_to_on_mtrl_000 = 2131230725;
    public static final int abc_btn_check_to_on_mtrl_015 = 2131230726;
    public static final int abc_btn_colored_material = 2131230727;
    public static final int abc_btn_default_mtrl_shape = 2131230728;
    public static final int abc_btn_radio_material = 2131230729;
    public static final int abc_btn_radio_to_on_mtrl_000 = 2131230730;
    public static final int abc_btn_radio_to_on_mtrl_015 = 2131230731;
    /**
     * Same padding rule with five digits: 00001 and 00012 compare digit by digit, giving
     * 2131230732 then 2131230733.
     */
    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230732;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230733;
    public static final int abc_cab_background_internal_bg = 2131230734;
    public static final int abc_cab_background_top_material = 2131230735;
    public static final int abc_cab_background_top_mtrl_alpha = 2131230736;
    public static final int abc_control_background_material = 2131230737;
    public static final int abc_dialog_material_background = 2131230738;
    public static final int abc_edit_text_material = 2131230739;
    public static final int abc_ic_ab_back_material = 2131230740;
    public static final int abc_ic_arrow_drop_right_black_24dp = 2131230741;
    public static final int abc_ic_clear_material = 2131230742;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230743;
    public static final int abc_ic_go_search_api_material = 2131230744;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230745;
    public static final int abc_ic_menu_cut_mtrl_alpha = 2131230746;
    public static final int abc_ic_menu_overflow_material = 2131230747;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230748;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230749;
    public static final int abc_ic_menu_share_mtrl_alpha = 2131230750;
    public static final int abc_ic_search_api_material = 2131230751;
    /**
     * All three full stars come before the half stars because "black_" sorts ahead of "half_".
     * Full stars in 16, 36 and 48 dp take 2131230752 to 2131230754, and the half star of the same
     * size is always exactly 3 higher; for example, half 36dp is 2131230753 + 3 = 2131230756.
     */
    public static final int abc_ic_star_black_16dp = 2131230752;
    public static final int abc_ic_star_black_36dp = 2131230753;
    public static final int abc_ic_star_black_48dp = 2131230754;
    public static final int abc_ic_star_half_black_16dp = 2131230755;
    public static final int abc_ic_star_half_black_36dp = 2131230756;
    public static final int abc_ic_star_half_black_48dp = 2131230757;
    public static final int abc_ic_voice_search_api_material = 2131230758;
    /**
     * In each dark/light pair that follows, "dark" sorts before "light", so the light value is the
     * dark value plus one, as here with 2131230759 and 2131230760.
     */
    public static final int abc_item_background_holo_dark = 2131230759;
    public static final int abc_item_background_holo_light = 2131230760;
    public static final int abc_list_divider_material = 2131230761;
    public static final int abc_list_divider_mtrl_alpha = 2131230762;
    public static final int abc_list_focused_holo = 2131230763;
    public static final int abc_list_longpressed_holo = 2131230764;
    public static final int abc_list_pressed_holo_dark = 2131230765;
    public static final int abc_list_pressed_holo_light = 2131230766;
    /**
     * Another dark/light pair spaced by one: 2131230767 and 2131230768. The disabled and plain
     * selector pairs just below follow the same rule at 2131230769/770 and 2131230771/772.
     */
    public static final int abc_list_selector_background_transition_holo_dark = 2131230767;
    public static final int abc_list_selector_background_transition_holo_light = 2131230768;
    public static final int abc_list_selector_disabled_holo_dark = 2131230769;
    public static final int abc_list_selector_disabled_holo_light = 2131230770;
    public static final int abc_list_selector_holo_dark = 2131230771;
    public static final int abc_list_selector_holo_light = 2131230772;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230773;
    public static final int abc_popup_background_mtrl_mult = 2131230774;
    public static final int abc_ratingbar_indicator_material = 2131230775;
    public static final int abc_ratingbar_material = 2131230776;
    public static final int abc_ratingbar_small_material = 2131230777;
    public static final int abc_scrubber_control_off_mtrl_alpha = 2131230778;
    /**
     * The 000 and 005 suffixes again sort numerically thanks to padding, landing at 2131230779 and
     * 2131230780.
     */
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230779;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230780;
    public static final int abc_scrubber_primary_mtrl_alpha = 2131230781;
    public static final int abc_scrubber_track_mtrl_alpha = 2131230782;
    public static final int abc_seekbar_thumb_material = 2131230783;
    public static final int abc_seekbar_tick_mark_material = 2131230784;
    public static final int abc_seekbar_track_material = 2131230785;
    public static final int abc_spinner_mtrl_am_alpha = 2131230786;
    public static final int abc_spinner_textfield_background_material = 2131230787;
    public static final int abc_switch_thumb_material = 2131230788;
    public static final int abc_switch_track_mtrl_alpha = 2131230789;
    public static final int abc_tab_indicator_material = 2131230790;
    public static final int abc_tab_indicator_mtrl_alpha = 2131230791;
    public static final int abc_text_cursor_material = 2131230792;
    /**
     * Six handle entries run left, middle, right, each as a dark then light pair, filling
     * 2131230793 through 2131230798. The right light handle is therefore left dark plus 5, and the
     * middle pair starts at left dark plus 2.
     */
    public static final int abc_text_select_handle_left_mtrl_dark = 2131230793;
    public static final int abc_text_select_handle_left_mtrl_light = 2131230794;
    public static final int abc_text_select_handle_middle_mtrl_dark = 2131230795;
    public static final int abc_text_select_handle_middle_mtrl_light = 2131230796;
    public static final int abc_text_select_handle_right_mtrl_dark = 2131230797;
    public static final int abc_text_select_handle_right_mtrl_light = 2131230798;
    public static final int abc_textfield_activated_mtrl_alpha = 2131230799;
    public static final int abc_textfield_default_mtrl_alpha = 2131230800;
    public static final int abc_textfield_search_activated_mtrl_alpha = 2131230801;
    public static final int abc_textfield_search_default_mtrl_alpha = 2131230802;
    public static final int abc_textfield_search_material = 2131230803;
    /**
     * Last of the entries that share the abc_ prefix. That group spans 2131230721 to 2131230804,
     * which is 804 − 721 + 1 = 84 constants.
     */
    public static final int abc_vector_test = 2131230804;
    /**
     * The first name after the abc_ prefix takes the next number, 2131230805, with no gap between
     * the groups.
     */
    public static final int add_image_pic = 2131230805;
    public static final int add_pic_normal = 2131230806;
    public static final int add_pic_press = 2131230807;
    /**
     * "add_pic_press" sorts before "addrbook" because the underscore in "add_" comes before the
     * letter r, so the addrbook pair starts at 2131230808.
     */
    public static final int addrbook_btn_close = 2131230808;
    public static final int addrbook_btn_open = 2131230809;
    /**
     * The seven amp entries are consecutive, so ampN = 2131230809 + N; amp4 is 2131230813 and amp7
     * is 2131230816.
     */
    public static final int amp1 = 2131230810;
    public static final int amp2 = 2131230811;
    public static final int amp3 = 2131230812;
    public static final int amp4 = 2131230813;
    public static final int amp5 = 2131230814;
    public static final int amp6 = 2131230815;
    public static final int amp7 = 2131230816;
    /**
     * This value, 2131230817, lies 849 below windmill_frame_1 at 2131231666, so no fixed offset
     * links this name to those frames.
     */
    public static final int anim_windmill = 2131230817;
    /**
     * A shorter name sorts ahead of any longer name it prefixes, so each base icon precedes its
     * large form by one: parent at 2131230819 and parent_large at 2131230820, teacher at
     * 2131230821 and teacher_large at 2131230822.
     */
    public static final int app_icon = 2131230818;
    public static final int app_icon_parent = 2131230819;
    public static final int app_icon_parent_large = 2131230820;
    public static final int app_icon_teacher = 2131230821;
    public static final int app_icon_teacher_large = 2131230822;
    public static final int app_market_icon_default = 2131230823;
    /**
     * Six panel icons in character order, camera through sms, occupy 2131230824 to 2131230829.
     */
    public static final int app_panel_camera_icon = 2131230824;
    public static final int app_panel_comment_icon = 2131230825;
    public static final int app_panel_homework_icon = 2131230826;
    public static final int app_panel_pic_icon = 2131230827;
    public static final int app_panel_score_icon = 2131230828;
    public static final int app_panel_sms_icon = 2131230829;
    public static final int arrow = 2131230830;
    public static final int arrow_close = 2131230831;
    public static final int arrow_open = 2131230832;
    public static final int arrow_right = 2131230833;
    /**
     * The sizes follow spelling, not size: plain, big, mid, small at 2131230834 to 2131230837. The
     * two masks that come next reuse the big-then-mid order at 2131230838 and 2131230839.
     */
    public static final int avatar_default = 2131230834;
    public static final int avatar_default_big = 2131230835;
    public static final int avatar_default_mid = 2131230836;
    public static final int avatar_default_small = 2131230837;
    public static final int avatar_mask_big = 2131230838;
    public static final int avatar_mask_mid = 2131230839;
    public static final int back_nav_bar_icon = 2131230840;
    public static final int bg_add_contact = 2131230841;
    public static final int bg_album_list_item = 2131230842;
    public static final int bg_album_list_item_num = 2131230843;
    /**
     * Spellings such as focusd and unfocusd are used as they stand. "press" precedes "pressed" by
     * the prefix rule, giving 2131230847 and 2131230848.
     */
    public static final int bg_btn_backup_disable = 2131230844;
    public static final int bg_btn_default = 2131230845;
    public static final int bg_btn_focusd = 2131230846;
    public static final int bg_btn_press = 2131230847;
    public static final int bg_btn_pressed = 2131230848;
    public static final int bg_btn_unfocusd = 2131230849;
    public static final int bg_edit_gray = 2131230850;
    public static final int bg_family_bule_btn = 2131230851;
    /**
     * "family_" sorts before "familycloud" since the underscore precedes c, so the cloud entry
     * comes second at 2131230852.
     */
    public static final int bg_familycloud_album_shape = 2131230852;
    public static final int bg_menu_pop_window = 2131230853;
    public static final int bg_storage_space = 2131230854;
    public static final int bg_trans_progress_bar = 2131230855;
    public static final int bg_trans_tab_line = 2131230856;
    public static final int bg_verify_contact = 2131230857;
    public static final int bg_white_round_radius = 2131230858;
    public static final int bottom_shadow_bg = 2131230859;
    /**
     * Normal, pressed and selector take 2131230860 to 2131230862. The selector is the highest of
     * the three here only because "selector" sorts after both state names.
     */
    public static final int btn_alias_edit_normal = 2131230860;
    public static final int btn_alias_edit_pressed = 2131230861;
    public static final int btn_alias_edit_selector = 2131230862;
    public static final int btn_check_off = 2131230863;
    public static final int btn_check_on = 2131230864;
    /**
     * "ad_" sorts ahead of "adv", so both btn_close_ad entries, at 2131230865 and 2131230866,
     * precede btn_close_advertisement at 2131230867.
     */
    public static final int btn_close_ad_normal = 2131230865;
    public static final int btn_close_ad_pressed = 2131230866;
    public static final int btn_close_advertisement = 2131230867;
    public static final int btn_common_no_network = 2131230868;
    /**
     * Each plain name comes just before its variant ending in 1: normal 2131230869, normal1
     * 2131230870, pressed 2131230871, pressed1 2131230872. The non-blue normal and pressed entries
     * follow at 2131230873 and 2131230874.
     */
    public static final int btn_msg_send_blue_normal = 2131230869;
    public static final int btn_msg_send_blue_normal1 = 2131230870;
    public static final int btn_msg_send_blue_pressed = 2131230871;
    public static final int btn_msg_send_blue_pressed1 = 2131230872;
    public static final int btn_msg_send_normal = 2131230873;
    public static final int btn_msg_send_pressed = 2131230874;
    public static final int btn_select_group_bg = 2131230875;
    public static final int btn_send_v2 = 2131230876;
    /**
     * Disabled, normal and pressed for this style run 2131230877 to 2131230879 in character order.
     */
    public static final int btn_standart_blue_disabled = 2131230877;
    public static final int btn_standart_blue_normal = 2131230878;
    public static final int btn_standart_blue_pressed = 2131230879;
    public static final int btn_start_expirence = 2131230880;
    public static final int btn_start_expirence_normal = 2131230881;
    public static final int btn_start_expirence_pressed = 2131230882;
    /**
     * The dialog button group runs background, button, button_normal, button_pressed, cancel and
     * cancel_normal across 2131230883 to 2131230888.
     */
    public static final int btn_style_alert_dialog_background = 2131230883;
    public static final int btn_style_alert_dialog_button = 2131230884;
    public static final int btn_style_alert_dialog_button_normal = 2131230885;
    public static final int btn_style_alert_dialog_button_pressed = 2131230886;
    public static final int btn_style_alert_dialog_cancel = 2131230887;
    public static final int btn_style_alert_dialog_cancel_normal = 2131230888;
    public static final int btn_style_green = 2131230889;
    /**
     * The style "one" states take 2131230890 to 2131230892, and the style "two" states repeat the
     * focused, normal, pressed order three higher, at 2131230893 to 2131230895.
     */
    public static final int btn_style_one_focused = 2131230890;
    public static final int btn_style_one_normal = 2131230891;
    public static final int btn_style_one_pressed = 2131230892;
    public static final int btn_style_two_focused = 2131230893;
    public static final int btn_style_two_normal = 2131230894;
    public static final int btn_style_two_pressed = 2131230895;
    public static final int btn_style_white = 2131230896;
    public static final int btn_text_color_selector = 2131230897;
    public static final int button_bg_selector = 2131230898;
    public static final int button_selector = 2131230899;
    public static final int button_syte = 2131230900;
    /**
     * Camera names split around "capture": capture, capture_pressed and capture_selector sit at
     * 2131230901 to 2131230903, then close, normal, pick_picture, press and selector follow up to
     * 2131230908.
     */
    public static final int camera_capture = 2131230901;
    public static final int camera_capture_pressed = 2131230902;
    public static final int camera_capture_selector = 2131230903;
    public static final int camera_close = 2131230904;
    public static final int camera_normal = 2131230905;
    public static final int camera_pick_picture = 2131230906;
    public static final int camera_press = 2131230907;
    public static final int camera_selector = 2131230908;
    public static final int category_empty_file_icon = 2131230909;
    public static final int category_item_selected = 2131230910;
    public static final int certification = 2131230911;
    public static final int charge_flag = 2131230912;
    /**
     * Keyboard comes before voice, each as normal then pressed, filling 2131230913 to 2131230916.
     */
    public static final int chatting_setmode_keyboard_btn_normal = 2131230913;
    public static final int chatting_setmode_keyboard_btn_pressed = 2131230914;
    public static final int chatting_setmode_voice_btn_normal = 2131230915;
    public static final int chatting_setmode_voice_btn_pressed = 2131230916;
    /**
     * "expand_" names sort before the bare "hidden" and "show", so the expand pair takes
     * 2131230917 and 2131230918 and the plain pair 2131230919 and 2131230920.
     */
    public static final int check_btn_expand_hidden = 2131230917;
    public static final int check_btn_expand_show = 2131230918;
    public static final int check_btn_hidden = 2131230919;
    public static final int check_btn_show = 2131230920;
    public static final int check_off = 2131230921;
    public static final int check_on = 2131230922;
    public static final int checkbox = 2131230923;
    public static final int checkbox_list = 2131230924;
    public static final int checkbox_open_close_contact = 2131230925;
    public static final int checkbox_open_close_control = 2131230926;
    /**
     * circle_white_1 follows circle_white by the prefix rule, closing this group at 2131230932,
     * six entries after circle at 2131230927.
     */
    public static final int circle = 2131230927;
    public static final int circle_backup_pot = 2131230928;
    public static final int circle_gray = 2131230929;
    public static final int circle_red = 2131230930;
    public static final int circle_white = 2131230931;
    public static final int circle_white_1 = 2131230932;
    public static final int class_forum_bg = 2131230933;
    public static final int class_forum_icon = 2131230934;
    public static final int class_work_feedback_review_bg = 2131230935;
    public static final int cloud_progress_bar_drawable = 2131230936;
    public static final int cloud_progress_bar_solid = 2131230937;
    public static final int color_white = 2131230938;
    public static final int comment_list_bg = 2131230939;
    public static final int comment_list_item_author_selector = 2131230940;
    public static final int compose_clear_selector = 2131230941;
    public static final int compose_clearbutton_background = 2131230942;
    public static final int compose_clearbutton_background_press = 2131230943;
    public static final int confirm_dialog_bg = 2131230944;
    public static final int contact_detail_to_add_contact = 2131230945;
    public static final int contact_detail_to_call = 2131230946;
    public static final int contact_detail_to_msg = 2131230947;
    public static final int contact_detail_to_page = 2131230948;
    public static final int contact_select_group = 2131230949;
    public static final int contact_select_person = 2131230950;
    public static final int contact_title_bg = 2131230951;
    /**
     * Seven tip entries, 2131230952 to 2131230958; "combine_funcs" precedes "combine_tip" because
     * f sorts before t.
     */
    public static final int cover_combine_funcs_tip = 2131230952;
    public static final int cover_combine_tip = 2131230953;
    public static final int cover_confirm_tip = 2131230954;
    public static final int cover_more_funcs_tip = 2131230955;
    public static final int cover_notice_tip = 2131230956;
    public static final int cover_parent_contact_tip = 2131230957;
    public static final int cover_teacher_contact_tip = 2131230958;
    public static final int credit_home_bg_normal = 2131230959;
    public static final int credit_home_bg_slected = 2131230960;
    public static final int custom_group_enfold = 2131230961;
    public static final int dailog = 2131230962;
    public static final int dailog_me = 2131230963;
    /**
     * The largest family of button names, fifteen entries from 2131230964 to 2131230978. "nor"
     * precedes "normal" by the prefix rule at 2131230969 and 2131230970, and "press" precedes
     * "pressed" at 2131230971 and 2131230972.
     */
    public static final int default_btn = 2131230964;
    public static final int default_btn_blue = 2131230965;
    public static final int default_btn_blue_normal = 2131230966;
    public static final int default_btn_blue_pressed = 2131230967;
    public static final int default_btn_blue_standard = 2131230968;
    public static final int default_btn_nor = 2131230969;
    public static final int default_btn_normal = 2131230970;
    public static final int default_btn_press = 2131230971;
    public static final int default_btn_pressed = 2131230972;
    public static final int default_btn_red = 2131230973;
    public static final int default_btn_red_normal = 2131230974;
    public static final int default_btn_red_press = 2131230975;
    public static final int default_btn_small = 2131230976;
    public static final int default_btn_small_normal = 2131230977;
    public static final int default_btn_small_press = 2131230978;
    /**
     * The base name is lowest, followed by its focused and normal forms, 2131230979 to 2131230981.
     */
    public static final int default_edit = 2131230979;
    public static final int default_edit_focused = 2131230980;
    public static final int default_edit_normal = 2131230981;
    public static final int del_pic = 2131230982;
    public static final int dialog_confirm_background = 2131230983;
    public static final int dot_bg_selector = 2131230984;
    public static final int down_arrow_icon = 2131230985;
    public static final int drawable_arrow = 2131230986;
    public static final int error_icon = 2131230987;
    public static final int et_cursor_black = 2131230988;
    public static final int evaluation_checked_k12 = 2131230989;
    public static final int evaluation_uncheck2 = 2131230990;
    public static final int family_normal_corner = 2131230991;
    public static final int family_pressed_corner = 2131230992;
    public static final int female = 2131230993;
    public static final int find = 2131230994;
    public static final int flash_torch_off = 2131230995;
    public static final int flash_torch_on = 2131230996;
    public static final int float_bt_parent = 2131230997;
    public static final int float_bt_tearcher = 2131230998;
    public static final int float_screen_bg = 2131230999;
    /**
     * Each float_screen action has a plain entry followed by its _p entry one higher: close
     * 2131231000/2131231001, sendclass 2131231002/2131231003, sendmsg 2131231004/2131231005,
     * sendnoti 2131231006/2131231007, sendtest 2131231008/2131231009.
     */
    public static final int float_screen_close = 2131231000;
    public static final int float_screen_close_p = 2131231001;
    public static final int float_screen_sendclass = 2131231002;
    public static final int float_screen_sendclass_p = 2131231003;
    public static final int float_screen_sendmsg = 2131231004;
    public static final int float_screen_sendmsg_p = 2131231005;
    public static final int float_screen_sendnoti = 2131231006;
    public static final int float_screen_sendnoti_p = 2131231007;
    public static final int float_screen_sendtest = 2131231008;
    public static final int float_screen_sendtest_p = 2131231009;
    public static final int float_screen_title = 2131231010;
    public static final int forum_coment_list_bg = 2131231011;
    /**
     * The digit 2 sorts before the underscore, so btn2 at 2131231013 sits between the plain btn at
     * 2131231012 and btn_normal at 2131231014, with btn_pressed at 2131231015.
     */
    public static final int forum_comment_btn = 2131231012;
    public static final int forum_comment_btn2 = 2131231013;
    public static final int forum_comment_btn_normal = 2131231014;
    public static final int forum_comment_btn_pressed = 2131231015;
    public static final int forum_comment_head_divider = 2131231016;
    public static final int forum_comment_ico = 2131231017;
    public static final int forum_content_enfold = 2131231018;
    public static final int forum_content_expand = 2131231019;
    public static final int forum_del_topic_btn = 2131231020;
    public static final int forum_del_topic_btn_normal = 2131231021;
    public static final int forum_del_topic_btn_pressed = 2131231022;
    public static final int forum_footer_bg_white = 2131231023;
    public static final int forum_homepage_avatar_bg = 2131231024;
    public static final int forum_homepage_default_bg = 2131231025;
    public static final int forum_notice_topic = 2131231026;
    public static final int forum_post_photo_btn_new = 2131231027;
    public static final int forum_post_photo_btn_normal = 2131231028;
    public static final int forum_post_photo_btn_pressed = 2131231029;
    public static final int forum_right_content_bg = 2131231030;
    public static final int forum_share_link_icon = 2131231031;
    public static final int forum_topic_icon_detail = 2131231032;
    public static final int forum_topic_list_item_bg = 2131231033;
    public static final int friends_sends_pictures_no = 2131231034;
    public static final int gridview_selector = 2131231035;
    /**
     * Spelling is used as it stands; "defaul_" sorts before "default" because the underscore
     * precedes t, so the small entry, 2131231036, comes before the mid entry, 2131231037.
     */
    public static final int group_avatar_defaul_small = 2131231036;
    public static final int group_avatar_default_mid = 2131231037;
    public static final int group_indicator = 2131231038;
    public static final int group_title_bg = 2131231039;
    public static final int groupempty_img = 2131231040;
    /**
     * Each btn triple runs base, normal, pressed: add at 2131231041 to 2131231043 and del at
     * 2131231044 to 2131231046. "del_btn" precedes "delete_btn" at 2131231047, and the minus pair
     * ends at 2131231049.
     */
    public static final int groupinfo_add_btn = 2131231041;
    public static final int groupinfo_add_btn_normal = 2131231042;
    public static final int groupinfo_add_btn_pressed = 2131231043;
    public static final int groupinfo_del_btn = 2131231044;
    public static final int groupinfo_del_btn_normal = 2131231045;
    public static final int groupinfo_del_btn_pressed = 2131231046;
    public static final int groupinfo_delete_btn = 2131231047;
    public static final int groupinfo_minus_btn_normal = 2131231048;
    public static final int groupinfo_minus_btn_pressed = 2131231049;
    /**
     * "guid_" sorts before "guide" because the underscore precedes e, so this entry, 2131231050,
     * sits just below guide_1.
     */
    public static final int guid_start_app_btn = 2131231050;
    /**
     * The numbered pages are consecutive, so guide_N = 2131231050 + N; guide_4 is 2131231054.
     */
    public static final int guide_1 = 2131231051;
    public static final int guide_2 = 2131231052;
    public static final int guide_3 = 2131231053;
    public static final int guide_4 = 2131231054;
    /**
     * Banner frames 1 to 4 take 2131231055 to 2131231058 and the human frames 2131231059 to
     * 2131231062, so the human frame for a given number is its banner frame plus 4; human2 =
     * 2131231056 + 4 = 2131231060.
     */
    public static final int guide_banner1 = 2131231055;
    public static final int guide_banner2 = 2131231056;
    public static final int guide_banner3 = 2131231057;
    public static final int guide_banner4 = 2131231058;
    public static final int guide_human1 = 2131231059;
    public static final int guide_human2 = 2131231060;
    public static final int guide_human3 = 2131231061;
    public static final int guide_human4 = 2131231062;
    public static final int guide_line_off = 2131231063;
    public static final int guide_line_on = 2131231064;
    public static final int guide_little_star_blue = 2131231065;
    public static final int guide_little_star_red = 2131231066;
    public static final int guide_little_star_yellow = 2131231067;
    /**
     * The page art is grouped by page, then by item name: page1 has five items at 2131231068 to
     * 2131231072, pages 2 and 3 four each at 2131231073 to 2131231080, and page4 three at
     * 2131231081 to 2131231083.
     */
    public static final int guide_page1_calandar = 2131231068;
    public static final int guide_page1_camera = 2131231069;
    public static final int guide_page1_chat = 2131231070;
    public static final int guide_page1_circle = 2131231071;
    public static final int guide_page1_flower = 2131231072;
    public static final int guide_page2_flower = 2131231073;
    public static final int guide_page2_pink = 2131231074;
    public static final int guide_page2_purple = 2131231075;
    public static final int guide_page2_yellow = 2131231076;
    public static final int guide_page3_article_item = 2131231077;
    public static final int guide_page3_blue = 2131231078;
    public static final int guide_page3_flower = 2131231079;
    public static final int guide_page3_white = 2131231080;
    public static final int guide_page4_blue_star = 2131231081;
    public static final int guide_page4_books = 2131231082;
    public static final int guide_page4_red_star = 2131231083;
    /**
     * The three screens are consecutive, screenN = 2131231083 + N, and the four waves after the
     * start button likewise give waveN = 2131231087 + N.
     */
    public static final int guide_screen1 = 2131231084;
    public static final int guide_screen2 = 2131231085;
    public static final int guide_screen3 = 2131231086;
    public static final int guide_start_button = 2131231087;
    public static final int guide_wave1 = 2131231088;
    public static final int guide_wave2 = 2131231089;
    public static final int guide_wave3 = 2131231090;
    public static final int guide_wave4 = 2131231091;
    public static final int home_page_no_network_background = 2131231092;
    public static final int hyaline = 2131231093;
    public static final int ic_launcher_background = 2131231094;
    public static final int ic_launcher_foreground = 2131231095;
    /**
     * Pairs run normal then pressed for first, last, plain and then both single forms. "single2_"
     * sorts before "single_" because the digit precedes the underscore, so single2 takes
     * 2131231102/2131231103 and single 2131231104/2131231105.
     */
    public static final int ic_preference_first_normal = 2131231096;
    public static final int ic_preference_first_pressed = 2131231097;
    public static final int ic_preference_last_normal = 2131231098;
    public static final int ic_preference_last_pressed = 2131231099;
    public static final int ic_preference_normal = 2131231100;
    public static final int ic_preference_pressed = 2131231101;
    public static final int ic_preference_single2_normal = 2131231102;
    public static final int ic_preference_single2_pressed = 2131231103;
    public static final int ic_preference_single_normal = 2131231104;
    public static final int ic_preference_single_pressed = 2131231105;
    /**
     * "back_new" sorts before "backup" because the underscore precedes u; "class" before "close"
     * because a precedes o.
     */
    public static final int icon_activity_news_blank_logo = 2131231106;
    public static final int icon_back_new = 2131231107;
    public static final int icon_backup_thum_circle = 2131231108;
    public static final int icon_class = 2131231109;
    public static final int icon_class_forum = 2131231110;
    public static final int icon_close_new = 2131231111;
    public static final int icon_communication = 2131231112;
    public static final int icon_curriculum = 2131231113;
    public static final int icon_detail_new_black = 2131231114;
    public static final int icon_download_del = 2131231115;
    public static final int icon_download_pause = 2131231116;
    public static final int icon_download_start = 2131231117;
    public static final int icon_edu_news_blank_logo = 2131231118;
    public static final int icon_empty_edu_news = 2131231119;
    public static final int icon_family_bg_selected = 2131231120;
    public static final int icon_family_bg_unselected = 2131231121;
    public static final int icon_flower = 2131231122;
    public static final int icon_login_confirm = 2131231123;
    public static final int icon_login_mobile = 2131231124;
    public static final int icon_login_pwd = 2131231125;
    public static final int icon_login_title_round = 2131231126;
    public static final int icon_login_title_text = 2131231127;
    public static final int icon_login_vcode = 2131231128;
    public static final int icon_performance_effort = 2131231129;
    public static final int icon_performance_good = 2131231130;
    public static final int icon_performance_item_good = 2131231131;
    public static final int icon_pull_refresh_progress = 2131231132;
    public static final int icon_right_guide_arrow = 2131231133;
    public static final int icon_send_notify = 2131231134;
    public static final int icon_take_photo = 2131231135;
    public static final int icon_unread = 2131231136;
    public static final int icon_unread_new = 2131231137;
    public static final int icon_web_control_home = 2131231138;
    public static final int icon_web_control_refresh = 2131231139;
    public static final int icon_wx_share_session = 2131231140;
    public static final int icon_wx_share_timeline = 2131231141;
    public static final int image_default = 2131231142;
    public static final int image_default_2x = 2131231143;
    /**
     * Same layout as the preference icons above, with one addition: pressed_bg follows pressed at
     * 2131231150, pushing the single pair up to 2131231151 and 2131231152.
     */
    public static final int is_item_first_normal = 2131231144;
    public static final int is_item_first_pressed = 2131231145;
    public static final int is_item_last_normal = 2131231146;
    public static final int is_item_last_pressed = 2131231147;
    public static final int is_item_normal = 2131231148;
    public static final int is_item_pressed = 2131231149;
    public static final int is_item_pressed_bg = 2131231150;
    public static final int is_item_single_normal = 2131231151;
    public static final int is_item_single_pressed = 2131231152;
    public static final int is_preference_first_item = 2131231153;
    public static final int is_preference_item = 2131231154;
    public static final int is_preference_last_item = 2131231155;
    public static final int is_preference_single_item = 2131231156;
    /**
     * Positions sort alphabetically as bottom, middle, single, top at 2131231157 to 2131231160, so
     * the values do not follow the top-to-bottom order on screen.
     */
    public static final int is_round_rect_pref_bottom = 2131231157;
    public static final int is_round_rect_pref_middle = 2131231158;
    public static final int is_round_rect_pref_single = 2131231159;
    public static final int is_round_rect_pref_top = 2131231160;
    public static final int list_checked = 2131231161;
    public static final int list_close_arrow = 2131231162;
    public static final int list_del = 2131231163;
    public static final int list_disabled = 2131231164;
    public static final int list_divider_line = 2131231165;
    public static final int list_divider_line2 = 2131231166;
    public static final int list_open_arrow = 2131231167;
    public static final int list_unchecked = 2131231168;
    public static final int listview_both_blank_divider = 2131231169;
    public static final int listview_left_blank_divider = 2131231170;
    public static final int listview_selector = 2131231171;
    public static final int listview_selector_gray = 2131231172;
    public static final int listview_selector_white = 2131231173;
    /**
     * The digit 4 sorts before any letter, so login_4g takes the first login value, 2131231174;
     * "header" precedes "header_right" by the prefix rule.
     */
    public static final int login_4g = 2131231174;
    public static final int login_float = 2131231175;
    public static final int login_header = 2131231176;
    public static final int login_header_right = 2131231177;
    public static final int login_password_icon = 2131231178;
    public static final int login_phone_icon = 2131231179;
    public static final int login_select = 2131231180;
    public static final int login_unselect = 2131231181;
    public static final int logo = 2131231182;
    public static final int main_color_shape_4dp = 2131231183;
    public static final int male = 2131231184;
    public static final int master_notice_icon = 2131231185;
    /**
     * Incoming comes before outgoing, each as normal then pressed: 2131231186 to 2131231189.
     */
    public static final int message_in_normal = 2131231186;
    public static final int message_in_pressed = 2131231187;
    public static final int message_out_normal = 2131231188;
    public static final int message_out_pressed = 2131231189;
    public static final int mian_color_shape_p = 2131231190;
    public static final int mmfooter_bg_white = 2131231191;
    public static final int more_right_icon = 2131231192;
    public static final int more_right_icon_white = 2131231193;
    public static final int msg_audio_btn_normal = 2131231194;
    public static final int msg_audio_btn_press = 2131231195;
    public static final int msg_audio_icon = 2131231196;
    /**
     * The three playback frames are consecutive, frameN = 2131231196 + N, and the "me" frames
     * follow directly, so me_frameN = frameN + 3; me_frame2 = 2131231198 + 3 = 2131231201.
     */
    public static final int msg_audio_play_frame1 = 2131231197;
    public static final int msg_audio_play_frame2 = 2131231198;
    public static final int msg_audio_play_frame3 = 2131231199;
    public static final int msg_audio_play_me_frame1 = 2131231200;
    public static final int msg_audio_play_me_frame2 = 2131231201;
    public static final int msg_audio_play_me_frame3 = 2131231202;
    public static final int msg_audio_playing_anim = 2131231203;
    public static final int msg_audio_playing_me_anim = 2131231204;
    public static final int msg_control_divider_line = 2131231205;
    /**
     * The "me" pair comes first because m sorts before n: me_normal 2131231206, me_press
     * 2131231207, normal 2131231208, press 2131231209.
     */
    public static final int msg_dailog_me_normal = 2131231206;
    public static final int msg_dailog_me_press = 2131231207;
    public static final int msg_dailog_normal = 2131231208;
    public static final int msg_dailog_press = 2131231209;
    public static final int msg_icon_flower = 2131231210;
    public static final int msg_in_bg_selector = 2131231211;
    public static final int msg_out_bg_selector = 2131231212;
    public static final int msg_quick_reply_btn = 2131231213;
    public static final int msg_quick_reply_btn_pressed = 2131231214;
    public static final int msg_send_action = 2131231215;
    public static final int msg_send_audio = 2131231216;
    /**
     * Each cancel state is followed by its large form, for example normal at 2131231219 and
     * normal_large at 2131231220, because a shorter name sorts ahead of any longer name it
     * prefixes.
     */
    public static final int msg_send_cancel_btn = 2131231217;
    public static final int msg_send_cancel_large_btn = 2131231218;
    public static final int msg_send_cancel_normal = 2131231219;
    public static final int msg_send_cancel_normal_large = 2131231220;
    public static final int msg_send_cancel_press = 2131231221;
    public static final int msg_send_cancel_press_large = 2131231222;
    public static final int msg_send_confirm_btn = 2131231223;
    public static final int msg_send_confirm_normal = 2131231224;
    public static final int msg_send_confirm_press = 2131231225;
    public static final int msg_send_fail = 2131231226;
    public static final int msg_send_panel_bg = 2131231227;
    public static final int msg_send_record_audio = 2131231228;
    public static final int msg_send_record_audio_v2 = 2131231229;
    public static final int msg_send_success = 2131231230;
    public static final int msg_send_switch_audio = 2131231231;
    public static final int msg_send_switch_text = 2131231232;
    public static final int msg_state_sending = 2131231233;
    /**
     * Spelling is used as it stands. "tabbaar" sorts before "tabbar_" because a precedes r, so
     * these eight normal/press pairs, 2131231234 to 2131231241, come before the five tabbar
     * entries at 2131231242 to 2131231246.
     */
    public static final int msg_tabbaar_audio_normal = 2131231234;
    public static final int msg_tabbaar_audio_press = 2131231235;
    public static final int msg_tabbaar_img_normal = 2131231236;
    public static final int msg_tabbaar_img_press = 2131231237;
    public static final int msg_tabbaar_other_normal = 2131231238;
    public static final int msg_tabbaar_other_press = 2131231239;
    public static final int msg_tabbaar_text_normal = 2131231240;
    public static final int msg_tabbaar_text_press = 2131231241;
    public static final int msg_tabbar_audio = 2131231242;
    public static final int msg_tabbar_bg = 2131231243;
    public static final int msg_tabbar_other = 2131231244;
    public static final int msg_tabbar_pic = 2131231245;
    public static final int msg_tabbar_text = 2131231246;
    public static final int msg_thumb_break = 2131231247;
    public static final int msg_voice_msg_in_break = 2131231248;
    public static final int msg_voice_msg_out_break = 2131231249;
    public static final int multi_classes_info_icon = 2131231250;
    public static final int myself_icon_account = 2131231251;
    public static final int myself_icon_favorate = 2131231252;
    public static final int myself_icon_homepage = 2131231253;
    public static final int myself_icon_integral = 2131231254;
    public static final int myself_icon_privacy = 2131231255;
    public static final int myself_icon_public_accounts = 2131231256;
    public static final int myself_icon_service = 2131231257;
    public static final int myself_icon_teaching_info = 2131231258;
    public static final int new_contact = 2131231259;
    public static final int new_data_toast = 2131231260;
    public static final int no_msg = 2131231261;
    public static final int notification_action_background = 2131231262;
    public static final int notification_bg = 2131231263;
    public static final int notification_bg_low = 2131231264;
    public static final int notification_bg_low_normal = 2131231265;
    public static final int notification_bg_low_pressed = 2131231266;
    public static final int notification_bg_normal = 2131231267;
    public static final int notification_bg_normal_pressed = 2131231268;
    public static final int notification_icon_background = 2131231269;
    public static final int notification_template_icon_bg = 2131231270;
    public static final int notification_template_icon_low_bg = 2131231271;
    public static final int notification_tile_bg = 2131231272;
    public static final int notify_panel_notification_icon_bg = 2131231273;
    public static final int open_wechat_backup_btn_bg = 2131231274;
    /**
     * page_indicator variants fill 2131231275 to 2131231281; "focused" and its new and shape
     * suffixes take the three values after the bare name.
     */
    public static final int page_indicator = 2131231275;
    public static final int page_indicator_focused = 2131231276;
    public static final int page_indicator_focused_new = 2131231277;
    public static final int page_indicator_focused_shape = 2131231278;
    public static final int page_indicator_gray = 2131231279;
    public static final int page_indicator_new = 2131231280;
    public static final int page_indicator_shape = 2131231281;
    public static final int page_search_bar_edit_bg = 2131231282;
    public static final int performance_item_bg = 2131231283;
    public static final int person_data_list = 2131231284;
    public static final int pic_selector = 2131231285;
    /**
     * Two frames, frameN = 2131231286 + N, giving 2131231286 for frame0 and 2131231287 for frame1.
     */
    public static final int point_frame0 = 2131231286;
    public static final int point_frame1 = 2131231287;
    public static final int pop_box = 2131231288;
    public static final int pop_item_batchdel = 2131231289;
    public static final int pop_item_favorite = 2131231290;
    public static final int pop_item_master_notice = 2131231291;
    public static final int pop_item_msg = 2131231292;
    public static final int pop_item_speakmode = 2131231293;
    public static final int pop_menu_add_friend = 2131231294;
    public static final int pop_menu_bg = 2131231295;
    public static final int pop_menu_icon_batchdel = 2131231296;
    public static final int pop_menu_icon_favorite = 2131231297;
    public static final int pop_menu_icon_forum_comment = 2131231298;
    public static final int pop_menu_icon_forum_divider_vertical_line = 2131231299;
    public static final int pop_menu_icon_forum_like = 2131231300;
    public static final int pop_menu_icon_forum_like_solid = 2131231301;
    public static final int pop_menu_icon_headsetmode = 2131231302;
    public static final int pop_menu_icon_master_notice = 2131231303;
    public static final int pop_menu_icon_msg = 2131231304;
    public static final int pop_menu_icon_msg_notification = 2131231305;
    public static final int pop_menu_icon_speakmode = 2131231306;
    public static final int pop_menu_item_master_notice_normal = 2131231307;
    public static final int pop_menu_item_master_notice_pressed = 2131231308;
    public static final int pop_menu_item_normal = 2131231309;
    public static final int pop_menu_item_normal2 = 2131231310;
    public static final int pop_menu_item_press = 2131231311;
    public static final int pop_menu_item_press2 = 2131231312;
    public static final int pop_menu_large_bg = 2131231313;
    public static final int pop_menu_refres = 2131231314;
    public static final int pop_up_menu_bg = 2131231315;
    /**
     * The eight portraits are consecutive: portrait_N = 2131231315 + N, so portrait_1 is
     * 2131231316 and portrait_8 is 2131231323.
     */
    public static final int portrait_1 = 2131231316;
    public static final int portrait_2 = 2131231317;
    public static final int portrait_3 = 2131231318;
    public static final int portrait_4 = 2131231319;
    public static final int portrait_5 = 2131231320;
    public static final int portrait_6 = 2131231321;
    public static final int portrait_7 = 2131231322;
    public static final int portrait_8 = 2131231323;
    public static final int post_image_btn = 2131231324;
    /**
     * The four position entries run first, plain, last, single at 2131231325 to 2131231328, and
     * single_item_2 follows single_item by the prefix rule at 2131231329.
     */
    public static final int preference_first_item = 2131231325;
    public static final int preference_item = 2131231326;
    public static final int preference_last_item = 2131231327;
    public static final int preference_single_item = 2131231328;
    public static final int preference_single_item_2 = 2131231329;
    public static final int previous = 2131231330;
    public static final int profile_msg = 2131231331;
    public static final int profile_tel = 2131231332;
    public static final int progress_bar_horizontal = 2131231333;
    public static final int progress_medium_small_purple = 2131231334;
    public static final int progressbar = 2131231335;
    public static final int progressbar_color = 2131231336;
    /**
     * The 2x and 4x forms follow the plain name at 2131231338 and 2131231339; "pub_account"
     * precedes "public_line" because the underscore precedes l.
     */
    public static final int pub_account = 2131231337;
    public static final int pub_account_2x = 2131231338;
    public static final int pub_account_4x = 2131231339;
    public static final int public_line_1px = 2131231340;
    public static final int pull_refresh_loading_progress = 2131231341;
    public static final int qa_ask_failed_icon = 2131231342;
    public static final int qa_getquestion_failed_icon = 2131231343;
    public static final int qa_image_default_big = 2131231344;
    public static final int qa_image_default_small = 2131231345;
    public static final int qa_question_type = 2131231346;
    public static final int qa_take_photo_bg = 2131231347;
    public static final int qa_take_photo_icon = 2131231348;
    public static final int qr_code_bg = 2131231349;
    public static final int qrcode_btn_bg = 2131231350;
    public static final int quick_reply_message_btn = 2131231351;
    public static final int radio_button_bg_to_gray_selector = 2131231352;
    public static final int rcd_cancel_icon = 2131231353;
    public static final int recd_flower = 2131231354;
    public static final int recd_leaf = 2131231355;
    public static final int record_preview_bg = 2131231356;
    /**
     * Names are used as they stand; "lefe" sorts before "left", so lefe_btn and lefe_btn_press
     * take 2131231357 and 2131231358 and left_button 2131231359. Play, right and stop each follow
     * as a base, btn and press group.
     */
    public static final int record_preview_lefe_btn = 2131231357;
    public static final int record_preview_lefe_btn_press = 2131231358;
    public static final int record_preview_left_button = 2131231359;
    public static final int record_preview_play = 2131231360;
    public static final int record_preview_play_btn = 2131231361;
    public static final int record_preview_play_press = 2131231362;
    public static final int record_preview_right_btn = 2131231363;
    public static final int record_preview_right_btn_press = 2131231364;
    public static final int record_preview_right_button = 2131231365;
    public static final int record_preview_stop = 2131231366;
    public static final int record_preview_stop_btn = 2131231367;
    public static final int record_preview_stop_press = 2131231368;
    public static final int rect_gray = 2131231369;
    public static final int rect_label_bkg_normal = 2131231370;
    public static final int rect_label_bkg_press = 2131231371;
    public static final int rect_label_bkg_select_normal = 2131231372;
    public static final int rect_normal_label_button = 2131231373;
    public static final int rect_transparent = 2131231374;
    public static final int rect_white = 2131231375;
    /**
     * Character order puts _10 and _11 right after _1, so the suffix is not the frame position. _1
     * is 2131231376, _10 is 2131231377, _11 is 2131231378, and for N from 2 to 9 the value is
     * 2131231377 + N, so _2 is 2131231379 and _9 is 2131231386.
     */
    public static final int refresh_cloud2_1 = 2131231376;
    public static final int refresh_cloud2_10 = 2131231377;
    public static final int refresh_cloud2_11 = 2131231378;
    public static final int refresh_cloud2_2 = 2131231379;
    public static final int refresh_cloud2_3 = 2131231380;
    public static final int refresh_cloud2_4 = 2131231381;
    public static final int refresh_cloud2_5 = 2131231382;
    public static final int refresh_cloud2_6 = 2131231383;
    public static final int refresh_cloud2_7 = 2131231384;
    public static final int refresh_cloud2_8 = 2131231385;
    public static final int refresh_cloud2_9 = 2131231386;
    public static final int refresh_prepare = 2131231387;
    /**
     * Each type has a plain entry and an _s entry one higher, so reply_type_N = 2131231386 + 2N
     * and its _s form adds one; type 3 gives 2131231392 and 2131231393.
     */
    public static final int reply_type_1 = 2131231388;
    public static final int reply_type_1_s = 2131231389;
    public static final int reply_type_2 = 2131231390;
    public static final int reply_type_2_s = 2131231391;
    public static final int reply_type_3 = 2131231392;
    public static final int reply_type_3_s = 2131231393;
    public static final int rotating_circle = 2131231394;
    /**
     * The trailing underscore is part of the name as declared.
     */
    public static final int round_black_ = 2131231395;
    public static final int round_blue = 2131231396;
    public static final int round_corner_black_stroke = 2131231397;
    public static final int round_corner_theme = 2131231398;
    public static final int round_gray = 2131231399;
    public static final int round_rect_bg_ad = 2131231400;
    /**
     * Positions again sort as bottom, middle, single, top. Normal takes 2131231401 to 2131231404
     * and pressed the same order at 2131231405 to 2131231408, so each pressed value is its normal
     * value plus 4.
     */
    public static final int round_rect_bg_normal_bottom_20dp = 2131231401;
    public static final int round_rect_bg_normal_middle_20dp = 2131231402;
    public static final int round_rect_bg_normal_single_20dp = 2131231403;
    public static final int round_rect_bg_normal_top_20dp = 2131231404;
    public static final int round_rect_bg_pressed_bottom_20dp = 2131231405;
    public static final int round_rect_bg_pressed_middle_20dp = 2131231406;
    public static final int round_rect_bg_pressed_single_20dp = 2131231407;
    public static final int round_rect_bg_pressed_top_20dp = 2131231408;
    public static final int round_rect_bg_topbar = 2131231409;
    public static final int round_rect_btn_bg = 2131231410;
    public static final int round_rect_gray_menu_like = 2131231411;
    public static final int round_rect_gray_solid_shape = 2131231412;
    public static final int round_rect_grey = 2131231413;
    public static final int round_rect_grey_bg = 2131231414;
    public static final int round_rect_grey_big = 2131231415;
    /**
     * The right-side trio mirrors the left-side trio four higher, right_bg 2131231420 against
     * left_bg 2131231416, because light_gray at 2131231419 sorts between them.
     */
    public static final int round_rect_left_bg = 2131231416;
    public static final int round_rect_left_bg_checked = 2131231417;
    public static final int round_rect_left_selector = 2131231418;
    public static final int round_rect_light_gray = 2131231419;
    public static final int round_rect_right_bg = 2131231420;
    public static final int round_rect_right_bg_checked = 2131231421;
    public static final int round_rect_right_selector = 2131231422;
    public static final int round_rect_stroke_blue = 2131231423;
    public static final int round_rect_stroke_green = 2131231424;
    public static final int round_rect_stroke_orange = 2131231425;
    public static final int round_rect_trans_grey = 2131231426;
    public static final int round_rect_white = 2131231427;
    public static final int round_rect_white_bg = 2131231428;
    public static final int round_rect_white_black_frame = 2131231429;
    public static final int round_rect_white_solid_shape = 2131231430;
    public static final int round_white = 2131231431;
    public static final int round_white_bottom = 2131231432;
    public static final int round_white_top = 2131231433;
    /**
     * Each shape has a plain and a _c form: flower 2131231434/2131231435 and leaf
     * 2131231436/2131231437.
     */
    public static final int s_flower = 2131231434;
    public static final int s_flower_c = 2131231435;
    public static final int s_leaf = 2131231436;
    public static final int s_leaf_c = 2131231437;
    public static final int same_class_contact = 2131231438;
    public static final int scan_line = 2131231439;
    public static final int school_contacts_icon = 2131231440;
    public static final int school_forum_icon = 2131231441;
    public static final int school_pubaccount_icon = 2131231442;
    /**
     * The edit entries come before the icon entries since e sorts before i; icon_normal_new
     * follows icon_normal at 2131231447 by the prefix rule.
     */
    public static final int search_bar_edit_bg = 2131231443;
    public static final int search_bar_edit_normal = 2131231444;
    public static final int search_bar_edit_pressed = 2131231445;
    public static final int search_bar_icon_normal = 2131231446;
    public static final int search_bar_icon_normal_new = 2131231447;
    public static final int search_clear = 2131231448;
    public static final int search_clear_normal = 2131231449;
    public static final int search_clear_pressed = 2131231450;
    /**
     * The digit 1 sorts before the underscore, giving seekbar 2131231451, seekbar1 2131231452,
     * seekbar_1 2131231453 and seekbar_11 2131231454.
     */
    public static final int seekbar = 2131231451;
    public static final int seekbar1 = 2131231452;
    public static final int seekbar_1 = 2131231453;
    public static final int seekbar_11 = 2131231454;
    public static final int select_contact_selector_blue = 2131231455;
    public static final int select_group_item_bg = 2131231456;
    public static final int selector_blue_btn = 2131231457;
    public static final int selector_btn = 2131231458;
    public static final int selector_btn_backup = 2131231459;
    public static final int selector_btn_bg = 2131231460;
    public static final int selector_btn_blue = 2131231461;
    public static final int selector_btn_create = 2131231462;
    public static final int selector_btn_selector_all = 2131231463;
    public static final int selector_checkbox_circle_blue_gray = 2131231464;
    public static final int selector_dialog_bottom_button = 2131231465;
    public static final int selector_dialog_btn = 2131231466;
    public static final int selector_family_file_item_press = 2131231467;
    public static final int selector_file_item_press = 2131231468;
    public static final int selector_file_item_select_checkbox = 2131231469;
    public static final int selector_picture_addition = 2131231470;
    public static final int selector_select_list_item = 2131231471;
    /**
     * The invite entries all share the member_invite prefix, so the bare name takes 2131231472 and
     * its add_img, more_text and un_enable forms follow through 2131231475.
     */
    public static final int selector_share_group_manage_member_invite = 2131231472;
    public static final int selector_share_group_manage_member_invite_add_img = 2131231473;
    public static final int selector_share_group_manage_member_invite_more_text = 2131231474;
    public static final int selector_share_group_manage_member_invite_un_enable = 2131231475;
    public static final int selector_share_group_setting_member_grid_invite_more = 2131231476;
    public static final int selector_share_group_setting_member_grid_invite_more_text = 2131231477;
    /**
     * The bare selector_switch precedes its thumb and track forms at 2131231479 and 2131231480.
     */
    public static final int selector_switch = 2131231478;
    public static final int selector_switch_thumb = 2131231479;
    public static final int selector_switch_track = 2131231480;
    public static final int selector_tab_backup = 2131231481;
    public static final int selector_tab_round_nor = 2131231482;
    public static final int selector_tab_round_press = 2131231483;
    public static final int selector_three_state_checkbox = 2131231484;
    public static final int selector_transparent_item_btn = 2131231485;
    public static final int selector_wechat_file_type_select_checkbox = 2131231486;
    public static final int selector_white_btn = 2131231487;
    public static final int send_btn_bg = 2131231488;
    public static final int service_select_spinner = 2131231489;
    public static final int shadow = 2131231490;
    public static final int shadow_bottom_menu = 2131231491;
    public static final int shadow_bottom_move_bar = 2131231492;
    public static final int shadow_menu_bg = 2131231493;
    public static final int shadow_qr_code_invite_img_bg = 2131231494;
    public static final int shape_banner_circle_checked = 2131231495;
    public static final int shape_banner_circle_unchecked = 2131231496;
    public static final int shape_bg_round_gray = 2131231497;
    public static final int shape_br_blue_dark = 2131231498;
    public static final int shape_btn_blue_enable_false = 2131231499;
    public static final int shape_btn_blue_enable_true = 2131231500;
    public static final int shape_cloud_contact_notice_layout = 2131231501;
    public static final int shape_comm_btn_blue_bg = 2131231502;
    public static final int shape_common_no_network = 2131231503;
    public static final int shape_dialog_gray_radius_4 = 2131231504;
    public static final int shape_dialog_round_gray_bg = 2131231505;
    public static final int shape_edittext_round_gray_bg = 2131231506;
    public static final int shape_edittext_round_gray_ecec_bg = 2131231507;
    public static final int shape_pic_down_progress_gray = 2131231508;
    /**
     * The radius suffixes compare as text, not numbers: 25 sorts before 4 because 2 precedes 4, so
     * 25 takes 2131231509, 4 takes 2131231510 and 8 takes 2131231511.
     */
    public static final int shape_placeholder_radius_25 = 2131231509;
    public static final int shape_placeholder_radius_4 = 2131231510;
    public static final int shape_placeholder_radius_8 = 2131231511;
    public static final int shape_point_red = 2131231512;
    public static final int shape_point_selector_gray = 2131231513;
    public static final int shape_progress_gray = 2131231514;
    public static final int shape_progress_orange = 2131231515;
    public static final int shape_round_bg_red = 2131231516;
    public static final int shape_scroll_bar = 2131231517;
    public static final int shape_share_group_creat_portrait_bg = 2131231518;
    public static final int shape_share_group_manage_menber_bg = 2131231519;
    /**
     * The same text rule sets blue before blue_radius_12 and places the white radius entries 2, 4
     * and 8 at 2131231525 to 2131231527.
     */
    public static final int shape_solid_blue = 2131231520;
    public static final int shape_solid_blue_radius_12 = 2131231521;
    public static final int shape_solid_default_gray_radius_10 = 2131231522;
    public static final int shape_solid_gray = 2131231523;
    public static final int shape_solid_white = 2131231524;
    public static final int shape_solid_white_radius_2 = 2131231525;
    public static final int shape_solid_white_radius_4 = 2131231526;
    public static final int shape_solid_white_radius_8 = 2131231527;
    public static final int shape_stroke_blue_radius_4 = 2131231528;
    public static final int shape_stroke_gray = 2131231529;
    public static final int shape_stroke_gray_radius_4 = 2131231530;
    public static final int shape_stroke_white = 2131231531;
    public static final int shortcut_btn_curriculum = 2131231532;
    public static final int shortcut_btn_send_homework = 2131231533;
    public static final int shortcut_btn_send_notification = 2131231534;
    public static final int shortcut_btn_send_performance = 2131231535;
    public static final int shortcut_edu_express = 2131231536;
    public static final int signature_bg = 2131231537;
    public static final int sms_verify_code_login_dot = 2131231538;
    public static final int sound = 2131231539;
    public static final int sound_me = 2131231540;
    public static final int speaker_mode_off = 2131231541;
    public static final int spinner_blue_16_purple = 2131231542;
    public static final int splash_parent = 2131231543;
    public static final int splash_teacher = 2131231544;
    public static final int status_icon = 2131231545;
    public static final int sync_data = 2131231546;
    public static final int tab_bg = 2131231547;
    /**
     * For each tab, highlight sorts before normal, so normal is highlight plus one: class
     * 2131231548/2131231549 through pxt 2131231556/2131231557.
     */
    public static final int tab_class_highlight = 2131231548;
    public static final int tab_class_normal = 2131231549;
    public static final int tab_config_highlight = 2131231550;
    public static final int tab_config_normal = 2131231551;
    public static final int tab_contact_highlight = 2131231552;
    public static final int tab_contact_normal = 2131231553;
    public static final int tab_message_highlight = 2131231554;
    public static final int tab_message_normal = 2131231555;
    public static final int tab_pxt_highlight = 2131231556;
    public static final int tab_pxt_normal = 2131231557;
    /**
     * Names are used as they stand; off, off_press, on and on_press take 2131231559 to 2131231562.
     */
    public static final int tanchuceng_bg3 = 2131231558;
    public static final int tanchuceng_btn_off = 2131231559;
    public static final int tanchuceng_btn_off_press = 2131231560;
    public static final int tanchuceng_btn_on = 2131231561;
    public static final int tanchuceng_btn_on_press = 2131231562;
    public static final int teacher_flag = 2131231563;
    public static final int text_send_btn_title_selector = 2131231564;
    /**
     * Most title buttons form a base, normal, pressed triple, so pressed is the base plus 2;
     * add_contact runs 2131231565 to 2131231567.
     */
    public static final int title_btn_add_contact = 2131231565;
    public static final int title_btn_add_contact_normal = 2131231566;
    public static final int title_btn_add_contact_pressed = 2131231567;
    public static final int title_btn_add_kind = 2131231568;
    public static final int title_btn_add_kind_normal = 2131231569;
    public static final int title_btn_add_kind_pressed = 2131231570;
    public static final int title_btn_back = 2131231571;
    public static final int title_btn_back_new = 2131231572;
    public static final int title_btn_cancel = 2131231573;
    public static final int title_btn_cancel_normal = 2131231574;
    public static final int title_btn_cancel_pressed = 2131231575;
    public static final int title_btn_confirm = 2131231576;
    public static final int title_btn_confirm_normal = 2131231577;
    public static final int title_btn_confirm_pressed = 2131231578;
    public static final int title_btn_contact_detail = 2131231579;
    /**
     * The del group has five entries, since bg_black and black sort between the base and normal:
     * 2131231580 to 2131231584.
     */
    public static final int title_btn_del = 2131231580;
    public static final int title_btn_del_bg_black = 2131231581;
    public static final int title_btn_del_black = 2131231582;
    public static final int title_btn_del_normal = 2131231583;
    public static final int title_btn_del_pressed = 2131231584;
    public static final int title_btn_edit = 2131231585;
    public static final int title_btn_edit_normal = 2131231586;
    public static final int title_btn_edit_pressed = 2131231587;
    public static final int title_btn_menu_normal = 2131231588;
    public static final int title_btn_msg_detail_group_normal = 2131231589;
    public static final int title_btn_msg_detail_normal = 2131231590;
    /**
     * This pair has no base entry, only normal at 2131231591 and pressed at 2131231592.
     */
    public static final int title_btn_on_back_normal = 2131231591;
    public static final int title_btn_on_back_pressed = 2131231592;
    public static final int title_btn_publish = 2131231593;
    public static final int title_btn_publish_normal = 2131231594;
    public static final int title_btn_publish_pressed = 2131231595;
    public static final int title_btn_right = 2131231596;
    public static final int title_btn_select_group = 2131231597;
    public static final int title_btn_select_group_normal = 2131231598;
    public static final int title_btn_select_group_pressed = 2131231599;
    public static final int title_btn_setting = 2131231600;
    public static final int title_btn_setting_normal = 2131231601;
    public static final int title_btn_setting_pressed = 2131231602;
    public static final int title_btn_sync_contact = 2131231603;
    public static final int title_btn_sync_contact_normal = 2131231604;
    public static final int title_btn_sync_contact_pressed = 2131231605;
    public static final int title_btn_topic_contact_detail_normal = 2131231606;
    public static final int title_btn_topic_contact_detail_pressed = 2131231607;
    public static final int title_btn_topic_detail = 2131231608;
    public static final int title_btn_topic_detail_normal = 2131231609;
    public static final int title_btn_topic_detail_pressed = 2131231610;
    public static final int toggle_btn = 2131231611;
    public static final int toggle_off = 2131231612;
    public static final int toggle_on = 2131231613;
    public static final int tooltip_frame_dark = 2131231614;
    public static final int tooltip_frame_light = 2131231615;
    public static final int top_bar_back_btn = 2131231616;
    public static final int top_bar_bg = 2131231617;
    public static final int top_bar_btn = 2131231618;
    /**
     * The back trio and the btn trio share the focused, normal, pressed order, so each btn value
     * is its back value plus 3; btn_pressed = 2131231621 + 3 = 2131231624.
     */
    public static final int top_title_back_focused = 2131231619;
    public static final int top_title_back_normal = 2131231620;
    public static final int top_title_back_pressed = 2131231621;
    public static final int top_title_btn_focused = 2131231622;
    public static final int top_title_btn_normal = 2131231623;
    public static final int top_title_btn_pressed = 2131231624;
    /**
     * "top_title" precedes "topbar" because the underscore precedes b, so these topbar names
     * follow at 2131231625 onward.
     */
    public static final int topbar_add_new_content = 2131231625;
    public static final int topbar_add_pic = 2131231626;
    public static final int topbar_address_book_tip = 2131231627;
    public static final int topbar_bg = 2131231628;
    public static final int topbar_function_normal = 2131231629;
    public static final int topbar_function_normal_black = 2131231630;
    public static final int topbar_function_pressed = 2131231631;
    public static final int topbar_msg_tip = 2131231632;
    public static final int transparent_list_selector = 2131231633;
    public static final int type_select_btn_nor = 2131231634;
    public static final int type_select_btn_pressed = 2131231635;
    /**
     * The base name sits one below the first animation frame, so animN = 2131231637 + N, that is,
     * the base plus 1 + N; anim5 is 2131231642.
     */
    public static final int update_package_download = 2131231636;
    public static final int update_package_download_anim0 = 2131231637;
    public static final int update_package_download_anim1 = 2131231638;
    public static final int update_package_download_anim2 = 2131231639;
    public static final int update_package_download_anim3 = 2131231640;
    public static final int update_package_download_anim4 = 2131231641;
    public static final int update_package_download_anim5 = 2131231642;
    /**
     * Play comes before record, each as start then stop, across 2131231643 to 2131231646.
     */
    public static final int video_play_start = 2131231643;
    public static final int video_play_stop = 2131231644;
    public static final int video_record_start = 2131231645;
    public static final int video_record_stop = 2131231646;
    public static final int vip_head_icon = 2131231647;
    public static final int vip_version = 2131231648;
    /**
     * Each state is followed by its v2 form: nor 2131231649, nor_v2 2131231650, pressed
     * 2131231651, pressed_v2 2131231652.
     */
    public static final int voice_rcd_btn_nor = 2131231649;
    public static final int voice_rcd_btn_nor_v2 = 2131231650;
    public static final int voice_rcd_btn_pressed = 2131231651;
    public static final int voice_rcd_btn_pressed_v2 = 2131231652;
    public static final int voice_rcd_hint = 2131231653;
    /**
     * Back takes disable, enable and selector at 2131231654 to 2131231656, and forward repeats
     * that order three higher. Refresh uses normal, pressed and selector at 2131231660 to
     * 2131231662.
     */
    public static final int web_control_btn_back_disable = 2131231654;
    public static final int web_control_btn_back_enable = 2131231655;
    public static final int web_control_btn_back_selector = 2131231656;
    public static final int web_control_btn_forward_disable = 2131231657;
    public static final int web_control_btn_forward_enable = 2131231658;
    public static final int web_control_btn_forward_selector = 2131231659;
    public static final int web_control_btn_refresh_normal = 2131231660;
    public static final int web_control_btn_refresh_pressed = 2131231661;
    public static final int web_control_btn_refresh_selector = 2131231662;
    public static final int web_login_confirm = 2131231663;
    public static final int wheel_bg = 2131231664;
    public static final int wheel_val = 2131231665;
    /**
     * The six frames are consecutive, windmill_frame_N = 2131231665 + N; no frame_0 exists, and
     * the value just below frame_1 belongs to wheel_val.
     */
    public static final int windmill_frame_1 = 2131231666;
    public static final int windmill_frame_2 = 2131231667;
    public static final int windmill_frame_3 = 2131231668;
    public static final int windmill_frame_4 = 2131231669;
    public static final int windmill_frame_5 = 2131231670;
    public static final int windmill_frame_6 = 2131231671;
    public static final int wx_share_icon = 2131231672;
    public static final int x_alt = 2131231673;
    /**
     * Highest value in the table, 953 above the base. It stays 2147483647 − 2131231674 = 16251973
     * below the int maximum.
     */
    public static final int yellow_star = 2131231674;
}
