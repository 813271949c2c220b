package com.obnolio.xiaoxuntong.drawable;

/**
 * Style resource ids used in code. Values are consecutive from 2131755008 (0x7F100000),
 * type 0x10 being style.
 */
public final class Style {
    public static final int MsgFontBig = 2131755008;
    public static final int MsgFontMiddle = 2131755009;
    public static final int MsgFontSmall = 2131755010;
    public static final int dialog_no_black = 2131755011;
    public static final int popWindowRightInOutStyle = 2131755012;
    public static final int popuStyle = 2131755013;
}
