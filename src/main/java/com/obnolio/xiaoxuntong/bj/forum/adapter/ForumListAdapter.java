/*
 * Binds a list of forum topics to timeline rows: each row shows a split date, body text with a
 * collapse rule based on line count, an optional share link, a video preview, an image grid, a
 * likes line and a nested comment list. Row widgets are cached in a ViewHolder on the recycled
 * view, and taps go to small listener classes that call back into this adapter's listener fields.
 * Per-topic display state lives on the ForumTopic: position caches the estimated line count, view
 * count holds the body expand state and like count holds the comment expand state.
 */
package com.obnolio.xiaoxuntong.bj.forum.adapter;

import android.content.Context;
import android.text.Layout;
import android.text.SpannableStringBuilder;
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
import com.obnolio.xiaoxuntong.bj.util.CommonUtil2;
import com.obnolio.xiaoxuntong.bj.util.LogUtils2;
import com.obnolio.xiaoxuntong.beijing.widget.CommentsListView;
import com.obnolio.xiaoxuntong.beijing.widget.RoundCornerImageView;
import com.obnolio.xiaoxuntong.beijing.widget.TextViewFixTouchConsume;
import com.obnolio.xiaoxuntong.beijing.widget.ThumbnailImagesGridView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import java.util.List;

public class ForumListAdapter extends BaseAdapter {
    /**
     * The callback fields are read directly by the listener classes in this package, and each
     * stays null until its setter is called.
     */
    OnActionListener actionListener;
    OnCountListener countListener;
    OnCommentItemListener commentItemListener;
    OnCommentListener commentListener;
    OnLongClickListener longClickListener;
    OnTextListener textListener;
    TopicListAdapter.OnNamedClickListener listListener;
    OnPositionListener positionListener;
    /**
     * Usable width of the title row, read from the first bind where it has been measured; 0 means
     * it is not yet known, and the line estimate is skipped.
     */
    private int textWidth = 0;
    /**
     * Pixel edge for video previews; the constructor replaces the 100 default with a dimension
     * resource.
     */
    private int imageSize = 100;
    Context context;
    private LayoutInflater inflater;
    /**
     * Only the reference to the caller's list is stored, so changes the caller makes to it appear
     * after notifyDataSetChanged.
     */
    private List<ForumTopic> items;

    /**
     * Receives taps on the comment icon, with index -1, and on a comment row, with that comment's
     * index in the topic.
     */
    public interface OnActionListener {
        void onAction(View view, int position, int index);
    }

    /**
     * Receives taps on image grid thumbnails: the topic position and the tapped image index.
     */
    public interface OnCommentItemListener {
        void onCommentItem(int position, int index);
    }

    /**
     * Receives reply requests raised inside a row's comment list, passed through unchanged.
     */
    public interface OnCommentListener {
        void onComment(long tid, String cid, String name);
    }

    public interface OnCountListener {
        void onCount(int position);
    }

    /**
     * Receives long presses on a comment, with the row position, the comment index and the whole
     * row view.
     */
    public interface OnLongClickListener {
        void onLongPress(int position, int index, View view);
    }

    /**
     * Receives taps on the video preview, with the row position.
     */
    public interface OnPositionListener {
        void onPosition(int position);
    }

    public interface OnTextListener {
        void onText(String text);
    }

    /**
     * Holds the row's child views on the row through setTag, so recycled rows skip findViewById;
     * commentsList and moreText are package-visible because ExpandToggleListener2 updates them.
     */
    class ViewHolder {
        private LinearLayout shareLayout;
        private ImageView shareIcon;
        private TextView shareTitle;
        private TextView monthText;
        private TextView dayText;
        private TextView contentText;
        private TextView deleteText;
        private ImageView commentIcon;
        private TextView yearText;
        private ThumbnailImagesGridView imageGrid;
        private RelativeLayout videoLayout;
        private RoundCornerImageView videoPreview;
        private TextView videoTime;
        private ImageView commentsHeadIcon;
        CommentsListView commentsList;
        private LinearLayout moreFooter;
        TextView moreText;
        private ImageView specialImage;
        private TextView controlText;
        private LinearLayout titleLayout;
        private LinearLayout commentsLayout;
        private TextViewFixTouchConsume likeText;

        ViewHolder() {
        }
    }

