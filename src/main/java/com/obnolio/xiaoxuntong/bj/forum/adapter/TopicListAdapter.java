/*
 * Binds a list of forum topics to rows showing author, time, text, a share card, an image grid, a
 * video preview, likes and a comment sub-list. getView measures each topic's text once, stores the
 * line count in the topic through setPosition, and applyContentLayout chooses collapsed,
 * expandable or detail-only display from it. Several topic fields double as state or type codes:
 * getImgCount selects the share card or the flower badge, getViewCount holds the text expand state
 * and getLikeCount the comment footer state. Each clickable part gets a small listener object that
 * captures this adapter with a topic or row position, and those objects call back through the
 * listener fields set by the setters.
 */
package com.obnolio.xiaoxuntong.bj.forum.adapter;

import android.content.Context;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnolio.xiaoxuntong.drawable.Color2;
import com.obnolio.xiaoxuntong.drawable.DimenIds;
import com.obnolio.xiaoxuntong.drawable.DrawableIds;
import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.MSApplication;
import com.obnolio.xiaoxuntong.drawable.StringIds;
import com.obnolio.xiaoxuntong.drawable.ViewIds;
import com.obnolio.xiaoxuntong.bj.contact.UserFileCache;
import com.obnolio.xiaoxuntong.bj.forum.ForumComment;
import com.obnolio.xiaoxuntong.bj.forum.ForumImage;
import com.obnolio.xiaoxuntong.bj.forum.ForumLike;
import com.obnolio.xiaoxuntong.bj.forum.ForumTopic;
import com.obnolio.xiaoxuntong.bj.forum.ForumTopicStore;
import com.obnolio.xiaoxuntong.bj.util.CommonUtil2;
import com.obnolio.xiaoxuntong.bj.util.LogUtils2;
import com.obnolio.xiaoxuntong.beijing.widget.CommentsListView;
import com.obnolio.xiaoxuntong.beijing.widget.RoundCornerImageView;
import com.obnolio.xiaoxuntong.beijing.widget.TextViewFixTouchConsume;
import com.obnolio.xiaoxuntong.beijing.widget.ThumbnailImagesGridView;

import java.text.SimpleDateFormat;
import java.util.List;

public class TopicListAdapter extends BaseAdapter {

    /**
     * The hh field is the 12-hour clock, and the format uses the default locale.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日 hh:mm");
    /**
     * Replaced on every getView call by the forum avatar dimension; 44 is only a starting value.
     */
    private int avatarSize = 44;
    /**
     * Replaced in the constructor by the video preview dimension.
     */
    private int videoThumbSize = 100;
    private List<ForumTopic> topics;
    private LayoutInflater inflater;
    /**
     * Usable text width in pixels, computed on the first getView that binds a topic and kept
     * afterwards. Zero means not yet computed.
     */
    private int contentWidth = 0;

    /**
     * CommentItemClickListener reads the comment click and long-click callbacks through these
     * fields. Each field stays null until its setter runs.
     */
    OnPositionListener positionListener;
    OnCommentLongClickListener commentLongClickListener;
    OnUrlClickListener urlClickListener;
    OnNamedClickListener namedClickListener;
    OnShareClickListener shareListener;
    OnRangeListener rangeListener;
    OnItemActionListener itemActionListener;
    Context context;
    OnCommentClickListener commentClickListener;

    public void setOnCommentLongClickListener(OnCommentLongClickListener commentLongClickListener) {
        this.commentLongClickListener = commentLongClickListener;
    }

    public void setOnUrlClickListener(OnUrlClickListener onUrlClickListener) {
        this.urlClickListener = onUrlClickListener;
    }

    public void setOnShareClickListener(OnShareClickListener l) {
        shareListener = l;
    }

    public void setOnItemActionListener(OnItemActionListener l) {
        itemActionListener = l;
    }

    public void setOnNamedClickListener(OnNamedClickListener namedClickListener) {
        this.namedClickListener = namedClickListener;
    }

    public void setOnPositionListener(OnPositionListener l){
        positionListener=l;
    }

    public void setOnRangeListener(OnRangeListener l){
        rangeListener=l;

    }

