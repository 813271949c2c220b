package com.chinamobile.mcloud.sdk.common.data;

import com.chinamobile.mcloud.sdk.base.data.McsContentItem;

import java.io.Serializable;
import java.util.List;

/** The pictures of a folder and the one chosen among them. */
public class ImageContentList implements Serializable {
    public List<McsContentItem> imageList;
    public int selectedImageIndex;
}