    public ForumListAdapter(Context context, List<ForumTopic> data) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = data;
        this.imageSize = context.getResources().getDimensionPixelSize(DimenIds.video_preview_forum_dimen);
    }

    public void setPageListener(TopicListAdapter.OnNamedClickListener listener) {
        this.listListener = listener;
    }

    public void setLongClickListener(OnLongClickListener listener) {
        this.longClickListener = listener;
    }

    public void setTextListener(OnTextListener listener) {
        this.textListener = listener;
    }

    public void setCommentListener(OnCommentListener listener) {
        this.commentListener = listener;
    }

    public void setPositionListener(OnPositionListener listener) {
        this.positionListener = listener;
    }

    public void setCountListener(OnCountListener listener) {
        this.countListener = listener;
    }

    public void setCommentItemListener(OnCommentItemListener listener) {
        this.commentItemListener = listener;
    }

    public void setActionListener(OnActionListener listener) {
        this.actionListener = listener;
    }

    public int getCount() {
        return this.items.size();
    }

    public Object getItem(int position) {
        return this.items.get(position);
    }

    /**
     * Ids are plain positions, so they change when topics are inserted or removed.
     */
    public long getItemId(int position) {
        return (long) position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated with no parent and its holder stored as the tag, while a recycled
        // row gets its holder back from the tag, so every field set below keeps the previous
        // topic's value unless it is set again.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = this.inflater.inflate(LayoutRes.forum_personal_topic_list_item_v2, null);
            holder.monthText = (TextView) convertView.findViewById(ViewIds.month_tv);
            holder.dayText = (TextView) convertView.findViewById(ViewIds.day_tv);
            holder.yearText = (TextView) convertView.findViewById(ViewIds.year_tv);
            holder.contentText = (TextView) convertView.findViewById(ViewIds.content);
            holder.shareLayout = (LinearLayout) convertView.findViewById(ViewIds.share_ll);
            holder.shareIcon = (ImageView) convertView.findViewById(ViewIds.share_icon_iv);
            holder.shareTitle = (TextView) convertView.findViewById(ViewIds.share_title_tv);
            holder.deleteText = (TextView) convertView.findViewById(ViewIds.delete_iv);
            holder.commentIcon = (ImageView) convertView.findViewById(ViewIds.comment_iv);
            holder.imageGrid = (ThumbnailImagesGridView) convertView.findViewById(ViewIds.imagesGv);
            holder.commentsList = (CommentsListView) convertView.findViewById(ViewIds.commentsLv);
            holder.commentsHeadIcon = (ImageView) convertView.findViewById(ViewIds.comments_head_iv);
            holder.moreFooter = (LinearLayout) convertView.findViewById(ViewIds.moreCommentFooterLL);
            holder.moreText = (TextView) convertView.findViewById(ViewIds.foot_more_tv);
            holder.specialImage = (ImageView) convertView.findViewById(ViewIds.special_image_iv);
            holder.controlText = (TextView) convertView.findViewById(ViewIds.control_content_tv);
            holder.titleLayout = (LinearLayout) convertView.findViewById(ViewIds.titleLinear);
            holder.commentsLayout = (LinearLayout) convertView.findViewById(ViewIds.comments_layout);
            holder.likeText = (TextViewFixTouchConsume) convertView.findViewById(ViewIds.like_tv);
            holder.videoLayout = (RelativeLayout) convertView.findViewById(ViewIds.video_rellay);
            holder.videoPreview = (RoundCornerImageView) convertView.findViewById(ViewIds.video_preview_iv);
            holder.videoTime = (TextView) convertView.findViewById(ViewIds.video_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A null entry returns the row without rebinding it.
        ForumTopic forumTopic = (ForumTopic) getItem(position);
        if (forumTopic != null) {

            // titleLayout has a measured width only after a layout pass, so early rows may bind
            // with 0 and skip the line estimate until a later bind reads a real width.
            if (this.textWidth <= 0) {
                this.textWidth = holder.titleLayout.getMeasuredWidth();
            }

            // The formatted date is split on spaces: two parts fill month and day and hide the
            // year with INVISIBLE so its space is kept, and three parts fill year, month and day.
            // No space, a leading space or any other part count leaves the fields as they were.
            String time = CommonUtil2.formatRelativeDate(forumTopic.getTime());
            if (!(time == null || "".equals(time) || time.indexOf(" ") <= 0)) {
                String[] timeArray = time.split(" ");
                if (timeArray.length == 2) {
                    holder.monthText.setText(timeArray[0]);
                    holder.dayText.setText(timeArray[1]);
                    holder.yearText.setVisibility(View.INVISIBLE);
                } else if (timeArray.length == 3) {
                    holder.yearText.setText(timeArray[0]);
                    holder.monthText.setText(timeArray[1]);
                    holder.dayText.setText(timeArray[2]);
                    holder.yearText.setVisibility(View.VISIBLE);
                }
            }
            holder.contentText.setText(forumTopic.getContent());
            // Null or empty content hides both the body and its expand control.
            if (forumTopic.getContent() == null || "".equals(forumTopic.getContent())) {
                holder.contentText.setVisibility(View.GONE);
                holder.controlText.setVisibility(View.GONE);
            } else {
                holder.contentText.setVisibility(View.VISIBLE);
                // Estimate once how many lines the content takes at the measured width
                if (this.textWidth > 0 && forumTopic.getPosition() == -1) {
                    TextPaint paint = holder.contentText.getPaint();
                    StaticLayout layout = new StaticLayout(forumTopic.getContent(), paint, (this.textWidth - holder.contentText.getPaddingLeft()) -
                            holder.contentText.getPaddingRight(), Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);
                    // This holds the total laid-out height in pixels; dividing it by one line's
                    // height (descent minus top, truncated to int) and rounding up gives the line
                    // count, e.g. 300 px over 36 px is 8.33, stored as 9.
                    double lineCount = ((double) layout.getHeight()) * 1.0d;
                    double lineHeight = (double) ((int) (paint.getFontMetrics().descent - paint.getFontMetrics().top));
                    Double.isNaN(lineCount);
                    Double.isNaN(lineHeight);
                    // The count is stored in the topic's position field, so the -1 test skips this
                    // work on later binds of the same topic.
                    forumTopic.setPosition((int) Math.ceil(lineCount / lineHeight));
                }
                bindContent(holder.contentText, forumTopic, holder.controlText);
            }

            // An image count of 3 marks a share-link topic: the body text is replaced by
            // getVideoPreviewUrl when that is non-empty and hidden otherwise, and the share block
            // shows an icon and getVideoUrl as its title.
            if (forumTopic.getImgCount() == 3) {
                if (!TextUtils.isEmpty(forumTopic.getVideoPreviewUrl())) {
                    holder.contentText.setText(forumTopic.getVideoPreviewUrl());
                    holder.contentText.setVisibility(View.VISIBLE);
                } else {
                    holder.contentText.setVisibility(View.GONE);
                }
                holder.shareLayout.setVisibility(View.VISIBLE);
                // The icon loads from the video path at 40 by 40 px with a placeholder; without a
                // path, the recycled icon is not reloaded.
                if (!(forumTopic.getVideoPath() == null || forumTopic.getVideoPath().equals(""))) {
                    ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) Glide.with(MSApplication.getInstance()).load(forumTopic.getVideoPath()).centerCrop())
                            .override(40, 40)).placeholder(DrawableIds.forum_share_link_icon)).into(holder.shareIcon);
                }
                holder.shareTitle.setText(forumTopic.getVideoUrl());
                holder.shareLayout.setOnClickListener(new CountClickListener(this, forumTopic));
            } else {
                holder.shareLayout.setVisibility(View.GONE);
                // The listener is cleared so a recycled row does not react to the previous topic's
                // share tap.
                holder.shareLayout.setOnClickListener(null);
            }
            // Delete is offered only when the signed-in user's id equals the topic's author id,
            // and its listener carries the row position.
            if (UserFileCache.getInstance().getUserSession().getUserId() != forumTopic.getAuthorId()) {
                holder.deleteText.setVisibility(View.GONE);
                holder.deleteText.setOnClickListener(null);
            } else {
                holder.deleteText.setVisibility(View.VISIBLE);
                holder.deleteText.setOnClickListener(new PositionClickListener(this, position));
            }
            // The comment icon reports to actionListener with index -1 through PostClickListener,
            // which keeps it apart from comment-row taps.
            holder.commentIcon.setOnClickListener(new PostClickListener(this, position));
            List<ForumImage> images = forumTopic.getImages();
            // A null or empty image list hides the grid; otherwise the grid gets a new
            // ThumbnailAdapter on each bind.
            if (images == null || images.size() <= 0) {
                holder.imageGrid.setVisibility(View.GONE);
            } else {
                holder.imageGrid.setVisibility(View.VISIBLE);
                holder.imageGrid.setAdapter(new ThumbnailAdapter(this.context, forumTopic.getImages()));
                holder.imageGrid.setOnItemClickListener(new ImageItemClickListener(this, position));
            }
            // A non-empty share title turns on the video block: the preview loads from
            // getShareDesc at imageSize square with a placeholder, and the duration is formatted
            // beneath it.
            if (!TextUtils.isEmpty(forumTopic.getShareTitle())) {
                holder.videoLayout.setVisibility(View.VISIBLE);
                ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) Glide.with(this.context)
                        .load(forumTopic.getShareDesc()).centerCrop()).override(this.imageSize, this.imageSize)).placeholder(DrawableIds.image_default)).into(holder.videoPreview);
                holder.videoTime.setText(CommonUtil2.formatDuration(forumTopic.getDuration()));
                holder.videoLayout.setOnClickListener(new VideoClickListener(this, position));
            } else {
                holder.videoLayout.setVisibility(View.GONE);
            }
            // commentsLayout holds both likes and comments. The comments block below runs after
            // this one and hides it only when there are neither comments nor likes.
            List<ForumLike> likes = forumTopic.getLikes();
            if (likes == null || likes.size() <= 0) {
                holder.commentsLayout.setVisibility(View.GONE);
                holder.likeText.setVisibility(View.GONE);
            } else {
                holder.commentsLayout.setVisibility(View.VISIBLE);
                holder.likeText.setVisibility(View.VISIBLE);
                // bindLikes needs a non-empty list, and this branch ensures one.
                bindLikes(holder, likes);
            }
            List<ForumComment> comments = forumTopic.getComments();
            if (comments == null || comments.size() <= 0) {
                if (likes == null || likes.size() <= 0) {
                    holder.commentsLayout.setVisibility(View.GONE);
                }
                holder.commentsList.setVisibility(View.GONE);
                holder.commentsHeadIcon.setVisibility(View.GONE);
                holder.moreFooter.setVisibility(View.GONE);
            } else {
                holder.commentsHeadIcon.setVisibility(View.VISIBLE);
                holder.commentsLayout.setVisibility(View.VISIBLE);
                // Each bind builds a new CommentListAdapter for the row's comments, and its reply
                // events reach commentListener through CommentChangeListener.
                CommentListAdapter adapters = new CommentListAdapter(this.context, comments, forumTopic);
                adapters.setReplyListener(new CommentChangeListener(this));
                holder.commentsList.setAdapter(adapters);
                holder.commentsList.setVisibility(View.VISIBLE);
                holder.commentsList.setOnItemClickListener(new GridItemClickListener(this, position));
                // convertView is kept so the long-press callback gets the whole row, not only the
                // pressed comment.
                holder.commentsList.setOnItemLongClickListener(new CommentLongClickListener(this, position, convertView));
                // More than six comments adds a footer, and more is the hidden count, e.g. 9
                // comments give 3. The label follows the like count: 1 or 2 shows the closed text,
                // 0 shows the count, and other values leave the label unchanged.
                if (comments.size() > 6) {
                    int more = comments.size() - 6;
                    holder.moreFooter.setVisibility(View.VISIBLE);
                    holder.moreFooter.setOnClickListener(new ExpandToggleListener2(this, forumTopic, holder, more));
                    if (forumTopic.getLikeCount() == 1 || forumTopic.getLikeCount() == 2) {
                        holder.moreText.setText(this.context.getString(StringIds.text_closed));
                    } else if (forumTopic.getLikeCount() == 0) {
                        holder.moreText.setText(this.context.getString(StringIds.text_comment_more, new Object[]{Integer.valueOf(more)}));
                    }
                } else {
                    holder.moreFooter.setVisibility(View.GONE);
                }
            }
            // An image count of 2 shows the flower badge; 1, 3 and every other value hide it.
            if (forumTopic.getImgCount() == 1) {
                holder.specialImage.setVisibility(View.GONE);
            } else if (forumTopic.getImgCount() == 2) {
                holder.specialImage.setVisibility(View.VISIBLE);
                holder.specialImage.setBackgroundResource(DrawableIds.msg_icon_flower);
            } else {
                holder.specialImage.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    // Joins the likers' names with commas and colours each name
    private void bindLikes(ViewHolder holder, List<ForumLike> likes) {
        // A comma is appended after each name and the last one is cut off, so the list must not be
        // empty: an empty list makes substring end at -1 and throw.
        StringBuffer sb = new StringBuffer();
        for (ForumLike like : likes) {
            sb.append(like.getAuthorName());
            sb.append(",");
        }
        String spanText = sb.toString().substring(0, sb.length() - 1);
        LogUtils2.logWarning("dcc", "spanText=" + spanText);
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(spanText);
        // Span bounds walk the joined text: the first name starts at 0 and each later one starts
        // one past the previous end, which skips the comma. For "Li" and "Wang" the text is
        // "Li,Wang" and the spans cover 0 to 2 and 3 to 7.
        int flag = 0;
        int st = 0;
        int end = 0;
        for (ForumLike like2 : likes) {
            if (flag == 0) {
                end = like2.getAuthorName().length();
                st = 0;
            } else {
                st++;
                end = st + like2.getAuthorName().length();
            }
            // 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so the colour and click spans do not grow
            // when text is inserted at their edges.
            stringBuilder.setSpan(new ForegroundColorSpan(this.context.getResources().getColor(Color2.forum_comment_author_color)), st, end, 33);
            stringBuilder.setSpan(new NoOpClickSpan(this), st, end, 33);
            flag++;
            st = end;
        }
        holder.likeText.setText(stringBuilder);
        // A movement method is set so spans in this text can react to touches.
        holder.likeText.setMovementMethod(TextViewFixTouchConsume.LinkTouchMethod.getInstance());
    }

    // Up to 8 lines are shown in full, 9 to 11 can be expanded, longer content is cut to 2 lines
    private void bindContent(TextView contentText, ForumTopic forumTopic, TextView control) {
        // The cached line count chooses the branch; an unestimated -1 also lands here, so the body
        // shows up to 8 lines and has no control.
        if (forumTopic.getPosition() <= 8) {
            contentText.setEllipsize(null);
            contentText.setClickable(false);
            contentText.setBackgroundColor(this.context.getResources().getColor(Color2.white));
            contentText.setMaxLines(8);
            control.setVisibility(View.GONE);
        } else if (forumTopic.getPosition() <= 8 || forumTopic.getPosition() >= 12) {
            if (forumTopic.getPosition() >= 12) {
                contentText.setMaxLines(2);
                contentText.setEllipsize(TextUtils.TruncateAt.END);
                contentText.setClickable(true);
                contentText.setBackgroundColor(this.context.getResources().getColor(Color2.light_grey));
                contentText.setOnClickListener(new TopicItemClickListener(this, forumTopic));
            }
            control.setVisibility(View.GONE);
        } else {
            // Counts of 9 to 11 are expandable, and the view count chooses the look: 0 gives six
            // ellipsized lines with the expand label, and any other value gives up to 12 lines
            // with the closed label. For example, 10 lines with view count 0 show six lines and
            // the expand arrow.
            int sourceId;
            if (forumTopic.getViewCount() == 0) {
                contentText.setMaxLines(6);
                contentText.setEllipsize(TextUtils.TruncateAt.END);
                contentText.setBackgroundColor(this.context.getResources().getColor(Color2.white));
                contentText.setClickable(false);
                control.setText(this.context.getString(StringIds.all_content));
                sourceId = DrawableIds.forum_content_expand;
            } else {
                contentText.setMaxLines(12);
                contentText.setEllipsize(null);
                contentText.setBackgroundColor(this.context.getResources().getColor(Color2.white));
                contentText.setClickable(false);
                control.setText(this.context.getString(StringIds.text_closed));
                sourceId = DrawableIds.forum_content_enfold;
            }
            control.setCompoundDrawablesWithIntrinsicBounds(0, 0, sourceId, 0);
            control.setVisibility(View.VISIBLE);
            control.setOnClickListener(new ExpandToggleListener(this, forumTopic, contentText, control));
        }
    }
}
