package com.obnolio.xiaoxuntong.bj.ack;

import com.obnolio.library.wrapper.retrofit.model.ResponseBase;

import java.util.List;

/**
 * Reply of the education-news feed: status 1 on success and one page of articles in data.
 */
public class AckEduNewsResult extends ResponseBase {
    public int status;
    public List<EduNews> data;

    /** One article: type 1 learning guide, 2 home education, 3 study news; createTime in seconds. */
    public class EduNews {
        public String id;
        public String title;
        public String description;
        public String createTime;
        public String type;
        public String readCount;
        public String logo;
        public String url;
    }
}
