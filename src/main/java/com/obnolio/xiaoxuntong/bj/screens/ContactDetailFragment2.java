/*
 * Shows the detail page for the contact that ContactCache returns from getSelf, and handles the
 * server replies that this page receives. onCreateView reads that one contact and fills the
 * avatar, display name, alias, signature (taken from the role), phone, and call and SMS rows,
 * wiring each to a listener that gets the contact. handleMessage takes the protocol object under
 * the bundle key "pack" and branches on its type. The branches handle flower counts, add-friend
 * results, contact deletion (cache, four database tables and the matching conversation) and topic
 * counts. onDetach clears the shared contact, and shareContactCard writes values into
 * UserPreferences before opening screen 80.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obnolio.microschool.protocol.ContactIdRequest;
import com.obnolio.microschool.protocol.ParentCountResponse;
import com.obnolio.microschool.protocol.ProtocolMarker;
import com.obnolio.microschool.protocol.ProtocolMessage;
import com.obnolio.microschool.protocol.UserTopicCountResponse;
import com.obnolio.microschool.protocol.VerifyRequest;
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
import com.obnolio.xiaoxuntong.bj.contact.UserFileCache;
import com.obnolio.xiaoxuntong.bj.database.AppDatabaseHelper;
import com.obnolio.xiaoxuntong.bj.database.DatabaseMarker;
import com.obnolio.xiaoxuntong.bj.forum.ForumTopicStore;
import com.obnolio.xiaoxuntong.bj.message.Conversation;
import com.obnolio.xiaoxuntong.bj.message.MessageManager;
import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.bj.setting.UserPreferences;
import com.obnolio.xiaoxuntong.bj.util.CommonUtil2;
import com.obnolio.xiaoxuntong.bj.util.LogUtils2;
import com.obnolio.xiaoxuntong.beijing.widget.NewDataToast;
import com.obnolio.xiaoxuntong.beijing.widget.TopBar;

/*
 * 同校联系人详情
 */
public class ContactDetailFragment2 extends BaseFragment implements DatabaseMarker, ProtocolMarker {
    public static final String TAG = ContactDetailFragment2.class.getCanonicalName();

    private ImageView avatarView;// 名片抬头
    TextView simpleNameView;// 名片简介姓名
    TextView aliasView;// 显示别名的TextView
    TextView signView;// 显示签名的view
    private TextView signLabelView;
    private RelativeLayout callLayout;
    private ImageView aliasEditView;
    TextView favoriteCountView;   // 红花数
    private TextView phoneView;
    private ViewGroup mContainer;
    private View rootView;
    private LayoutInflater inflater;
    /**
     * Assigned in onCreateView, like database and checkTopicState, so handleMessage and the popup
     * code rely on the view having been created first.
     */
    private ContactCache contactRepo;
    private SQLiteDatabase database;
    /**
     * Context of the container passed to onCreateView; handleMessage uses it for the verify
     * dialogs and the delete-error toast.
     */
    private Context checkTopicState;
    private RelativeLayout smsLayout;
    private RelativeLayout signLayout;
    /**
     * Re-inflated on every showContactPopup call, while popupWindow below is created once and then
     * reused with the new content.
     */
    private View popupView = null;
    PopupWindow popupWindow  = null;

    private LinearLayout unusedLayout=null; //临时变量 无实际意义
    private View unusedView=null;       //临时变量 无实际意义
    private boolean unusedFlag=false;   //临时变量 无实际意义



    @Override
    public void refresh(boolean force) {
    }



    /**
     * Gets past the checks only when the contact is not a DefaultContact, its friend state is 1
     * and it is selected; for example state 3 with selected true reaches the final else and
     * returns.
     */
    private void checkChildTopicState(int topicCount) {
        Contact self = contactRepo.getSelf();
        if (self instanceof DefaultContact) {
            return;
        }

        if (self.getFriendState() == 0) {
            return;
        } else if ((self.getFriendState() == 1 || self.getFriendState() == 3)
                && !self.isSelected()) {
            return;
        } else if (self.getFriendState() == 1 && self.isSelected()) {
            // 已是好友，继续判断
        } else {
            return;
        }

        if (!(self instanceof ChildContact)) {
            boolean isNameList = self instanceof NameList;
        }
    }

