/*
 * Forwards each reply event from a row's comment list, unchanged, to the forum adapter's current
 * comment listener.
 */
package com.obnolio.xiaoxuntong.bj.forum.adapter;

class CommentChangeListener implements CommentListAdapter.ListReplyListener {
    final ForumListAdapter adapter;

    CommentChangeListener(ForumListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onReply(long tid, String cid, String name) {
        this.adapter.commentListener.onComment(tid, cid, name);
    }
}
