/*
 * Lets the user choose notice receivers from a three-level tree: a root node at level 0, groups or
 * classes at level 1 and members at level 2. onCreateView wires the top bar and builds rootGroup
 * in one of two ways: teachers get it from NoticeSession's target summary through loadGroups, and
 * everyone else from ContactCache's classes through loadLocalClasses, which falls back to a
 * network request when nothing is cached. initAdapter then shows the tree through a
 * ContactTreeAdapter. SelectionChangeListener keeps the selection state current,
 * ConfirmClickListener hands rootGroup back to NoticeSession, and handleMessage adds groups from a
 * group-list reply to the tree on screen.
 */
package com.obnolio.xiaoxuntong.bj.screens.notice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obnolio.microschool.protocol.ProtocolMessage;
import com.obnolio.microschool.protocol.group.GroupInfo;
import com.obnolio.microschool.protocol.group.GroupListMessage;
import com.obnolio.microschool.protocol.group.GroupMember;
import com.obnolio.microschool.protocol.group.GroupSummary;
import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.StringIds;
import com.obnolio.xiaoxuntong.drawable.ViewIds;
import com.obnolio.xiaoxuntong.bj.contact.ClassEntry;
import com.obnolio.xiaoxuntong.bj.contact.ClassGroup;
import com.obnolio.xiaoxuntong.bj.contact.Contact;
import com.obnolio.xiaoxuntong.bj.contact.ContactCache;
import com.obnolio.xiaoxuntong.bj.contact.UserFileCache;
import com.obnolio.xiaoxuntong.bj.notice.NoticeNode;
import com.obnolio.xiaoxuntong.bj.notice.NoticeSession;
import com.obnolio.xiaoxuntong.bj.notice.adapter.ContactTreeAdapter;
import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.bj.service.ServiceRequest;
import com.obnolio.xiaoxuntong.bj.util.CommonUtil2;
import com.obnolio.xiaoxuntong.bj.util.LogUtils2;
import com.obnolio.xiaoxuntong.beijing.widget.TopBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class SelectReceiverContactScreen extends BaseFragment {

	public static final String TAG = "com.obnolio.xiaoxuntong.bj.screens.d.G";

	/**
	 * Number of distinct members currently selected. SelectionChangeListener recomputes it from
	 * scratch, and ConfirmClickListener reads it and refuses to confirm while it is zero.
	 */
	int selectedCount = 0;
	Context context;
	private NoticeSession noticeManager;
	private ListView listView;
	private EditText searchBar;
	private Button clearButton;
	TextView selectedText;
	ImageButton expandButton;

	BaseFragment self;

	private ContactTreeAdapter noticeAdapter;
	/**
	 * onCreateView passes this to initAdapter, which hands it to setItems before building the
	 * adapter.
	 */
	List<Object> items = null;

	/**
	 * Members counted in selectedCount, each added at most once; it is replaced by a new list on
	 * every selection change.
	 */
	List<NoticeNode> selectedList = new ArrayList();
	/**
	 * Full receiver tree. loadGroups and loadLocalClasses replace it, handleMessage appends groups
	 * to it, filterContacts reads it without adding or removing nodes, and ConfirmClickListener
	 * stores it in NoticeSession.
	 */
	NoticeNode rootGroup = null;

	TopBar topBar;

	private ContactCache contactManager;

	/**
	 * Shows only members matching the query by giving the adapter a new root. Matches are copied
	 * into new nodes under new group nodes, so rootGroup itself gains or loses no nodes. For
	 * example, if group A has three members and only one name contains "ab", while group B has
	 * none, the query "ab" yields a root holding only A with that one member.
	 */
	void filterContacts(String str) {
		NoticeNode filteredRoot = new NoticeNode(null, "某某学校", 0, -1L);
		// TextUtils.isEmpty treats null and "" alike, so a null query also takes this branch.
		if (TextUtils.isEmpty(str)) {
			// an empty query restores the full tree
			filteredRoot = this.rootGroup;
			this.noticeAdapter.setRoot(filteredRoot);
			this.noticeAdapter.notifyDataSetChanged();
		} else {
			filteredRoot = new NoticeNode(null, "某某学校", 0, -1L);
			// When rootGroup has no children, the adapter is given a root with no children.
			if (this.rootGroup.getChildren() != null) {
				Iterator groupIterator = this.rootGroup.getChildren()
						.iterator();
				while (groupIterator.hasNext()) {
					NoticeNode group = (NoticeNode) groupIterator
							.next();
					NoticeNode filteredGroup = new NoticeNode(
							group.getName(), 1,
							group.getId(), group.getSort());
					int matched = 0;
					for (NoticeNode contact : group.getChildren()) {
						String contactName = contact.getName();
						// A member is kept when str occurs anywhere in its name or is a prefix of
						// getPinyinInitial of the name. Both comparisons are case-sensitive.
						if ((contactName.indexOf(str.toString()) == -1)
								&& (!CommonUtil2.getPinyinInitial(contactName)
										.startsWith(str.toString()))) {
							continue;
						}
						NoticeNode filteredContact = new NoticeNode(
								contact.getName(), 2, contact.getId(),
								contact.getSort());
						filteredContact.setParent(filteredGroup);
						filteredGroup.addChild(filteredContact);
						matched = 1;
					}
					// Only groups with at least one matching member are attached to the filtered
					// root.
					if (matched != 0) {
						filteredGroup.setParent(filteredRoot);
						filteredRoot.addChild(filteredGroup);
					}
				}
			}
			// With no adapter yet, one is created over the filtered root and the method returns
			// without calling notifyDataSetChanged.
			if (this.noticeAdapter == null) {
				this.noticeAdapter = new ContactTreeAdapter(this.context,
						filteredRoot, true);
				return;
			}
			this.noticeAdapter.setRoot(filteredRoot);
			this.noticeAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Builds the adapter over rootGroup, so rootGroup must already be set; onCreateView calls this
	 * only after loadGroups or loadLocalClasses.
	 */
	private void initAdapter(List<Object> list) {
		setItems(list);
		this.noticeAdapter = new ContactTreeAdapter(this.context,
				this.rootGroup, true);
		// SelectionChangeListener is registered before the node click at the end of this method,
		// so the listener is already in place for that first click.
		noticeAdapter.setOnNodeSelectListener(new SelectionChangeListener(this));
		this.listView.setAdapter(this.noticeAdapter);
		// get(0) needs the adapter to report at least one visible node. That first node is passed
		// to onNodeClick as soon as the list is attached, before any user tap.
		NoticeNode firstNode = this.noticeAdapter.getVisibleNodes().get(0);
		this.noticeAdapter.onNodeClick(firstNode);
	}

	/**
	 * Uses searchBar and clearButton, which initView assigns, so it must run after initView.
	 */
	private void bindListeners() {
		this.searchBar.addTextChangedListener(new SearchTextWatcher(this));
		this.clearButton.setOnClickListener(new SearchClearClickListener(this));
	}

	/**
	 * Requests the group list from the service. With no network it returns silently and no
	 * progress indicator is shown.
	 */
	private void loadContacts() {
		if (!CommonUtil2.isNetworkAvailable(engine.getActivity())) {
			return;
		}
		// handleMessage cancels this progress indicator once a GroupListMessage reply arrives,
		// whether the reply reports success or an error.
		showInProgress(StringIds.data_loading, true, true);
		ProtocolMessage pack = new GroupListMessage();
		pack.command = 24833;
		byte[] data = pack.encode();
		// Nothing is sent when encode() returns null.
		if (data != null) {
			engine.sendToService(new ServiceRequest(1, 0L, data));
		}
	}

	/**
	 * Looks up the search, list and summary views and sets the summary to one line, which is the
	 * state ExpandToggleListener treats as its start.
	 */
	private void initView(View view) {
		this.searchBar = ((EditText) view
				.findViewById(ViewIds.reciver_search_bar));
		this.clearButton = ((Button) view
				.findViewById(ViewIds.search_clear_btn));
		this.listView = ((ListView) view
				.findViewById(ViewIds.contact_listview));
		this.expandButton = ((ImageButton) view
				.findViewById(ViewIds.contacts_teacher_select_image));
		this.selectedText = ((TextView) view
				.findViewById(ViewIds.contacts_select_view));
		this.expandButton.setOnClickListener(new ExpandToggleListener(this));
		this.selectedText.setMinLines(1);
		this.selectedText.setSingleLine(true);
	}

	/**
	 * Builds the tree from one summary. With no groups it leaves rootGroup with no children.
	 */
	public void loadGroups(GroupSummary summary) {
		// rootGroup is replaced before the empty check, so even a summary without groups discards
		// the previous tree.
		List<GroupInfo> groupInfoList = summary.groups;
		this.rootGroup = new NoticeNode(null, summary.groupName, 0, -1L);
		if (groupInfoList == null || groupInfoList.size() <= 0) {
			return;
		}
		for (GroupInfo groupInfo : summary.groups) {
			NoticeNode groupNode = new NoticeNode(this.rootGroup,
					groupInfo.groupName, 1, groupInfo.groupId,
					groupInfo.groupType);
			List<GroupMember> memberList = groupInfo.members;
			// A group without members is skipped before it is added to the root, so it never
			// appears in the tree.
			if (memberList == null || memberList.size() <= 0) {
				continue;
			}
			//按人名排序
			PinyinComparator comparator = new PinyinComparator();
			// Collections.sort reorders the members list of the summary passed in, in place, so
			// that order stays in the summary object too.
			Collections.sort(groupInfo.members, comparator);
			for (GroupMember member : groupInfo.members) {
				NoticeNode memberNode = new NoticeNode(groupNode,
						member.userName, 2, member.userId);
				groupNode.addChild(memberNode);
			}
			// A group node is attached only after all its sorted members have been added to it.
			this.rootGroup.addChild(groupNode);
		}
	}

	public void setItems(List<Object> list) {

	}

	/**
	 * Builds the tree from ContactCache's classes under a root with a fixed label. Each class with
	 * at least one member becomes a level-1 node whose members are sorted by PinyinComparator;
	 * classes without members are left out. When the cache holds no classes at all, the tree stays
	 * an empty root and loadContacts requests the group list from the network.
	 */
	public void loadLocalClasses() {
		this.rootGroup = new NoticeNode(null, "我的班级", 0, -1L);
		Vector<ClassGroup> classes = this.contactManager.getClasses();
		if ((classes != null) && (classes.size() != 0)) {
			Iterator<ClassGroup> classIterator = classes.iterator();
			while (classIterator.hasNext()) {
				ClassGroup classGroup = classIterator.next();
				NoticeNode classNode = new NoticeNode(this.rootGroup,
						classGroup.className, 1, classGroup.classId,
						classGroup.level);
				if ((classGroup.members != null)
						&& (classGroup.members.size() > 0)) {
					//按名字排序
					List<GroupMember> memberList = new ArrayList();
					// Each Contact is copied into a GroupMember so the same PinyinComparator used
					// for server groups can sort it. Only id, display name, pinyin and avatar are
					// carried over.
					for (Contact contact : classGroup.members) {

						GroupMember groupMember = new GroupMember();
						groupMember.userId = contact.getUserId();
						groupMember.userName = contact.getDisplayName();
						groupMember.pingyin=contact.getPinyin();
						groupMember.avatar=contact.getAvatarUrl();
						memberList.add(groupMember);
					}
					PinyinComparator comparator = new PinyinComparator();
					Collections.sort(memberList, comparator);
					for (GroupMember mem : memberList) {
						classNode.addChild(new NoticeNode(classNode,
								mem.userName, 2, mem.userId));
					}
					this.rootGroup.addChild(classNode);
				}
			}
			// Returning here means loadContacts runs only when the class list is null or empty,
			// not when every cached class merely lacks members.
			return;
		}
		loadContacts();

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
			
	}

	@Override
	public void onBack() {
		// Back is handled by clicking the top bar's left button, so that button's listener decides
		// what back does; onCreateView sets it to BackClickListener.
		this.topBar.getLeftBtn().performClick();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		self = this;
		LogUtils2.logDebug(TAG, "selectReciverContactScreen onCreateView");
		this.noticeManager = NoticeSession.getInstance();
		this.contactManager = ContactCache.getInstance();

		View view = inflater.inflate(LayoutRes.notice_select_contact, container, false);
		// The inflated view's context is kept for the adapter, the toasts and the selection
		// summary.
		context = view.getContext();

		this.topBar = ((TopBar) view.findViewById(ViewIds.top_bar));
		topBar.getTilte().setText(StringIds.select_contact_receivers_txt);
		topBar.getRightBtn().setVisibility(View.VISIBLE);
		// New layout params replace the right button's existing ones, so it sits against the
		// parent's right edge at its content size.
		RelativeLayout.LayoutParams rparams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		rparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		topBar.getRightBtn().setLayoutParams(rparams);
		topBar.getRightBtn().setText(context.getString(StringIds.text_confirm));
		topBar.getLeftBtn().setOnClickListener(new BackClickListener(this));
		topBar.getRightBtn().setOnClickListener(new ConfirmClickListener(this));

		this.initView(view);
		this.bindListeners();

		// role is 1 for a teacher and 2 otherwise. Teachers get the tree from NoticeSession's
		// target summary, and everyone else gets it from the local class cache.
		int role = engine.isTeacher() ? 1 : 2;
		if (role == 1) {
			loadGroups(NoticeSession.getInstance().getTarget());
		} else {
			loadLocalClasses();
		}
		// Runs after the tree is built, because initAdapter reads rootGroup and clicks its first
		// visible node.
		initAdapter(items);
		return view;
	}

	@Override
	public void handleMessage(Bundle bundle) {
		// Only GroupListMessage replies are handled; any other pack in the bundle is ignored and
		// the progress indicator is left as it is.
		ProtocolMessage pack = (ProtocolMessage) bundle.get("pack");
		if (pack instanceof GroupListMessage) {
			GroupListMessage msg = (GroupListMessage) pack;
			LogUtils2.logWarning("dcc", "pro.errorCode=" + (int) msg.errorCode
					+ ", pro.errorInfo=" + msg.errorInfo);
			// Zero takes the success path; any other value shows errorInfo in a short toast.
			if (msg.errorCode == 0) {
				List<GroupSummary> groupSummarys = msg.groups;
				if (groupSummarys != null && groupSummarys.size() > 0) {
					// All received summaries are stored in NoticeSession, but only the one whose
					// groupId equals the current target's groupId is merged into the tree.
					NoticeSession.getInstance().setItems(msg.groups);
					
					this.contactManager.getClasses();
					long classId= NoticeSession.getInstance().getTarget().groupId;
					
					// Matching groups are appended to the existing rootGroup rather than to a new
					// root, and the adapter is notified after each group is added. As in
					// loadGroups, groups without members are skipped. Members are copied into a
					// new list before sorting, so the reply's own lists keep their order.
					for(GroupSummary groupSummary: msg.groups ){
						
						if(groupSummary.groupId==classId){
							for (GroupInfo groupInfo : groupSummary.groups) {
								NoticeNode groupNode = new NoticeNode(
										this.rootGroup, groupInfo.groupName, 1,
										groupInfo.groupId, groupInfo.groupType);
								List<GroupMember> memberList = groupInfo.members;
								if (memberList == null || memberList.size() <= 0) {
									continue;
								}
								//按名字排序
								List<GroupMember> mList = new ArrayList();
								for (GroupMember stmember : groupInfo.members) {

									GroupMember member = new GroupMember();
									member.userId = stmember.userId;
									member.userName = stmember.userName;
									member.pingyin=stmember.pingyin;
									member.avatar=stmember.avatar;
									mList.add(member);
								}
								PinyinComparator comparator = new PinyinComparator();
								Collections.sort(mList, comparator);
								for (GroupMember mem : mList) {
									groupNode.addChild(new NoticeNode(
											groupNode,
											mem.userName, 2, mem.userId));
								}
								this.rootGroup.addChild(groupNode);
								this.noticeAdapter.notifyDataSetChanged();
							}
						}
						
					}
					
				}
			} else {
				Toast.makeText(engine.getActivity(), msg.errorInfo,
						Toast.LENGTH_SHORT).show();
			}
			// Reached for every GroupListMessage, successful or not, so the indicator shown by
			// loadContacts is dismissed once any reply arrives.
			cancelInProgress();
		}
	}

	@Override
	public void refresh(boolean isLoading) {

	}

}
