/*
 * Supplies rounded, center-cropped image pages for BannerView's ViewPager and routes each page's
 * click and touch events to a single item listener. The adapter reports an effectively endless
 * page count and maps every pager position back onto its item list with a modulo, so the banner
 * appears to loop. Per-page listeners keep the raw pager position and read items and itemListener
 * directly from this adapter.
 */
package com.obnolio.xiaoxuntong.bj.widget.banner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obnolio.xiaoxuntong.drawable.R;
import com.obnolio.xiaoxuntong.bj.util.CommonUtil2;
import com.obnolio.xiaoxuntong.beijing.widget.RoundCornerImageView;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class BannerAdapter extends PagerAdapter {
    List<BannerItem> items;
    OnItemEventListener itemListener;
    private Context context;

    public BannerAdapter(Context context, List<BannerItem> items){
        this.context = context;
        // Copies the list, so later changes to the caller's list do not reach this adapter.
        this.items = new ArrayList<BannerItem>();
        this.items.addAll(items);
    }

    public void setItemListener(OnItemEventListener itemListener) {
        this.itemListener = itemListener;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // Integer.MAX_VALUE pages mean paging forward practically never reaches an end; positions
        // wrap in instantiateItem.
        return Integer.MAX_VALUE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        int cornerRadius = CommonUtil2.dpToPx(context, 10);
        ImageView iv = new RoundCornerImageView(context, cornerRadius, cornerRadius);
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);

        int padding = CommonUtil2.dpToPx(context, 10);
        container.setPadding(padding, padding, padding, padding);
        container.addView(iv);

        // Position 7 with 3 items shows item 1; with no items an empty URL is loaded.
        String url = items.size() > 0 ? items.get(position % items.size()).getImageUrl() : "";
        Glide.with(context).load(url).centerCrop().placeholder(R.drawable.image_default_2x).into(iv);
        iv.setOnClickListener(new ItemClickListener(this, position));

        iv.setOnTouchListener(new ItemTouchListener(this, position));

        return iv;
    }


    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public interface OnItemEventListener {
        void onItemEvent(int eventType, View view, int position);
    }
}
