/*
 * Relays a reply callback from the comment list adapter to the topic adapter's share listener,
 * passing the user id, name and url unchanged.
 */
package com.obnolio.xiaoxuntong.bj.forum.adapter;

class DetailCallback implements CommentListAdapter.ListReplyListener {
    private TopicListAdapter _this;

    public DetailCallback(TopicListAdapter _this) {
        this._this = _this;
    }

    @Override
    public void onReply(long userid
, String name, String url) {
        _this.shareListener.onShareClick(
userid, name, url);
    }

}
