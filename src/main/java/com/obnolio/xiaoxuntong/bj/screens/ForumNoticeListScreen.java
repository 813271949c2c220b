/*
 * Lists forum notices for the selected class group, using the shared NoticeCommentCache singleton.
 * When there is more than one group, a radio group offers one filter button per group, labelled
 * with two counts. onCreateView binds the views and builds those buttons, then loads unread
 * notices; if there are none, it loads read ones and sets the footer from their count. refresh
 * pulls in new unread notices and copies unprocessed ones into ForumTopicStore. It then marks the
 * group read and recomputes labels, list and footer. Single notices are deleted through the
 * long-press context menu, and a bottom popup is opened from the top bar's right button.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.obnolio.xiaoxuntong.drawable.DimenIds;
import com.obnolio.xiaoxuntong.drawable.DrawableIds;
import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.StringIds;
import com.obnolio.xiaoxuntong.drawable.Style;
import com.obnolio.xiaoxuntong.drawable.ViewIds;
import com.obnolio.xiaoxuntong.bj.forum.Category;
import com.obnolio.xiaoxuntong.bj.forum.ClassGroupCache;
import com.obnolio.xiaoxuntong.bj.forum.ForumComment;
import com.obnolio.xiaoxuntong.bj.forum.ForumTopic;
import com.obnolio.xiaoxuntong.bj.forum.ForumTopicStore;
import com.obnolio.xiaoxuntong.bj.forum.NoticeCommentCache;
import com.obnolio.xiaoxuntong.bj.forum.Post;
import com.obnolio.xiaoxuntong.bj.forum.adapter.NoticeListAdapter;
import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.bj.util.LogUtils2;
import com.obnolio.xiaoxuntong.beijing.widget.TopBar;

import java.util.List;

/**
 * @ClassName: ForumNoticeListScreen
 */
public class ForumNoticeListScreen extends BaseFragment{

	/**
	 * Shows the cache's notice list; the methods here call notifyDataSetChanged after they change
	 * that list.
	 */
	NoticeListAdapter adapter;
	private ListView listView;

	/**
	 * Holds the NoticeCommentCache singleton and is assigned in onCreateView before any other
	 * method reads it.
	 */
	NoticeCommentCache noticeManager;
	private View footerView;
	private TextView footerText;
	TopBar topBar;
	/**
	 * Row index of the notice the context menu acts on; both onCreateContextMenu and
	 * onContextItemSelected read the notice at this index.
	 */
	int selectedIndex = 0;
	/**
	 * Created by the first showDeletePopup call and reused after that.
	 */
	PopupWindow popupWindow = null;
	private View popupView = null;

	RadioGroup filterGroup = null;
	
	/**
	 * Index of the selected group within ClassGroupCache's group list, set by findSelectedIndex.
	 */
	int selectedPosition = 0;
	
	/**
	 * The group at selectedPosition; its sort order is the total that updateFooter compares
	 * against.
	 */
	Category currentNotice = null;
	
	/** The shadow line under the title, shown while the forum filter is closed. */
	void setShadowVisibility(int visibility) {
		getView().findViewById(ViewIds.divider_view).setVisibility(visibility);
	}

