package com.obnolio.xiaoxuntong.bj.login;

/**
 * Reply of the HTTP login, verify-code request and verify-code check: error_code "0" is success;
 * flag "0" means the account is usable, ticket is the login ticket, isCode "1" asks for a verify
 * code first and isCredits "1" marks an account with credits to claim.
 */
public class LoginVerifyCodeInfo {
    public String error_code;
    public String error_msg;
    public String flag;
    public String ticket;
    public String isCode;
    public String isCredits;
}
