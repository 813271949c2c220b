/*
 * Names AdvertisementInfo as the target type when Gson parses ad JSON.
 */
package com.obnolio.xiaoxuntong.bj.ad;

import com.google.gson.reflect.TypeToken;

class AdInfoTypeToken extends TypeToken<AdvertisementInfo> {

	final AdLoader loader;

	AdInfoTypeToken( final AdLoader loader ) {
		this.loader = loader;
	}
}
