/*
 * Response model that adds a string error code and error message to ResponseBase.
 */
package com.obnolio.xiaoxuntong.bj.notice;

import com.obnolio.library.wrapper.retrofit.model.ResponseBase;

public class CheckSensitiveResponseInfo extends ResponseBase
{
	public String error_code;
	public String error_msg;
}
