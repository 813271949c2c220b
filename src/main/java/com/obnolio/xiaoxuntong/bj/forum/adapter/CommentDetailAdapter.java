/*
 * Builds each row of a comment list from a caller-owned list of ForumComment objects. getView
 * reuses rows through DetailViewHolder and fills plain labels for author, reply target, content
 * and relative time. It then calls bindComment, which builds one styled line, "author:content" or
 * "author回复target:content", colours the name ranges and attaches DetailAuthorSpan and
 * DetailReplySpan to them. Those spans read replyListener from this adapter only when tapped, so
 * setReplyListener also applies to rows that are already bound. The list is kept by reference, so
 * changes the caller makes to it show up the next time rows are rebuilt.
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
import com.obnolio.xiaoxuntong.bj.util.DateUtil2;
import com.obnolio.xiaoxuntong.beijing.widget.TextViewFixTouchConsume;

import java.util.ArrayList;
import java.util.List;

/**
 * Comment list adapter
 */
public class CommentDetailAdapter extends BaseAdapter {

    private Context context = null;
    private LayoutInflater inflater = null;

    private List<ForumComment> comments = new ArrayList<ForumComment>();
    private ForumTopic topic;

    public CommentDetailAdapter(Context context, List<ForumComment> comments,
            ForumTopic topic) {
        this.context = context;
        // The caller's list replaces the empty default without copying, so a null list makes
        // getCount and getView throw.
        this.comments = comments;
        inflater = LayoutInflater.from(context);
        this.topic = topic;
    }

    /**
     * Span offsets are measured on the same concatenations used to build the text, so they line up
     * with it. Example: author "Li" and target "Wang" give "Li回复Wang:…", an author range of 0–2
     * and a target range of 4–8, because the separator is two characters.
     */
    private void bindComment(DetailViewHolder holder, final ForumComment comment) {

        String commentString = "";

        // Only a reply id above zero selects the reply form; zero or a negative id gives
        // "author:content" and no target range.
        if (comment.getReplyId() > 0) {
            commentString = comment.getAuthorName() + "回复" + comment.getReplyName()
                    + ":" + comment.getContent();
        } else {
            commentString = comment.getAuthorName() + ":" + comment.getContent();
        }

        SpannableStringBuilder ssb = new SpannableStringBuilder(commentString);

        int wordNum = comment.getAuthorName().length();
        int color = context.getResources().getColor(Color2.forum_comment_author_color);
        ssb.setSpan(new ForegroundColorSpan(color),
                0, wordNum, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The clickable span covers the same author range as the colour span, so the coloured name
        // is also the part that can be tapped.
        ssb.setSpan(new DetailAuthorSpan(CommentDetailAdapter.this, comment),
                0, wordNum, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // A new ForegroundColorSpan is created here because setting the first span object again
        // would move it to the new range rather than add a second coloured range.
        if (comment.getReplyId() > 0) {
            int authorlen = (comment.getAuthorName() + "回复").length();
            int replylen = (comment.getAuthorName() + "回复" + comment.getReplyName())
                    .length();
            ssb.setSpan(new ForegroundColorSpan(color), authorlen, replylen,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.setSpan(new DetailReplySpan(CommentDetailAdapter.this, comment),
                    authorlen, replylen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        holder.commentView.setText(ssb);
        // ClickableSpans receive taps only when the TextView has a movement method that dispatches
        // them; this one is supplied by TextViewFixTouchConsume.
        holder.commentView.setMovementMethod(TextViewFixTouchConsume.LinkTouchMethod
                .getInstance());
    }

    public interface DetailReplyListener {
        public void onReply(long id, String name, String time);
    }

    DetailReplyListener replyListener;

    /**
     * With no listener set, taps on names do nothing, because both spans check for null before
     * calling it.
     */
    public void setReplyListener(DetailReplyListener listener) {
        replyListener = listener;
    }

    @Override
    public int getCount() {
        return comments.size();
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
        DetailViewHolder holder = null;
        View view = null;
        // A new row is inflated only when there is no recycled view. Its child lookups are cached
        // in the holder stored as the view's tag, and later calls read them back through getTag
        // instead of calling findViewById again.
        if (convertView == null) {
            holder = new DetailViewHolder();
            view = inflater.inflate(LayoutRes.forum_topic_detail_comment_list_item, null);
            holder.authorView = (TextView) view.findViewById(ViewIds.author_tv);
            holder.replyLayout = (LinearLayout) view.findViewById(ViewIds.reply_ll);
            holder.replyView = (TextView) view.findViewById(ViewIds.reply_tv);
            holder.contentView = (TextView) view.findViewById(ViewIds.content_tv);
            holder.commentView = (TextViewFixTouchConsume) view
                    .findViewById(ViewIds.comment_tv);
            holder.timeView = (TextView) view.findViewById(ViewIds.time_tv);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (DetailViewHolder) view.getTag();
        }

        ForumComment comment = comments.get(position);
        holder.authorView.setText(comment.getAuthorName());
        holder.replyView.setText(comment.getReplyName());
        holder.contentView.setText(comment.getContent());
        holder.timeView.setText(DateUtil2.formatRelativeDate(comment.getTime()));

        // bindComment runs after the plain labels and writes only commentView, which is rebuilt on
        // every bind so a recycled row never keeps the previous comment's spans.
        bindComment(holder, comment);

        // Prohibit the Item receives click event
        ViewGroup layout = (ViewGroup) view;
        // The cast requires the item layout's root to be a ViewGroup. Blocking descendant focus
        // stops child views, including the span text, from taking focus away from the row.
        layout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

        return view;
    }

    class DetailViewHolder {
        private TextView authorView;
        private LinearLayout replyLayout;
        private TextView replyView;
        private TextView contentView;
        private TextViewFixTouchConsume commentView;
        private TextView timeView;
    }
}
