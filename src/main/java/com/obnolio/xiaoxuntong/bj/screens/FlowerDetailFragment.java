/*
 * Shows a paged list of dated text records for one user, fetched from the service 20 at a time.
 * onCreateView picks the user (the session user when the screen state is 9, otherwise the self
 * ChildContact), sets the title and calls requestPage(0). handleMessage then appends each reply's
 * records to the shared items list. The loading flag separates the first load, which installs the
 * adapter and footer, from later pages, which only refresh them. onScroll asks for the next page
 * at offset items.size() only while the user scrolls at the bottom after a full page, and hasMore
 * blocks a second request until a reply with records arrives.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obnolio.microschool.protocol.ProtocolMessage;
import com.obnolio.microschool.protocol.RecordListRequest;
import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.StringIds;
import com.obnolio.xiaoxuntong.drawable.ViewIds;
import com.obnolio.xiaoxuntong.bj.contact.ChildContact;
import com.obnolio.xiaoxuntong.bj.contact.ContactCache;
import com.obnolio.xiaoxuntong.bj.contact.UserFileCache;
import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.bj.service.ServiceRequest;
import com.obnolio.xiaoxuntong.bj.setting.DatedValue;
import com.obnolio.xiaoxuntong.bj.util.CommonUtil2;
import com.obnolio.xiaoxuntong.beijing.widget.TopBar;
import com.obnolio.xiaoxuntong.beijing.widget.TopicListFooterView;

import java.util.ArrayList;
import java.util.List;

public class FlowerDetailFragment extends BaseFragment implements AbsListView.OnScrollListener {

	/**
	 * Created once in setupAdapter; null until the first reply arrives.
	 */
	FlowerDetailAdapter adapter;
	Context context;
	ListView listView;
	/**
	 * Sent as the request length and compared with lastPageCount to decide whether another page
	 * may exist.
	 */
	private final int pageSize = 20;
	/**
	 * The same list object is handed to the adapter, so records appended here show up after
	 * notifyDataSetChanged.
	 */
	List<DatedValue> items;
	/**
	 * Inflated in setupAdapter, so it is null until the first reply has been handled.
	 */
	TopicListFooterView footerView = null;		
	/**
	 * False for the first load and true once onScroll starts a paged load; only onCreateView sets
	 * it back to false.
	 */
	boolean loading = false;
	/**
	 * Latest value from onScrollStateChanged, read by onScroll.
	 */
	private int scrollState = 0;
	private ContactCache flowerManager;
	/**
	 * Number of records in the last reply; 0 after an empty reply or any other packet.
	 */
	private int lastPageCount = 0;
	/**
	 * Cleared when a page is requested and set again only by a reply that carries records.
	 */
	public boolean hasMore = true;

	/**
	 * One row per DatedValue, showing its value and its date.
	 */
	public class FlowerDetailAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private List<DatedValue> items;

		public FlowerDetailAdapter(Context context, List<DatedValue> items) {
			inflater = LayoutInflater.from(context);
			this.items = items;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int index) {
			return null;
		}

		@Override
		public long getItemId(int index) {
			return 0;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			TitleHolder holder;
			if (view == null) {
				holder = new TitleHolder();
				view = inflater.inflate(LayoutRes.flower_detail_item, null);
				holder.title = (TextView) view
						.findViewById(ViewIds.flower_detail);
				holder.subtitle = (TextView) view
						.findViewById(ViewIds.flower_time);
				view.setTag(holder);
			} else {
				holder = (TitleHolder) view.getTag();
			}

			DatedValue item = items.get(position);
			holder.title.setText(item.getValue());
			// Only month and day are shown, e.g. a date on March 5 renders as 03月05日.
			holder.subtitle.setText(CommonUtil2.formatDateWithPattern(item.getDate(), "MM月dd日"));
			
			return view;
		}

	}

	/**
	 * The progress dialog appears only for the first load; paged loads rely on the footer. Screen 9
	 * takes its id from the user session. Screen 8 needs the self contact to be a
	 * ChildContact.
	 */
	final void requestPage(int startPosition) {

		// Later pages set loading before calling here, so they skip the dialog.
		if (!loading) {
			showInProgress(StringIds.wait, true, true);
		}

		RecordListRequest packet = new RecordListRequest();
		packet.command = 8461;
		// The offset is the number of items already held, e.g. 40 after two full pages.
		packet.position = startPosition;
		
		long userId = 0;
		
        if (engine.getScreenState() == 9) {
        	packet.length = pageSize;		
        	userId = UserFileCache.getInstance().getUserSession().getUserId();
        }else{
        	ChildContact child = (ChildContact) flowerManager.getSelf();
        	packet.length = pageSize;
        	userId = child.getUserId();			
        }
		packet.parentID = userId;
		
		// The encoded packet goes to the service; handleMessage reads replies from the bundle's
		// pack entry.
		engine.sendToService(new ServiceRequest(1,
				0, packet.encode()));
	}

	@Override
	public void handleMessage(Bundle data) {
		ProtocolMessage packet = (ProtocolMessage) data.get("pack");
		// Cancelled for every reply, including paged loads that never showed the dialog.
		cancelInProgress();
		// Reset first so that a reply without records, or a packet of another type, counts as a
		// short page and stops further paging.
		lastPageCount = 0;
		if (packet instanceof RecordListRequest) {
			RecordListRequest request = (RecordListRequest) packet;
			// For example, a reply with 20 records appends 20 items and sets lastPageCount to 20,
			// which lets onScroll ask for the next page; a reply with 5 records ends paging.
			if ((request.records != null) && (request.records.length > 0)) {
				for (int i = 0; i < request.records.length; i++) {
					DatedValue item = new DatedValue(request.records[i].content,request.records[i].date);
					items.add(item);
				}
				// Re-enables paging, which onScroll turned off just before the request.
				hasMore = true;
				lastPageCount = request.records.length;
			} else if (loading) {
				Toast.makeText(engine.getActivity(),
						getString(StringIds.tip_no_more_data), Toast.LENGTH_SHORT)
						.show();
			}
			// refreshList relies on the adapter and footer that setupAdapter creates, so the first
			// reply must go through setupAdapter.
			if (!loading) {
				setupAdapter();
			} else {
				refreshList();
			}

		}
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(LayoutRes.flower_detail_list, container,
				false);
		// Kept for building the adapter when the first reply arrives.
		context = view.getContext();

		TopBar topBar = (TopBar) view.findViewById(ViewIds.top_bar);
		topBar.setMode(1);
		flowerManager=ContactCache.getInstance();
		String title="";
		// Chooses the user the same way requestPage does, so the title and the requested records
		// match.
		if (engine.getScreenState() == 9) {		
			title=UserFileCache.getInstance().getUserSession().getUserName()+context.getString(StringIds.the_flower);
		}else{
			ChildContact child = (ChildContact) flowerManager.getSelf();
			title = child.getExtraInfo()+context.getString(StringIds.the_flower);
		}
		topBar.getTilte().setText(title);
		topBar.getRightBtn().setVisibility(View.GONE);
		topBar.getLeftBtn().setOnClickListener(new FlowerDetailBackListener(this));

		listView = (ListView) view.findViewById(ViewIds.flower_detail_list);		
		// The list stays empty until the first reply installs the adapter.
		listView.setAdapter(null);
		listView.setOnScrollListener(this);
		items = new ArrayList<DatedValue>();
		// Resetting items and loading before requestPage(0) makes the first reply go through
		// setupAdapter.
		loading = false;
		requestPage(0);		

		return view;
	}

	@Override
	public void refresh(boolean reload) {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void showInProgress(int msgID, boolean shield, boolean canCancel) {
		showInProgress(getString(msgID), shield, canCancel);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {		
		// Acts only when the last row is visible.
		if (firstVisibleItem + visibleItemCount != totalItemCount) {
			return;
		}
		
		// Skips calls made while no scroll is in progress, such as those that follow a change to
		// the list.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
			return;
		}
		
		// Example: with 20 records from the last page and paging still enabled, the next request
		// starts at items.size().
		if ((lastPageCount == pageSize) && hasMore) {
			loading = true;
			// Cleared at once so that repeated onScroll calls during the same gesture do not send
			// duplicate requests.
			hasMore = false;

			// When offline, the footer goes back to its more text without a spinner, and hasMore
			// stays false so scrolling alone does not request again.
			if (!checkNetConnected(true)) {
				footerView.setMoreTextContent(getString(StringIds.more));
				footerView.setProgressBarVisible(View.GONE);
			} else {
				loading = true;
				requestPage(items.size());
			}
		}
		
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {		
		this.scrollState = scrollState;
	}
	
	private void updateFooterVisibility() {
		// The footer shows only after a full page: 20 records show it, while 7 or 0 records hide
		// it.
		boolean visible = (lastPageCount > 0) && ((lastPageCount % pageSize) == 0);
		if (visible) {
			footerView.setMoreTextContent(getString(StringIds.text_loading));
			footerView.setProgressBarVisible(View.VISIBLE);
			footerView.setSelfVisible(View.VISIBLE);
		}
		else {
			footerView.setSelfVisible(View.GONE);
		}
		// Footer dividers follow the footer's visibility.
		listView.setFooterDividersEnabled(visible);
	}	

	private void refreshList() {
		adapter.notifyDataSetChanged();
		// Puts the footer back if the list no longer holds it.
		if (listView.getFooterViewsCount() <= 0) {
			listView.addFooterView(footerView);
		}
		updateFooterVisibility();
	}

	private void setupAdapter() {
		if (adapter == null) {
			adapter = new FlowerDetailAdapter(context, items);
		}

		if (footerView == null) {
			footerView = (TopicListFooterView) engine.getActivity().getLayoutInflater().inflate(LayoutRes.forum_pull_listview_footer, null);
		}
		
		if (listView.getFooterViewsCount() <= 0) {
			// The footer is added before setAdapter, because some Android versions accept a footer
			// only before the adapter is set.
			listView.addFooterView(footerView);
		}	
		listView.setAdapter(adapter);
		
		footerView.setOnClickListener(new RetryClickListener4(this));
		
		updateFooterVisibility();
	}	
	

}
