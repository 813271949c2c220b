package com.obnolio.xiaoxuntong.bj.setting;

/**
 * One exchange of credits: who it was for and how many credits it took.
 */
public class CreditHistory {
    public String user_id;
    public int value;
}
