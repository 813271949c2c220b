/*
 * Gson TypeToken fixing the parse type to LoginVerifyCodeInfo, and holding the VerifyCodePostTask
 * that created it.
 */
package com.obnolio.xiaoxuntong.bj.login;

import com.google.gson.reflect.TypeToken;

class LoginVerifyCodeTypeToken extends TypeToken<LoginVerifyCodeInfo> {

    final VerifyCodePostTask owner;

    LoginVerifyCodeTypeToken(VerifyCodePostTask owner){
        super();
        this.owner = owner;
    }
}
