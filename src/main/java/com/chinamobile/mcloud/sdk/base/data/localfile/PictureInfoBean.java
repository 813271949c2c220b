package com.chinamobile.mcloud.sdk.base.data.localfile;

import java.io.Serializable;

/** A picture on the phone, as the picture pickers list it. */
public class PictureInfoBean implements Serializable {
    public String id;
    public String name;
    public String path;
    public long date;
    public boolean isSelected;
}