    /**
     * 文本展开或收起
     */
    private void applyContentLayout(TextView content, ForumTopic topic, TextView controlContent) {

        // getPosition holds the line count measured in getView, or -1 when the text was never
        // measured; -1 also lands in this first branch. Up to 8 lines the text is shown in full,
        // and the toggle is hidden at the end of the method.
        if (topic.getPosition() <= 8) {//8行以内，展开，不可点击

            content.setEllipsize(null);
            content.setBackgroundColor(context.getResources().getColor(Color2.white));
            content.setClickable(false);
            content.setMaxLines(8);

        } else if (topic.getPosition() > 8 && topic.getPosition() < 12) {//大于8行，小于12行
            // For 9 to 11 lines, getViewCount acts as the expand flag. 0 collapses the text to 6
            // lines with an ellipsis and an expand label; any other value shows up to 12 lines
            // with a collapse label. Example: a 10-line topic with viewCount 0 shows 6 lines and
            // the all-content toggle.
            if (topic.getViewCount() == 0) {//0：不展开
                content.setMaxLines(6);
                content.setEllipsize(TextUtils.TruncateAt.END);
                content.setBackgroundColor(context.getResources().getColor(Color2.white));
                content.setClickable(false);
                controlContent.setText(context.getString(StringIds.all_content));
                controlContent.setCompoundDrawablesWithIntrinsicBounds(0, 0, DrawableIds.forum_content_expand, 0);//展开

            } else {//其他：展开
                content.setMaxLines(12);
                content.setEllipsize(null);
                content.setBackgroundColor(context.getResources().getColor(Color2.white));
                content.setClickable(false);
                controlContent.setText(context.getString(StringIds.text_closed));
                controlContent.setCompoundDrawablesWithIntrinsicBounds(0, 0, DrawableIds.forum_content_enfold, 0);//收起

            }
            controlContent.setVisibility(View.VISIBLE);
            // A new ContentExpandListener on each bind ties the toggle to this row's topic and
            // views, since a recycled row may have shown another topic.
            controlContent.setOnClickListener(new ContentExpandListener(this,topic,content,controlContent));

            // Returns early so the toggle stays visible; the other branches fall through to hiding
            // it.
            return;
        } else if (topic.getPosition() >= 12) {//12行及以上
            // From 12 lines on, the text collapses to 2 lines on a gray background. A tap then
            // goes to DetailListener instead of expanding in place.
            content.setMaxLines(2);
            content.setEllipsize(TextUtils.TruncateAt.END);
            content.setClickable(true);
            content.setBackgroundColor(context.getResources().getColor(Color2.forum_content_gray_color));
            content.setOnClickListener(new DetailListener(this,topic));
        }
        // Only the up-to-8 and 12-plus branches reach this line; neither has an inline toggle.
        controlContent.setVisibility(View.GONE);

    }


    private void bindLikes(TopicViewHolder holder, List<ForumLike> likes) {
        StringBuffer sb = new StringBuffer();
        for (ForumLike like : likes) {
            sb.append(like.getAuthorName());
            sb.append(",");
        }
        String spanText = sb.toString();
        // Drops the trailing comma left by the loop. With an empty list the end index would be -1
        // and substring would throw, so getView calls this only for a non-empty list.
        spanText = spanText.substring(0, spanText.length() - 1);
        LogUtils2.logWarning("dcc", "spanText=" + spanText);
        SpannableStringBuilder spannableString = new SpannableStringBuilder(spanText);
        int i = 0;
        int start = 0;
        int end = 0;
        // Recomputes each name's range in the joined text. The first name starts at 0, and each
        // later one starts one past the previous end to skip the comma. Example: Ann and Bo give
        // Ann,Bo with spans 0 to 3 and 4 to 6.
        for (ForumLike like : likes) {
            if (i == 0) {
                end = like.getAuthorName().length();
                start = 0;
            } else {
                start = end + 1;
                end = start + like.getAuthorName().length();
            }
            //设置点击事件

            spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(Color2.forum_comment_author_color)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Each name gets its own color span and its own click span carrying that like.
            spannableString.setSpan(new SpanClickListener(this,like), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            i++;
        }
        holder.likeView.setText(spannableString);//点赞内容
        // This movement method lets the click spans receive taps inside the text view.
        holder.likeView.setMovementMethod(TextViewFixTouchConsume.LinkTouchMethod.getInstance());
    }

    public void setOnCommentClickListener(OnCommentClickListener commentClickListener) {
        this.commentClickListener = commentClickListener;
    }

    /**
     * Keeps the caller's list itself, not a copy, so changes to that list show after
     * notifyDataSetChanged.
     */
    public TopicListAdapter(Context context, List<ForumTopic> topics) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.topics = topics;
        videoThumbSize = context.getResources().getDimensionPixelSize(DimenIds.video_preview_forum_dimen);
    }

    @Override
    public int getCount() {
        return this.topics.size();
    }

