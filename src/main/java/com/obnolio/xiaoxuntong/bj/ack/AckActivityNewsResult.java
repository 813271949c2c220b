package com.obnolio.xiaoxuntong.bj.ack;

import com.obnolio.library.wrapper.retrofit.model.ResponseBase;

import java.util.List;

/**
 * Reply of the activity-news feed: status 1 on success and the activities in data.
 */
public class AckActivityNewsResult extends ResponseBase {
    public int status;
    public List<ActivityNews> data;

    /** One activity: its page (url), picture (attUrl) and state (type 1 prepared, 2 holding, 3 finished). */
    public class ActivityNews {
        public String id;
        public String title;
        public String descr;
        public String createTime;
        public String type;
        public String participantCount;
        public String attUrl;
        public String url;
    }
}
