package com.chinamobile.mcloud.sdk.base.data.localfile;

import java.io.Serializable;

/** A music file on the phone, as the music picker lists it. */
public class MusicBean implements Serializable {
    public String name;
    public String path;
    public long size;
    public boolean isSelected;
}
