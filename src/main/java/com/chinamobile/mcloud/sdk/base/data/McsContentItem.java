package com.chinamobile.mcloud.sdk.base.data;

import java.io.Serializable;

/** A file in a list of pictures handed to a viewer. */
public class McsContentItem implements Serializable {
    public McsContentInfo contentInfo;
}
