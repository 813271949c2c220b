package com.obnolio.xiaoxuntong.bj.ad;

/**
 * Reply of the advert request: isOpen "1" when an advert runs, its image and the page it opens.
 */
public class AdvertisementInfo {
    public String isOpen;
    public String imageUrl;
    public String url;
}