    @Override
    public Object getItem(int pos) {
        return topics.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LogUtils2.logWarning("dcc", "position=" + position);
        TopicViewHolder holder = null;
        // Child views are looked up once when the row is inflated and stored in the tag, so a
        // recycled row only rebinds data.
        if (convertView == null) {
            holder = new TopicViewHolder();
            convertView = inflater.inflate(LayoutRes.forum_topic_list_item_v2, null);
            holder.authorIcon = (ImageView) convertView.findViewById(ViewIds.authorIconIv);
            holder.authorName = (TextView) convertView.findViewById(ViewIds.author_tv);
            holder.timeView = (TextView) convertView.findViewById(ViewIds.time);
            holder.content = (TextView) convertView.findViewById(ViewIds.content);
            holder.shareLayout = (LinearLayout) convertView.findViewById(ViewIds.share_ll);
            holder.shareTip = (TextView) convertView.findViewById(ViewIds.share_tip_tv);
            holder.shareIcon = (ImageView) convertView.findViewById(ViewIds.share_icon_iv);
            holder.shareTitle = (TextView) convertView.findViewById(ViewIds.share_title_tv);
            holder.deleteView = (TextView) convertView.findViewById(ViewIds.delete_iv);
            holder.commentIcon = (ImageView) convertView.findViewById(ViewIds.comment_iv);
            holder.imagesGrid = (ThumbnailImagesGridView) convertView.findViewById(ViewIds.imagesGv);
            holder.videoLayout = (RelativeLayout) convertView.findViewById(ViewIds.video_rellay);
            holder.videoPreview = (RoundCornerImageView) convertView.findViewById(ViewIds.video_preview_iv);
            holder.videoTime = (TextView) convertView.findViewById(ViewIds.video_time);
            holder.commentsList = (CommentsListView) convertView.findViewById(ViewIds.commentsLv);
            holder.moreCommentFooter = (LinearLayout) convertView.findViewById(ViewIds.moreCommentFooterLL);
            holder.moreCommentText = (TextView) convertView.findViewById(ViewIds.foot_more_tv);
            holder.specialIcon = (ImageView) convertView.findViewById(ViewIds.special_image_iv);
            holder.controlContent = (TextView) convertView.findViewById(ViewIds.control_content_tv);
            holder.likeView = (TextViewFixTouchConsume) convertView.findViewById(ViewIds.like_tv);
            convertView.setTag(holder);
        } else {
            holder = (TopicViewHolder) convertView.getTag();
        }

        final ForumTopic topic = (ForumTopic) getItem(position);

        // A null topic skips all binding, and the row is returned as it is.
        if (topic != null) {
            // Computed once as screen width less 20 dp on each side. Example: a 1080 px screen
            // where 20 dp is 60 px gives 960.
            if(contentWidth<=0){
                contentWidth = CommonUtil2.getScreenWidth(context)-CommonUtil2.dpToPx(context,20.0F)*2;
            }
            // 作者名称
            holder.authorName.setText(topic.getAuthorName());
            holder.timeView.setText(dateFormat.format(topic.getTime()));
            holder.content.setText(topic.getContent());
            // Text is measured only inside this branch, so a topic without content keeps position
            // -1.
            if (topic.getContent()!=null&&!"".equals(topic.getContent())) {
                holder.content.setVisibility(View.VISIBLE);
                // Runs once per topic: after setPosition stores the count, later binds skip this
                // block. StaticLayout wraps the text at the text view's inner width, without its
                // padding.
                if (contentWidth>0&&topic.getPosition()==-1){
                    TextPaint textPaint = holder.content.getPaint();
                    int paddingInWidth = holder.content.getPaddingLeft()+holder.content.getPaddingRight();
                    int needWidth = contentWidth-paddingInWidth;
                    StaticLayout staticLayout = new StaticLayout(topic.getContent(), textPaint, needWidth, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);
                    double stackHeight = staticLayout.getHeight();
                    int lineHeight = (int)(textPaint.getFontMetrics().descent - textPaint.getFontMetrics().top);
                    // The line count is the layout height divided by one line's descent minus top,
                    // rounded up. Example: a height of 310 px with 50 px lines gives 6.2, so 7.
                    double preLine = stackHeight*1.0/lineHeight;
                    int firstLines = (int)Math.ceil(preLine);
                    LogUtils2.logWarning("dcc","lines="+firstLines);
                    topic.setPosition(firstLines);
                }
                applyContentLayout(holder.content, topic, holder.controlContent);
            } else {
                holder.content.setVisibility(View.GONE);
                holder.controlContent.setVisibility(View.GONE);
            }

            avatarSize = context.getResources().getDimensionPixelSize(DimenIds.forum_avatar_thumb_dimen);
            // 头像

            LogUtils2.logMessage(topic.getAuthorUrl());
            com.bumptech.glide.Glide.with(context).load(topic.getAuthorUrl())
                    .override(avatarSize, avatarSize)
                    .centerCrop()
                    .placeholder(DrawableIds.avatar_default_mid)
                    .into(holder.authorIcon);
            // A new listener on each bind, so a recycled row's avatar tap refers to the current
            // topic.
            holder.authorIcon.setOnClickListener(new ItemActionListener(this,topic));

            // getImgCount works as a type code: 3 shows the share card here, and 2 shows the
            // flower badge further down.
            if (topic.getImgCount() == 3) {
                // 分享

                if (!TextUtils.isEmpty(topic.getVideoPreviewUrl())) {
                    // For a share, the content view shows the getVideoPreviewUrl text in place of
                    // the topic text set above, or is hidden when that value is empty.
                    holder.content.setText(topic.getVideoPreviewUrl());
                    holder.content.setVisibility(View.VISIBLE);
                } else {
                    holder.content.setVisibility(View.GONE);
                }
                holder.shareLayout.setVisibility(View.VISIBLE);
                holder.shareTip.setVisibility(View.VISIBLE);

                // getVideoPath must not be null for a share topic; an empty path skips the icon
                // load.
                if (!topic.getVideoPath().equals("")) {
                    com.bumptech.glide.Glide.with(MSApplication.getInstance())
                            .load(topic.getVideoPath())
                            .centerCrop()
                            .override(40, 40)
                            .placeholder(DrawableIds.forum_share_link_icon)
                            .into(holder.shareIcon);
                }

                holder.shareTitle.setText(topic.getVideoUrl());
                holder.shareLayout.setOnClickListener(new ItemMenuListener(this,topic));

            } else {

                // Clearing the listener keeps a recycled row from acting on the topic it showed
                // before.
                holder.shareTip.setVisibility(View.GONE);
                holder.shareLayout.setVisibility(View.GONE);
                holder.shareLayout.setOnClickListener(null);
            }

            /*
             * 控制删除的显示与隐藏
             * */
            if (UserFileCache.getInstance().getUserSession().getUserId() == topic.getAuthorId() || ForumTopicStore.getInstance().isHasMoreTopics()) {
                // Shown when the session user wrote the topic, or whenever ForumTopicStore reports
                // more topics. The listener carries only the row position.
                holder.deleteView.setVisibility(View.VISIBLE);
                holder.deleteView.setOnClickListener(new ButtonPositionListener(this,position));
            } else {
                holder.deleteView.setVisibility(View.GONE);
                holder.deleteView.setOnClickListener(null);
            }
            /*
             * 评论
             * */
            holder.commentIcon.setOnClickListener(new ButtonPositionListener2(this,position));

            List<ForumImage> images = topic.getImages();

            // A new ThumbnailAdapter is built on each bind for this topic's images, and a tap in
            // the grid reports the row position.
            if ((images != null) && (images.size() > 0)) {
                holder.imagesGrid.setVisibility(View.VISIBLE);
                holder.imagesGrid.setAdapter(new ThumbnailAdapter(context, topic.getImages()));
                holder.imagesGrid.setOnItemClickListener(new ItemPositionClickListener(this,position));

            } else {
                holder.imagesGrid.setVisibility(View.GONE);
            }

            LogUtils2.logWarning("itper", "getView: topic.getVideoUrl() = " + topic.getShareTitle());
            // A non-empty getShareTitle turns on the video block. Its preview image comes from
            // getShareDesc and its duration label from getDuration.
            if (!TextUtils.isEmpty(topic.getShareTitle())) {
                holder.videoLayout.setVisibility(View.VISIBLE);

                RoundCornerImageView videoIv = holder.videoPreview;
                com.bumptech.glide.Glide.with(context).load(topic.getShareDesc())
                        .centerCrop()
                        .centerCrop()
                        .override(videoThumbSize, videoThumbSize)
                        .placeholder(DrawableIds.image_default)
                        .into(videoIv);

                holder.videoTime.setText(CommonUtil2.formatDuration(topic.getDuration()));
                // Like the other row listeners, this one captures the row position rather than the
                // topic.
                holder.videoLayout.setOnClickListener(new ItemSelectListener(this,position));

            } else {
                holder.videoLayout.setVisibility(View.GONE);
            }

            /*点赞*/

            List<ForumLike> likes = topic.getLikes();
            // The guard matters because bindLikes cannot handle an empty list.
            if (likes != null && likes.size() > 0) {
                holder.likeView.setVisibility(View.VISIBLE);
                bindLikes(holder, likes);
            } else {
                holder.likeView.setVisibility(View.GONE);
            }
            /*评论列表*/
            List<ForumComment> comments = topic.getComments();
            // A new CommentListAdapter is built on each bind, with DetailCallback as its reply
            // listener. Item taps and long presses carry this row's position, and long presses
            // also carry the row view.
            if (comments != null && comments.size() > 0) {
                CommentListAdapter commentListAdapter=new CommentListAdapter(context, comments, topic);
                commentListAdapter.setReplyListener(new DetailCallback(this));
                holder.commentsList.setAdapter(commentListAdapter);
                holder.commentsList.setVisibility(View.VISIBLE);

                holder.commentsList.setOnItemClickListener(new CommentItemClickListener(this,position));
                holder.commentsList.setOnItemLongClickListener(new CommentItemLongClickListener(this,position,convertView));

                // More than 6 comments shows the expand footer, and getLikeCount holds its state.
                // 1 or 2 means expanded with a collapse label, 0 means collapsed with a more
                // label, and any other value leaves the label as it was.
                if (comments.size() > 6) {
                    int moreCommentCount = comments.size();
                    holder.moreCommentFooter.setVisibility(View.VISIBLE);
                    holder.moreCommentFooter.setOnClickListener(new ExpandClickListener(this,topic,holder));



                    if (topic.getLikeCount()==1||topic.getLikeCount()==2){//显示评论全部
                        holder.moreCommentText.setText(context.getString(StringIds.text_closed));
                        holder.moreCommentText.setCompoundDrawablesWithIntrinsicBounds(0, 0, DrawableIds.forum_content_enfold, 0);//收起

                    }else if (topic.getLikeCount()==0){
                        holder.moreCommentText.setText(context.getString(StringIds.text_comment_more));
                        holder.moreCommentText.setCompoundDrawablesWithIntrinsicBounds(0, 0, DrawableIds.forum_content_expand, 0);//展开
                    }
                } else {
                    holder.moreCommentFooter.setVisibility(View.GONE);
                }
            } else {
                holder.commentsList.setVisibility(View.GONE);
                holder.moreCommentFooter.setVisibility(View.GONE);
            }

            // imgCount 2 shows the flower badge; 1, 3 and every other value hide it.
            if (topic.getImgCount()==1){
                holder.specialIcon.setVisibility(View.GONE);
            }else if(topic.getImgCount()==2){
                holder.specialIcon.setVisibility(View.VISIBLE);
                holder.specialIcon.setBackgroundResource(DrawableIds.msg_icon_flower);

            }else {
                holder.specialIcon.setVisibility(View.GONE);
            }
        }
        return convertView;
    }


