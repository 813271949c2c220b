/*
 * Feeds ActivityNews entries to a list view. The list is held by reference, and a null list counts
 * as empty. getView builds or recycles a row through a ViewHolder stored as the view tag. It loads
 * the attachment image with Glide, shows the title and creation time, and turns the numeric type
 * into a coloured status badge.
 */
package com.obnolio.xiaoxuntong.bj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obnolio.xiaoxuntong.drawable.ColorIds;
import com.obnolio.xiaoxuntong.drawable.DrawableIds;
import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.StringIds;
import com.obnolio.xiaoxuntong.drawable.ViewIds;
import com.obnolio.xiaoxuntong.bj.ack.AckActivityNewsResult.ActivityNews;
import com.obnolio.xiaoxuntong.beijing.widget.RoundCornerImageView;
import com.bumptech.glide.Glide;

import java.util.List;

public class ActivityNewsAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	private List<ActivityNews> items;

	private Context context;

	public ActivityNewsAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(this.context);
	}

	public List<ActivityNews> getItems() {
		return items;
	}

	public void setItems(List<ActivityNews> items) {
		// Only swaps the reference; the adapter raises no data-change notification itself.
		this.items = items;
	}

	@Override
	public int getCount() {
		return this.items == null ? 0 : this.items.size();
	}

	@Override
	public Object getItem(int position) {
		return this.items == null ? null : this.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids shift when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A recycled row must carry the ViewHolder tag set in this branch, so only views this
		// adapter created can be passed back.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(LayoutRes.item_activity_news, null);
			holder.logo = (RoundCornerImageView) convertView.findViewById(ViewIds.edu_activity_item_logo);
			holder.title = (TextView) convertView.findViewById(ViewIds.edu_activity_item_title);
			holder.time = (TextView) convertView.findViewById(ViewIds.edu_activity_time);
			holder.type = (TextView) convertView.findViewById(ViewIds.edu_activity_type);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// items is non-null here because getCount returned a positive size for this position.
		ActivityNews news = this.items.get(position);
		Glide.with(this.context).load(news.attUrl).placeholder(DrawableIds.icon_activity_news_blank_logo).into(holder.logo);
		holder.title.setText(news.title);
		holder.time.setText(news.createTime);

		// A null or non-numeric type is caught and stays 0, which matches none of the numbered cases below.
		int type = 0;
		try {
			type = Integer.parseInt(news.type);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Maps type to a badge: 1 gives the prepared text on green, 2 holding on orange, 3
		// finished on blue; for example "2" parses to 2 and yields the orange holding badge.
		switch (type) {
		case 1:
			holder.type.setTextColor(this.context.getResources().getColor(ColorIds.edu_news_learning_guide_color));
			holder.type.setText(this.context.getResources().getString(StringIds.edu_activity_prepared));
			holder.type.setBackgroundDrawable(this.context.getResources().getDrawable(DrawableIds.round_rect_stroke_green));
			break;
		case 2:
			holder.type.setTextColor(this.context.getResources().getColor(ColorIds.edu_news_study_news_color));
			holder.type.setText(this.context.getResources().getString(StringIds.edu_activity_holding));
			holder.type.setBackgroundDrawable(this.context.getResources().getDrawable(DrawableIds.round_rect_stroke_orange));
			break;
		case 3:
			holder.type.setTextColor(this.context.getResources().getColor(ColorIds.edu_news_home_education_color));
			holder.type.setText(this.context.getResources().getString(StringIds.edu_activity_finished));
			holder.type.setBackgroundDrawable(this.context.getResources().getDrawable(DrawableIds.round_rect_stroke_blue));
			break;
		// Rows are recycled, so the default clears the text and background left by an earlier
		// badge; the text colour stays as it was, but no text is drawn in it.
		default:
			holder.type.setText("");
			holder.type.setBackgroundDrawable(null);
			break;
		}
		return convertView;
	}

	class ViewHolder {
		private RoundCornerImageView logo;
		private TextView title;
		private TextView time;
		private TextView type;
	}
}
