/*
 * Shows the messages saved in the favorite currently selected in the FavoriteManager singleton, as
 * a list built by an inner adapter. onCreateView wires the top bar, list and empty-state views,
 * then calls refresh. refresh switches between the empty layout and the list by the favorite's
 * message count and notifies the adapter. The adapter takes its row count and per-row message ids
 * from the selected favorite and resolves each id through the manager. A tip dialog is shown while
 * the selected favorite is marked pending, and the mark is then cleared so it appears once.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnolio.xiaoxuntong.drawable.DrawableIds;
import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.StringIds;
import com.obnolio.xiaoxuntong.drawable.ViewIds;
import com.obnolio.xiaoxuntong.bj.contact.Contact;
import com.obnolio.xiaoxuntong.bj.contact.ContactCache;
import com.obnolio.xiaoxuntong.bj.contact.DefaultContact;
import com.obnolio.xiaoxuntong.bj.message.ChatMessage;
import com.obnolio.xiaoxuntong.bj.message.FavoriteManager;
import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.bj.util.CommonUtil2;
import com.obnolio.xiaoxuntong.beijing.widget.RoundCornerImageView;
import com.obnolio.xiaoxuntong.beijing.widget.TopBar;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;

/**
 * @Title: FavoriteListScreen
 */
public class FavoriteListScreen extends BaseFragment {

    Context context;

    RelativeLayout listBackgroundLayout;

    LinearLayout noMessageLayout;

    TopBar topBar;

    /**
     * Created in onCreateView and notified by refresh, so refresh must not run before the view
     * exists.
     */
    FavoriteAdapter adapter;

    /**
     * Assigned first in onCreateView, because the title, the pending checks, refresh and the
     * adapter all read the selected favorite from it.
     */
    FavoriteManager messageManager;

    ListView listView;

    ImageView iconView;

    LinearLayout syncLayout;

    @Override
    public void handleMessage(Bundle data) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onBack() {
        // Back is handed straight to the engine's goBack with no local cleanup.
        engine.goBack();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        messageManager = FavoriteManager.getInstance();

        View view = inflater.inflate(LayoutRes.favorite_msg_list, container, false);

        context = view.getContext();

        topBar = (TopBar) view.findViewById(ViewIds.top_bar);

        topBar.setMode(1);

        // getSelectedFavorite is dereferenced with no null check, so a favorite must already be
        // selected when this screen is created.
        topBar.getTilte().setText(messageManager.getSelectedFavorite().getName());

        Drawable add = getResources().getDrawable(DrawableIds.topbar_add_new_content);
        // The add icon is drawn at 1.25 times its intrinsic size. Explicit bounds are needed
        // because setCompoundDrawables uses the drawable's own bounds rather than its intrinsic
        // size.
        add.setBounds(0, 0, (int) (add.getIntrinsicWidth() * 1.25f), (int) (add.getIntrinsicHeight() * 1.25f));
        // Centres the icon in a 34dp bar. If dpToPx gives 68 and a 24-pixel icon scales to 30, the
        // top padding is (68 - 30) / 2 = 19.
        int topPadding = (CommonUtil2.dpToPx(getActivity(), 34f) - add.getBounds().height()) / 2;

        topBar.getRightBtn().setPadding(0, topPadding, 0, 0);
        topBar.getRightBtn().setCompoundDrawables(null, add, null, null);
        topBar.getRightBtn().setBackgroundColor(Color.TRANSPARENT);
        topBar.getRightBtn().setOnClickListener(new EngineCommandClickListener(this));

        // refresh below sets this button to VISIBLE or INVISIBLE from the message count, so this
        // GONE lasts only until then.
        topBar.getRightBtn().setVisibility(View.GONE);

        topBar.getLeftBtn().setOnClickListener(new BackClickListener2(this));

        noMessageLayout = (LinearLayout) view.findViewById(ViewIds.favorite_no_msg);
        iconView = (ImageView) view.findViewById(ViewIds.favorite_icon);
        listBackgroundLayout = (RelativeLayout) view.findViewById(ViewIds.favorite_list_bg);

        listView = (ListView) view.findViewById(ViewIds.favorite_list);
        adapter = new FavoriteAdapter(view.getContext());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new ContactItemClickListener2(this));

