package com.chinamobile.mcloud.sdk.common.event;

/** A picture picked or unpicked on the picture detail screen, for the picture picker. */
public class PictureSelectEvent {
    public boolean isSelected;
    public int position;
    public long date;
    public String name;
}
