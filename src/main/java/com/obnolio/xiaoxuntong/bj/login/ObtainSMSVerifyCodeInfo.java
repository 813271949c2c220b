package com.obnolio.xiaoxuntong.bj.login;

import com.obnolio.library.wrapper.retrofit.model.ResponseBase;

// 获取验证码请求 返回数据
public class ObtainSMSVerifyCodeInfo extends ResponseBase {
    /**
     * 状态码
     */
    public String error_code;

    /**
     * 提示信息
     */
    public String error_msg;
}
