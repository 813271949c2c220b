package com.obnolio.xiaoxuntong.drawable;

/**
 * Layout resource ids, the same numbers as LayoutRes gives the same names.
 */
public final class LayoutIds {
    public static final int create_group = 2131493150;
    public static final int setting_account_recharge_input_card = 2131493003;
}
