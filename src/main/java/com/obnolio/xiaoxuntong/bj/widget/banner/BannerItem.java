/*
 * Data holder for one banner entry: the image URL feeds BannerAdapter and the title feeds
 * BannerView's caption, which has only a getter here.
 */
package com.obnolio.xiaoxuntong.bj.widget.banner;

public class BannerItem {

    private String title;
    private String imageUrl;
    private String link;

    public String getTitle() {
        return title;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getLink() {
        return link;
    }
}
