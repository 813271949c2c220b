/*
 * Keeps 15 named int constants so other code can use a name instead of a literal number; the
 * values rise by one in the alphabetical order of the names. As compile-time constants their
 * values are copied into the classes that read them, so a changed value reaches a reader only
 * after that reader is recompiled.
 */
package com.obnolio.xiaoxuntong.drawable;

public final class ArrayRes {
    public static final int array_font_set_name = 2130903040;
    public static final int array_recharge_card_unit_name = 2130903041;
    public static final int array_select_feedback_kind_name = 2130903042;
    public static final int array_select_mobile_card_kind_name = 2130903043;
    public static final int array_select_mobile_card_kind_value = 2130903044;
    public static final int filter_message_list = 2130903045;
    public static final int performance_template_effort_names = 2130903046;
    public static final int performance_template_good_names = 2130903047;
    public static final int pinyin = 2130903048;
    public static final int quick_message_list = 2130903049;
    public static final int setting_child_info_kinds_names = 2130903050;
    public static final int setting_identity_kinds_names = 2130903051;
    public static final int setting_teach_info_kinds_names = 2130903052;
    public static final int setting_teach_info_kinds_values = 2130903053;
    public static final int timeline_filter = 2130903054;

    public ArrayRes() {
    }
}
