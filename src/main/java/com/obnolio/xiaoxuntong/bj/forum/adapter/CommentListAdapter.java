/*
 * Builds comment rows for a topic's comment list in the same way as the detail adapter, but uses
 * ListAuthorSpan and ListReplySpan and has no time label. When the topic's like count is zero,
 * getCount caps the list at six rows, and getView hides any row at position six or beyond. Each
 * bind gives the author and reply labels new click listeners and rebuilds the styled comment line
 * in bindComment. Name spans look up replyListener when they are tapped, so the listener can be
 * set or replaced at any time. The comment list and the topic are both kept by reference.
 */
package com.obnolio.xiaoxuntong.bj.forum.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnolio.xiaoxuntong.drawable.Color2;
import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.ViewIds;
import com.obnolio.xiaoxuntong.bj.forum.ForumComment;
import com.obnolio.xiaoxuntong.bj.forum.ForumTopic;
import com.obnolio.xiaoxuntong.beijing.widget.TextViewFixTouchConsume;

import java.util.ArrayList;
import java.util.List;

/**
 * Comment list adapter
 */
public class CommentListAdapter extends BaseAdapter {

    private Context context = null;
    private LayoutInflater inflater = null;

    private List<ForumComment> comments = new ArrayList<ForumComment>();
    private ForumTopic topic;

    public CommentListAdapter(Context context, List<ForumComment> comments, ForumTopic topic) {
        this.context = context;
        this.comments = comments;
        inflater = LayoutInflater.from(context);
        this.topic = topic;
    }

    /**
     * Offsets come from the same strings used to build the text. Example: author "Ann" with target
     * "Bo" gives "Ann回复Bo:…", the author range 0–3 and the target range 5–7.
     */
    private void bindComment(CommentViewHolder holder, final ForumComment comment) {

        String commentString;
        // Only a reply id greater than zero adds the separator, the target name and the target
        // range.
        if (comment.getReplyId() > 0) {
            commentString = comment.getAuthorName() + "回复" + comment.getReplyName() + ":" + comment.getContent();
        } else {
            commentString = comment.getAuthorName() + ":" + comment.getContent();
        }

        SpannableStringBuilder ssb = new SpannableStringBuilder(commentString);

        int wordNum = comment.getAuthorName().length();
        int color = context.getResources().getColor(Color2.forum_comment_author_color);
        ssb.setSpan(new ForegroundColorSpan(color), 0, wordNum, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ssb.setSpan(new ListAuthorSpan(CommentListAdapter.this, comment), 0, wordNum, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // A second ForegroundColorSpan instance is needed, because setting the first one again
        // would move it instead of colouring a second range.
        if (comment.getReplyId() > 0) {
            int authorlen = (comment.getAuthorName() + "回复").length();
            int replylen = (comment.getAuthorName() + "回复" + comment.getReplyName()).length();
            ssb.setSpan(new ForegroundColorSpan(color), authorlen, replylen,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.setSpan(new ListReplySpan(CommentListAdapter.this, comment), authorlen, replylen,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        holder.commentView.setText(ssb);
        // Without a movement method that dispatches touches, the ClickableSpans on this line would
        // never get onClick.
        holder.commentView
                .setMovementMethod(TextViewFixTouchConsume.LinkTouchMethod.getInstance());
    }

    public interface ListReplyListener {
        void onReply(long id, String name, String time);
    }

    ListReplyListener replyListener;

    public void setReplyListener(ListReplyListener listener) {
        replyListener = listener;
    }

    @Override
    public int getCount() {
        // Example: with 10 comments and a like count of 0 this returns 6; with 4 comments and a
        // like count of 0, or 10 comments and a like count of 3, it returns the full size. When
        // the cap applies, size is at least 6, so the ternary always yields 6.
        if(topic.getLikeCount()==0 && comments.size()-6>=0){
            return  comments.size()<6?comments.size():6;
        }else{
            return comments.size();
        }
    }

    @Override
    public Object getItem(int position) {
        return comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommentViewHolder holder = null;
        View view = null;
        // The holder is created and tagged only when a row is inflated. Recycled rows reuse the
        // cached child views.
        if (convertView == null) {
            holder = new CommentViewHolder();
            view = inflater.inflate(LayoutRes.forum_topic_list_item_comment_new, null);
            holder.authorView = (TextView) view.findViewById(ViewIds.author_tv);
            holder.replyLayout = (LinearLayout) view.findViewById(ViewIds.reply_ll);
            holder.replyView = (TextView) view.findViewById(ViewIds.reply_tv);
            holder.contentView = (TextView) view.findViewById(ViewIds.content_tv);
            holder.commentView = (TextViewFixTouchConsume) view.findViewById(ViewIds.comment_tv);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (CommentViewHolder) view.getTag();
        }

        ForumComment comment = comments.get(position);
        holder.authorView.setText(comment.getAuthorName());
        holder.replyView.setText(comment.getReplyName());
        holder.contentView.setText(comment.getContent());

        // New listeners are attached on every bind, so a recycled row never keeps the listeners of
        // the comment it showed before.
        holder.authorView.setOnClickListener(new NoOpClickListener(CommentListAdapter.this));
        holder.replyView.setOnClickListener(new PlaceholderClickListener(CommentListAdapter.this));

        bindComment(holder, comment);

        // Prohibit the Item receives click event
        ViewGroup layout = (ViewGroup) view;
        // The root must be a ViewGroup for this cast. Blocking descendant focus keeps child views
        // from taking focus from the row.
        layout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // Both branches set visibility, so a recycled row that was hidden earlier is shown again
        // when it is reused for a visible position.
        if(topic.getLikeCount()==0 && position-6>=0){
            view.setVisibility(View.GONE);
        }else{
            view.setVisibility(View.VISIBLE);
        }
        return view;
    }

    class CommentViewHolder {
        private TextView authorView;
        private LinearLayout replyLayout;
        private TextView replyView;
        private TextView contentView;
        private TextViewFixTouchConsume commentView;
    }
}