        // refresh uses noMessageLayout, listBackgroundLayout, topBar and adapter, so it can only
        // run after all of them are assigned above.
        refresh(false);

        // The two-button dialog needs a pending favorite plus either a sync callback with sync
        // state 1 or a non-empty message list with sync state 2. For example, state 2 with an
        // empty list skips it.
        if (((
            messageManager.getSyncCallback() != null
                && messageManager.getSyncState() == 1
        ) || (
            messageManager.getMessageList() != null
                && messageManager.getMessageList().size() > 0
                && messageManager.getSyncState() == 2))
            && messageManager.getSelectedFavorite().isPending()
        ) {
            new AlertDialog.Builder(view.getContext())
                .setTitle(StringIds.tip)
                .setMessage(StringIds.add_favorite_suceess)
                .setPositiveButton(StringIds.add_to_favorite,
                    new FavoriteMsgDialogClickListener(this))
                .setNegativeButton(StringIds.reallot_favorite,
                    new DialogOkListener(this))
                .show();
            // Clearing pending here makes the single-button check below false, so at most one of
            // the two dialogs appears each time the view is created.
            messageManager.getSelectedFavorite().setPending(false);
        }

        // Pending is still set here only when the condition above failed, for example with no
        // callback and sync state 0.
        if (messageManager.getSelectedFavorite().isPending()) {
            new AlertDialog.Builder(view.getContext())
                .setTitle(StringIds.tip)
                .setMessage(StringIds.add_favorite_suceess_1)
                .setPositiveButton(StringIds.confirm, null)
                .show();
            messageManager.getSelectedFavorite().setPending(false);
        }

        // The sync banner is hidden every time the view is created.
        syncLayout = (LinearLayout) view.findViewById(ViewIds.favorite_syn_bg);
        syncLayout.setVisibility(View.GONE);