	/**
	 * Chooses the footer by comparing toCount with the group's stored total. With a total of 12,
	 * toCount 0 shows the no-data text, 10 shows the read-early message, and 12 or more hides the
	 * footer.
	 */
	void updateFooter(int toCount) {
		int allNotices = currentNotice.getSortOrder();
		if (toCount <= 0) {
			footerText.setText(getString(StringIds.forum_notice_no_data));
			footerView.setVisibility(View.VISIBLE);
		}else if(toCount>0 && allNotices-toCount>0){
			footerText.setText(getString(StringIds.forum_notice_read_early_msg));
			footerView.setVisibility(View.VISIBLE);
		}else{
			footerView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Gives the same three outcomes as updateFooter, but takes the total as an argument; reloadAll
	 * passes (0, 0), which gives the no-data text.
	 */
	void updateFooterText(int currentCount, int totalCount) {
		LogUtils2.logWarning("dcc","changeFooterTextTip count="+currentCount+", total="+totalCount);
		if(totalCount<=0){
			footerText.setText(getString(StringIds.forum_notice_no_data));
			footerView.setVisibility(View.VISIBLE);
		}else if(totalCount>0 && currentCount<totalCount){
			footerText.setText(getString(StringIds.forum_notice_read_early_msg));
			footerView.setVisibility(View.VISIBLE);
		}else{
			footerView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Scans the list for the comment id and returns false for an empty list; it keeps a topic from
	 * receiving the same comment twice.
	 */
	private boolean containsNotice(long commentId,List<ForumComment> list){
		boolean result = false;
		
		for (int i = 0; i < list.size(); i++) {
			ForumComment comment = list.get(i);
			if(comment.getCommentId()==commentId){
				result = true;
				break;
			}
		}
		return result;
	}
	
	/**
	 * Needs a name longer than two characters with 论坛 found after its first character. Then the
	 * last two characters are swapped for 消息, so a five-character name ending in 论坛 keeps its
	 * first three characters and gains 消息. In every other case, including a name that starts with
	 * 论坛, 消息 is appended.
	 */
	private String appendMessageSuffix(String str) {
		int forumLength = str.length();
		if (forumLength > 2 && str.indexOf("论坛") > 0) {
			str = str.substring(0, forumLength - 2) + "消息";
		} else {
			str = str + "消息";
		}
		return str;
	}
	
	private void setFooterVisible(int currentSelectedId){
		if(currentSelectedId == 0){
			footerView.setVisibility(View.VISIBLE);
		}else{
			footerView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Shows the footer only for a positive multiple of ten, so 20 shows it while 0 or 15 hide it.
	 */
	private void setFooterVisibleByPage(int page){
		if (page > 0 && page%10 == 0) {
			footerView.setVisibility(View.VISIBLE);
		} else {
			footerView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Converts each notice not yet marked essence and with status "0" into a ForumComment and
	 * saves it in ForumTopicStore. The comment is also added to every topic whose id equals the
	 * notice's author id.
	 */
	private void syncNotices() {
		ForumTopicStore topicStore = ForumTopicStore.getInstance();
		List<Post> commentList = NoticeCommentCache.getInstance().getNotices();

		if (commentList.size() > 0) {
			for (int i = 0; i < commentList.size(); i ++) {
				long forumId = commentList.get(i).getAuthorId();
				Post topic = commentList.get(i);
				if(!topic.isEssence() && topic.getStatus().equals(String.valueOf(0))){
					ForumComment comment = new ForumComment(topic.getReplyCount(), topic.getPostId(), topic.getTitle(), topic.getViewCount(), topic.getImageUrl(), topic.getContent(), topic.getPublishDate());
					comment.setTopicId(forumId);
					topicStore.saveComment(comment);
					int size = topicStore.getTopics().size();
					for (int j = 0; j < size; j++) {
						ForumTopic t = topicStore.getTopics().get(j);
						if(forumId==t.getId()){
							// Across repeated refreshes, this check prevents a topic from listing
							// the same comment id twice.
							if(!containsNotice(comment.getCommentId(),t.getComments())){
								t.getComments().add(comment);
							}
						}
					}
					// Setting essence marks the notice as processed, so the condition above skips
					// it on later calls.
					topic.setEssence(true);
				}
			}
			
			
		}
	}

	/**
	 * Requires at least one group. With a single group, no buttons are made and only that group's
	 * read count is stored as its sort order. Otherwise one radio button per group is added, in
	 * list order.
	 */
	private void buildFilterButtons() {

		List<Category> filterList = ClassGroupCache.getInstance().getGroups();
		if(filterList.size() <= 1){
			filterList.get(0).setSortOrder(noticeManager.countAllReadNotices(filterList.get(0).getCategoryId()));
			return;
		}
		for (int i = 0; i < filterList.size(); i++) {
			final Category forumData = filterList.get(i);
			RadioButton button = new RadioButton(engine.getActivity());
			String forumName = forumData.getName();

			forumName = appendMessageSuffix(forumName);
			
			int allCount = noticeManager.countUnreadNoticesInForum(filterList.get(i).getCategoryId());
			forumData.setChildCount(allCount);
			forumData.setSortOrder(noticeManager.countAllReadNotices(filterList.get(i).getCategoryId()));
			// The label is the suffixed name followed by the child count (from
			// countUnreadNoticesInForum) over the sort order (from countAllReadNotices); counts 3
			// and 12 give the name plus (3/12).
			String buttonText = forumName + "(" + forumData.getChildCount()+"/"+forumData.getSortOrder() + ")";

			button.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(DimenIds.forum_notice_radio_btn_font_size));
			button.setText(buttonText);

			long forumId = filterList.get(i).getCategoryId();

			// Both listeners receive the button's position; the checked-change listener also
			// receives the group id and the suffixed name.
			button.setOnCheckedChangeListener(new ExpandCheckedListener(this, i,forumId,forumName));
			button.setOnClickListener(new ItemClickListener(this, i));

			filterGroup.addView(button, new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
	}

	/**
	 * Removes every stored notice of the selected group, empties the in-memory list, recounts the
	 * labels and leaves the footer showing the no-data text.
	 */
	final void reloadAll() {

		noticeManager.deleteNoticesByForum(ClassGroupCache.getInstance()
				.getSelectedGroupId());
		this.noticeManager.getNotices().clear();

		refreshFilterLabels();

		this.adapter.notifyDataSetChanged();
		updateFooterText(0, 0);
	}

	/**
	 * Rewrites the labels with fresh counts on the buttons buildFilterButtons created. Child i is
	 * read as the button for group i, so the group list must keep the size and order it had when
	 * the buttons were built.
	 */
	final void refreshFilterLabels() {

		List<Category> filterList = ClassGroupCache.getInstance().getGroups();
		if(filterList.size() <= 1){
			filterList.get(0).setSortOrder(noticeManager.countAllReadNotices(filterList.get(0).getCategoryId()));
			return;
		}
		
		for (int i = 0; i < filterList.size(); i++) {
			final Category forumData = filterList.get(i);
			RadioButton button = (RadioButton)this.filterGroup.getChildAt(i);
			String forumName = forumData.getName();

			forumName = appendMessageSuffix(forumName);
			
			int allCount = noticeManager.countUnreadNoticesInForum(filterList.get(i).getCategoryId());
			forumData.setChildCount(allCount);
			forumData.setSortOrder(noticeManager.countAllReadNotices(filterList.get(i).getCategoryId()));
			String buttonText = forumName + "(" + forumData.getChildCount()+"/"+forumData.getSortOrder() + ")";
			button.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(DimenIds.forum_notice_radio_btn_font_size));
			button.setText(buttonText);
		}
	}
	
	/**
	 * If the selected id matches no group, selectedPosition keeps its earlier value, which starts
	 * at 0.
	 */
	private void findSelectedIndex(){
		long forumId = ClassGroupCache.getInstance().getSelectedGroupId();
		int size = ClassGroupCache.getInstance().getGroups().size();
		if(size > 1){
			List<Category> list = ClassGroupCache.getInstance().getGroups();
			for (int i = 0; i < size; i++) {
					if(forumId == list.get(i).getCategoryId()){
						selectedPosition = i;
						break;
					}
			}
		}else{
			selectedPosition = 0;
		}
	}
	
	@Override
	public void handleMessage(Bundle bundle) {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public void onBack() {
		engine.goBack();
	}

	/**
	 * Deletes the notice at selectedIndex, first from the store by its reply count, then from the
	 * in-memory list, and afterwards recounts the labels.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {

		LogUtils2.logWarning("dcc", "onContextItemSelected");

		NoticeCommentCache cache = this.noticeManager;

		Post post = cache.getNotices().get(selectedIndex);
		cache.deleteNotice(post.getReplyCount());

		cache.getNotices().remove(selectedIndex);

		this.refreshFilterLabels();
		this.adapter.notifyDataSetChanged();
		
		// Once the list is empty, the group's read notices are loaded and their count decides the
		// footer.
		if(noticeManager.getNotices().size() <= 0){
			int readNumber = noticeManager.loadReadNoticesForForum(ClassGroupCache.getInstance().getSelectedGroupId());
			this.updateFooter(readNumber);
			this.adapter.notifyDataSetChanged();
		}

		return super.onContextItemSelected(item);
	}

	@Override
	public void onCreateContextMenu(ContextMenu contextmenu, View view,
			ContextMenu.ContextMenuInfo contextmenuinfo) {

		super.onCreateContextMenu(contextmenu, view, contextmenuinfo);

		LogUtils2.logWarning("dcc", "onCreateContextMenu");

		// The menu header shows the title of the notice at selectedIndex, so that index must be
		// set before the menu opens.
		contextmenu.setHeaderTitle(this.noticeManager.getNotices()
				.get(selectedIndex).getTitle());
		contextmenu.add(0, 1, 0, getString(StringIds.del_msg));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup viewgroup,
			Bundle bundle) {

		View view = inflater.inflate(LayoutRes.forum_notice_list, viewgroup,
				false);
		// Assigned before buildFilterButtons, which reads its counts.
		this.noticeManager = NoticeCommentCache.getInstance();

		findSelectedIndex();
		// currentNotice must be set before updateFooter runs below, because it supplies the total.
		currentNotice = ClassGroupCache.getInstance().getGroups().get(selectedPosition);
		topBar = (TopBar)view.findViewById(ViewIds.top_bar);
		
		topBar.setMode(1);
		
		appendMessageSuffix(currentNotice.getName());
		topBar.getTilte().setText(getResources().getString(StringIds.forum_notice_comment_txt));
		topBar.getTilte().setClickable(true);
		topBar.getTilte().setOnClickListener(new TitleToggleListener(this));
		
		topBar.getRightBtn().setVisibility(View.VISIBLE);
		topBar.getRightBtn().setBackgroundResource(DrawableIds.title_btn_del_bg_black);
		
		topBar.getLeftBtn().setOnClickListener(new LeftBtnClickListener(this));
		topBar.getRightBtn().setOnClickListener(new ShowDeletePopupClickListener(this));
		
		// The radio group must be found before buildFilterButtons adds buttons to it.
		this.filterGroup = (RadioGroup) view.findViewById(ViewIds.filter_rg);
		buildFilterButtons();

		this.listView = (ListView) view.findViewById(ViewIds.listView);
		// The footer views are bound before updateFooter, which writes to them.
		this.footerView = view.findViewById(ViewIds.footer_view);
		this.footerText = (TextView) this.footerView.findViewById(ViewIds.footer_content_tv);
		this.noticeManager.loadUnreadNotices(ClassGroupCache.getInstance()
				.getSelectedGroupId());

		// With no unread notices, read ones are loaded with Long.MAX_VALUE as the second argument,
		// and the returned count sets the footer.
		if (this.noticeManager.getNotices().size() <= 0) {
			int total = noticeManager.loadReadNotices(ClassGroupCache.getInstance().getSelectedGroupId(),Long.MAX_VALUE);
			updateFooter(total);
		}
		
		this.adapter = new NoticeListAdapter(engine.getActivity(),
				this.noticeManager.getNotices());
		
		
		this.footerView.setOnClickListener(new AddItemClickListener(this));
		registerForContextMenu(this.listView);
		// The footer ends up visible here, whatever updateFooter chose above.
		this.footerView.setVisibility(View.VISIBLE);
		this.listView.setAdapter(this.adapter);

		this.listView
				.setOnItemLongClickListener(new LongPressPositionListener(this));
		this.listView.setOnItemClickListener(new ContactItemClickListener(this));

		return view;
	}

	@Override
	public void onHiddenChanged(boolean flag) {
		super.onHiddenChanged(flag);
		
		// Runs only when the screen becomes visible again.
		if (!flag) {
			if(noticeManager.getNotices().size() <= 0){
				int total = noticeManager.loadReadNoticesForForum(ClassGroupCache.getInstance().getSelectedGroupId());
				updateFooter(total);
			}else{
				int size = noticeManager.getNotices().size();
				// The last notice's reply count is passed, together with the group id, to
				// countReadNoticesNextPage.
				long lastTopicId = noticeManager.getNotices().get(size-1).getReplyCount();
				int page = noticeManager.countReadNoticesNextPage(ClassGroupCache.getInstance().getSelectedGroupId(), lastTopicId);
				setFooterVisibleByPage(page);
			}
			this.adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Every resume marks the selected group's notices as read in the cache.
		this.noticeManager.markForumRead(ClassGroupCache.getInstance()
				.getSelectedGroupId());
	}

	/**
	 * New unread notices are loaded first so that syncNotices sees them. The group is then marked
	 * read, and the labels and footer are recomputed from the updated counts and list size.
	 */
	@Override
	public void refresh(boolean flag) {

		LogUtils2.logWarning("dcc", "ForumNoticeListScreen refresh");
		this.noticeManager.loadNewUnreadNotices(ClassGroupCache.getInstance()
				.getSelectedGroupId());

		syncNotices();

		this.noticeManager.markForumRead(ClassGroupCache.getInstance()
				.getSelectedGroupId());
		this.refreshFilterLabels();
		this.adapter.notifyDataSetChanged();
		final int total = this.noticeManager.getNotices().size();
		updateFooter(total);
	}

	/**
	 * Returns at once if the popup is already showing. The first call inflates the layout, wires
	 * the delete and cancel buttons and configures the window. Later calls show that same window
	 * at the bottom of the activity's decor view.
	 */
	public void showDeletePopup() {
		if (popupWindow != null) {
			if (popupWindow.isShowing()) {
				return;
			}
		} else {

			LayoutInflater inflater = LayoutInflater.from(engine.getActivity());
			popupView = inflater.inflate(
					LayoutRes.delete_comment_notice_pop_window, null);

			Button submitBtn = (Button) popupView.findViewById(ViewIds.delete_btn);

			submitBtn.setOnClickListener(new FindPwdDismissListener(this));
			
			Button cancelBtn = (Button) popupView.findViewById(ViewIds.cancel_btn);
			cancelBtn.setOnClickListener(new DismissDialogClickListener7(this));
			
			popupWindow = new PopupWindow(engine.getActivity());

			popupWindow.setFocusable(true);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setContentView(popupView);
			popupWindow.setWidth(LayoutParams.MATCH_PARENT);
			popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
			popupWindow.setAnimationStyle(Style.popuStyle);

		}
		popupWindow.showAtLocation(engine.getActivity().getWindow().getDecorView(),
				Gravity.BOTTOM, 0, 0);
	}
}
