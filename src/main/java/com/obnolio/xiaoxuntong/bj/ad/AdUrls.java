/*
 * Builds the ad endpoint by appending /ad.do to the shared API base URL.
 */
package com.obnolio.xiaoxuntong.bj.ad;

import com.obnolio.xiaoxuntong.bj.login.ApiUrls;

public class AdUrls {
	
	public static final String adUrl = ApiUrls.BASE_URL + "/ad.do";
}
