package com.chinamobile.mcloud.sdk.common.event;

/** Posted once picked pictures were handed to the uploads: the picture screens close. */
public class PictureFinishEvent {
}
