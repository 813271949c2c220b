/*
 * List adapter for notice rows. Each row shows the title, the author in the summary field, a time
 * in relative form or a fixed pattern, an image that Glide loads from the notice's content, and an
 * icon picked by type. The backing list is the caller's list. addNotices, replaceData and
 * prependNotices change it in place, and none of them call notifyDataSetChanged.
 */
package com.obnolio.xiaoxuntong.bj.notice.adapter;

import android.content.Context;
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
import com.obnolio.xiaoxuntong.bj.notice.Notice;
import com.obnolio.xiaoxuntong.bj.util.CommonUtil2;
import com.obnolio.xiaoxuntong.bj.util.LogUtils2;
import com.bumptech.glide.Glide;

import java.text.SimpleDateFormat;
import java.util.List;

public class NoticeMessageAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater = null;
	private List<Notice> notices;
	/**
	 * Fixed pattern of four-digit year, month and day separated by dots, then 24-hour hour and
	 * minute.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy.MM.dd HH:mm");
	/**
	 * The starting value 44 is overwritten from a dimension resource on every bind.
	 */
	private int thumbSize = 44;
	private int offset = 0;
	private boolean relativeTime;
	/**
	 * A value of 1 also switches the summary to single-line mode. Larger values let it wrap up to
	 * that many lines.
	 */
	private int maxLines = 1;

	private ImageAdapterCallback callback;

	public NoticeMessageAdapter(Context context, List<Notice> notices) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.notices = notices;
	}

	public List<Notice> getNotices() {
		return notices;
	}

	public void setMaxLines(int maxLines) {
		this.maxLines = maxLines;
	}

	public void setCallback(ImageAdapterCallback callback) {
		this.callback = callback;
	}

	public void addNotices(List<Notice> notices1) {
		// Null or empty input leaves the list unchanged.
		if (notices1 != null && notices1.size() > 0)
			for (Notice news : notices1)
				notices.add(news);
	}

	/** A refreshed first page replaces every row. */
	public void replaceData(List<Notice> notices1) {
		// Clears before appending, so passing null leaves the adapter with no rows.
		notices.clear();
		addNotices(notices1);
	}

	public void setRelativeTime(boolean relativeTime) {
		this.relativeTime = relativeTime;
	}

	public void prependNotices(List<Notice> notices1) {
		// Inserts the whole batch ahead of the existing rows in its given order. Unlike
		// addNotices, a null list throws here.
		notices.addAll(0, notices1);
	}

	public int getCount() {
		return notices.size();
	}

	public Object getItem(int position) {
		return notices.get(position);
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(LayoutRes.notice_message_list_item,
					null);
			holder.avatar = (ImageView) convertView
					.findViewById(ViewIds.authorIconIv);
			holder.title = (TextView) convertView
					.findViewById(ViewIds.author_tv);
			holder.time = (TextView) convertView.findViewById(ViewIds.time);
			holder.summary = (TextView) convertView
					.findViewById(ViewIds.content);
			holder.performanceType = (ImageView) convertView.findViewById(ViewIds.performance_type_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Notice info = (Notice) getItem(position);
		// A null entry skips all binding, so a recycled view would keep its previous row's
		// content.
		if (info != null) {
			holder.title.setText(info.getTitle());
			holder.summary.setSingleLine(maxLines == 1);
			holder.summary.setMaxLines(maxLines);
			// The summary field shows the author, not the content.
			holder.summary.setText(info.getAuthor());
			// relativeTime chooses CommonUtil2's relative form; otherwise the fixed dateFormat
			// pattern is used.
			if (relativeTime) {
				holder.time.setText(CommonUtil2
						.formatRelativeTime(info.getDate()));
			} else {
				holder.time.setText(dateFormat.format(info.getDate()));
			}

			// Read on each bind so the Glide override size matches the dimension resource in
			// pixels.
			thumbSize = context.getResources().getDimensionPixelSize(
					DimenIds.forum_avatar_thumb_dimen);

			LogUtils2.logMessage(info.getContent());
			
			// Loads with the application instance instead of the adapter's context, using content
			// as the source. The placeholder shows until the image arrives, and the result is
			// center-cropped to thumbSize by thumbSize.
			Glide.with(MSApplication.getInstance()).load(info.getContent())
					.centerCrop()
					.override(thumbSize, thumbSize)
					.placeholder(DrawableIds.avatar_default_mid)
					.into(holder.avatar);
			
			// Types 1 and 2 each get their own icon. Any other type hides the view, which also
			// clears an icon left on a recycled row.
			if(info.getType() == 1){
				holder.performanceType.setVisibility(View.VISIBLE);
				holder.performanceType.setImageResource(DrawableIds.s_flower_c);
			} else if(info.getType() == 2){
				holder.performanceType.setVisibility(View.VISIBLE);
				holder.performanceType.setImageResource(DrawableIds.s_leaf_c);
			} else {
				holder.performanceType.setVisibility(View.GONE);
			}
		}

		return convertView;
	}

	class ViewHolder {
		private TextView title;
		private TextView summary;
		private TextView time;
		private ImageView avatar;
		private ImageView performanceType;
	}

	public interface ImageAdapterCallback {
	}
}