        return view;
    }

    @Override
    public void refresh(boolean shouldMark) {
        if (messageManager.getSelectedFavorite().getMessageCount() == 0) {
            noMessageLayout.setVisibility(View.VISIBLE);
            listBackgroundLayout.setVisibility(View.GONE);
            topBar.getRightBtn().setVisibility(View.INVISIBLE);
        } else {
            noMessageLayout.setVisibility(View.GONE);
            topBar.getRightBtn().setVisibility(View.VISIBLE);
            listBackgroundLayout.setVisibility(View.VISIBLE);
        }

        // Makes the list call getCount and getView again, so rows reflect the favorite's current
        // contents.
        adapter.notifyDataSetChanged();
    }

    /**
     * Rows are driven by position alone: getItem returns null and getItemId returns 0. Each row
     * looks up its message id in the selected favorite when it is bound.
     */
    public class FavoriteAdapter extends BaseAdapter {
        final FavoriteListScreen screen = FavoriteListScreen.this;

        private LayoutInflater inflater;

        public FavoriteAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // Read from the favorite on each call, so every position below this count must be
            // valid for getMessageIdAt.
            return messageManager.getSelectedFavorite().getMessageCount();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        // 每个convert view都会调用此方法，获得当前所需要的view样式
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A row is inflated only when no convertView is offered for reuse. The holder kept in
            // the view's tag lets recycled rows skip findViewById.
            BaseFragment.SwipeTopicHolder holder = null;
            View view = convertView;
            if (convertView == null) {
                // SwipeTopicHolder is an inner class of BaseFragment, so it needs this fragment as
                // its enclosing instance.
                holder = FavoriteListScreen.this.new SwipeTopicHolder();
                view = inflater.inflate(LayoutRes.topic_list_item, null);

                holder.avatar = (ImageView) view.findViewById(ViewIds.topic_contact_avatar);
                holder.title = (TextView) view.findViewById(ViewIds.topic_contact_name);
                holder.count = (TextView) view.findViewById(ViewIds.topic_contact_count);
                holder.time = (TextView) view.findViewById(ViewIds.topic_contact_time);
                holder.unreadCount = (TextView) view.findViewById(ViewIds.topic_unread_msg);
                holder.titleBar = (LinearLayout) view.findViewById(ViewIds.topic_title_bar);
                holder.preview = (TextView) view.findViewById(ViewIds.topic_contact_preview);

                // The title bar, unread badge and count are hidden once at inflation. Nothing
                // later in getView shows them, so recycled rows keep them hidden.
                holder.titleBar.setVisibility(View.GONE);
                holder.unreadCount.setVisibility(View.GONE);
                holder.count.setVisibility(View.GONE);
                holder.swipeMenu = (SwipeMenuLayout) view.findViewById(ViewIds.swipe_menu_wrapper);
                holder.listBody = (RelativeLayout) view.findViewById(ViewIds.list_body);
                view.setTag(holder);
            } else {
                holder = (BaseFragment.SwipeTopicHolder) convertView.getTag();
            }

            ((RoundCornerImageView) holder.avatar).setShowVipIcon(false);

            // The listener is replaced on every bind, so it carries this row's view and position
            // rather than those of the row the view was recycled from.
            holder.listBody.setClickable(true);
            // This is the body view's id from the layout, so every row passes the same value.
            final long itemId = holder.listBody.getId();
            final View bindView = view;
            final int bindPosition = position;

            holder.listBody.setOnClickListener(new ItemClickListener5(this, bindView, bindPosition, itemId));

            holder.listBody.setBackgroundDrawable(getResources().getDrawable(DrawableIds.listview_selector_gray));

            // The position indexes the favorite's id list, and the id is then resolved to a
            // message through the manager.
            long messageId = messageManager.getSelectedFavorite().getMessageIdAt(position);
            ChatMessage favorite = messageManager.findMessageById(messageId);
            // An id with no matching message returns the row with its message fields cleared.
            if (favorite == null) {
                holder.avatar.setImageResource(DrawableIds.avatar_default_mid);
                holder.title.setText("");
                holder.preview.setText("");
                holder.time.setText("");
                return view;
            }
            // Only a topic id of 0 or more is looked up in ContactCache. A negative id gets
            // avatar_default_mid and the group_message title instead.
            long topicId = -1L;
            if (favorite != null && favorite.getTopicId() >= 0) {
                topicId = favorite.getTopicId();
                Contact contact = ContactCache.getInstance().getContact(topicId);

                int avatarId = DrawableIds.avatar_default_mid;

                // The VIP icon was switched off for this row just above, so whether it shows
                // depends only on this call.
                showVipIcon(contact, holder.avatar);

                // Avatar fallback: a DefaultContact gets pub_account_2x, a contact missing from
                // the cache gets the group default, and any other contact keeps
                // avatar_default_mid.
                if (contact != null && contact instanceof DefaultContact) {
                    avatarId = DrawableIds.pub_account_2x;
                } else if (contact == null) {
                    avatarId = DrawableIds.group_avatar_default_mid;
                }

                // Non-empty text goes to setAvatar along with the fallback id. Null or empty text
                // sets the fallback image directly.
                if (favorite.getText() != null && !"".equals(favorite.getText())) {
                    setAvatar(favorite.getText(), holder.avatar, avatarId);
                } else {
                    holder.avatar.setImageResource(avatarId);
                }
                holder.title.setText(favorite.getContent());
            } else {
                holder.avatar.setImageResource(DrawableIds.avatar_default_mid);
                holder.title.setText(StringIds.group_message);
            }

            // 按消息类型显示预览：1 文本，2 图片，4 语音，8 鲜花
            if (favorite.getStatus() == 1) {
                // Status 1 previews the sender. A status other than 1, 2, 4 or 8 leaves the
                // preview text unchanged.
                holder.preview.setText(favorite.getSender());
            } else if (favorite.getStatus() == 2) {
                holder.preview.setText(StringIds.picture);
            } else if (favorite.getStatus() == 4) {
                holder.preview.setText(StringIds.audio);
            } else if (favorite.getStatus() == 8) {
                holder.preview.setText(StringIds.flower);
            }
            // The time is set for every message that was found, whatever its status.
            holder.time.setText(favorite.formatDate(view.getContext()));

            return view;
        }

    }
}
