/*
 * Renders the detail screen for the contact that ContactCache holds as its self contact, and
 * handles the replies to the requests that screen raises. onCreateView picks one layout for each
 * case: public account, protocol contact, non-friend, unselected friend, selected teacher and
 * selected child. It fills that layout from the contact, attaches click listeners and, for some
 * cases, sends count requests through engine.sendToService. Replies come back through
 * handleMessage, which updates the flower count, reports verification results, or removes a
 * deleted contact from the local database, the caches and the message list; refresh(boolean,
 * Object) marks the contact as added after a successful ContactRequest. onCreateView must run
 * first, because it sets context, contactManager and database, which the reply handlers use, and
 * most methods reread getSelf() instead of keeping the contact.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obnolio.microschool.protocol.ContactIdRequest;
import com.obnolio.microschool.protocol.ContactRequest;
import com.obnolio.microschool.protocol.ParentCountResponse;
import com.obnolio.microschool.protocol.ProtocolMarker;
import com.obnolio.microschool.protocol.ProtocolMessage;
import com.obnolio.microschool.protocol.UserTopicCountResponse;
import com.obnolio.microschool.protocol.VerifyRequest;
import com.obnolio.xiaoxuntong.drawable.Color2;
import com.obnolio.xiaoxuntong.drawable.DimenIds;
import com.obnolio.xiaoxuntong.drawable.DrawableIds;
import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.StringIds;
import com.obnolio.xiaoxuntong.drawable.Style;
import com.obnolio.xiaoxuntong.drawable.ViewIds;
import com.obnolio.xiaoxuntong.bj.contact.ChildContact;
import com.obnolio.xiaoxuntong.bj.contact.Contact;
import com.obnolio.xiaoxuntong.bj.contact.ContactCache;
import com.obnolio.xiaoxuntong.bj.contact.DefaultContact;
import com.obnolio.xiaoxuntong.bj.contact.NameList;
import com.obnolio.xiaoxuntong.bj.contact.ProtocolContact;
import com.obnolio.xiaoxuntong.bj.contact.UserFileCache;
import com.obnolio.xiaoxuntong.bj.database.AppDatabaseHelper;
import com.obnolio.xiaoxuntong.bj.database.DatabaseMarker;
import com.obnolio.xiaoxuntong.bj.forum.ClassGroupSelection;
import com.obnolio.xiaoxuntong.bj.forum.ForumTopicStore;
import com.obnolio.xiaoxuntong.bj.message.Conversation;
import com.obnolio.xiaoxuntong.bj.message.MessageManager;
import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.bj.service.ServiceRequest;
import com.obnolio.xiaoxuntong.bj.setting.UserPreferences;
import com.obnolio.xiaoxuntong.bj.util.CommonUtil2;
import com.obnolio.xiaoxuntong.bj.util.LogUtils2;
import com.obnolio.xiaoxuntong.bj.util.PreferenceUtils;
import com.obnolio.xiaoxuntong.beijing.widget.NewDataToast;
import com.obnolio.xiaoxuntong.beijing.widget.TopBar;

import java.util.Date;

public class ContactDetailFragment extends BaseFragment implements DatabaseMarker, ProtocolMarker {
	
	/**
	 * Taken from the container in onCreateView and used to build the dialogs and toasts in
	 * handleMessage.
	 */
	Context context;
	/**
	 * The ContactCache singleton; its getSelf() is the contact every method works on.
	 */
	ContactCache contactManager;
	TextView nameView;
	TextView aliasView;
	TextView signView;
	TextView phoneView;
	TextView childNameView;
	TextView childBirthdayView;
	TextView flowerCountView; 
	private TextView declarationLabel; // “签   名”“小  孩”等
	private ImageView avatarView;
	private ImageView childAvatarView;
	private ImageView aliasEditIcon; // 各个关系别名编辑图标
	private Button addContactButton;
	private RelativeLayout addNewContactLayout;
	private RelativeLayout signLayout; // 签名栏
	private RelativeLayout homepageLayout;
	private RelativeLayout parentPhoneLayout;
	private RelativeLayout msgLayout;
	private RelativeLayout callLayout;
	/**
	 * Read from PreferenceUtils for the logged-in user by loadVerifyIds, and reread in
	 * updateAddButton after an id is removed; null means nothing is stored.
	 */
	String verifyIds; // 等待验证的联系人ID串
	Dialog dialog;
	EditText inputEdit;
	private View popupView = null;
	/**
	 * Built on the first showContactPopup call and reused by later calls.
	 */
	PopupWindow popupWindow = null;
	/**
	 * The first teacher info row; updateSignLayout turns it into the phone-number row or hides it,
	 * so it must be set before loadTopicCount runs in the teacher layout.
	 */
	private LinearLayout teacherInfoItem = null;
	private View teacherSignView = null; // 老师签名部分
	/**
	 * Last row of the child info list; a click on it starts AwardFlowerClickListener.
	 */
	private View childInfoLastItem;
	/**
	 * A mutable copy of verifyIds made in loadVerifyIds, empty rather than null when no ids are
	 * stored.
	 */
	StringBuffer verifyIdsBuffer = null;
	/**
	 * Opened in onCreateView through AppDatabaseHelper and used by the ContactIdRequest branch of
	 * handleMessage.
	 */
	private SQLiteDatabase database;

	/**
	 * Results of started activities are ignored; sendSms uses startActivity, which returns none.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void checkCurState() {
		// Nothing is checked when no conversation is current. Otherwise the current one is looked
		// up again by id, and if MessageManager no longer has it the engine goes back to screen 2.
		Conversation topic = MessageManager.getInstance().getCurTopic();
		if(topic == null)
			return;
		
		topic = MessageManager.getInstance().findTopicById(topic.conversationId);
		if(topic == null)
			engine.backToScreen(2, false);
	}

	// 话题数目前未使用
	private void checkChildTopicState(int count) {
		// The guards run in the same order as the layout choice in onCreateView: public accounts,
		// then non-friends with state 0, then unselected friends in state 1 or 3 all return before
		// the selected-teacher case is reached.
		Contact contact = contactManager.getSelf();
		if (contact instanceof DefaultContact) {
			return;
		}
		if (contact.getFriendState() == 0) {
			return;
		}
		if (contact.getFriendState() == 1 || contact.getFriendState() == 3) {
			if (!contact.isSelected())
				return;
		}
		// 老师
		if (contact.getFriendState() == 1 && contact.isSelected() && !(contact instanceof ChildContact)) {
			boolean isTeacher = contact instanceof NameList;
		}
	}

	// 根据好友状态更新添加按钮
	private void updateAddButton(long contactId) {
		// Sets the add button's text and enabled state from the self contact's friend state. State
		// 0 gives an enabled "通过验证", 1 a disabled "已添加" and 3 a disabled "等待验证". State 4 gives a
		// disabled "等待验证" when the id is in verifyIds, otherwise an enabled "加为好友". Any other
		// state leaves the button as it is. Only the protocol-contact layout assigns
		// addContactButton, so calls from other layouts change nothing.
		Contact contact = contactManager.getSelf();
		if (addContactButton != null && contact != null) {
			long userId = UserFileCache.getInstance().getUserSession().getUserId();
			byte friendState = contact.getFriendState();
			if (friendState != 0) {
				if (friendState == 1) {
					addContactButton.setText("已添加");
					String ids = verifyIds;
					// This test is a substring match: with verifyIds "123,45" and contactId 12 it
					// succeeds, and a null list also passes. In both cases delVerifyId runs and
					// verifyIds is reloaded, so later checks see the stored list.
					if (ids == null || ids.indexOf(String.valueOf(contactId)) >= 0) {
						PreferenceUtils.getInstance().delVerifyId(userId, contactId);
						verifyIds = PreferenceUtils.getInstance().getVerifyIds(userId);
					}
					addContactButton.setEnabled(false);
					return;
				}
				if (friendState == 3) {
					addContactButton.setText("等待验证");
					addContactButton.setEnabled(false);
					return;
				}
				if (friendState != 4) {
					return;
				}
				// Unlike the test above, containsId compares whole ids, so "123,45" holds 45 but
				// not 12.
				String ids = verifyIds;
				if (containsId(ids, contactId)) {
					addContactButton.setText("等待验证");
					addContactButton.setEnabled(false);
					return;
				}
				addContactButton.setText("加为好友");
			} else {
				addContactButton.setText("通过验证");
			}
			addContactButton.setEnabled(true);
		}
	}

	@Override
	public void handleMessage(Bundle bundle) {
		// The reply arrives as the "pack" extra, and its class picks the branch; the two count
		// replies answer the requests built in onCreateView and requestTopicCount.
		ProtocolMessage pack = (ProtocolMessage) bundle.get("pack");
			long userId = UserFileCache.getInstance().getUserSession().getUserId();
			if (pack instanceof ParentCountResponse) {
				// The ParentCountResponse request is sent by the selected-child layout, so the
				// self contact is cast to ChildContact here. A total of 5 is stored on the contact
				// and shown as "5朵小红花".
				ChildContact contact = (ChildContact) contactManager.getSelf();
				contact.count = ((ParentCountResponse) pack).totalCount;
				flowerCountView.setText(contact.count + "朵小红花");
				cancelInProgress();
				
			} else if (pack instanceof VerifyRequest) {
				cancelInProgress();
				VerifyRequest response = (VerifyRequest) pack;
				AlertDialog dialog = null;
				// A non-zero errorCode shows the server's errorInfo. On success,
				// getFriendCheckFlag() chooses between the wait-for-verification message with
				// LogoutConfirmListener and the added message with ActionDialogListener.
				if (response.errorCode != 0) { // 添加好友失败
					dialog = new AlertDialog.Builder(context)
							.setTitle(StringIds.tip)
							.setMessage(response.errorInfo)
							.setNegativeButton(StringIds.confirm,
									null)
							.show();
				} else {
					Contact contact = contactManager.getSelf();
					if (contact.getFriendCheckFlag()) {
						dialog = new AlertDialog.Builder(context)
								.setTitle(StringIds.tip)
								.setMessage(StringIds.wait_contact_verify)
								.setNegativeButton(StringIds.confirm,
										new LogoutConfirmListener(this))
								.show();
					} else { // 添加成功
						dialog = new AlertDialog.Builder(context)
								.setTitle(StringIds.tip)
								.setMessage(StringIds.add_contact_success)
								.setNegativeButton(StringIds.confirm,
										new ActionDialogListener(this))
								.show();
					}
				}
				return;
			} else if (pack instanceof ContactIdRequest) {
				ContactIdRequest response = (ContactIdRequest) pack;
				// On error only the toast is shown and the progress indicator is cancelled; no
				// local data changes.
				if (response.errorCode != 0) {
					cancelInProgress();
					NewDataToast
							.makeText(context, response.errorInfo, Toast.LENGTH_SHORT)
							.show();
					return;
				}
				// The reply carries the server id, so the local contact_id is first found through
				// contact_server_id, scoped to the logged-in user. When no row matches, nothing is
				// removed, but the deletion dialog still appears.
				String sql = "select * from contact_table "
						+ "where contact_server_id = ? and userId=? ";
				String[] args;
				args = new String[]{response.contactId + "", userId+""};
				Cursor c = database.rawQuery(sql, args);
				if (c.getCount() > 0) {
					c.moveToFirst();
					long contactId = c.getLong(c
							.getColumnIndex("contact_id"));
					c.close();
					// The membership rows are read before they are deleted below, because they
					// name the cached groups the contact must be dropped from; getGroupById must
					// return a group for every group_id found.
					sql = "select * from group_member_table "
							+ "where group_member_id =?  and userId=? ";
					args = new String[] { contactId + "", userId+"" };
					c = database.rawQuery(sql, args);
					c.moveToFirst();
					while (!c.isAfterLast()) {
						long class_id = c.getLong(c.getColumnIndex("group_id"));
						contactManager.getGroupById(class_id).members.remove(contactManager.getContact(contactId));
						c.moveToNext();
					}
					// After the groups, the contact is also dropped from the strangers list and
					// evicted from the cache.
					Contact contact = contactManager.getContact(contactId);
					if (null != contact) {
						contactManager.getStrangers().remove(contact);
						contactManager.evictContact(contact);
					}

					// Rows for this contact and user are removed from four tables, starting with
					// the group memberships already read above.
					sql = "delete from group_member_table "
							+ "where group_member_id=? and userId=? ";
					args = new String[] { contactId + "", userId+"" };
					database.execSQL(sql, args);

					sql = "delete from contact_table where contact_id=? and userId=? ";
					args = new String[] { contactId + "", userId+""};
					database.execSQL(sql, args);

					sql = "delete from teacher_info_table where contact_id=? and userId=? ";
					args = new String[] { contactId + "", userId+""};
					database.execSQL(sql, args);

					sql = "delete from parent_info_table where contact_id=? and userId=? ";
					args = new String[] { contactId + "", userId+""};
					database.execSQL(sql, args);

					// The contact's conversation of type 100 is removed too; its unread count is
					// passed to decreaseUnread before the conversation is deleted.
					Conversation topic = MessageManager.getInstance()
							.findTopic(contactId, (short) 100);
					if(topic != null) {
						if(topic.unreadCount > 0)
							MessageManager.getInstance().decreaseUnread(topic.unreadCount);
						MessageManager.getInstance().deleteTopic(topic);
					}
				}
				// Closes whichever cursor is current: the contact lookup when nothing matched,
				// otherwise the membership cursor, since the first one was closed earlier.
				c.close();
				cancelInProgress();
				new AlertDialog.Builder(engine.getActivity())
						.setTitle(getString(StringIds.tip))
						.setMessage(StringIds.contact_delete_ok)
						.setPositiveButton(getString(StringIds.confirm),
								new ExitDialogClickListener(this)).show();
			}  else if(pack instanceof UserTopicCountResponse) {
				int topicCount = 0;
				UserTopicCountResponse response = (UserTopicCountResponse)pack;
				if(response.errorCode == 0)
				{
					topicCount = response.topicCount;
					LogUtils2.logWarning("dcc", "topic count = " + topicCount);
				}
				else
					topicCount = ForumTopicStore.getInstance().countTopicsByAuthor(contactManager.getSelf().getUserId());
				
				checkChildTopicState(topicCount);
			}
	}

	/**
	 * Clears the shared self contact once screen 7 has left the engine's stack and is not the
	 * screen shown next, so a later call to getSelf() finds null instead of this contact.
	 */
	@Override
	public void onDetach() {
		if (!engine.getStateStack().contains(7) && engine.getScreenState() != 7) {
			ContactCache.getInstance().setSelf(null);
		}
		super.onDetach();
	}

	/**
	 * onCreateView ends by calling refresh(true), which lands on this overload and changes
	 * nothing.
	 */
	@Override
	public void refresh(boolean immediate) {
	}

	@Override
	public void refresh(boolean immediate, Object other) {
		// The other argument must be a Bundle whose "pack" extra is a ContactRequest or null,
		// since both casts run before any check.
		Bundle bundle = (Bundle) other;
		LogUtils2.logWarning("dcc", "refresh");
			ContactRequest response2 = (ContactRequest) bundle.get("pack");
			if (null != response2 && response2.errorCode == 0
					&& response2 instanceof ContactRequest) {
				Contact contact = contactManager.getSelf();
				// A successful ContactRequest sets the cached contact's friend state to 1.
				// updateAddButton then shows a disabled "已添加" and drops the id from the stored
				// verify ids, and engine.update() is called.
				contact.setFriendState((byte) 1);
				cancelInProgress();

				updateAddButton(contact.getUserId());

				engine.update();
			}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is chosen in this order: DefaultContact, ProtocolContact, friend state 0,
		// state 1 or 3 when not selected, state 1 selected NameList, state 1 selected
		// ChildContact. The self contact must be set beforehand, since a null one fails at
		// getFriendState(). Combinations outside these cases, such as state 3 when selected,
		// inflate nothing and return a null view.
		View v = null;
		// container must be non-null here; its context is kept for the dialogs shown by later
		// replies.
		context = container.getContext();
		contactManager = ContactCache.getInstance();
		Contact contact = contactManager.getSelf();
		database = AppDatabaseHelper.getDatabase();

		if (contact instanceof DefaultContact) {
			v = inflater.inflate(LayoutRes.contact_detail_pubaccount, container,
					false);
			TopBar bar = (TopBar) v.findViewById(ViewIds.top_bar);
			bar.setMode(1);
			bar.getRightBtn().setBackgroundResource(
					DrawableIds.icon_detail_new_black);

			bar.getRightBtn().setVisibility(View.GONE);

			bar.getLeftBtn().setOnClickListener(new QuitClickListener(this));

			DefaultContact officialAccountContact = (DefaultContact) contact;

			avatarView = (ImageView) v
					.findViewById(ViewIds.contact_detail_avatar_pubAccount);
			avatarView.setOnClickListener(new ItemClickListener2(this, contact));
			setAvatar(contact, avatarView, DrawableIds.pub_account_2x);

			nameView = (TextView) v
					.findViewById(ViewIds.contact_detail_name_pubAccount);
			nameView.setText(officialAccountContact.getDisplayName());
			bar.getTilte().setText(officialAccountContact.getDisplayName());

			signView = (TextView) v
					.findViewById(ViewIds.contact_detail_sign_pubAccount);
			signLayout = (RelativeLayout) v
					.findViewById(ViewIds.contact_detail_sign_rl);
			// In the public-account layout the sign row shows getRole().
			signView.setText(officialAccountContact.getRole());

			msgLayout = (RelativeLayout) v.findViewById(ViewIds.msg_rl);

		} else if (contact instanceof ProtocolContact) {
			v = inflater.inflate(LayoutRes.contact_detail_same_school_contact,
					container, false);
			TopBar bar = (TopBar) v.findViewById(ViewIds.top_bar);
			bar.setMode(1);
			bar.getTilte().setText(StringIds.contact_detail);
			bar.getRightBtn().setVisibility(View.GONE);
			bar.getLeftBtn().setOnClickListener(new RetryClickListener2(this));

			// Protocol contacts get a phone row and the add button; loadVerifyIds must run before
			// updateAddButton, which reads verifyIds.
			ProtocolContact c = (ProtocolContact) contact;

			nameView = (TextView) v
					.findViewById(ViewIds.contact_detail_new_name);
			nameView.setText(c.getDisplayName());

			declarationLabel = (TextView) v
					.findViewById(ViewIds.contact_detail_new_sign_label);

			avatarView = (ImageView) v
					.findViewById(ViewIds.contact_detail_new_avatar);
			avatarView.setVisibility(View.VISIBLE);
			avatarView.setOnClickListener(new PositionClickListener(this,
					contact));

			TextView tv = (TextView) v.findViewById(ViewIds.phone_tv);
			tv.setText(contact.getPhone());

			setAvatar(contact, avatarView, DrawableIds.avatar_default_mid);

			addContactButton = (Button) v.findViewById(ViewIds.add_contact_btn);

			long userId = contact.getUserId();
			loadVerifyIds();
			updateAddButton(userId);

			msgLayout = (RelativeLayout) v.findViewById(ViewIds.msg_rl);
			callLayout = (RelativeLayout) v.findViewById(ViewIds.call_rl);
			// The listener receives the contact and the userId read above.
			addContactButton.setOnClickListener(new AddContactClickListener(
					this, contact, userId));

		} else if (contact.getFriendState() == 0) { // 非好友
			v = inflater.inflate(LayoutRes.contact_detail_new_contact,
					container, false);
			TopBar bar = (TopBar) v.findViewById(ViewIds.top_bar);
			bar.setMode(1);
			bar.getTilte().setText(StringIds.contact_detail);
			bar.getRightBtn().setVisibility(View.GONE);

			bar.getLeftBtn().setOnClickListener(new CloseClickListener(this));

			nameView = (TextView) v.findViewById(ViewIds.contact_detail_new_name);
			nameView.setText(contact.getDisplayName());

			declarationLabel = (TextView) v
					.findViewById(ViewIds.contact_detail_new_sign_label);

			avatarView = (ImageView) v.findViewById(ViewIds.contact_detail_new_avatar);
			avatarView.setVisibility(View.VISIBLE);
			avatarView.setOnClickListener(new ItemClickListener3(this, contact));

			signView = (TextView) v.findViewById(ViewIds.contact_detail_new_sign);
			signLayout = (RelativeLayout) v.findViewById(ViewIds.contact_detail_sign_rl);
			signView.setText(contact.getRole());

			// ChildContact and NameList get different labels for the sign row; other types keep
			// the label from the layout.
			if (contact instanceof ChildContact) {
				// 签名
					declarationLabel
							.setText(StringIds.declaration_self_txt);
			} else if (contact instanceof NameList) {
				declarationLabel.setText(StringIds.signature);
			}

			setAvatar(contact, avatarView, DrawableIds.avatar_default_mid);

			addNewContactLayout = (RelativeLayout) v.findViewById(ViewIds.add_new_contact_rl);
			// In this non-friend layout, adding happens through the add_new_contact_rl row, not
			// through addContactButton.
			addNewContactLayout.setOnClickListener(new VerifyClickListener(this, contact));

		} else if (contact.getFriendState() == 1 || contact.getFriendState() == 3) {
			if (!contact.isSelected()) {
				v = inflater.inflate(LayoutRes.contact_detail_simple,
						container, false);
				TopBar bar = (TopBar) v.findViewById(ViewIds.top_bar);
				bar.setMode(1);
				bar.getTilte().setText(StringIds.contact_detail);
				bar.getRightBtn().setBackgroundResource(
						DrawableIds.icon_detail_new_black);

				bar.getRightBtn().setVisibility(View.GONE);

				bar.getLeftBtn().setOnClickListener(
						new EngineClickListener10(this));

				nameView = (TextView) v
						.findViewById(ViewIds.contact_detail_simple_name);
				nameView.setText(contact.getDisplayName());

				declarationLabel = (TextView) v
						.findViewById(ViewIds.contact_detail_new_sign_label);

				avatarView = (ImageView) v
						.findViewById(ViewIds.contact_detail_simple_avatar);
				avatarView
						.setOnClickListener(new ContactDetailClickListener(
								this, contact));

				aliasEditIcon = (ImageView) v
						.findViewById(ViewIds.contact_detail_alias_edit_iv);
				aliasEditIcon
						.setOnClickListener(new SimpleAliasEditClickListener(
								this, contact));

				homepageLayout = (RelativeLayout) v
						.findViewById(ViewIds.homepage_rl);

				if (contact instanceof ChildContact) {
						// 签名
							declarationLabel
									.setText(StringIds.declaration_self_txt);
				} else if (contact instanceof NameList) {
					declarationLabel.setText(StringIds.signature);
				}

				setAvatar(contact, avatarView,
						DrawableIds.avatar_default_mid);

				aliasView = (TextView) v
						.findViewById(ViewIds.contact_detail_simple_alias);
				TextView titleAliasView = (TextView) v
						.findViewById(ViewIds.contact_detail_simple_alias_title);
				// The alias row and its title are hidden when the contact's name is null or empty.
				if (contact.getName() == null || contact.getName().equals("")) {
					aliasView.setVisibility(View.GONE);
					titleAliasView.setVisibility(View.GONE);
				} else {
					aliasView.setText(contact.getName());
				}

				signLayout = (RelativeLayout) v
						.findViewById(ViewIds.contact_detail_sign_rl);
				signView = (TextView) v
						.findViewById(ViewIds.contact_detail_simple_sign);

				msgLayout = (RelativeLayout) v.findViewById(ViewIds.msg_rl);

				// Must come after signLayout and signView are looked up, because loadTopicCount
				// calls updateSignLayout, which writes to both for unselected friends.
				loadTopicCount();

				homepageLayout
						.setOnClickListener(new ContactDetailClickListener2(
								this, contact));

				// 老师
			} else if (contact.getFriendState() == 1 && contact.isSelected()
					&& contact instanceof NameList) {

				v = inflater.inflate(LayoutRes.contact_detail_teacher,
						container, false);
				TopBar bar = (TopBar) v.findViewById(ViewIds.top_bar);
				bar.setMode(1);
				bar.getTilte().setText(StringIds.contact_detail);

				bar.getRightBtn().setBackgroundResource(
						DrawableIds.icon_detail_new_black);

				bar.getRightBtn().setVisibility(View.GONE);
				bar.getLeftBtn()
						.setOnClickListener(new EngineExitListener(this));

				aliasEditIcon = (ImageView) v
						.findViewById(ViewIds.contact_detail_alias_edit_iv);
				aliasEditIcon
						.setOnClickListener(new CourseDetailClickListener(this,
								contact));

				NameList teacher = (NameList) contact;

				avatarView = (ImageView) v
						.findViewById(ViewIds.contact_detail_avatar_teacher);
				avatarView.setOnClickListener(new ItemClickListener2(this,
						contact));
				setAvatar(contact, avatarView,
						DrawableIds.avatar_default_mid);

				nameView = (TextView) v
						.findViewById(ViewIds.contact_detail_name_teacher);
				nameView.setText(teacher.getDisplayName());

				aliasView = (TextView) v
						.findViewById(ViewIds.contact_detail_alias_teacher);
				aliasView.setText(teacher.getName());

				LinearLayout teacherInfoList = (LinearLayout) v
						.findViewById(ViewIds.contact_detail_teacher_info_list);

				homepageLayout = (RelativeLayout) v
						.findViewById(ViewIds.homepage_rl);
				homepageLayout
						.setOnClickListener(new TeacherHomepageListener(this,
								contact));

				// This first item is kept in the field for updateSignLayout, and the sign view is
				// added after it; both must exist before loadTopicCount runs further down.
				teacherInfoItem = (LinearLayout) inflater.inflate(
						LayoutRes.contact_detail_list_item_teacher, container,
						false);
				teacherInfoList.addView(teacherInfoItem);

				// 签名栏
				teacherSignView = inflater.inflate(
						LayoutRes.contact_detail_teacher_info_sign, container,
						false);
				teacherInfoList.addView(teacherSignView);

				signView = (TextView) teacherSignView
						.findViewById(ViewIds.contact_detail_teacher_sign);
				signView.setText(teacher.getRole());

				loadTopicCount();

				// info item 2
				LinearLayout teacherInfoItem = (LinearLayout) inflater
						.inflate(LayoutRes.contact_detail_list_item_teacher,
								container, false);
				// Setting a background drawable can replace a view's padding with the drawable's
				// own, so the padding is read first and put back afterwards; updateSignLayout does
				// the same.
				int inVisblePadding = teacherInfoItem.getPaddingLeft();
				int topPadding = teacherInfoItem.getPaddingTop();
				teacherInfoItem.setBackgroundResource(DrawableIds.is_item_last_normal);
				teacherInfoItem.setPadding(inVisblePadding, topPadding,
						inVisblePadding, topPadding);

				int textTopMargin = getResources().getDimensionPixelSize(
						DimenIds.preference_item_text_margin_top);
				int textLeftMargin = getResources().getDimensionPixelSize(
						DimenIds.preference_item_text_margin_left);
				int textSize = getResources().getDimensionPixelSize(
						DimenIds.preference_item_text_size);
				int textColor = getResources().getColor(
						Color2.contact_detail_black_color);
				
				for (int i = 0; i < teacher.names.size(); i++) {
					if (i <= 0) {
						TextView classNameTitle = (TextView) teacherInfoItem
							.findViewById(ViewIds.class_info_title);
						
						TextView nameItem = (TextView) teacherInfoItem.findViewById(ViewIds.class_info);
						nameItem.setText(teacher.names.get(i));
					} else {
						TextView classNameTitle = new TextView(engine.getActivity());
						classNameTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,
								textSize);
						classNameTitle.setTextColor(textColor);
						classNameTitle.setText(teacher.names.get(i));
						
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);
						lp.topMargin = textTopMargin;
						lp.leftMargin = textLeftMargin;
						teacherInfoItem.addView(classNameTitle, lp);
						
					}
				}
				teacherInfoList.addView(teacherInfoItem);

				msgLayout = (RelativeLayout) v.findViewById(ViewIds.msg_rl);
				callLayout = (RelativeLayout) v.findViewById(ViewIds.call_rl);
				// The call row appears only when the teacher has a non-empty phone number.
				if (null != teacher.getPhone() && !(teacher.getPhone().equalsIgnoreCase(""))) {
					callLayout.setVisibility(View.VISIBLE);
				} else {
					callLayout.setVisibility(View.GONE);
				}

				// 小孩
			} else if (contact.getFriendState() == 1 && contact.isSelected()
					&& contact instanceof ChildContact) {
				// Selected-child layout: here the sign row is a local that shadows the signLayout
				// field, so the field stays unset in this branch.
				v = inflater.inflate(LayoutRes.contact_detail, container,
						false);
				TopBar bar = (TopBar) v.findViewById(ViewIds.top_bar);
				bar.setMode(1);
				bar.getTilte().setText(StringIds.contact_detail);

				bar.getRightBtn().setBackgroundResource(
						DrawableIds.icon_detail_new_black);

				bar.getRightBtn().setVisibility(View.GONE);

				bar.getLeftBtn().setOnClickListener(
						new EngineBackClickListener3(this));

				ChildContact c = (ChildContact) contact;

				nameView = (TextView) v
						.findViewById(ViewIds.contact_detail_name);
				nameView.setText(c.getDisplayName());

				aliasView = (TextView) v
						.findViewById(ViewIds.contact_detail_alias);
				aliasView.setText(c.getName());

				declarationLabel = (TextView) v
						.findViewById(ViewIds.contact_detail_new_sign_label);

				phoneView = (TextView) v
						.findViewById(ViewIds.contact_detail_phone_num);
				phoneView.setText(c.getPhone());

				signView = (TextView) v
						.findViewById(ViewIds.contact_detail_sign);

				aliasEditIcon = (ImageView) v
						.findViewById(ViewIds.contact_detail_alias_edit_iv);
				aliasEditIcon
						.setOnClickListener(new CourseDetailClickListener(
								this, contact));
				
				
				RelativeLayout signLayout = (RelativeLayout) v.findViewById(ViewIds.contact_detail_sign_rl);
				if (isEmptyString(c.getRole())) {
					signLayout.setVisibility(View.GONE);
				} else {
					signView.setText(c.getRole());
				}

				homepageLayout = (RelativeLayout) v
						.findViewById(ViewIds.homepage_rl);
				parentPhoneLayout = (RelativeLayout) v
						.findViewById(ViewIds.parent_phone_num_rl);

				loadTopicCount();

				homepageLayout
						.setOnClickListener(new DeleteClickListener2(this,
								contact));

				childAvatarView = (ImageView) v
						.findViewById(ViewIds.contact_detail_avatar_child);
				childAvatarView.setOnClickListener(new ActionClickListener11(
						this, c));
				setAvatar(contact, childAvatarView,
						DrawableIds.avatar_default_mid);

				childNameView = (TextView) v
						.findViewById(ViewIds.contact_detail_name_child);
				childNameView.setText(c.getExtraInfo());

				// 生日
				RelativeLayout childBirthdayLayout = (RelativeLayout) v
						.findViewById(ViewIds.contact_detail_child_birthday_rl);
				childBirthdayView = (TextView) v
						.findViewById(ViewIds.contact_detail_child_birthday);
				// The birthday row shows getRelation() and is hidden when that is empty.
				if (isEmptyString(c.getRelation())) {
					childBirthdayLayout.setVisibility(View.GONE);
				} else {
					childBirthdayView.setText(c.getRelation());
				}

				LinearLayout childInfoList = (LinearLayout) v
						.findViewById(ViewIds.contact_detail_child_info_list);

				LinearLayout childInfoItem = (LinearLayout) inflater.inflate(
						LayoutRes.contact_detail_list_item_parent, container,
						false);
				int textTopMargin = getResources().getDimensionPixelSize(
						DimenIds.preference_item_text_margin_top);
				int textSize = getResources().getDimensionPixelSize(
						DimenIds.preference_item_text_size);
				int textColor = getResources().getColor(
						Color2.contact_detail_black_color);
				// Each of the child's tags adds one TextView to the parent info item, styled with
				// the same size, color and top margin as the teacher's extra class lines.
				for (int i = 0; i < c.tags.size(); i++) {
					TextView tag = new TextView(engine.getActivity());
					tag.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
					tag.setTextColor(textColor);
					String tagText = c.tags.get(i);
					tag.setText(tagText);
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					lp.topMargin = textTopMargin;
					childInfoItem.addView(tag, lp);
				}

				childInfoList.addView(childInfoItem);

				// last item
				childInfoLastItem = inflater.inflate(
						LayoutRes.contact_detail_child_info_last_item,
						container, false);
				ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) childInfoLastItem.getLayoutParams();
				childInfoLastItem.setLayoutParams(layoutParams);

				childInfoList.addView(childInfoLastItem);

				msgLayout = (RelativeLayout) v.findViewById(ViewIds.msg_rl);
				callLayout = (RelativeLayout) v.findViewById(ViewIds.call_rl);

				// The flower count view is looked up before the request is sent, so the
				// ParentCountResponse reply in handleMessage has a view to write into.
				flowerCountView = (TextView) v
						.findViewById(ViewIds.contact_child_flower_count);

				childInfoLastItem
						.setOnClickListener(new AwardFlowerClickListener(this));

				// A ParentCountResponse object serves as the request body, carrying command 8459
				// and the contact's user id as parentID, and is then wrapped in a ServiceRequest.
				ParentCountResponse request = new ParentCountResponse();
				request.command = 8459;
				request.parentID = contact.getUserId();
				ServiceRequest request2 = new ServiceRequest(1,
						0L, request.encode());
				engine.sendToService(request2);

			}
		}

		// The message and call handlers are attached only when the matching field is non-null; the
		// non-friend layout looks up neither row.
		if(msgLayout != null)
			msgLayout.setOnClickListener(new OpenChatClickListener(this));
		
		if(null != callLayout) {
			callLayout.setOnClickListener(new ActionClickListener16(this));
		}

		refresh(true);
		return v;
	}

	/**
	 * Opens screen 71 for the contact only when external storage is mounted and CommonUtil2
	 * reports at least 20971520 of available space. Before that, the contact's id, name and avatar
	 * URL, with status 2, are placed in the ClassGroupSelection singleton. Either failure shows a
	 * toast and leaves the screen as it is.
	 */
	void downloadToSdcard(Contact contact) {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			long space = CommonUtil2.getAvailableSpace(Environment
					.getExternalStorageDirectory());
			if (space >= 20971520L) {
				ClassGroupSelection instance = ClassGroupSelection.getInstance();
				instance.setId(contact.getUserId());
				instance.setName(contact.getName());
				instance.setAvatarUrl(contact.getAvatarUrl());
				instance.setStatus(2);

				engine.showScreen(71);
			} else {
				Toast.makeText(engine.getActivity(),
						getString(StringIds.tip_sdcard_nomore_space_personal),
						Toast.LENGTH_SHORT).show();
				return;
			}
		} else {
			Toast.makeText(engine.getActivity(),
					getString(StringIds.tip_sdcard_cannot_use_2),
					Toast.LENGTH_SHORT).show();
			return;
		}

	}

	/**
	 * Needs mounted external storage. The key is derived from name by pickSplitPart with bmiddle
	 * false and turned into a file path by getPreviewFilePrefix. The path, the key and the self
	 * contact's user id are stored through the UserPreferences setters, with setLoggedIn carrying
	 * whether the contact is a DefaultContact, before screen 80 is shown.
	 */
	final void saveAvatarFile(String url, String name) {

		if (!CommonUtil2.isExternalStorageMounted()) {
			Toast.makeText(engine.getActivity(),
					getString(StringIds.tip_sdcard_cannot_use),
					Toast.LENGTH_SHORT).show();
			return;
		}

		Contact contact = contactManager.getSelf();

		boolean bmiddle = false;
		String key = CommonUtil2.pickSplitPart(bmiddle, name);
		String filePath = CommonUtil2.getPreviewFilePrefix(key);
		UserPreferences preferences = UserPreferences.getInstance();
		preferences.setPhoneNumber(filePath);
		preferences.setSessionToken(key);
		preferences.setLastSyncTime(contact.getUserId());
		if (contact instanceof DefaultContact) {
			preferences.setLoggedIn(true);
		} else {
			preferences.setLoggedIn(false);
		}
		engine.showScreen(80);
	}

	/**
	 * Builds the contact's action popup and shows it full-width at the bottom of the activity's
	 * decor view.
	 */
	void showContactPopup(Contact contact) {
		popupView = LayoutInflater.from(engine.getActivity()).inflate(
				LayoutRes.contact_detail_pop_window, null);
		Button friendRemarkBtn = (Button) popupView
				.findViewById(ViewIds.friend_remark_btn);
		Button deleteButton = (Button) popupView
				.findViewById(ViewIds.delete_friend_btn);
		Button cancelBtn = (Button) popupView.findViewById(ViewIds.cancel_btn);

		// Delete visibility: a selected NameList, ChildContact or DefaultContact hides it, and an
		// unselected contact shows it. A selected contact of another type keeps the layout's
		// setting, and the check below hides it for every DefaultContact.
		if (contact.isSelected()) {
			if (contact instanceof NameList
					|| contact instanceof ChildContact
					|| contact instanceof DefaultContact) {
				deleteButton.setVisibility(View.GONE);
			}
		} else {
			deleteButton.setVisibility(View.VISIBLE);
		}

		friendRemarkBtn
				.setOnClickListener(new DismissDialogClickListener2(this));

		if (contact instanceof DefaultContact) {
			deleteButton.setVisibility(View.GONE);
		}
		deleteButton.setOnClickListener(new DeleteContactClickListener(this,
				contact));

		cancelBtn.setOnClickListener(new DismissDialogClickListener3(this));

		// The window is created on the first call as focusable and with a background drawable;
		// later calls show that same window again.
		if (null == popupWindow) {
			popupWindow = new PopupWindow(popupView,
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
			popupWindow.setAnimationStyle(Style.popuStyle);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
		}
		popupWindow.showAtLocation(engine.getActivity().getWindow().getDecorView(),
				Gravity.BOTTOM, 0, 0);

	}

	// 打开会话窗口
	public void openChatSession() {
		// Protocol contacts are reached by SMS to their phone; any other contact opens chat screen
		// 11 on its conversation of type 100.
		Contact contact = contactManager.getSelf();
		if (contact instanceof ProtocolContact) {
			ProtocolContact c = (ProtocolContact) contact;
			sendSms(c.getPhone());
		} else {

			MessageManager messageManager = MessageManager.getInstance();
			Conversation topic = messageManager.findTopic(
					contact.getUserId(),
					(short) 100);
			// When no conversation exists, a new one is created with the contact's name and the
			// current time as its creation and last-message time, then made current.
			if (null == topic) {
				topic = new Conversation(contact.getUserId(),
						(short) 100);
				topic.setName(contact.getName());
				topic.lastMessageTime = new Date(System.currentTimeMillis());
				topic.createTime = new Date(System.currentTimeMillis());
			}
			messageManager.setCurTopic(topic);
			engine.showScreen(11);
		}
	}

	// 发送短信
	private void sendSms(String number) {
		// The number is appended as it is, so a null number becomes "smsto:null"; the body extra
		// is empty, leaving the text to the user.
		Uri uri = Uri.parse("smsto:" + number);
		Intent it = new Intent(Intent.ACTION_VIEW, uri);
		it.putExtra("sms_body", "");
		startActivity(it);
	}

	/**
	 * updateSignLayout runs first, so the sign rows are set before any count arrives. Online, the
	 * count is requested and handled later by handleMessage; offline, it comes from the local
	 * ForumTopicStore and is passed on at once.
	 */
	private void loadTopicCount() {
		updateSignLayout();
		if (checkNetConnected()) {
			requestTopicCount();
		} else {
			int count = ForumTopicStore.getInstance().countTopicsByAuthor(contactManager.getSelf().getUserId());
			checkChildTopicState(count);
		}
	}
	
	/*
	 * 获取话题数
	 */
	private void requestTopicCount() {
		LogUtils2.logWarning("dcc", "getPersonalPageTopicCountRemote");
		// The request reuses the UserTopicCountResponse type with command 4697 and the self
		// contact's user id. When encode() returns null, nothing is sent and no local count is
		// used.
		UserTopicCountResponse request = new UserTopicCountResponse();
		request.command = 4697;
		request.userId = contactManager.getSelf().getUserId();
		byte[] content = request.encode();
		if (null != content) {
			ServiceRequest req = new ServiceRequest(1, 0L,
					content);
			engine.sendToService(req);
		}
	}
	
	// 判断id串中是否有完整等于该id的一项
	static boolean containsId(String ids, long id) {
		// Splits on runs of characters other than digits and '-', then compares each piece with
		// the whole id. "12,345;-7" gives 12, 345 and -7, so 345 matches and 34 does not. A null
		// list never matches.
		if (ids == null)
			return false;
		String target = String.valueOf(id);
		for (String part : ids.split("[^0-9\\-]+")) {
			if (part.equals(target))
				return true;
		}
		return false;
	}

	// 读取等待验证的联系人ids
	private void loadVerifyIds() {
		// The ids belong to the logged-in user from UserFileCache's session, not to the contact
		// shown.
		long userId = UserFileCache.getInstance().getUserSession().getUserId();
		verifyIds = PreferenceUtils.getInstance().getVerifyIds(userId);
		if (null != verifyIds) {
			verifyIdsBuffer = new StringBuffer(verifyIds);
		} else {
			verifyIdsBuffer = new StringBuffer();
		}
	}

	// 签名更新
	private void updateSignLayout() {
		// Only two cases change anything. For an unselected friend, the role is shown in the sign
		// row, or the row is hidden when the role is empty. For a selected teacher,
		// teacherInfoItem becomes the phone row when a phone exists and is hidden otherwise, and
		// the teacher sign view is shown only for a non-empty role.
		Contact contact = contactManager.getSelf();
		if (contact instanceof DefaultContact)
			return;
		if (contact.getFriendState() == 0) { // 非好友
		} else if (contact.getFriendState() == 1
				|| contact.getFriendState() == 3) {
			if (!contact.isSelected()) {
				if (isEmptyString(contact.getRole())) {
					signLayout.setVisibility(View.GONE);
				} else {
					signView.setText(contact.getRole());
					// With the role shown, the sign row takes the first-item background and keeps
					// its left padding on both sides, with zero vertical padding.
					int leftPadding = signLayout.getPaddingLeft();
					signLayout.setBackgroundResource(DrawableIds.is_item_first_normal);
					signLayout.setPadding(leftPadding, 0, leftPadding, 0);
				}
			} else if (contact.isSelected()) { // 老师
				if (contact.getFriendState() == 1 && contact.isSelected()
						&& !(contact instanceof ChildContact)) {
					if (contact instanceof NameList) {
						NameList teacher = (NameList) contact;
						if (null != teacher.getPhone() && !(teacher.getPhone().equalsIgnoreCase(""))) {
							// With a phone, the first info item's title and value are replaced by
							// the phone-number label and the number, so the item reads as a phone
							// row.
							LinearLayout ll = (LinearLayout) teacherInfoItem.findViewById(ViewIds.list_item_bg);
							int left = ll.getPaddingLeft();
							int top = ll.getPaddingTop();
							ll.setBackgroundResource(DrawableIds.is_item_normal);
							ll.setPadding(left, top, left, top);
							
							TextView tv = (TextView) teacherInfoItem.findViewById(ViewIds.class_info_title);
							TextView classInfo = (TextView) teacherInfoItem.findViewById(ViewIds.class_info);
							tv.setText(StringIds.phone_number);
							classInfo.setText(teacher.getPhone());
							
							teacherInfoItem.setVisibility(View.VISIBLE);
							if (isEmptyString(teacher.getRole())) {
								teacherSignView.setVisibility(View.GONE);
							} else {
								signView.setText(teacher.getRole());
								teacherSignView.setVisibility(View.VISIBLE);
								
							}
						} else {
							// Without a phone, the info item is hidden; the sign row, when shown,
							// takes the is_item_normal background with its padding restored.
							RelativeLayout teacherSignLayout = (RelativeLayout) teacherSignView
									.findViewById(ViewIds.contact_detail_teacher_sign_bg);
							teacherInfoItem.setVisibility(View.GONE);
							if (isEmptyString(teacher.getRole())) {
								teacherSignView.setVisibility(View.GONE);
							} else {
								signView.setText(teacher.getRole());
								teacherSignView.setVisibility(View.VISIBLE);
								int left = teacherSignLayout.getPaddingLeft();
								int top = teacherSignLayout.getPaddingTop();
								teacherSignLayout
										.setBackgroundResource(DrawableIds.is_item_normal);
								teacherSignLayout.setPadding(left, top, left,
										top);
							}
						}
					}
				}
			}
		}
	}

}
