package com.obnolio.xiaoxuntong.bj.setting;

import java.util.List;

/**
 * The user's credits: what can be exchanged, what was earned this month, and the exchange history.
 */
public class CreditsInfo {
    public int mark_exchang;
    public int mark_month;
    public List<CreditHistory> mark_historys;
}