    /**
     * Builds the bottom popup for a contact, deciding whether the delete button shows from the
     * contact's type and selection.
     */
    void showContactPopup(final Contact contact) {
        popupView = LayoutInflater.from(engine.getActivity()).inflate(LayoutRes.contact_detail_pop_window, null);

        // UI init
        Button addOrSendBtn = (Button) popupView.findViewById(ViewIds.friend_remark_btn);
        Button deleteBtn = (Button) popupView.findViewById(ViewIds.delete_friend_btn);
        Button cancelBtn = (Button) popupView.findViewById(ViewIds.cancel_btn);

        // Selected NameList, ChildContact or DefaultContact contacts hide delete; unselected
        // contacts show it; any other selected type keeps the layout's default visibility.
        if (contact.isSelected()) {// 已选中
            if (contact instanceof NameList ||
                    contact instanceof ChildContact ||
                    contact instanceof DefaultContact) {
                deleteBtn.setVisibility(View.GONE);    // 隐藏掉删除
            }
        } else { // 未选中
            deleteBtn.setVisibility(View.VISIBLE);
        }

        // Listener init
        addOrSendBtn.setOnClickListener(new CancelClickListener(this));

        // Runs after the selection branch, so a DefaultContact hides delete even when unselected,
        // overriding the VISIBLE set just above.
        if (contact instanceof DefaultContact) {
            deleteBtn.setVisibility(View.GONE);
        }

        // 删除好友
        deleteBtn.setOnClickListener(new DeleteContactClickListener5(this, contact));
        cancelBtn.setOnClickListener(new DialogDismissListener3(this));
        // The window is full width, wraps its height and is focusable; it is built only on the
        // first call.
        if (null == popupWindow) {
            popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setAnimationStyle(Style.popuStyle);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
        }
        // Needed on every call because popupView is a fresh inflation each time, while the reused
        // window still holds the old view.
        popupWindow.setContentView(popupView);
        // Anchored to the activity's decor view at the bottom edge with no offset.
        popupWindow.showAtLocation(engine.getActivity().getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        checkTopicState = container.getContext();
        contactRepo = ContactCache.getInstance();
        // Every view below is filled from this single cached contact, so the page shows whatever
        // contact the cache holds at creation time.
        Contact self = contactRepo.getSelf();
        this.inflater = inflater;
        this.mContainer = container;
        database = AppDatabaseHelper.getDatabase();

        // 引入同校联系人详情布局
        rootView = inflater.inflate(LayoutRes.same_school_contact_detail, container, false);

        // topbar设置
        TopBar topBar = (TopBar) rootView.findViewById(ViewIds.top_bar);
        topBar.setMode(1);
        topBar.getTilte().setText(StringIds.contact_detail);
        topBar.getRightBtn().setBackgroundResource(DrawableIds.icon_detail_new_black);
        // The right button gets its icon but stays hidden; only the left button receives a
        // listener here.
        topBar.getRightBtn().setVisibility(View.GONE); // 先将右按钮隐藏
        topBar.getLeftBtn().setOnClickListener(new EngineActionListener(this));

        // 头像
        avatarView = (ImageView) rootView.findViewById(ViewIds.contact_detail_simple_avatar);
        setAvatar(self, avatarView, DrawableIds.avatar_default_mid);
        avatarView.setOnClickListener(new ItemClickListener4(this, self));

        // 姓名
        simpleNameView = (TextView) rootView.findViewById(ViewIds.contact_detail_simple_name);
        simpleNameView.setText(self.getDisplayName());

        // =============================联系人别名匹配=================================
        aliasView = (TextView) rootView.findViewById(ViewIds.contact_detail_simple_alias);        // 别名
        TextView aliasLabelView = (TextView) rootView.findViewById(ViewIds.contact_detail_simple_alias_title);
        // The alias row shows getName, while the name view above shows getDisplayName; when
        // getName is null or empty, both the alias value and its label are hidden.
        if (self.getName() != null && !"".equals(self.getName())) {
            aliasView.setText(self.getName());
        } else {// 没有别名
            aliasView.setVisibility(View.GONE);
            aliasLabelView.setVisibility(View.GONE);
        }

        // 签名
        signLayout = (RelativeLayout) rootView.findViewById(ViewIds.contact_detail_sign_rl);
        signLabelView = (TextView) rootView.findViewById(ViewIds.contact_detail_new_sign_label);
        signLabelView.setText(StringIds.signature);
        signView = (TextView) rootView.findViewById(ViewIds.contact_detail_simple_sign);
        // The signature row shows the contact's role; when isEmptyString reports it empty, the
        // whole row is hidden.
        if (isEmptyString(self.getRole())) {
            signLayout.setVisibility(View.GONE);
        } else {
            signView.setText(self.getRole());
            int padding = signLayout.getPaddingLeft();// 保存之前的padding值
            // Setting a background whose drawable carries padding replaces the view's padding, so
            // the saved left padding is reapplied to both sides afterwards and the top and bottom
            // become 0.
            signLayout.setBackgroundResource(DrawableIds.is_item_first_normal);
            signLayout.setPadding(padding, 0, padding, 0);// 重新赋值之前保存的padding值
        }

        // 编辑图标
        aliasEditView = (ImageView) rootView.findViewById(ViewIds.contact_detail_alias_edit_iv);
        aliasEditView.setOnClickListener(new SaveContactClickListener(this, self));

        // 手机信息
        phoneView = (TextView) rootView.findViewById(ViewIds.contact_detail_phone_sign);
        phoneView.setText(self.getPhone());

        // 短信信息
        smsLayout = (RelativeLayout) rootView.findViewById(ViewIds.sms_rl);
        callLayout = (RelativeLayout) rootView.findViewById(ViewIds.call_rl);
        NameList nameList = (NameList) self;
        // Call and SMS rows are shown together or hidden together, depending on whether the phone
        // is null or empty.
        if (nameList.getPhone() == null || nameList.getPhone().equalsIgnoreCase("")) {
            smsLayout.setVisibility(View.GONE);
            callLayout.setVisibility(View.GONE);
        } else {
            smsLayout.setVisibility(View.VISIBLE);
            callLayout.setVisibility(View.VISIBLE);
        }
        if (null != callLayout) {
            callLayout.setOnClickListener(new ContactClickListener(this, self));
        }
        if (null != smsLayout) {
            smsLayout.setOnClickListener(new SmsSendClickListener(this, self));
        }


        refresh(true);
        return rootView;
    }



    @Override
    public void onDetach() {
        // Clears the shared contact once screen 7 has left the engine's stack (the screens it
        // opens come back to it), so the next screen does not read this one.
        if (!engine.getStateStack().contains(7)) {
            ContactCache.getInstance().setSelfContact(null);
        }
        super.onDetach();
    }

    /**
     * Only four reply types are acted on, and anything else in "pack" is left alone. A
     * ParentCountResponse that arrives while favoriteCountView is null goes on to the later type
     * checks.
     */
    @Override
    public void handleMessage(Bundle msg) {
        ProtocolMessage request = (ProtocolMessage) msg.get("pack");
        AlertDialog.Builder builder;
        // The logged-in user's id scopes every query and delete in the deletion branch, so rows of
        // other accounts stored in the same tables are untouched.
        long userId = UserFileCache.getInstance().getUserSession().getUserId();

        if (request instanceof ParentCountResponse && favoriteCountView != null) {// 红花数
            // A ParentCountResponse is only valid while the shown contact is a ChildContact. This
            // screen's layout has no flower count, so a count another screen asked for is ignored.
            ChildContact self = (ChildContact) contactRepo.getSelf();
            self.count = ((ParentCountResponse) request).totalCount;

            this.favoriteCountView.setText(self.count + "朵小红花");
            cancelInProgress();
        } else if (request instanceof VerifyRequest) {// 加好友返回
            cancelInProgress();
            VerifyRequest verifyRequest = (VerifyRequest) request;
            if (verifyRequest.errorCode != 0) {
                builder = new AlertDialog.Builder(checkTopicState)
                        .setTitle(StringIds.tip)
                        .setMessage(verifyRequest.errorInfo)
                        .setNegativeButton(StringIds.confirm, null);
                builder.show();
                return;
            }
            Contact self = contactRepo.getSelf();
            boolean friendCheckFlag = self.getFriendCheckFlag();
            if (friendCheckFlag) {
                builder = new AlertDialog.Builder(checkTopicState)
                        .setTitle(StringIds.tip)
                        .setMessage(StringIds.wait_contact_verify)
                        .setNegativeButton(StringIds.confirm, new ConfirmDialogListener(this));
            } else {
                builder = new AlertDialog.Builder(checkTopicState)
                        .setTitle(StringIds.tip)
                        .setMessage(StringIds.add_contact_success)
                        .setNegativeButton(StringIds.confirm, new DialogCancelListener2(this));
            }
            builder.show();
        } else if (request instanceof ContactIdRequest) {// 删除联系人返回
            ContactIdRequest contactIdMessage = (ContactIdRequest) request;
            if (contactIdMessage.errorCode != 0) {
                cancelInProgress();
                NewDataToast.makeText(checkTopicState, contactIdMessage.errorInfo, NewDataToast.LENGTH_SHORT).show();
            } else {
                String selection = "select * from contact_table where contact_server_id = ? and userId=? ";
                
                // rawQuery binds arguments as strings, so both ids are converted; contactId 42 and
                // userId 7 become {"42","7"}.
                String[] constactNo = new String[]{contactIdMessage.contactId + "", userId + ""};
                Cursor contactCur = database.rawQuery(selection, constactNo);
                if (contactCur.getCount() > 0) {// 本地存在该联系人
                    contactCur.moveToFirst();
                    // The local contact_id differs from the server id in contactId; every later
                    // lookup and delete uses this local id.
                    long id = contactCur.getLong(contactCur.getColumnIndex("contact_id"));
                    // The cursor is closed here and reassigned at the next query. The close after
                    // this block therefore closes the second cursor, or the first one when no row
                    // matched.
                    contactCur.close();
                    

                    String selection2 = "select * from group_member_table where group_member_id =?  and userId=? ";
                    String[] groupMem = new String[]{id + "", userId + ""};

                    contactCur = database.rawQuery(selection2, groupMem);
                    // On an empty result, moveToFirst fails and isAfterLast is true, so the loop
                    // body never runs.
                    contactCur.moveToFirst();

                    long groupId;
                    while (!(contactCur.isAfterLast())) {
                        groupId = contactCur.getLong(contactCur.getColumnIndex("group_id"));
                        // Removes the cached contact from every group's member list that the
                        // database links it to, before those link rows are deleted below.
                        contactRepo.getGroupById(groupId).members.remove(contactRepo.getContact(id));
                        contactCur.moveToNext();
                    }

                    // The null check covers a contact that has a database row but is absent from
                    // the cache; when present, it is dropped from the strangers list and evicted.
                    Contact contact = contactRepo.getContact(id);
                    if(null != contact){
                    	contactRepo.getStrangers().remove(contact);
                    	contactRepo.evictContact(contact);
                    }
                    
                    // The same argument pair (local id, user id) is reused for all four deletes,
                    // which clear the contact's group links, its main row and both info tables.
                    database.execSQL("delete from group_member_table where group_member_id=? and userId=? ", groupMem);
                    database.execSQL("delete from contact_table where contact_id=? and userId=? ", groupMem);
                    database.execSQL("delete from teacher_info_table where contact_id=? and userId=? ", groupMem);
                    database.execSQL("delete from parent_info_table where contact_id=? and userId=? ", groupMem);
                    
                    // 需要把相关的最近联系人消息去掉
                    Conversation topic = MessageManager.getInstance().findTopic(id, (short) 100);
                    if (null != topic) {
                        if (topic.unreadCount > 0) {
                            MessageManager.getInstance().decreaseUnread(topic.unreadCount);
                        }
                        MessageManager.getInstance().deleteTopic(topic);
                    }
                }
                contactCur.close();
                cancelInProgress();

                // Built on the engine's activity rather than checkTopicState, with
                // EngineConfirmDialogListener on the positive button.
                builder = new AlertDialog.Builder(engine.getActivity())
                        .setTitle(getString(StringIds.tip))
                        .setMessage(StringIds.contact_delete_ok)
                        .setPositiveButton(getString(StringIds.confirm),
                                new EngineConfirmDialogListener(this));

                builder.show();
            }
        } else if (request instanceof UserTopicCountResponse) {
            UserTopicCountResponse response = (UserTopicCountResponse) request;

            int topicCount;
            if (response.errorCode == 0) {
                topicCount = response.topicCount;
                LogUtils2.logWarning("dcc", "topic count = " + topicCount);
            } else {
                // 请求失败时使用本地的主题数
                topicCount = ForumTopicStore.getInstance().countTopicsByAuthor(
                        contactRepo.getSelf().getUserId());
            }
            checkChildTopicState(topicCount);
        }
    }

    /**
     * If a current conversation exists but can no longer be found by its id (for example after it
     * was deleted), the engine returns to screen 2 with false. With no current conversation,
     * nothing happens.
     */
    @Override
    public void checkCurState() {
        Conversation topic = MessageManager.getInstance().getCurTopic();
        if (topic == null) {
            return;
        }
         topic = MessageManager.getInstance().findTopicById(topic.conversationId);
         if(null == topic){
        	engine.backToScreen(2, false);
         }
    }

    /**
     * Stops with a toast when external storage is not mounted. Otherwise it takes the picture file
     * name from url via pickSplitPart(false, url) and derives a preview prefix from it. The prefix
     * goes through setPhoneNumber, the file name through setSessionToken, and the contact's user
     * id through setLastSyncTime. setLoggedIn gets whether the contact is a DefaultContact, and
     * only then is screen 80 shown.
     */
    final void shareContactCard(String name, String url) {
        if (!CommonUtil2.isExternalStorageMounted()) {
            Toast.makeText(engine.getActivity(), getString(StringIds.tip_sdcard_cannot_use), Toast.LENGTH_SHORT).show();
            return;
        }

        Contact self = contactRepo.getSelf();

        String photoFile = CommonUtil2.pickSplitPart(false, url);//图片名
        String dir = CommonUtil2.getPreviewFilePrefix(photoFile);
        UserPreferences pre = UserPreferences.getInstance();
        pre.setPhoneNumber(dir);
        pre.setSessionToken(photoFile);
        pre.setLastSyncTime(self.getUserId());

        if (self instanceof DefaultContact) {
            pre.setLoggedIn(true);
        } else {
            pre.setLoggedIn(false);
        }
        engine.showScreen(80);
    }
}
