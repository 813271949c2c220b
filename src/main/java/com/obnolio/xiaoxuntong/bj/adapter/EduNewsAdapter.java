/*
 * Feeds EduNews entries to a list view, holding the list by reference and treating null as empty.
 * getView builds or recycles a row through a ViewHolder kept in the view tag. It loads the logo
 * with Glide and fills in the title and description. It maps the numeric type to a coloured
 * category badge and writes a footer that joins the relative creation time with the read count.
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
import com.obnolio.xiaoxuntong.bj.ack.AckEduNewsResult.EduNews;
import com.obnolio.xiaoxuntong.bj.util.CommonUtil2;
import com.obnolio.xiaoxuntong.beijing.widget.RoundCornerImageView;
import com.bumptech.glide.Glide;

import java.util.Date;
import java.util.List;

public class EduNewsAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	private List<EduNews> items;

	private Context context;

	public EduNewsAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(this.context);
	}

	public List<EduNews> getItems() {
		return items;
	}

	public void setItems(List<EduNews> items) {
		// Only replaces the reference; no change notification is sent from here.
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
		// The position doubles as the id, so it is not stable when items move.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A reused view must carry the ViewHolder tag set when this branch inflated it.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(LayoutRes.item_edu_news, null);
			holder.logo = (RoundCornerImageView) convertView.findViewById(ViewIds.edu_news_item_logo);
			holder.title = (TextView) convertView.findViewById(ViewIds.edu_news_item_title);
			holder.descr = (TextView) convertView.findViewById(ViewIds.edu_news_item_descr);
			holder.type = (TextView) convertView.findViewById(ViewIds.edu_news_item_type);
			holder.readCountInfo = (TextView) convertView.findViewById(ViewIds.edu_news_item_ctime_readcount);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		EduNews news = this.items.get(position);
		Glide.with(this.context).load(news.logo).placeholder(DrawableIds.icon_edu_news_blank_logo).into(holder.logo);
		holder.title.setText(news.title);
		holder.descr.setText(news.description);

		// A null or non-numeric type is caught and stays 0, which matches none of the numbered cases below.
		int type = 0;
		try {
			type = Integer.parseInt(news.type);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Category badge: 1 is learning guide on green, 2 home education on blue, 3 study news on
		// orange; the blue and orange pairings differ from the activity adapter's.
		switch (type) {
		case 1:
			holder.type.setTextColor(this.context.getResources().getColor(ColorIds.edu_news_learning_guide_color));
			holder.type.setText(this.context.getResources().getString(StringIds.edu_news_learning_guide));
			holder.type.setBackgroundDrawable(this.context.getResources().getDrawable(DrawableIds.round_rect_stroke_green));
			break;
		case 2:
			holder.type.setTextColor(this.context.getResources().getColor(ColorIds.edu_news_home_education_color));
			holder.type.setText(this.context.getResources().getString(StringIds.edu_news_home_education));
			holder.type.setBackgroundDrawable(this.context.getResources().getDrawable(DrawableIds.round_rect_stroke_blue));
			break;
		case 3:
			holder.type.setTextColor(this.context.getResources().getColor(ColorIds.edu_news_study_news_color));
			holder.type.setText(this.context.getResources().getString(StringIds.edu_news_study_news));
			holder.type.setBackgroundDrawable(this.context.getResources().getDrawable(DrawableIds.round_rect_stroke_orange));
			break;
		// Recycled rows may hold an old badge, so the text and background are reset here.
		default:
			holder.type.setText("");
			holder.type.setBackgroundDrawable(null);
			break;
		}

		String formatTime = "Default";
		try {
			// createTime holds seconds and Date needs milliseconds, so "1500" becomes 1500000 ms.
			// A null or non-numeric value throws, which leaves formatTime as "Default".
			final long timeMillis = Long.parseLong(news.createTime) * 1000;
			formatTime = CommonUtil2.formatRelativeTime(new Date(timeMillis));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A missing read count is shown as 0.
		String typeCount = "0" ;
		if(news.readCount != null) {
			typeCount =  news.readCount;
		}
		// For a read count of 12 the footer reads "<relative time> | 12浏览".
		String readContent = formatTime + " | " + typeCount + "浏览";
		holder.readCountInfo.setText(readContent);
		return convertView;
	}

	class ViewHolder {
		private RoundCornerImageView logo;
		private TextView title;
		private TextView descr;
		private TextView type;
		private TextView readCountInfo;
	}
}
