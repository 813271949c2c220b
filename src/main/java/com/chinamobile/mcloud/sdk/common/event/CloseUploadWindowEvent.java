package com.chinamobile.mcloud.sdk.common.event;

/** Posted once files were handed to the uploads: the home screen closes its upload window. */
public class CloseUploadWindowEvent {
}
