package com.obnolio.xiaoxuntong.bj.login;

/**
 * Reply of the HTTP pre-login, verify-code request and verify-code check. error_code "0" is
 * success; flag other than "0" means the account is closed; isCode "1" asks for a verify code;
 * isCredits "1" marks an account that can claim credits.
 */
public class LoginVerifyCodeInfo {
    public String error_code;
    public String error_msg;
    public String flag;
    public String ticket;
    public String isCode;
    public String isCredits;
}