    /**
     * Receives a topic id, a URL and a description for sharing.
     */
    public interface OnShareClickListener {
        void onShareClick(long topicId, String url, String desc);
    }

    public interface OnItemActionListener {
        void onItemAction(int position);
    }


    public interface OnPositionListener {
        void onPosition(int position);
    }

    public interface OnRangeListener {
        void onRange(int position1,int position2);
    }
    /**
     * The arguments are the clicked view, the topic row position and the comment index, in the
     * order CommentItemClickListener passes them.
     */
    public interface OnCommentClickListener {
        void onCommentClick(View view, int pos, int postion);
    }

    /**
     * The arguments are the topic row position, the comment index and the whole row view to use as
     * an anchor.
     */
    public interface OnCommentLongClickListener {
        void onCommentLongClick(int pos,int postion,View view);
    }

    public interface OnUrlClickListener {
        void onUrlClick(String url);
    }

    public interface OnNamedClickListener {
        void onNamedClick(String name, String uid);
    }


    /**
     * Holds the child views of one topic row, looked up once at inflation and kept in the row's
     * tag.
     */
    class TopicViewHolder {
        private ImageView authorIcon;
        private TextView authorName;
        private TextView timeView;
        private TextView content;
        private TextView controlContent;
        private LinearLayout shareLayout;
        private TextView shareTip;
        private ImageView shareIcon;
        private TextView shareTitle;
        private TextView deleteView;
        private ImageView commentIcon;
        private ThumbnailImagesGridView imagesGrid;
        private RelativeLayout videoLayout;
        private RoundCornerImageView videoPreview;
        private TextView videoTime;
        private ImageView specialIcon;
        CommentsListView commentsList;
        private LinearLayout moreCommentFooter;
        TextView moreCommentText;
        private TextViewFixTouchConsume likeView;
    }
}
