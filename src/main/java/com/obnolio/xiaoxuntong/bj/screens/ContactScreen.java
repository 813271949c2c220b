/*
 * Shows one favorited message, taken from FavoriteManager's selected message, as a single chat
 * bubble, and handles that message's image, audio, text and flower cases. The adapter reads the
 * selected message on every bind, so a message must be selected before the screen is created.
 * Tapping the row opens an image full screen, downloading it first if needed, or toggles audio
 * playback. playingMsgId, mediaPlayer and the message's priority flag together record the playback
 * state that getView draws. Deleting the message updates two tables, the in-memory favorite and
 * the server, then leaves for screen 60.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obnolio.microschool.protocol.FavoriteOperation;
import com.obnolio.xiaoxuntong.drawable.DrawableIds;
import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.MSApplication;
import com.obnolio.xiaoxuntong.drawable.StringIds;
import com.obnolio.xiaoxuntong.drawable.Style;
import com.obnolio.xiaoxuntong.drawable.ViewIds;
import com.obnolio.xiaoxuntong.bj.message.ChatMessage;
import com.obnolio.xiaoxuntong.bj.message.Favorite;
import com.obnolio.xiaoxuntong.bj.message.FavoriteManager;
import com.obnolio.xiaoxuntong.bj.contact.Contact;
import com.obnolio.xiaoxuntong.bj.contact.ContactCache;
import com.obnolio.xiaoxuntong.bj.contact.DefaultContact;
import com.obnolio.xiaoxuntong.bj.contact.UserFileCache;
import com.obnolio.xiaoxuntong.bj.database.AppDatabaseHelper;
import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment.PlayerHolder;
import com.obnolio.xiaoxuntong.bj.service.ServiceRequest;
import com.obnolio.xiaoxuntong.bj.util.CommonUtil2;
import com.obnolio.xiaoxuntong.bj.util.DateUtil2;
import com.obnolio.xiaoxuntong.bj.util.ImageUtil;
import com.obnolio.xiaoxuntong.bj.util.LogUtils2;
import com.obnolio.xiaoxuntong.beijing.widget.RoundCornerImageView;
import com.obnolio.xiaoxuntong.beijing.widget.TopBar;
import com.obnolio.xiaoxuntong.bj.widget.photoview.PhotoView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class ContactScreen extends BaseFragment {
	FavoriteManager messageManager;
	Context mContext;
	FavoriteMsgAdapter adapter;
	ListView listView;
	Button deleteButton;
	Button sortButton;
	private ContactCache contactManager;
	private ImageView speakerModeIcon;
	private SQLiteDatabase database;
	int screenWidth;
	int screenHeight;
	TopBar topBar;
	PhotoView photoView;
	Bitmap bitmap;

	
	/**
	 * Labels for a text pop-up menu; nothing in this class reads the array.
	 */
	String[] menuItems = new String[] { "\u590d\u5236\u6587\u672c" };
	/**
	 * Built lazily by showSavePopup on first use and reused after that.
	 */
	PopupWindow popupWindow = null;
	private View popupView = null;

	/**
	 * Set when an image is opened full screen; saveImage builds its file name from it.
	 */
	private String currentImageUrl = "";

	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle saveInstanceState) {
		// The container's context is kept for string lookups in getView, such as the flower
		// captions.
		mContext = container.getContext();
		messageManager = FavoriteManager.getInstance();
		database = AppDatabaseHelper.getDatabase();
		contactManager = ContactCache.getInstance();
		DisplayMetrics displayMetrics = new DisplayMetrics();
		// The smaller of the two screen sides later caps the decode size of full-screen images.
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		screenWidth = displayMetrics.widthPixels;
		screenHeight = displayMetrics.heightPixels;

		View contentView = inflater.inflate(LayoutRes.favorite_msg_detail, container, false);
		topBar = (TopBar) contentView.findViewById(ViewIds.top_bar);
		topBar.setMode(1);
		// The title shows the selected message's content, so a null selection fails here.
		topBar.getTilte().setText(messageManager.getSelectedMessage().getContent());
		topBar.getLeftBtn().setOnClickListener(new SubmitClickListener7(this));
		topBar.getRightBtn().setVisibility(View.INVISIBLE);

		speakerModeIcon = (ImageView) contentView.findViewById(ViewIds.speaker_mode_iv);
		listView = (ListView) contentView.findViewById(ViewIds.favorite_msg_list);
		listView.setOnItemClickListener(new ItemClickListener());
		adapter = new FavoriteMsgAdapter(contentView.getContext());
		listView.setAdapter(adapter);

		deleteButton = (Button) contentView.findViewById(ViewIds.favorite_msg_del_btn);
		sortButton = (Button) contentView.findViewById(ViewIds.favorite_msg_sort_btn);
		photoView = (PhotoView) contentView.findViewById(ViewIds.msg_show_pic);
		// Tapping the full-screen photo and long-pressing it go to separate listeners, which are
		// expected to close the photo and offer saving.
		photoView.setOnPhotoTapListener(new PhotoTapBackListener(this));
		photoView.setOnLongClickListener(new OwnerLongClickListener2(this));
		deleteButton.setOnClickListener(new DeleteFavoriteClickListener(this));
		sortButton.setOnClickListener(new SendMessageClickListener3(this));
		return contentView;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public void onBack() {
		ChatMessage data = messageManager.getSelectedMessage();
		// -1 means nothing is playing, so audio is stopped only when a clip is active.
		if (playingMsgId != -1) {
			stopAudio(data);
		}
		// Back first closes a visible full-screen photo and only leaves the screen when no photo
		// is shown.
		if (photoView != null) {
			if (photoView.getVisibility() == View.VISIBLE) {
				photoView.setVisibility(View.GONE);
			} else {
				engine.goBack();
			}
		} else {
			engine.goBack();
		}
	}

	/**
	 * Removes one message from favorite f: it is marked in the detail table, removed from memory,
	 * deleted from the message table and reported to the service, in that order. The selection is
	 * then cleared before screen 60 is shown.
	 */
	public void deleteFavoriteMessage(Favorite f, ChatMessage msg) {
		long userID = UserFileCache.getInstance().getUserSession().getUserId();

		// 先在收藏详情表中把该消息标记为删除
		ContentValues contentValues = new ContentValues();

		// The row is flagged with upload action 3 rather than deleted, and the match is on
		// favorite id, message id and the current user.
		contentValues.put("favorite_detail_upload_action", (byte) 3);
		String[] whereArgs = { f.getId() + "", msg.getMessageId() + "", userID + "" };
		database.update("favorite_detail_table", contentValues, "favorite_id = ? and favorite_msg_id =? and userId=? ", whereArgs);

		// 从内存中删掉
		f.removeMessage(msg.getMessageId());
		// The message is dropped both from the Favorite object and from the manager's own record
		// of favorite messages.
		FavoriteManager.getInstance().removeFavoriteMessage(msg);

		// 把相应的favorite_msg_table中的数据删掉
		String sql = "delete from favorite_msg_table where favorite_msg_id = ?  and userId=? ";
		Object[] bindArgs = { msg.getMessageId(), userID };
		database.execSQL(sql, bindArgs);

		// 提交
		{
			FavoriteOperation sendMsg = new FavoriteOperation();
			// Command and operation type values are passed through unchanged; only the deleted
			// message id is listed.
			sendMsg.command = 4647;
			sendMsg.operaType = 7;
			sendMsg.favoriteID = f.getId();
			sendMsg.messageDelIDs = new long[] { msg.getMessageId() };

			byte[] bodyData = sendMsg.encode();
			// If encoding yields null, nothing is sent, even though local deletion has already
			// happened.
			if (bodyData != null) {

				engine.sendToService(new ServiceRequest(1, 0L, bodyData));
			}
		}
		// The selection is cleared because this screen reads it when built, so a later visit needs
		// a fresh selection.
		messageManager.setSelectedMessage(null);
		engine.showScreen(60);
	}

	private class AudioPreparedListener implements android.media.MediaPlayer.OnPreparedListener {

		@Override
		public void onPrepared(MediaPlayer mp) {
			// 设置声音
			setSpeakerMode(!UserFileCache.getInstance().getUserSession().isActive() ? true : false);

		}
	}

	private MediaPlayer mediaPlayer = null;
	/**
	 * Id of the message whose audio is playing; -1 when idle.
	 */
	long playingMsgId = -1;

	/**
	 * 
	 * msg : 用户播放语音的对象
	 */
	private void playAudio(ChatMessage msg) {
		// The id is recorded before the file check, so it stays set even if the file is missing or
		// prepare fails.
		playingMsgId = msg.getMessageId();
		mediaPlayer = new MediaPlayer();
		try {
			LogUtils2.logErrorWithTag("Arno", "prepare() audio");
			// The rewritten sender value is stored back on the message, and the audio file path is
			// then read from it.
			msg.setSender(CommonUtil2.appendUnderscore(msg.getSender()));

			File voiceFile = new File(msg.getSender());
			if (voiceFile.exists()) {
				mediaPlayer.setDataSource(msg.getSender());
				// prepare is synchronous, so playback can start right away on the next line.
				mediaPlayer.prepare();
				mediaPlayer.start();
				// Priority 1 makes getView show the looping playing animation; refresh redraws the
				// row.
				msg.priority = 1;
				mediaPlayer.setOnCompletionListener(new AudioCompletionListener(msg));
				mediaPlayer.setOnPreparedListener(new AudioPreparedListener());
				this.refresh(false);
			} else {
				Toast.makeText(engine.getActivity(), getString(StringIds.sdcard_cannot_find_media_file_tip), Toast.LENGTH_SHORT).show();
				mediaPlayer.release();
				mediaPlayer = null;
			}

		} catch (IOException e) {
			e.printStackTrace();
			LogUtils2.logErrorWithTag("Arno", "prepare() failed");
		}

	}

	void stopAudio(ChatMessage data) {
		// Stop, reset and release happen only when a player exists, but priority and playingMsgId
		// are cleared in every case.
		if (mediaPlayer != null) {
			// stop is wrapped because it throws IllegalStateException when the player is not in a
			// started or prepared state.
			try {
				mediaPlayer.stop();
			} catch (Exception e) {
				e.printStackTrace();
			}
			mediaPlayer.reset();
			mediaPlayer.release();
			mediaPlayer = null;
			this.refresh(true);
		}
		data.priority = 2;
		playingMsgId = -1;
		LogUtils2.logWarning("QRT", "stop playing");
	}

	@Override
	public void handleMessage(Bundle msg) {

	}

	@Override
	public void refresh(boolean isRecursive) {
		// The list holds a single row, so a refresh just rebinds that row.
		adapter.notifyDataSetChanged();

	}

	class BackClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			engine.goBack();
		}
	}

	class ItemClickListener implements AdapterView.OnItemClickListener {
		final ContactScreen screen = ContactScreen.this;

		@Override
		public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
			// The list has one row, so the clicked position is ignored and the selected message is
			// used directly.
			final ChatMessage msg = messageManager.getSelectedMessage();
			// Status 2 is an image, status 4 is audio; other statuses do nothing on tap.
			if (msg.getStatus() == 2) {
				msg.setName(CommonUtil2.appendUnderscore(msg.getName()));
				// Decodes from the local path in getPhone, scaled to at most the shorter screen
				// side, for example 720 on a 720×1280 display.
				bitmap = ImageUtil.loadBitmap(msg.getPhone(), Math.min(screenWidth, screenHeight));

				currentImageUrl = msg.getPhone();
				if (bitmap != null) {
					photoView.setImageBitmap(bitmap);
					photoView.setVisibility(View.VISIBLE);
					// While the photo is open, the top bar's back button is switched to a listener
					// meant for closing the image.
					topBar.getLeftBtn().setOnClickListener(new ClearImageClickListener(this));
				} else if (!msg.getRemark().equalsIgnoreCase("")) {
					msg.setPhone(CommonUtil2.getUploadFilePrefix(msg.getRemark()));
					showInProgress(StringIds.wait, true, true);
					// Message code 2 and the local path return to the handler when the download
					// finishes.
					new DownloadThread(msg.getPhone(), msg.getRemark(), 2, handler).start();
				}
			} else if (msg.getStatus() == 4 && msg.getSender() != null) {

				// Tapping the playing clip stops it; tapping another clip stops the current one
				// and then plays the new one.
				if (playingMsgId == msg.getMessageId()) {
					stopAudio(msg);

				} else {
					stopAudio(msg);
					playAudio(msg);
				}
			}
		}
	}

	public class FavoriteMsgAdapter extends BaseAdapter {
		final ContactScreen screen = ContactScreen.this;
		private LayoutInflater inflater;

		public FavoriteMsgAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// Exactly one row, always bound from the selected message; getItem and getItemId are
			// not used.
			return 1;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		/**
		 * Type 0 in getType uses the right-side layout (view type 1); any other value uses the
		 * left-side layout.
		 */
		@Override
		public int getItemViewType(int position) {
			ChatMessage mesage = messageManager.getSelectedMessage();
			if (mesage.getType() == 0) {
				return 1; // right
			} else {
				return 0; // left
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ChatMessage msg = messageManager.getSelectedMessage();
			int type = getItemViewType(position);
			PlayerHolder holder;
			// The avatar is set only when the row view is first inflated; a recycled view keeps
			// the avatar it already has.
			if (convertView == null) {
				holder = new PlayerHolder();
				switch (type) {
				case 0:
					convertView = inflater.inflate(LayoutRes.message_box_left, null);

					holder.icon = (ImageView) convertView.findViewById(ViewIds.message_avatar);
					holder.text = (TextView) convertView.findViewById(ViewIds.message_content);
					holder.container = (RelativeLayout) convertView.findViewById(ViewIds.message_content_layout);
					holder.icon2 = (ImageView) convertView.findViewById(ViewIds.show_pic);
					holder.roundAvatar = (RoundCornerImageView) convertView.findViewById(ViewIds.show_round_pic);
					holder.row = (LinearLayout) convertView.findViewById(ViewIds.message_time_area);
					holder.label = (TextView) convertView.findViewById(ViewIds.message_receive_time);
					holder.caption = (TextView) convertView.findViewById(ViewIds.message_auido_len);

					// The topic id is used as the contact id when looking up the left-side avatar.
					long session = msg.getTopicId();

					Contact contact = ContactCache.getInstance().getContact(session);
					// Default avatar: group default when no contact is cached, public-account
					// image for a DefaultContact, otherwise the mid-size default.
					int defaultId = DrawableIds.avatar_default_mid;

					showVipIcon(contact, holder.icon);
					if (contact != null) {
						if (contact instanceof DefaultContact) {
							defaultId = DrawableIds.pub_account_2x;
						}
					} else {
						defaultId = DrawableIds.group_avatar_default_mid;
					}

					// getText holds the avatar URL; when it is null or empty the default is shown
					// directly.
					if (msg.getText() != null && !"".equals(msg.getText())) {
						setAvatar(msg.getText(), holder.icon, defaultId);
					} else {
						holder.icon.setImageResource(defaultId);
					}

					break;
				case 1:
					convertView = inflater.inflate(LayoutRes.message_box_right, null);

					holder.icon = (ImageView) convertView.findViewById(ViewIds.message_avatar_me);
					holder.text = (TextView) convertView.findViewById(ViewIds.message_content_me);
					holder.container = (RelativeLayout) convertView.findViewById(ViewIds.message_content_layout_me);
					holder.icon2 = (ImageView) convertView.findViewById(ViewIds.show_pic_me);
					holder.roundAvatar = (RoundCornerImageView) convertView.findViewById(ViewIds.show_round_pic_me);
					holder.icon3 = (ImageView) convertView.findViewById(ViewIds.message_state_me);
					holder.row = (LinearLayout) convertView.findViewById(ViewIds.message_time_area_me);
					holder.label = (TextView) convertView.findViewById(ViewIds.message_receive_time_me);
					holder.caption = (TextView) convertView.findViewById(ViewIds.message_auido_len);

					// Only the right layout has icon3, the status icon, so each later access to it
					// is guarded by type 1.
					setAvatar(CommonUtil2.pickSplitPart(true, UserFileCache.getInstance().getUserSession().getAvatarUrl()), holder.icon, DrawableIds.avatar_default_mid);
					((RoundCornerImageView) holder.icon).setShowVipIcon(false);
					break;
				}
				convertView.setTag(holder);
			} else {
				holder = (PlayerHolder) convertView.getTag();
			}

			// The time, avatar visibility and caption are reset on every bind so a recycled view
			// shows no stale state.
			holder.label.setText(DateUtil2.formatSmartTime(msg.getTime()));

			holder.icon.setVisibility(View.VISIBLE);
			holder.caption.setVisibility(View.GONE);
			holder.container.setVisibility(View.VISIBLE);

			// Status 4 is audio: the caption shows the length from getIndex, and the icon reflects
			// priority 1 (playing) or 2 (stopped).
			if (msg.getStatus() == 4) {
				holder.text.setVisibility(View.GONE);
				holder.caption.setVisibility(View.VISIBLE);
				holder.caption.setText(String.format(convertView.getContext().getString(StringIds.audio_len), msg.getIndex()));
				holder.icon2.setVisibility(View.VISIBLE);
				if (getItemViewType(position) == 1) {
					holder.icon3.setVisibility(View.GONE);
				}
				if (msg.priority == 1) {
					if (type == 0) {
						holder.icon2.setImageResource(DrawableIds.msg_audio_playing_anim);
					} else {
						holder.icon2.setImageResource(DrawableIds.msg_audio_playing_me_anim);
					}
					// The animation is stopped before it is started so that it plays again from
					// the first frame on each rebind.
					holder.animation = (AnimationDrawable) holder.icon2.getDrawable();
					holder.animation.setOneShot(false);
					holder.animation.stop();
					holder.animation.start();
				}
				// The stopped state shows frame 3 of the animation as a still image.
				if (msg.priority == 2) {
					if (holder.animation != null) {
						holder.animation.stop();
						holder.animation = null;
					}

					if (type == 0) {
						holder.icon2.setImageResource(DrawableIds.msg_audio_play_frame3);
					} else {
						holder.icon2.setImageResource(DrawableIds.msg_audio_play_me_frame3);
					}
				}

			} else if (msg.getStatus() == 2) {
				holder.text.setVisibility(View.GONE);
				holder.icon2.setVisibility(View.GONE);
				holder.roundAvatar.setVisibility(View.VISIBLE);
				if (type == 1) {
					holder.icon3.setVisibility(View.GONE);
				}
				LogUtils2.logMessage("msg.getmPicPrivewUrl()=" + msg.getAddress());
				LogUtils2.logMessage("msg.getmPicPrivewAddr()=" + msg.getName());

				msg.setName(CommonUtil2.appendUnderscore(msg.getName()));
				String imageUrl = msg.getAddress();
				if (TextUtils.isEmpty(imageUrl)) {
					imageUrl = msg.getName();
				}
				// Glide loads a 240×240 center-cropped thumbnail and shows the default image while
				// it loads.
				LogUtils2.logMessage("imageUrl=" + imageUrl);
				((RequestBuilder) ((RequestBuilder) ((RequestBuilder) Glide.with(MSApplication.getInstance()).load(imageUrl).override(240, 240)).centerCrop()).placeholder(DrawableIds.image_default)).into(holder.roundAvatar);

			} else if (msg.getStatus() == 1) {
				holder.icon2.setVisibility(View.GONE);
				holder.roundAvatar.setVisibility(View.GONE);
				holder.text.setVisibility(View.VISIBLE);

				// For text messages the body is read from getSender; the return value of
				// getMessageContent is not used.
				String content = msg.getSender();
				getMessageContent(content);
				holder.text.setText(content);
				if (type == 1) {
					holder.icon3.setVisibility(View.GONE);
				}
				// The long-press listener receives the message so its text can be acted on.
				holder.text.setOnLongClickListener(new QuickMessageLongClickListener(this, msg));
			} else if (msg.getStatus() == 8) {
				holder.icon2.setVisibility(View.VISIBLE);
				holder.roundAvatar.setVisibility(View.GONE);
				holder.text.setVisibility(View.VISIBLE);
				// Status 8 is a flower: the right side shows a fixed sent caption, the left side
				// the sender's name plus a received caption that includes the user's name.
				String giftInfo = "";
				if (getItemViewType(position) == 1) {
					giftInfo = mContext.getString(StringIds.send_a_flower);
				} else {
					Contact fromContact = ContactCache.getInstance().getContact(msg.getTopicId());
					// An uncached sender gives an empty name, so the caption starts directly with
					// the formatted text.
					String fromName = fromContact != null ? fromContact.getDisplayName() : "";

					String userName = UserFileCache.getInstance().getUserSession().getUserName();

					giftInfo = fromName + String.format(mContext.getString(StringIds.get_flower), userName);
				}
				holder.text.setText(giftInfo);
				holder.icon2.setImageResource(DrawableIds.msg_icon_flower);
				if (getItemViewType(position) == 1) {
					holder.icon3.setVisibility(View.GONE);
				}

			}

			return convertView;

		}

	}

	public void showSavePopup() {
		// If the popup is already showing, the call returns; otherwise the popup, built on the
		// first call, is shown again.
		if (popupWindow != null) {
			if (popupWindow.isShowing())
				return;
		} else {
			popupView = LayoutInflater.from(engine.getActivity()).inflate(LayoutRes.save_image_pop_window, null);
			Button saveButton = (Button) popupView.findViewById(ViewIds.save_btn);
			saveButton.setOnClickListener(new SaveImageClickListener(this));
			Button cancleButton = (Button) popupView.findViewById(ViewIds.cancel_btn);
			cancleButton.setOnClickListener(new DismissClickListener8(this));
			popupWindow = new PopupWindow(engine.getActivity());
			popupWindow.setFocusable(true);
			// PopupWindow needs a background drawable before outside touches and back can dismiss
			// it on older platforms.
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setContentView(popupView);
			popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			popupWindow.setAnimationStyle(Style.popuStyle);

		}
		popupWindow.showAtLocation(engine.getActivity().getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
	}

	final void saveImage() {
		// Saves to DCIM/Camera on external storage only when it is mounted and has at least 5 MiB
		// (5,242,880 bytes) free.
		String sdcardPath = Environment.getExternalStorageDirectory() + "/dcim/Camera/";
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			Toast.makeText(engine.getActivity(), getString(StringIds.tip_sdcard_cannot_use), Toast.LENGTH_SHORT).show();
		} else {
			File cacheDirFile = new File(sdcardPath);
			if (!cacheDirFile.exists()) {
				cacheDirFile.mkdirs();
			}
			if (CommonUtil2.getAvailableSpace(new File(sdcardPath)) < (5 * 1024 * 1024)) { // 小于5M
																							// 不能保存图片
				Toast.makeText(engine.getActivity(), StringIds.tip_sdcard_nomore_space_for_save_image, Toast.LENGTH_SHORT).show();
			} else {
				BitmapDrawable bitmapDrawable = (BitmapDrawable) photoView.getDrawable();
				// The extension is cut at the first dot and replaced with .jpg, so "a.b.png"
				// becomes "a.jpg"; a name with no dot is kept as is.
				String saveFileName = CommonUtil2.getFileNameFromPath(currentImageUrl);
				if (saveFileName.indexOf(".") >= 0) {
					saveFileName = saveFileName.substring(0, saveFileName.indexOf(".")) + ".jpg"; // 强制使用jpg保存
				}

				if (bitmapDrawable != null && bitmapDrawable.getBitmap() != null) {
					String savePath = sdcardPath + saveFileName;
					File saveFile = new File(savePath);
					// An existing file is never overwritten; the bitmap is written as JPEG at
					// quality 90 and then passed to the media scanner.
					if (!saveFile.exists()) {
						ImageUtil.saveBitmap(bitmapDrawable.getBitmap(), savePath, 90);
						// 通知相册更新
						Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
						File file = new File(savePath);
						// The scan carries the file URI, the only kind the scanner reads.
						mediaScanIntent.setData(Uri.fromFile(file));
						engine.getActivity().sendBroadcast(mediaScanIntent);
						Toast.makeText(engine.getActivity(), getString(StringIds.tip_save_image_path, sdcardPath), Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(engine.getActivity(), StringIds.tip_file_exist, Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
	}

	/**
	 * Receives completion messages from DownloadThread.
	 */
	public Handler handler = new PhotoHandler(this);

	public class DownloadThread extends Thread {
		private String url;
		private String filePath;

		/**
		 * The first argument is the local file path and the second is the URL to fetch.
		 */
		public DownloadThread(String sdcardPath, String imageUrl, int sFileCachePreview, android.os.Handler handler2) {
			url = imageUrl;
			filePath = sdcardPath;
			callbackHandler = handler2;
			messageWhat = sFileCachePreview;
		}

		private Handler callbackHandler;
		private int messageWhat;

		@Override
		public void run() {

			FileOutputStream fos = null;

			InputStream is = null;
			try {
				HttpGet get = new HttpGet(url);

				DefaultHttpClient httpClient = new DefaultHttpClient();
				HttpResponse response = httpClient.execute(get);
				// Any status other than 200 ends the thread silently, and the handler gets no
				// message.
				if (response.getStatusLine().getStatusCode() == 200) {
					is = response.getEntity().getContent();
					LogUtils2.logWarning("Bo", "is.len=" + is.available());
				} else {
					return;
				}
				File saveFile = new File(filePath);

				// The magic header is written before the body, so the file starts with it and not
				// with the raw bytes.
				saveFile.createNewFile();
				fos = new FileOutputStream(saveFile);
				ImageUtil.writeMagicHeader(fos);
				byte[] buffer = new byte[8 * 1024];
				int lenth = 0;
				// Copies the body in 8 KiB chunks until read returns -1.
				while ((lenth = is.read(buffer)) >= 0) {
					fos.write(buffer, 0, lenth);
				}
				fos.flush();

				fos.close();
				is.close();

				// The handler is told only after a complete write; it gets message code
				// messageWhat and the local path under "addr".
				android.os.Message msg = new android.os.Message();
				msg.what = messageWhat;

				Bundle data = new Bundle();
				data.putString("addr", filePath);
				msg.setData(data);

				callbackHandler.sendMessage(msg);

			} catch (Exception e1) {
				// On any failure nothing is posted, and the finally block closes whichever streams
				// were opened.
				e1.printStackTrace();
			} finally {
				try {
					if (fos != null) {
						fos.close();
					}
					if (is != null) {
						is.close();
					}
				} catch (Exception e) {

				}

			}
		}
	}

	class AudioCompletionListener implements MediaPlayer.OnCompletionListener {
		ChatMessage message;

		public AudioCompletionListener(ChatMessage message2) {
			message = message2;
		}

		@Override
		public void onCompletion(MediaPlayer mp) {
			// Resets the same state stopAudio does once playback ends, so the row returns to its
			// stopped icon.
			playingMsgId = -1;
			mediaPlayer.stop();
			mediaPlayer.reset();
			mediaPlayer.release();
			mediaPlayer = null;
			message.priority = 2;
			refresh(false);
		}
	}

	/**
	 * 切换扬声器模式
	 * 
	 * @param speaker_mode
	 *            为true 扬声器模式
	 */
	public void setSpeakerMode(boolean speaker_mode) {
		// 获取系统声音对象
		AudioManager audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
		// Speaker mode uses MODE_NORMAL; earpiece mode uses MODE_IN_COMMUNICATION, which exists
		// from API 11, and MODE_IN_CALL before that.
		if (speaker_mode) {
			audioManager.setSpeakerphoneOn(true);
			audioManager.setMode(AudioManager.MODE_NORMAL);
		} else {
			audioManager.setSpeakerphoneOn(false);
			int sdkVersion = Build.VERSION.SDK_INT;
			audioManager.setMode(sdkVersion >= 11 ? AudioManager.MODE_IN_COMMUNICATION : AudioManager.MODE_IN_CALL);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The icon is shown only in earpiece mode; the method returns early if the view has not
		// been created yet.
		if (isSpeakerModeOn()) {
			if (speakerModeIcon == null) {
				return;
			}
			speakerModeIcon.setVisibility(View.GONE);
		} else {
			if (speakerModeIcon == null) {
				return;
			}
			speakerModeIcon.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * @return 是否是扬声器模式
	 */
	public boolean isSpeakerModeOn() {
		// Speaker mode is derived from the session: on whenever the session is not active.
		return !UserFileCache.getInstance().getUserSession().isActive();
	}

	public void copyToClipboard(String text){
		// Uses the older android.text clipboard API, which only stores plain text.
		ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
		cm.setText(text);
	}
}
