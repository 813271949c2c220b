package com.chinamobile.mcloud.sdk.common.event;

import com.chinamobile.mcloud.sdk.base.data.localfile.PictureInfoBean;
import com.chinamobile.mcloud.sdk.common.data.UploadFileParam;

import java.util.List;

/** What the picture detail screen shows (posted sticky before it opens). */
public class PicDetailUploadActivityParamEvent {
    public List<PictureInfoBean> pictureInfoBeanList;
    public int currentPosition;
    public int selectCount;
    public List<PictureInfoBean> selectedList;
    public UploadFileParam mUploadFileParam;
    public ChooseFilePathEvent chooseFilePathEvent;
}
