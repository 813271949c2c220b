/*
 * Feeds a list view of question messages. Each row shows the session user's name and avatar, a
 * relative post time, the answer text and a question image. Row data lives in a private copy of
 * the list that replaceQuestions swaps out wholesale. The name, avatar URL and pixel sizes are
 * read once at construction. getView reuses rows through a tag-held view holder and loads both
 * images with Glide.
 */
package com.obnolio.xiaoxuntong.bj.forum.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnolio.xiaoxuntong.drawable.DimenIds;
import com.obnolio.xiaoxuntong.drawable.DrawableIds;
import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.MSApplication;
import com.obnolio.xiaoxuntong.drawable.ViewIds;
import com.obnolio.xiaoxuntong.bj.contact.UserFileCache;
import com.obnolio.xiaoxuntong.bj.model.ChatMessage;
import com.obnolio.xiaoxuntong.bj.util.CommonUtil2;
import com.obnolio.xiaoxuntong.bj.util.DateUtil2;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class QuestionListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;
    private String avatarUrl;
    private String userName;
    private List<ChatMessage> questions;
    private int avatarSize;
    private int imageWidth, imageHeight;

    public QuestionListAdapter(Context context, List<ChatMessage> list) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        // Rows are copied into a list the adapter owns. Later changes to the caller's list do not
        // reach the view until replaceQuestions is called.
        questions = new ArrayList<>();
        questions.addAll(list);
        // Read once here from the user session, so every row shows the same name and avatar. A
        // later change to the session is not picked up by this adapter.
        avatarUrl = CommonUtil2.pickSplitPart(true, UserFileCache.getInstance().getUserSession().getAvatarUrl());
        userName = UserFileCache.getInstance().getUserSession().getUserName();
        // These pixel sizes come from dimension resources and feed the Glide override calls in
        // getView.
        avatarSize = context.getResources().getDimensionPixelSize(DimenIds.forum_image_thumb_dimen);
        imageWidth = context.getResources().getDimensionPixelSize(DimenIds.qa_image_list_width);
        imageHeight = context.getResources().getDimensionPixelSize(DimenIds.qa_image_list_height);
    }

    /**
     * @param questions 替换全部数据
     */
    public void replaceQuestions(List<ChatMessage> questions) {
        // Clears and refills the same list object before notifying, so the view asks getCount and
        // getView again.
        this.questions.clear();
        this.questions.addAll(questions);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return questions.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        QuestionViewHolder holder;
        // A new row is inflated and its child views are looked up once. A recycled row gets its
        // holder back from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(LayoutRes.qa_my_question_item_layout, null);
            holder = new QuestionViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (QuestionViewHolder) convertView.getTag();
        }



        /*
        * 用户昵称
        * */
        holder.nameView.setText(userName);
        /*
        * 发布时间
        * */
        ChatMessage QuestionMessage = questions.get(position);
        // Date takes epoch milliseconds, so time must be in that unit for the relative label to be
        // right.
        String timeStr = DateUtil2.formatRelativeDate(new Date(QuestionMessage.time));
        holder.timeView.setText(timeStr);
        /*
        * 检索问题
        * */
        if (TextUtils.isEmpty(QuestionMessage.answer)) {
            holder.questionView.setText("问题解答失败！");
        } else {
            holder.questionView.setText(QuestionMessage.answer);
        }
        /*
        * 用户头像
        * */
        com.bumptech.glide.Glide.with(MSApplication.getInstance())
                .load(CommonUtil2.pickSplitPart(true, avatarUrl))
                .centerCrop()
                .override(avatarSize, avatarSize)
                .placeholder(DrawableIds.avatar_default_mid)
                .into(holder.avatarView);
        /*
        * 问题图片
        * */
        String questionImageUrl = TextUtils.isEmpty(QuestionMessage.thumbUrl) ? QuestionMessage.imageUrl : QuestionMessage.thumbUrl;
        // Loads with the application context, at the fixed list image size resolved in the
        // constructor.
        com.bumptech.glide.Glide.with(MSApplication.getInstance())
                .load(questionImageUrl)
                .centerCrop()
                .override(imageWidth, imageHeight)
                .placeholder(DrawableIds.qa_image_default_small)
                .into(holder.questionImage);


        return convertView;
    }

    public class QuestionViewHolder {

        private ImageView avatarView, questionImage;
        private TextView nameView, timeView, questionView;

        public QuestionViewHolder(View view) {
            avatarView = (ImageView) view.findViewById(ViewIds.avatar_iv);
            questionImage = (ImageView) view.findViewById(ViewIds.question_iv);
            nameView = (TextView) view.findViewById(ViewIds.name_tv);
            timeView = (TextView) view.findViewById(ViewIds.time_tv);
            questionView = (TextView) view.findViewById(ViewIds.question_tv);
        }
    }

}
