/*
 * Base class for the app's screens, which are support-library fragments, with shared services for
 * the subclasses. It starts camera, gallery and crop intents through the engine with request codes
 * 100, 200 and 300. It keeps a subclass-filled map and a hidden flag across fragment recreation,
 * and runs a third-party SDK authorization round trip from onResume. It also provides shared
 * dialogs, network checks, favorite-message persistence to SQLite with a packet sent to the
 * service, and list adapters and view holders. Static fields share state across every fragment:
 * the progress dialog, the verify-code button and countdown, and the in-flight authorization flag.
 * On resume the flow is setCurrentScreen, then thirdAuthorizeLogin, which shows progress and calls
 * requestAuthorize; createSdkResponse later dismisses the progress and dispatches the result.
 */
package com.obnolio.xiaoxuntong.bj.screens.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import client.http.core.HttpSender;
import client.sdk.auth.api.core.ApiUrls;
import client.sdk.auth.api.core.SdkResponseDispatcher;
import com.obnolio.microschool.protocol.FavoriteOperation;
import com.obnolio.xiaoxuntong.drawable.AppEngine;
import com.obnolio.xiaoxuntong.drawable.DimenIds;
import com.obnolio.xiaoxuntong.drawable.DrawableIds;
import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.MSApplication;
import com.obnolio.xiaoxuntong.drawable.StringIds;
import com.obnolio.xiaoxuntong.drawable.ViewIds;
import com.obnolio.xiaoxuntong.bj.config.Tagged;
import com.obnolio.xiaoxuntong.bj.contact.ChildContact;
import com.obnolio.xiaoxuntong.bj.contact.Contact;
import com.obnolio.xiaoxuntong.bj.contact.ContactCache;
import com.obnolio.xiaoxuntong.bj.contact.DefaultContact;
import com.obnolio.xiaoxuntong.bj.contact.UserFileCache;
import com.obnolio.xiaoxuntong.bj.database.AppDatabaseHelper;
import com.obnolio.xiaoxuntong.bj.message.ChatMessage;
import com.obnolio.xiaoxuntong.bj.message.Conversation;
import com.obnolio.xiaoxuntong.bj.message.Favorite;
import com.obnolio.xiaoxuntong.bj.message.FavoriteManager;
import com.obnolio.xiaoxuntong.bj.message.MessageItem;
import com.obnolio.xiaoxuntong.bj.notice.ImageSelector;
import com.obnolio.xiaoxuntong.bj.notice.NoticeSession;
import com.obnolio.xiaoxuntong.bj.screens.LoadingScreen;
import com.obnolio.xiaoxuntong.bj.screens.LoginScreen;
import com.obnolio.xiaoxuntong.bj.screens.MainTabScreen;
import com.obnolio.xiaoxuntong.bj.screens.WelcomeScreen;
import com.obnolio.xiaoxuntong.bj.service.FileDownloadThread;
import com.obnolio.xiaoxuntong.bj.service.ServiceRequest;
import com.obnolio.xiaoxuntong.bj.util.AesCipher;
import com.obnolio.xiaoxuntong.bj.util.CommonUtil2;
import com.obnolio.xiaoxuntong.bj.util.HashUtils;
import com.obnolio.xiaoxuntong.bj.util.LogUtils2;
import com.obnolio.xiaoxuntong.bj.util.PubAccountUtil;
import com.obnolio.xiaoxuntong.bj.util.SignUtils;
import com.obnolio.xiaoxuntong.bj.util.StringUtils2;
import com.obnolio.xiaoxuntong.beijing.widget.RoundCornerImageView;
import com.obnolio.xiaoxuntong.beijing.widget.VersionUpdateDialog;
import com.obnolio.xiaoxuntong.sdk.BaseReq;
import com.obnolio.xiaoxuntong.sdk.XXTApiProtocol;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.BaseRequestOptions;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.TreeMap;
import java.util.Vector;
import java.util.regex.Pattern;

/**
 * Subclasses must implement handleMessage, onActivityResult and the single-argument refresh. The
 * lint suppression covers handler fields such as vericodeTimeHandler, which holds a reference to
 * the fragment.
 */
@SuppressLint("HandlerLeak")
public abstract class BaseFragment extends Fragment implements Tagged {

	/**
	 * Field initializers run before this body, so the 100 assigned to thumbDimen is replaced here
	 * by the forum thumbnail dimension in pixels. The engine singleton is captured at
	 * construction, and setEngine can replace it later.
	 */
	protected BaseFragment(){
		engine=AppEngine.getInstance();
		thumbDimen= MSApplication.getInstance().getResources().getDimensionPixelSize(DimenIds.forum_image_thumb_dimen);
	}

	/**
	 * Used as the log tag when the progress dialog is dismissed.
	 */
	public static final String TAG = "com.obnolio.xiaoxuntong.bj.screens.a.g";

	/**
	 * Bundle key under which onSaveInstanceState stores isNeedHidden(); controlAutoHidden reads it
	 * back when the fragment is recreated.
	 */
	protected final String STATE_SAVE_IS_HIDDEN = "STATE_SAVE_IS_HIDDEN";
	/**
	 * Bundle key for saveInstanceMap. The whole map goes through putSerializable, so every value a
	 * subclass puts into it must itself be Serializable.
	 */
	protected final String SAVE_MAP_KEY = "saveMapKey";

	private boolean isShowOnlineKickout = false;

	/**
	 * Used as both the width and the height passed to Glide's override in setAvatar.
	 */
	protected int thumbDimen = 100;

	/**
	 * Set by getOutputMediaFileUri to the absolute path of the file that the camera or the crop
	 * activity writes to. Result handlers for request codes 100 and 300 can read the image from
	 * this path.
	 */
	protected String photoPath = null;
	/**
	 * 保存需要在Fragment重建时恢复的字段
	 **/
	private HashMap<String, Object> saveInstanceMap = new HashMap<>();

	public AppEngine engine;
	/**
	 * The last URI handed to the camera or the crop activity as EXTRA_OUTPUT. It is null when the
	 * target file could not be prepared.
	 */
	public Uri fileUri;
	/**
	 * Set through setOnFragmentClickListener; not invoked in this class.
	 */
	public OnFragmentClickListener listener;
	//获取验证码的按钮
	public static Button verifyCodeBtn;
	/**
	 * Static countdown shared by every fragment. It equals VERIFY_CODE_TIME (60) when idle, and
	 * refreshConfirmBtn treats smaller values as seconds still remaining.
	 */
	public static  int verifyCodeTime;
	public static  int VERIFY_CODE_TIME=60;

	/**
	 * One handler per fragment instance, constructed with a reference to this fragment.
	 */
	protected Handler vericodeTimeHandler = new VerifyCodeCountdownHandler(this);
	
	/**
	 * Assigned the attaching activity in onAttach; null before attachment.
	 */
	public Context mContext;
	
	/**
	 * Callback through which a screen reports an integer result to whoever registered it.
	 */
	public interface OnFragmentClickListener {
		public void onFragmentClick(int result);
	}

	static {
		// Starts the shared countdown in its idle state (60) when the class loads, so
		// refreshConfirmBtn enables the button until a countdown begins.
		verifyCodeTime=VERIFY_CODE_TIME;
	}

	/**
	 * Shows a toast and returns when external storage is not mounted. Otherwise it asks the camera
	 * to write a full-size image to a fresh file and delivers the result with request code 100
	 * through the engine.
	 */
	protected void callCameraCapture() {
		if (!CommonUtil2.isExternalStorageMounted()) {
			Toast.makeText(engine.getActivity(),
					getString(StringIds.tip_sdcard_cannot_use),
					Toast.LENGTH_SHORT).show();
			return;
		}

		Intent i= new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
		// fileUri and photoPath must be set before the launch, because the result intent does not
		// carry the path of the written image. If the directory cannot be created, EXTRA_OUTPUT is
		// null.
		fileUri=getOutputMediaFileUri();
		i.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
		engine.startActivityForResult2(i, 100);

	}

	/**
	 * Returns null when getOutputMediaFile fails. As a side effect it records photoPath, so each
	 * call points both fields at a new file.
	 */
	public Uri getOutputMediaFileUri() {
		File imageFile=getOutputMediaFile();
		if(imageFile==null)
			return null;
		photoPath=imageFile.getAbsolutePath();
		Uri uri;
		// Android 7.0以上要通过FileProvider将File转化为Uri
		if (Build.VERSION.SDK_INT >= 24) {
			String flavor = "";
			String authority="";
			// The authority depends on the app role. A teacher build gives
			// "com.obnolio.xiaoxuntongTeacher.bj.provider" and a parent build gives
			// "com.obnolio.xiaoxuntongParent.bj.provider". FileProvider throws
			// IllegalArgumentException unless this string matches a provider declared in the
			// manifest whose paths cover the file.
			if(!AppEngine.getInstance().isTeacher()) {//家长应用
				flavor = "Parent";
				authority="com.obnolio.xiaoxuntong"+flavor+".bj.provider";
			}else {//教师应用
				flavor = "Teacher";
				authority="com.obnolio.xiaoxuntong"+flavor+".bj.provider";
			}
			uri = FileProvider.getUriForFile(engine.getActivity(), authority, (imageFile));
		} else {
			// Before API 24 a plain file URI is passed to the other app directly.
			uri = Uri.fromFile(imageFile);
		}

		return uri;
	}

	/**
	 * Uses the public Pictures directory with a "MyCameraApp" subfolder and creates that folder if
	 * needed. It returns null only when mkdirs fails. The image file itself is not created here;
	 * only its path is built.
	 */
	protected File getOutputMediaFile(){
		File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_PICTURES), "MyCameraApp");
		/**Create the storage directory if it does not exist**/
		if (!mediaStorageDir.exists()) {
			if (!mediaStorageDir.mkdirs()) {
				LogUtils2.logWithTag("MyCameraApp", "failed to create directory");
				return null;
			}
		}

		/**Create a media file name**/
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		File mediaFile;
		// The timestamp has one-second resolution, so two calls within the same second yield the
		// same IMG_<date>_<time>.jpg name and the later image overwrites the earlier one.
		String image_name= "IMG_"+timeStamp+".jpg";

		mediaFile = new File(mediaStorageDir.getPath() + File.separator+image_name);

		return mediaFile;
	}

	/**
	 * Opens any image picker with ACTION_GET_CONTENT and request code 200. The returned URI can be
	 * turned into a path with getPathFormUri.
	 */
	protected void callChoosePicture() {
		if (!CommonUtil2.isExternalStorageMounted()) {
			Toast.makeText(engine.getActivity(),
					getString(StringIds.tip_sdcard_cannot_use),
					Toast.LENGTH_SHORT).show();
			return;
		}
		// 打开相册并选择照片
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		engine.startActivityForResult2(intent, 200);
	}
	/**
	 * Launches the system crop action on the given image with request code 300. aspectX and
	 * aspectY of 0 leave the crop ratio free. A new output file is prepared, so fileUri and
	 * photoPath now point to the crop target rather than to an earlier capture.
	 */
	public void cropImage(Uri uri){
		Intent i = new Intent("com.android.camera.action.CROP");
		i.setDataAndType(uri, "image/*");
		i.putExtra("crop", "true");
		i.putExtra("aspectX", 0);
		i.putExtra("aspectY", 0);
		i.putExtra("scale", true);
		fileUri = getOutputMediaFileUri();

		i.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
		i.putExtra("outputFormat",
				Bitmap.CompressFormat.JPEG.toString());

		engine.startActivityForResult2(i, 300);
	}

	/**
	 * 根据URI获得文件路径
	 */
	public String getPathFormUri(Uri uriFile) {
		String filePath = null;
		if (uriFile == null) {
				return filePath;
		}
		// A null scheme or a "file" scheme gives the URI path directly. A "content" scheme looks
		// up the DATA column through the content resolver. Any other scheme, an empty cursor, or a
		// missing column leaves the result null.
		String scheme = uriFile.getScheme();
		
		if(scheme == null) {
			filePath = uriFile.getPath();
		}else if("file".equals(scheme)){
			filePath = uriFile.getPath();
		}else if("content".equals(scheme)){
			// Projects only the DATA column. The cursor is closed whether or not a row was found.
			Cursor cursor = engine.getActivity().getContentResolver().query(uriFile, new String[]{MediaStore.Images.ImageColumns.DATA},null, null, null);
			if(cursor != null){
				if (cursor.moveToFirst()) {
					int columnIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
					if (columnIndex > -1 ) {
						filePath = cursor.getString(columnIndex);
						
					}
				}
				cursor.close();
			}
		}
		return filePath;
	}

	/**
	 * Starts a FileDownloadThread from url to avatarPath only when the path is non-empty and
	 * external storage is mounted. It returns at once, and no completion is reported here. The
	 * null check must stay before equalsIgnoreCase.
	 */
	public void downloadNewAvatar(String avatarPath,String url,Context context ){
		boolean ext = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		if (avatarPath != null && !avatarPath.equalsIgnoreCase("") && ext) {
			FileDownloadThread downloadThread = new FileDownloadThread(
					url, avatarPath, context,true);
			downloadThread.start();
		}
	}


	@Override
	public void onSaveInstanceState(Bundle outState) {
		// The map can be null here if onCreate restored from a bundle without SAVE_MAP_KEY, so it
		// is recreated before subclasses write into it.
		if (saveInstanceMap == null) {
			saveInstanceMap = new HashMap<String, Object>();
		}
		// Subclasses fill the map first, so their entries are included when it is put into
		// outState. The hidden flag is saved as "not the current fragment", and super runs last.
		onSaveInstanceMap(saveInstanceMap);
		LogUtils2.logWarning("onSaveInstanceState ln","onSaveInstanceState "+saveInstanceMap);
		outState.putSerializable(SAVE_MAP_KEY, saveInstanceMap);
		outState.putBoolean(STATE_SAVE_IS_HIDDEN, isNeedHidden());
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores only on recreation. getSerializable returns null if the key is absent, and then
		// subclasses receive a null map in onRestoreInstanceMap.
		if (savedInstanceState != null) {
			saveInstanceMap = (HashMap<String, Object>) savedInstanceState.getSerializable(SAVE_MAP_KEY);
			onRestoreInstanceMap(saveInstanceMap);
		}

		// Runs after the subclass restore, so the saved hide/show state is applied in the same
		// onCreate.
		controlAutoHidden(savedInstanceState);
	}

	// 判断是否为当前要显示的Fragment，若是返回true，否则返回false；
	protected boolean isCurrentFragment() {
		// Finds the fragment now in the main_frame container and casts it to BaseFragment, so that
		// container must hold a BaseFragment or nothing. MainTabScreen is never reported as
		// current.
		BaseFragment currentFragment = (BaseFragment) this
				.getActivity()
				.getSupportFragmentManager()
				.findFragmentById(ViewIds.main_frame);
		return (!(this instanceof MainTabScreen) && this.equals(currentFragment));
	}

	/**
	 * 根据保存的状态控制Fragment对象的显示与隐藏
	 * @param savedInstanceState
	 */
	private void controlAutoHidden(Bundle savedInstanceState) {
		// Commits a hide or a show of this fragment based on the flag saved in
		// onSaveInstanceState. A fragment that was not current when saved is therefore hidden
		// again after recreation. Nothing happens on a first creation.
		if (savedInstanceState != null) {
			boolean isSupportHidden = savedInstanceState
					.getBoolean(STATE_SAVE_IS_HIDDEN);
			FragmentTransaction ft = getFragmentManager().beginTransaction();
			if (isSupportHidden) {
				ft.hide(BaseFragment.this);
			} else {
				ft.show(BaseFragment.this);
			}
			ft.commit();
		}
	}

	/**
	 * 保存需要恢复的对象到hashMap中，在onSaveInstanceState时调用
	 *
	 * @param outHashMap
	 */
	protected void onSaveInstanceMap(HashMap<String, Object> outHashMap) {
	}

	/**
	 * 恢复的对象 注意和 onSaveInstanceMap对应，Fragment重建时在onCreate中调用
	 *
	 * @param savedInstanceMap
	 */
	protected void onRestoreInstanceMap(HashMap<String, Object> savedInstanceMap) {
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Showing a hidden fragment does not call onResume, so registering with the engine here
		// keeps the engine's current screen in step with hide/show switches.
		if (!hidden) {
			setCurrentScreen();
		}
	}

	/**
	 * Hook that both topic adapters use to turn a text message into its preview line; by default
	 * the text is returned unchanged.
	 */
	public String getMessageContent(String message) {
		return message;
	}

	public abstract void handleMessage(Bundle bundle);

	@Override
	public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

	public abstract void refresh(boolean fromNotification);


	/**
	 * Overload for event-driven refreshes. By default it drops the attachment and calls the
	 * single-argument refresh.
	 */
	public void refresh(boolean fromNotification, Object eventAttachement) {
		refresh(fromNotification);
	}

	// 第三方SDK授权请求参数
	private TreeMap<String, String> getSdkParams() {
		// A TreeMap keeps the keys sorted, so SignUtils signs them and getRequestParams sends them
		// in a stable order. Each value is encrypted and Base64-encoded with NO_WRAP, with no line
		// breaks. appId, appKey and version are added only when non-empty in engine.apiRequest.
		TreeMap<String, String> paramsMap = new TreeMap<>();

		BaseReq req = engine.apiRequest;
		// createSdkResponse builds the cipher the same way, so both use identical key material.
		AesCipher aesCipher = AesCipher.initialize(HashUtils.digest("YOUR_CIPHER_KEY"),
				(HashUtils.digest("YOUR_CIPHER_SALT")));

		if (!TextUtils.isEmpty(req.appID)) {
			LogUtils2.logWarning("dcc", "req.appID=" + req.appID);
			String params = aesCipher.encryptToStringWithCodec(req.appID, Base64.NO_WRAP);
			paramsMap.put("appId", params);
		}

		if (!TextUtils.isEmpty(req.appKey)) {
			// Only appID is logged in clear; the appKey value is masked.
			LogUtils2.logWarning("dcc", "req.appKey=***");
			paramsMap.put("appKey", aesCipher.encryptToStringWithCodec(req.appKey, Base64.NO_WRAP));
		}

		if (!TextUtils.isEmpty(req.apiVersion)) {
			paramsMap.put("version", aesCipher.encryptToStringWithCodec(req.apiVersion, Base64.NO_WRAP));
		}

		long userId = UserFileCache.getInstance().getUserSession().
				getUserId();
		// String.valueOf of a long is never empty, so userId is included for every user id,
		// including 0.
		if (!TextUtils.isEmpty(String.valueOf(userId))) {
			paramsMap.put("userId", aesCipher.encryptToStringWithCodec(String.valueOf(userId), Base64.NO_WRAP));
		}

		// Province is always the fixed value "bj", encrypted like the other fields.
		paramsMap.put("province", aesCipher.encryptToStringWithCodec("bj", Base64.NO_WRAP));

		String signValue = "";
		try {
			// The signature covers the entries above. "sign" is added afterwards, so it is not
			// part of its own input. If signing throws, the request still goes out with an empty
			// sign value.
			signValue = SignUtils.sign(paramsMap, "YOUR_SIGN_KEY");

		} catch (Exception e) {
			e.printStackTrace();
		}
		paramsMap.put("sign", signValue);

		return paramsMap;
	}

	/**
	 * Copies each entry into a POST body parameter in the map's iteration order. A null map yields
	 * empty params instead of failing.
	 */
	protected RequestParams getRequestParams(TreeMap<String, String> paramsMap) {
		RequestParams params = new RequestParams();

		if (paramsMap != null) {
			for (String key : paramsMap.keySet()) {
				String value = paramsMap.get(key);
				params.addBodyParameter(key, value);
			}
		}

		return params;
	}

	/**
	 * Builds the signed parameters and posts them to the authorization URL. The response callback
	 * is given this fragment. Callers must have set isStartAuthorize and shown progress
	 * beforehand, as thirdAuthorizeLogin does.
	 */
	public void requestAuthorize() {
		TreeMap<String, String> paramsMap = getSdkParams();
		RequestParams params = getRequestParams(paramsMap);

		HttpSender sender = new HttpSender();
		sender.send(HttpRequest.HttpMethod.POST,  ApiUrls.AUTHORIZE_URL, params, new SdkResponseCallback(this));
	}

	/**
	 * Turns the authorization HTTP result into an XXTResp for SdkResponseDispatcher. It first
	 * dismisses the progress dialog shown by thirdAuthorizeLogin. On success it reads "status" and
	 * "errorMsg". A JSON parse failure or a missing field sets code 99999 with a generic message,
	 * and a transport failure sets 99999 with the raw response as the message.
	 */
	final void createSdkResponse(String httpResponse, boolean isSuccess) {
		cancelInProgress();
		LogUtils2.logWarning("XXT.SDK", "createSdkResponse");
		XXTApiProtocol.XXTResp resp = new XXTApiProtocol.XXTResp();
		if (isSuccess == true) {
			try {
				JsonParser parser = new JsonParser();
				JsonObject object = parser.parse(httpResponse).getAsJsonObject();

				resp.errorCode = object.get("status").getAsString();
				resp.errorMessage = object.get("errorMsg").getAsString();
				// "0".endsWith(code) holds when the status is "0" or an empty string; both are
				// handled as success.
				if ("0".endsWith(resp.errorCode)) {
					String mobile = UserFileCache.getInstance().getUserSession().
							getPhoneNumber();
					String userName = UserFileCache.getInstance().getUserSession().
							getUserName();
					long referId = UserFileCache.getInstance().getUserSession().
							getCachedUserId();
					long userId = UserFileCache.getInstance().getUserSession().
							getUserId();

					AesCipher aesCipher = AesCipher.initialize(HashUtils.digest("YOUR_CIPHER_KEY"),
							(HashUtils.digest("YOUR_CIPHER_SALT")));
					// The phone number is encrypted and then digested, so only a hash is sent. A
					// null phone is encrypted as the text "null".
					mobile = aesCipher.encryptToStringWithCodec(String.valueOf(mobile), Base64.NO_WRAP);
					mobile = HashUtils.digest(mobile);

					String app_name = "";
					if (this.engine.isTeacher()) {
						app_name = this.engine.getActivity().getString(StringIds.app_name_teacher);
					} else {
						app_name = this.engine.getActivity().getString(StringIds.app_name_parent);
					}

					// Field order is mobile, user_name, user_id, refer_info and xxx_app_name.
					// user_id carries the cached user id and refer_info the session's current user
					// id. The app name is the teacher or parent app name string.
					StringBuffer buffer = new StringBuffer();
					buffer.append("{");
					buffer.append("\"mobile\":").append("\"").append(mobile).append("\"").append(",");
					buffer.append("\"user_name\":").append("\"").append(userName).append("\"").append(",");
					buffer.append("\"user_id\":").append("\"").append(referId).append("\"").append(",");
					buffer.append("\"refer_info\":").append("\"").append(userId).append("\"").append(",");
					buffer.append("\"xxx_app_name\":").append("\"").append(app_name).append("\"");
					buffer.append("}");

					resp.responseString = buffer.toString();
				} else {
					resp.responseString = "{\"error_happened\":" + "\"" + resp.errorMessage + "\"}";
				}
			} catch (Exception e) {
				e.printStackTrace();
				resp.errorCode = "99999";
				resp.errorMessage = "ERROR happened, code: " + resp.errorCode;
				resp.responseString = "{\"error_happened\":" + "\"" + resp.errorMessage + "\"}";
			}
		} else {
			resp.errorCode = "99999";
			resp.errorMessage = httpResponse;
			resp.responseString = "{\"error_happened\":" + "\"" + resp.errorMessage + "\"}";
		}
		// Clears both gates of thirdAuthorizeLogin. Further resumes will not start another
		// authorization until libraryLoaded is set to true again elsewhere.
		AppEngine.libraryLoaded = false;
		isStartAuthorize = false;
		SdkResponseDispatcher.getInstance().dispatch(resp);
	}

	public void checkCurState() {

	}

	/**
	 * Marks the service flag false before shutting down the service, then clears the forum screen.
	 * It prepares the engine for a fresh login.
	 */
	public void prepareReLogin() {
		LogUtils2.logWarning("dcc", "prepareReLogin");
		engine.setServiceFlag(false);
		engine.shutdownService();
		engine.clearForumScreen();
	}

	/**
	 * Clears the image selector, the notice node and the notice title, and resets the notice index
	 * to 0, so no leftover notice draft survives a forced logout.
	 */
	final void resetKickOutShortcutData() {
		ImageSelector.getInstance().clearData();
		NoticeSession.getInstance().setNode(null);
		NoticeSession.getInstance().setTitle("");
		NoticeSession.getInstance().setIndex(0);
	}

	public void onWindowFocusChange(boolean hasFocus) {
	}

	protected void initView() {
	}

	protected void initEvent() {
	}

	protected void initVariable() {
	}

	protected void initData() {
	}

	/**
	 * 当网络状态发生改变时
	 *
	 * @param netStateflag
	 */
	public void netStateChange(boolean netStateflag) {

	}

	/**
	 * Replaces the engine captured in the constructor. Every engine-based helper here uses
	 * whichever instance is current.
	 */
	public void setEngine(AppEngine engine) {
		this.engine = engine;
	}

	public void onBack() {
		engine.goBack();
	}

	/**
	 * 显示vip标志
	 * @param contact
	 * @param avatarView
	 */
	public void showVipIcon(Contact contact, ImageView avatarView) {
		// Only RoundCornerImageView avatars carry the badge; other ImageViews and null are
		// ignored. A null contact clears it. It is shown only for a ChildContact whose type is 0.
		if(avatarView!=null && avatarView instanceof RoundCornerImageView){
			RoundCornerImageView roundCornerImageView=(RoundCornerImageView)avatarView;
			if (contact == null) {
				roundCornerImageView.setShowVipIcon(false);
				return;
			}
			if((contact instanceof ChildContact && contact.getType() == 0 )){
				roundCornerImageView.setShowVipIcon(true);
			}else{
				roundCornerImageView.setShowVipIcon(false);
			}

		}

	}

	@Override
	public void onAttach(Activity activity){
		super.onAttach(activity);
		// mContext is available from this point; it is the activity passed to onAttach.
		mContext = activity;
		if (engine != null && engine.getActivity() != null) {
			// The kick-out flag is stored in login_Preferences under "<userId>_kick_out", so a
			// user id of 42 reads "42_kick_out". When the flag is true the dialog is shown on
			// every attach until resetKickoutPreference writes false.
			SharedPreferences sp = engine.getActivity()
					.getSharedPreferences("login_Preferences", Context.MODE_PRIVATE);
			boolean bln = sp.getBoolean(
					UserFileCache.getInstance().getUserSession()
							.getUserId() + "_kick_out", false);
			if (bln) {
				showNotifiyKickOut();
			}
		}
	}

	public void onTouchEvent(MotionEvent ev) {
	}

	/**
	 * Held so that showNotifiyKickOut can skip building a second dialog while one is still
	 * showing.
	 */
	private AlertDialog kickoutDialog;

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	/**
	 * 恢复显示时设置当前界面并检查第三方登录授权
	 */
	@Override
	public void onResume() {
		super.onResume();
		setCurrentScreen();

		// Authorization is checked on every resume, after this fragment has registered as current
		// screen; thirdAuthorizeLogin decides whether a request is actually sent.
		thirdAuthorizeLogin();
	}

	/**
	 * Static, so it spans every fragment: at most one authorization request is in flight at a
	 * time. It is set in thirdAuthorizeLogin and cleared in createSdkResponse.
	 */
	private static boolean isStartAuthorize = false;
	/**
	 * 第三方登录认证
	 */
	private void thirdAuthorizeLogin() {
		// Sends the request only when all of these hold: the engine is set, the network is
		// available (checked without a toast), AppEngine.libraryLoaded is true, no request is in
		// flight, and this is not the welcome, login or loading screen.
		if (engine != null) {
			if (checkOnlyNetConnected(false)) {
				LogUtils2.logWarning("XXT.SDK",
						"onResume engine.isThirdPartLogin=" + AppEngine.libraryLoaded);
				if (AppEngine.libraryLoaded && !isStartAuthorize) {
					if (!(this instanceof WelcomeScreen) &&
							!(this instanceof LoginScreen) &&
							!(this instanceof LoadingScreen)) {
						showInProgress("正在验证授权信息，请稍后...", false, true);

						// The flag is set before sending, so another resume during the request
						// does not send a second one.
						isStartAuthorize = true;
						requestAuthorize();
					}
				}
			}
		}
	}

	/**
	 * 子类可按需实现的暂停处理
	 */
	public void pause(){ }

	/**
	 * 校验手机号码格式
	 * @param mailAddresses
	 * @return
	 */
	protected boolean checkPhoneNumberValid(String mailAddresses) {
		// Needs the whole string to be "1", then one or more of 3, 4, 5 or 8, then exactly nine
		// digits. "13812345678" matches; "17012345678" fails on the 7. Extra leading 3/4/5/8
		// digits let longer strings pass. A null argument throws from matcher.
		Pattern PASSWORD_PATTERN = Pattern
				.compile("^[1][3458]+\\d{9}");
		if (PASSWORD_PATTERN.matcher(mailAddresses).matches()) {
			return true;
		}
		else
			return false;
	}
	/**
	 * 全屏显示
	 */
	protected void setFullScreen() {
		// Sets FLAG_FULLSCREEN and clears the forced non-fullscreen flag, then requests a layout
		// so the window applies the change. It needs an attached activity.
		getActivity().getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getActivity().getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		getActivity().getWindow().getDecorView().requestLayout();
	}

	/**
	 * 取消全屏显示状态
	 */
	protected void cancelFullScreen() {
		// Mirror of setFullScreen: forces non-fullscreen, clears FLAG_FULLSCREEN and requests a
		// layout.
		getActivity().getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		getActivity().getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getActivity().getWindow().getDecorView().requestLayout();
	}
	/**
	 * 判断输入字符串是否为空
	 *
	 * @return
	 */
	protected boolean isEmptyString(String value) {
		// Only null and "" count as empty; a string of spaces does not.
		if (null == value || "".equals(value)) {
			return true;
		}
		return false;
	}

	public void setAvatar(Contact contact, ImageView avatar,
			int drawable) {
		// A null contact loads an empty URL, so only the placeholder shows. The VIP badge is then
		// set or cleared for the same view.
		String avatarUrl = "";
		if (contact != null) {
			avatarUrl = contact.getAvatarUrl();
		}
		setAvatar(avatarUrl,  avatar,  drawable);
		// 设置VIP标志
		showVipIcon(contact,  avatar);
	}

	protected void setVerifyCodeBtn(Button verifyCodeBtn) {
		// Static, so the button registered by the latest fragment replaces any earlier one for
		// refreshConfirmBtn.
		BaseFragment.verifyCodeBtn = verifyCodeBtn;
	}
	public void setAvatar(String avatarUrl, ImageView avatar,
			int drawable) {
		// The URL is first passed through CommonUtil2.pickSplitPart(true, ...). Glide is bound to
		// the application context, not to this fragment. The image is center-cropped and resized
		// to a square of thumbDimen pixels, and the drawable is used as placeholder.
		avatarUrl = CommonUtil2.pickSplitPart(true, avatarUrl);
		BaseRequestOptions options = (RequestBuilder) ((RequestBuilder) Glide.with(MSApplication.getInstance())
				.load(avatarUrl)
				.centerCrop())
				.placeholder(drawable);
		((RequestBuilder) options.override(thumbDimen, thumbDimen))
				.into(avatar);
	}
	private static VersionUpdateDialog myVersionDialog;
	/**
	 * Static, so all fragments share one progress dialog. It is built against the activity of the
	 * fragment that first shows it after the last cancelInProgress.
	 */
	static ProgressDialog mProgressDialog;

	// 提示框
	public void showInProgress(int msgRes, boolean spin, boolean cancelable) {

		// Nothing is shown when this fragment has no view yet, because the message string is
		// resolved through the view's context.
		if (this.getView() != null && this.getView().getContext() != null) {
			showInProgress(this.getView().getContext().getString(msgRes),
					spin, cancelable);
		}

	}

	/**
	 * True while a dialog object exists, from showInProgress until cancelInProgress, whether or
	 * not it is currently visible.
	 */
	public boolean isProgressDialogShow() {
		return mProgressDialog != null;
	}

	public void showInProgress(String msgStr, boolean spin, boolean cancelable) {
		// Reuses the existing dialog and only updates its message and flags. The cancel listener
		// is attached once, bound to the fragment that created the dialog. Touches outside never
		// dismiss it.
		if (null == this.mProgressDialog) {
			this.mProgressDialog = new ProgressDialog(getActivity());
			this.mProgressDialog
					.setOnCancelListener(new CancelProgressListener(this));
		}
		this.mProgressDialog.setMessage(msgStr);
		this.mProgressDialog.setIndeterminate(spin);
		this.mProgressDialog.setCancelable(cancelable);
		this.mProgressDialog.setCanceledOnTouchOutside(false);
		this.mProgressDialog.show();
	}
	/**
	 * Saved as STATE_SAVE_IS_HIDDEN, so every fragment except the one in main_frame is restored
	 * hidden.
	 */
	protected boolean isNeedHidden() {
		return !isCurrentFragment();
	}

	protected void setCurrentScreen() {
		// MainTabScreen never registers itself, so the engine keeps pointing at the screen shown
		// inside it.
		if (!(this instanceof MainTabScreen)) {
			engine.setCurrentScreen(this);
		}
	}
	public void cancelInProgress() {
		if (null != this.mProgressDialog) {
			// dismiss can throw once the dialog's window is gone; the error is only printed. The
			// field is nulled either way, so the next showInProgress builds a dialog for the
			// current activity.
			try {
				LogUtils2.logWarning(TAG, "progressBar cancel");

				this.mProgressDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
			this.mProgressDialog = null;
		}
	}
	// 默认行为：什么都不做
	public void handleCancelInProgress() {

	}

	/**
	 * 显示通知被动下线
	 */
	public void showNotifiyKickOut() {

		// The message carries the time of display, formatted as month, day, hour and minute. It is
		// built before the duplicate check.
		Date date = new Date();
		String dateStr = CommonUtil2.formatDateWithPattern(date, "MM月dd日 HH:mm");

		// Returns without creating another dialog while one is still showing.
		if (kickoutDialog != null && kickoutDialog.isShowing()) {
			return;
		}

		// Not cancelable, so the user must press the button, which is handled by
		// ReLoginDialogListener.
		kickoutDialog = new AlertDialog.Builder(getActivity())
				.setMessage(getString(StringIds.kick_out_question, dateStr))
				.setPositiveButton(StringIds.iknow, new ReLoginDialogListener(this))
				.setCancelable(false).show();
	}

	public void resetKickoutPreference() {
		// Writes false under the same "<userId>_kick_out" key that onAttach reads. commit writes
		// synchronously, so the flag is cleared before the method returns.
		SharedPreferences.Editor editor = engine.getActivity()
				.getSharedPreferences("login_Preferences", Context.MODE_PRIVATE).edit();
		editor.putBoolean(UserFileCache.getInstance().getUserSession()
				.getUserId() + "_kick_out", false);
		editor.commit();
	}

	public void setOnFragmentClickListener(OnFragmentClickListener listener) {
		this.listener = listener;
	}

	public void showTipLoginOtherDevice(String phone) {
		// No dialog is shown for a null or empty phone number.
		if (phone == null || "".equals(phone)) {
			return;
		}

		AlertDialog dialog = new AlertDialog.Builder(getActivity())
				.setMessage(getString(StringIds.other_device_login_tip, phone))
				.setPositiveButton(StringIds.iknow, new DialogNoopListener(this))
				.setCancelable(false).show();
	}

	public void showTipRechargeSuccess(String value) {
		// The recharge value is inserted into the message. Like the other-device tip, the dialog
		// is not cancelable.
		AlertDialog dialog = new AlertDialog.Builder(getActivity())
				.setMessage(
						getString(StringIds.mobile_recharge_success_tip,
								value))
				.setPositiveButton(StringIds.iknow, new DialogIgnoreListener(this))
				.setCancelable(false).show();
	}

	//显示通用消息提示对话框(即消息内容根据传入参数而定)
	public void showNotifiyDialog(int msgRes) {
		// The confirm button has no listener, so pressing it only dismisses the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(StringIds.tip)
		 		.setMessage(msgRes)
		 		.setNegativeButton(StringIds.confirm, null)
		 		.show();
	}
	//显示通用消息提示对话框(消息内容为字符串)
	public void showNotifiyDialog(String msgStr) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(StringIds.tip)
				.setMessage(msgStr)
				.setNegativeButton(StringIds.confirm, null)
				.show();
	}

	public void hiddenKeyboard() {
		InputMethodManager imm = (InputMethodManager) engine.getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// getCurrentFocus returns null when no view has focus. The resulting exception is
		// swallowed, so the method does nothing in that case.
		try {
			imm.hideSoftInputFromWindow(engine.getActivity()
					.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
		}
	}

	public void openKeyboard() {
		((InputMethodManager) engine.getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE))
				.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * 提示网络不可用
	 *
	 */
	public void notifyNetworkError() {
		Toast.makeText(getActivity(),
				StringIds.network_disable, Toast.LENGTH_LONG).show();
	}

	/**
	 * 错误提示
	 * 解析处理错误信息显示
	 */
	public void processNetworkError(Bundle bundle) {
		// The progress dialog is dismissed even when the activity is gone. If "info_type" is 0 or
		// missing, the message is taken from the resource id under "info_res_id"; any other value
		// uses the string under "info".
		cancelInProgress();

		Toast toast;
		int infoType = bundle.getInt("info_type");

		if (getActivity() == null) {
			return;
		}

		if (infoType == 0) {
			int infoResID = bundle.getInt("info_res_id");
			toast = Toast.makeText(getActivity(), infoResID,
					Toast.LENGTH_LONG);
		} else {
			String infoString = bundle.getString("info");
			toast = Toast.makeText(getActivity(), infoString,
					Toast.LENGTH_LONG);
		}

		toast.show();
	}



	public boolean checkNetConnected() {
		// Same as checkNetConnected(true): it also checks that the service is online, and shows a
		// toast when the network is down.
		return checkNetConnected(true);
	}
	/**
	 * 只检查网络是否可用
	 * @param showToast
	 * @return
	 */
	public boolean checkOnlyNetConnected(boolean showToast) {
		// 检查网络是否可用
		if (CommonUtil2.isNetworkAvailable(engine.getActivity()) == false) {
			// Unlike checkNetConnected, only the device network is checked, not the service
			// connection. thirdAuthorizeLogin calls it silently.
			if (showToast) {
				Toast.makeText(engine.getActivity(),
						getString(StringIds.network_disable), Toast.LENGTH_SHORT).show();
			}

			return false;
		}
		return true;
	}

	/**
	 * Two stages: device network first, then engine.isServiceOnline(). Either failure returns
	 * false. The network toast needs only showToast.
	 */
	public boolean checkNetConnected(boolean showToast) {
		// 检查网络是否可用
		if (CommonUtil2.isNetworkAvailable(engine.getActivity()) == false) {
			if (showToast) {
				Toast.makeText(engine.getActivity(),
						getString(StringIds.network_disable), Toast.LENGTH_SHORT).show();
			}

			return false;
		}

		// 检查服务器是否可连接
		if (engine.isServiceOnline() == false) {
			// The server-offline toast is shown only when the fragment is detached and showToast
			// is true; an attached fragment returns false silently.
			if (isDetached()&&showToast) {
				Toast.makeText(engine.getActivity(),
						getString(StringIds.connected_server_failed),
						Toast.LENGTH_SHORT).show();
			}
			return false;
		}

		return true;
	}

	/**
	 * 收藏当前待同步的消息，并通知服务器
	 *
	 * @return
	 */
	public int addFavoriteMsg(Favorite favorite) {
		// Saves the message pending in FavoriteManager's sync callback into the given favorite,
		// using its receiverId as the message id. The callback must be set before the call. If
		// that id is already a favorite, it clears the callback and returns the failure string id.
		// Otherwise it writes both tables, updates memory, sends the operation, and returns -1.
		long favoriteID = favorite.getId();
		SQLiteDatabase db = AppDatabaseHelper.getDatabase();
		FavoriteManager manager = FavoriteManager.getInstance();
		MessageItem msgItem = manager.getSyncCallback();
		ChatMessage exist_msg = manager
				.findMessageById(msgItem.receiverId);

		long userID = UserFileCache.getInstance().getUserSession()
				.getUserId();

		if (exist_msg == null) {
			// isSend is 0 when the current user sent the message and 1 when it was received. The
			// same rule sets operation.messageType further down.
			byte isSend = 0;

			if (msgItem.senderId == UserFileCache.getInstance().getUserSession()
					.getUserId()) {
				isSend = 0;
			} else {
				isSend = 1;
			}

			ChatMessage msgItemNew = null;
			long topicId = 0;// topicId
			String img_url = "";
			String username = "";
			Contact contact = null;
			// A sent message only gets a topic and contact when it has exactly one receiver. Group
			// sends keep topicId 0 and empty names, and so does a contact that is not in
			// ContactCache.
			if (isSend == 0&&msgItem.attachments.size()==1) {// 发送
				topicId = msgItem.attachments.get(0).ownerId;
				contact = ContactCache.getInstance().getContact(topicId);
				if (contact != null) {
					username = contact.getUserName();
					img_url = contact.getName();
				}

			} else if (isSend == 1){
				topicId = msgItem.senderId;
				contact = ContactCache.getInstance().getContact(topicId);

				if (contact != null) {
					username =contact.getUserName();
					img_url = contact.getName();
				}

			}
			Object[] args;
			// Category 2 (picture, per the adapters) packs two pairs of fields into single
			// columns. previewUrl and fileName are joined with '#', so "a.jpg" and "b.jpg" give
			// "a.jpg#b.jpg"; if they are equal ignoring case, only fileName is kept. url and
			// caption are packed the same way. Other categories store senderName as content and an
			// empty URL.
			if (msgItem.category == 2) {
				String address;
				if (msgItem.previewUrl.equalsIgnoreCase(msgItem.fileName)) {
					address = msgItem.fileName;
				} else {
					address = msgItem.previewUrl + "#" + msgItem.fileName;
				}

				String addresses;
				if (msgItem.url.equalsIgnoreCase(msgItem.caption)) {
					addresses = msgItem.caption;
				} else {
					addresses = msgItem.url+ "#" + msgItem.caption;
				}
				LogUtils2.logWarning("LXC","addr: "+address);
				LogUtils2.logWarning("LXC","url: "+addresses);
				// The order must match the eleven insert columns. The avatar column receives
				// username and the alias column receives contact.getName(); retryCount fills the
				// audio length column.
				args = new Object[] { msgItem.receiverId, isSend, topicId,
						username, img_url, msgItem.category,
						address,msgItem.retryCount,
						addresses,
						CommonUtil2.formatDateWithPattern(
								msgItem.sendTime, "yyyy-MM-dd HH:mm:ss"),
						userID };
			} else {
				args = new Object[] { msgItem.receiverId, isSend, topicId,
						username, img_url, msgItem.category,
						msgItem.senderName,msgItem.retryCount,"",
						CommonUtil2.formatDateWithPattern(
								msgItem.sendTime, "yyyy-MM-dd HH:mm:ss"),
						userID };
			}
			db.execSQL(
					"insert into favorite_msg_table(favorite_msg_id,favorite_msg_user_flag,favorite_msg_contact_id,favorite_msg_avatar,favorite_msg_alias,favorite_msg_content_type,favorite_msg_content,favorite_msg_audio_len,favorite_msg_content_url,favorite_msg_time,userId) values (?,?,?,?,?,?,?,?,?,?,?)",
					args);

			// The in-memory copy mirrors the row. For pictures it keeps the four parts separate,
			// not '#'-joined.
			msgItemNew = new ChatMessage(msgItem.receiverId);
			msgItemNew.setType(isSend); //isSend
			msgItemNew.setTopicId(topicId);
			// The avatar URL is set only when the topic resolved to a cached contact; group sends
			// keep topicId 0 and have none.
			if(topicId != 0 && contact != null) {
				msgItemNew.setLocalText(contact.getAvatarUrl());
			}
			msgItemNew.setContent(img_url);
			msgItemNew.setStatus(msgItem.category);
			msgItemNew.setSender(msgItem.senderName);
			msgItemNew.setIndex(msgItem.retryCount);
			if (msgItem.category == 2) {
				msgItemNew.setPhone(msgItem.fileName);
				msgItemNew.setName(msgItem.previewUrl);
				msgItemNew.setRemark(msgItem.caption);
				msgItemNew.setAddress(msgItem.url);
			}
			msgItemNew.setTime(msgItem.sendTime);
			manager.addFavoriteMessage(msgItemNew);

			// 写入favorite_detail_table
			Object[] detailArgs = new Object[] { favoriteID, msgItem.receiverId,
					(byte) 1, userID };
			db.execSQL(
					"insert into favorite_detail_table(favorite_id,favorite_msg_id,favorite_detail_upload_action,userId) values (?,?,?,?)",
					detailArgs);

			// Upload action 1 is recorded both in the detail table and in the in-memory Favorite.
			favorite.addMessage(msgItem.receiverId, (byte) 1);
		} else {
			manager.setSyncCallback(null);

			return StringIds.favorite_msg_fail;
		}

		// 发送收藏消息接口
		FavoriteOperation operation = new FavoriteOperation();
		// Command 4647 with operation type 6 tells the service about the added favorite message.
		operation.command = 4647;
		operation.operaType = 6;

		operation.favoriteID = favorite.getId();
		operation.messageID = msgItem.receiverId;
		if (msgItem.senderId == UserFileCache.getInstance().getUserSession()
				.getUserId()) {
			operation.messageType = 0;
		} else {
			operation.messageType = 1;
		}

		byte[] packet = operation.encode();
		// If encoding yields null, nothing is sent; the local rows written above remain.
		if (packet != null) {
			engine.sendToService(new ServiceRequest(
					1, 0, packet));
		}

		// Cleared on both the success path and the duplicate path, so each pending message is used
		// at most once.
		manager.setSyncCallback(null);

		// -1 means success; any other return value is a string resource id describing the failure.
		return -1;
	}

	/**
	 * Below 60 the button is disabled and shows the remaining seconds; at 45 it shows the
	 * countdown text with 45. At exactly 60 it is re-enabled with the normal text. Other values
	 * and a null button leave it untouched.
	 */
	public void refreshConfirmBtn() {
		if(  verifyCodeTime < VERIFY_CODE_TIME && verifyCodeBtn != null ){
			//更新获取验证码倒计时
			verifyCodeBtn.setText(engine.getActivity().getString(StringIds.tip_input_get_code_param, verifyCodeTime));
			verifyCodeBtn.setEnabled(false);
		}else if(  verifyCodeTime == VERIFY_CODE_TIME && verifyCodeBtn != null){
			verifyCodeBtn.setEnabled(true);
			verifyCodeBtn.setText(engine.getActivity().getString(StringIds.tip_input_get_code));
		}
	}

	/**
	 * 将收藏消息转移到另一个收藏夹
	 *
	 * @param favorite
	 * @param target
	 */
	public void reAllotFavoriteMsg(Favorite favorite, Favorite target) {
		// Moves every message in the manager's current list from favorite to target. For each one
		// it marks the old detail row with action 3, inserts a target row with action 1, updates
		// both in-memory favorites and records the id. Then it sends one operation of type 8 with
		// source, destination and ids, and empties the list.
		long userId = UserFileCache.getInstance().getUserSession()
				.getUserId();
		SQLiteDatabase db = AppDatabaseHelper.getDatabase();
		FavoriteManager manager = FavoriteManager.getInstance();

		Vector<ChatMessage> messageList = manager.getMessageList();
		ChatMessage message;

		// Sized from the list before the loop, so the list must not change while the move runs.
		long[] messageIDsBytes = new long[messageList.size()];

		for (int i = 0; i < messageList.size(); i++) {
			message = messageList.get(i);

			// 更新favorite_detail_table
			ContentValues values = new ContentValues();
			values.put("favorite_detail_upload_action", (byte) 3);
			db.update("favorite_detail_table", values,
					"favorite_id = ? and favorite_msg_id =? and userId=? ",
					new String[] { favorite.getId() + "",
							message.getMessageId() + "",
							userId + "" });

			// 写入favorite_detail_table
			Object[] detailArgs = new Object[] { target.getId(),
					message.getMessageId(), (byte) 1, userId };
			db.execSQL(
					"insert into favorite_detail_table(favorite_id,favorite_msg_id,favorite_detail_upload_action,userId) values (?,?,?,?)",
					detailArgs);

			// 更新Favorite
			favorite.removeMessage(message.getMessageId());
			target.addMessage(message.getMessageId(), (byte) 1);

			messageIDsBytes[i] = message.getMessageId();
		}

		FavoriteOperation operation = new FavoriteOperation();
		operation.command = 4647;
		operation.operaType = 8;
		operation.srcFavoriteID = favorite.getId();
		operation.destFavoriteID = target.getId();
		operation.messageReAllotIDs = messageIDsBytes;

		byte[] packet = operation.encode();
		if (packet != null) {
			engine.sendToService(new ServiceRequest(
					1, 0, packet));
		}
		// 清理 Vector
		messageList.clear();
	}

	/**
	 * 对话列表适配器
	 *
	 */
	public abstract class TopicListAdapter extends BaseAdapter {
		/**
		 * Rows are shown in reverse: row 0 is the last conversation in the vector. The class is
		 * abstract because getCount and getItem are left to subclasses.
		 */
		public Vector<Conversation> topics;

		public TopicListAdapter(Context context,
				Vector<Conversation> topics) {
			this.inflater = LayoutInflater.from(context);
			this.topics = topics;
		}

		public long getItemId(int index) {
			return index;
		}

		public View getView(int index, View cell, ViewGroup parent) {

			Conversation previous = null;
			Conversation topic = null;

			TopicHolder holder = null;

			// A new cell is inflated and its views cached in a TopicHolder only once. Recycled
			// cells reuse the holder from their tag, so every field shown must be reset in each
			// bind.
			if (cell == null) {
				holder = new TopicHolder();
				cell = inflater.inflate(LayoutRes.topic_list_item, null);

				holder.avatar = (ImageView) cell
						.findViewById(ViewIds.topic_contact_avatar);
				holder.contactName = (TextView) cell
						.findViewById(ViewIds.topic_contact_name);
				holder.count = (TextView) cell
						.findViewById(ViewIds.topic_contact_count);
				holder.preview = (TextView) cell
						.findViewById(ViewIds.topic_contact_preview);
				holder.time = (TextView) cell
						.findViewById(ViewIds.topic_contact_time);
				holder.title = (TextView) cell.findViewById(ViewIds.topic_title);
				holder.titleBar = (LinearLayout) cell
						.findViewById(ViewIds.topic_title_bar);
				holder.unreadMsg = (TextView) cell
						.findViewById(ViewIds.topic_unread_msg);
				holder.swipeMenu = (SwipeMenuLayout) cell.findViewById(ViewIds.swipe_menu_wrapper);
				holder.listBody = (RelativeLayout) cell.findViewById(ViewIds.list_body);

				cell.setTag(holder);
			} else {
				holder = (TopicHolder) cell.getTag();
			}
			// 重置VIP标志
			ImageView avatar = holder.avatar;
			((RoundCornerImageView)avatar).setShowVipIcon(false);
			// 列表按倒序显示
			int i = topics.size() - 1;
			// Maps the row index to the vector from the end; with 5 topics, row 0 shows element 4
			// and row 4 shows element 0.
			int position = i - index;
			topic = topics.get(position);


			// A null entry returns the cell without rebinding, so a recycled cell keeps its
			// previous contents.
			if (topic != null) {
				if (topic.messages.size() > 0) {
					MessageItem lastMessage = topic.messages
							.lastElement();

					// Category 1 uses getMessageContent; 2, 4 and 8 use fixed strings; 32 uses the
					// first article title. Any other category leaves the preview text from the
					// recycled cell.
					switch (lastMessage.category) {
						case 1: {
							holder.preview.setText(getMessageContent(lastMessage.senderName));
						}
						break;

						// 图片消息
						case 2: {
							holder.preview.setText(StringIds.picture);
						}
						break;

						// 录音消息的处理
						case 4: {
							holder.preview.setText(StringIds.audio);
						}
						break;

						// 送花消息的处理
						case 8: {
							holder.preview.setText(StringIds.flower);
						}
						break;

						// 公众号文章
						case 32: {
							String title = PubAccountUtil.getFirstArticleTitle(lastMessage.senderName);
							holder.preview.setText(title);
						}
						break;

					}
				} else {
					holder.preview.setText("");
				}

				// Type 100 is bound as a single contact, taking name and avatar from ContactCache;
				// DefaultContact gets the public-account placeholder. contact.position 1 turns on
				// the charge marker. Every other type is bound as a group with a member count.
				if (topic.type == 100) {
					Contact contact = ContactCache.getInstance().getContact(
							topic.id);
					if (contact != null) {
						int drawableId = DrawableIds.avatar_default_mid;
						if (contact instanceof DefaultContact) {
							drawableId = DrawableIds.pub_account;
						}

						setAvatar(contact, holder.avatar,
								drawableId);
						holder.contactName.setText(contact.getName());
						if(contact.position==1){
							((RoundCornerImageView)holder.avatar).setShowCharge(true);
						}else{
							((RoundCornerImageView)holder.avatar).setShowCharge(false);
						}
					} else {
						holder.contactName.setText("");
						setAvatar("", holder.avatar,
								DrawableIds.avatar_default_mid);
					}

					if (contact != null) {
						holder.contactName.setText(contact.getName());
					}
					holder.count.setVisibility(View.GONE);
				} else {
					setAvatar("",holder.avatar,
							DrawableIds.group_avatar_default_mid);
					holder.contactName.setText(topic.getTitle(cell.getContext()));
					holder.count.setVisibility(View.VISIBLE);
					if (topic.getMemberIds() != null) {
						holder.count.setText(
								"(" + topic.getMemberIds().length + "人)");
					} else {
						holder.count.setText("(0人)");
					}
				}

				if (topic.unreadCount > 0) {
					holder.unreadMsg.setVisibility(View.VISIBLE);
					holder.unreadMsg.setText(topic.unreadCount + "");
				} else {
					holder.unreadMsg.setVisibility(View.GONE);
				}

				long time = 0;
				// Hours and minutes are zero-padded, so 9:05 becomes "09:05".
				String timeStr = (topic.lastMessageTime.getHours() > 9 ? "" : "0")
						+ topic.lastMessageTime.getHours()
						+ ":"
						+ (topic.lastMessageTime.getMinutes() > 9 ? "" : "0")
						+ topic.lastMessageTime.getMinutes();
				// Category 5 is recomputed from the last message time. Then 1 shows only the time,
				// 2 "yesterday" plus time, 3 "day before yesterday" plus time, and 4 month and
				// day; getMonth is zero-based, hence +1. Other values keep the old text.
				time = topic.dateCategory;
				if (time == 5) {
					time = topic.getDateCategory(topic.lastMessageTime);
				}

				if (time == 1) {
					holder.time.setText(timeStr);
				} else if (time == 4) {
					holder.time.setText(topic.lastMessageTime.getMonth() + 1 + "月"
							+ topic.lastMessageTime.getDate() + "日");
				} else if (time == 2) {
					holder.time.setText("昨天 " + timeStr);
				} else if (time == 3) {
					holder.time.setText("前天 " + timeStr);
				}

				// The row above is position + 1 because of the reversed order. A section title is
				// shown on the first row and wherever the date category changes from the row
				// above.
				if (index > 0) {
					previous = topics.get(position + 1);
				}

				if (previous == null) {
					holder.title.setText(topic.dateCategory + "的对话");
					holder.title.setVisibility(View.VISIBLE);
				} else {
					if (topic.dateCategory == previous.dateCategory) {
						holder.title.setVisibility(View.GONE);
					} else {
						holder.title.setText(topic.dateCategory + "的对话");
						holder.title.setVisibility(View.VISIBLE);
					}
				}
			}
			return cell;
		}

		protected LayoutInflater inflater;
	}
	/**
	 * 对话删除状态列表适配器
	 *
	 */
	public class TopicDeleteAdapter extends BaseAdapter {
		/**
		 * Same reversed order as TopicListAdapter, with getCount and getItem implemented; getItem
		 * applies the same index reversal as getView.
		 */
		protected Vector<Conversation> topics;

		public TopicDeleteAdapter(Context context,
				Vector<Conversation> topics) {
			this.inflater = LayoutInflater.from(context);
			this.topics = topics;
		}

		public long getItemId(int index) {
			return index;
		}

		@Override
		public int getCount() {
			return topics.size();
		}

		@Override
		public Object getItem(int index) {
			int i = topics.size() - 1;
			return topics.get(i - index);
		}

		public View getView(int index, View cell, ViewGroup parent) {

			Conversation previous = null;
			Conversation topic = null;

			TopicHolder holder = null;

			if (cell == null) {
				holder = new TopicHolder();
				cell = inflater
						.inflate(LayoutRes.topic_list_delete_item, null);

				holder.avatar = (ImageView) cell
						.findViewById(ViewIds.topic_contact_avatar);
				holder.contactName = (TextView) cell
						.findViewById(ViewIds.topic_contact_name);
				holder.preview = (TextView) cell
						.findViewById(ViewIds.topic_contact_preview);
				holder.count = (TextView) cell
						.findViewById(ViewIds.topic_contact_count);
				// Only the delete layout has a checkbox. It is cached here but not bound in
				// getView.
				holder.checkBox = (CheckBox) cell.findViewById(ViewIds.topic_chkbox);
				holder.time = (TextView) cell
						.findViewById(ViewIds.topic_contact_time);
				holder.title = (TextView) cell.findViewById(ViewIds.topic_title);
				holder.titleBar = (LinearLayout) cell
						.findViewById(ViewIds.topic_title_bar);
				holder.unreadMsg = (TextView) cell
						.findViewById(ViewIds.topic_unread_msg);

				cell.setTag(holder);
			} else {
				holder = (TopicHolder) cell.getTag();
			}

			// 重置VIP标志
			ImageView avatar= holder.avatar;
			((RoundCornerImageView)avatar).setShowVipIcon(false);
			// 列表按倒序显示
			int i = topics.size() - 1;
			int position = i - index;
			topic = topics.get(position);

			if (topic.messages.size() > 0) {
				MessageItem lastMessage = topic.messages
						.lastElement();
				// Unlike TopicListAdapter, there is no case for category 32, so public-account
				// previews keep whatever text the recycled cell had.
				switch (lastMessage.category) {
					case 1: {
						holder.preview.setText(getMessageContent(lastMessage.senderName));
					}
					break;

					// 图片消息
					case 2: {
						holder.preview.setText(StringIds.picture);
					}
					break;

					// 录音消息的处理
					case 4: {
						holder.preview.setText(StringIds.audio);
					}
					break;

					// 送花消息的处理
					case 8: {
						holder.preview.setText(StringIds.flower);
					}
					break;
				}
			} else {
				holder.preview.setText("");
			}

			if (topic.type == 100) {
				Contact contact = ContactCache.getInstance().getContact(
						topic.id);
				if (contact != null) {
					int drawableId = DrawableIds.avatar_default_mid;
					if (contact instanceof DefaultContact) {
						drawableId = DrawableIds.pub_account;
					}

					setAvatar(contact, holder.avatar, drawableId);

					holder.contactName.setText(contact.getName());
				} else {
					holder.contactName.setText("");
					// Without a cached contact, or for groups, the default drawable is set
					// directly instead of going through Glide.
					holder.avatar.setImageResource(DrawableIds.avatar_default_mid);
				}

				if (contact != null) {
					holder.contactName.setText(contact.getName());
				}
				holder.count.setVisibility(View.GONE);
			} else {
				holder.avatar.setImageResource(DrawableIds.group_avatar_default_mid);

				holder.contactName.setText(topic.getTitle(cell.getContext()));
				holder.count.setVisibility(View.VISIBLE);
				if (topic.getMemberIds() != null) {
					holder.count
							.setText("(" + topic.getMemberIds().length + "人)");
				} else {
					holder.count.setText("(0人)");
				}
			}

			if (topic.unreadCount > 0) {
				holder.unreadMsg.setVisibility(View.VISIBLE);
				holder.unreadMsg.setText(topic.unreadCount + "");
			} else {
				holder.unreadMsg.setVisibility(View.GONE);
			}

			if (topic.dateCategory == 5) {
				topic.getDateCategory(topic.lastMessageTime);
			}

			if (index > 0) {
				previous = topics.get(position + 1);
			}

			if (previous == null) {

				holder.title.setText(topic.dateCategory + "的对话");
				holder.title.setVisibility(View.VISIBLE);

			} else {
				if (topic.dateCategory == previous.dateCategory) {
					holder.title.setVisibility(View.GONE);
				} else {

					holder.title.setText(topic.dateCategory + "的对话");
					holder.title.setVisibility(View.VISIBLE);
				}
			}

			return cell;
		}

		protected LayoutInflater inflater;
	}

	/**
	 * 适配联系人选择界面
	 */
	public class ReceiverListAdapter extends BaseAdapter {
		/**
		 * Mode 0 shows a checkbox on each row for multi-select; any other mode hides it.
		 * headerHidden suppresses the alphabetical section headers.
		 */
		protected CompoundButton.OnCheckedChangeListener checkedListener;
		protected Vector<Contact> contacts;

		public ReceiverListAdapter(Context context,
				CompoundButton.OnCheckedChangeListener listener,
				Vector<Contact> contacts) {
			inflater = LayoutInflater.from(context);
			this.checkedListener = listener;
			this.contacts = contacts;

			this.mode = 0;// 默认可多选模式
		}

		public ReceiverListAdapter(Context context, Vector<Contact> contacts) {
			inflater = LayoutInflater.from(context);
			this.contacts = contacts;

			this.mode = 0;// 默认可多选模式
		}

		private LayoutInflater inflater;

		public int getCount() {
			return contacts.size();
		}

		public Object getItem(int index) {
			return contacts.get(index);
		}

		public long getItemId(int index) {
			// Every row reports id 0.
			return 0;
		}

		protected int mode;

		public void setMode(int mode) {
			this.mode = mode;
		}

		public void setContacts(Vector<Contact> contacts) {
			this.contacts = contacts;
		}

		protected boolean headerHidden = false;

		public void setHeaderHidden(boolean hidden) {
			this.headerHidden = hidden;
		}

		public View getView(int index, View cell, ViewGroup parent) {

			ReceiverHolder holder = null;

			if (cell == null) {
				cell = inflater.inflate(LayoutRes.reciver_list_item, null);
				holder = new ReceiverHolder();
				holder.avatar = (ImageView) cell
						.findViewById(ViewIds.reciver_avatar);
				holder.name = (TextView) cell.findViewById(ViewIds.reciver_name);
				holder.headerLayout = (LinearLayout) cell
						.findViewById(ViewIds.list_title);
				holder.checkBox = (CheckBox) cell
						.findViewById(ViewIds.is_select);
				holder.alpha = (TextView) cell.findViewById(ViewIds.alpha);
				holder.headerLayout.setVisibility(View.GONE);

				holder.selectState = (TextView) cell
						.findViewById(ViewIds.select_state);
				holder.checkBox.setChecked(false);
				cell.setTag(holder);
			} else {
				holder = (ReceiverHolder) cell.getTag();
			}

			// 重置VIP标志
			ImageView avatar = holder.avatar;
			((RoundCornerImageView)avatar).setShowVipIcon(false);

			if (mode == 0) {// 多选
				holder.checkBox.setVisibility(View.VISIBLE);
			} else {
				holder.checkBox.setVisibility(View.GONE);
			}

			holder.selectState.setVisibility(View.GONE);

			Contact contact = contacts.get(index);

			holder.name.setText(contact.getName());

			// search pinyin for user
			Contact previous = null;
			holder.headerLayout.setVisibility(View.GONE);

			// The listener and the contact tag are set on every bind, so a recycled checkbox
			// reports the contact now shown. Its checked state is set only when the cell is first
			// inflated.
			holder.checkBox.setOnCheckedChangeListener(checkedListener);
			holder.checkBox.setTag(contact);

			if (index != 0) {
				previous = contacts.get(index - 1);
			}

			setAvatar(contact, holder.avatar,
					DrawableIds.avatar_default_mid);

			// The header shows on the first row, or when capitalizeFirst of this contact's pinyin
			// differs, ignoring case, from that of the row above. The list must be sorted by
			// pinyin for headers to group correctly.
			if (previous == null) {

				holder.headerLayout.setVisibility(View.VISIBLE);
				holder.alpha.setText(StringUtils2.capitalizeFirst(contact
						.getPinyin()));

			} else {
				String currentAlpha = StringUtils2
						.capitalizeFirst(contact.getPinyin());
				String previousAlpha = StringUtils2
						.capitalizeFirst(previous.getPinyin());

				if (currentAlpha.compareToIgnoreCase(previousAlpha) == 0) {
					holder.headerLayout.setVisibility(View.GONE);
				} else {
					holder.headerLayout.setVisibility(View.VISIBLE);
					holder.alpha.setText(currentAlpha);
				}
			}

			// Applied last, so headerHidden overrides the header decision above.
			if (headerHidden) {
				holder.headerLayout.setVisibility(View.GONE);
			}

			return cell;
		}
	}

	public class ChatHolder {
		public ImageView avatar;
		public TextView name;
		public TextView time;
		public TextView preview;
		public LinearLayout layout;
	}

	public class FavoriteHolder {
		public LinearLayout titleBar;
		public TextView title;
		public TextView count;
		public ImageView avatar;
		public LinearLayout footer;
		public TextView name;
		public TextView preview;
		public ImageView icon;
		public SwipeMenuLayout swipeMenu;
		public RelativeLayout listBody;

	}

	public class ReceiverHolder {
		public ImageView avatar;
		public TextView name;
		public TextView selectState;// 选择状态
		public LinearLayout headerLayout;// 所属头布局,也是类型标题
		public RelativeLayout bodyLayout; // 布局体
		public LinearLayout footerLayout;
		public CheckBox checkBox;// 复选框
		public TextView alpha;
		public ImageView badge;
	}

	/**
	 * View cache for both topic adapters. checkBox is found only in the delete layout; swipeMenu
	 * and listBody only in the list layout.
	 */
	public class TopicHolder {
		public LinearLayout titleBar;
		public TextView title;
		public TextView count;
		public ImageView avatar;
		public TextView contactName;
		public TextView preview;
		public TextView time;
		public TextView unreadMsg;
		public CheckBox checkBox;
		public SwipeMenuLayout swipeMenu;
		public RelativeLayout listBody;
	}

	/**
	 * 可侧滑的话题列表的Holder类
	 *
	 */
	public class SwipeTopicHolder {
		public ImageView avatar;
		public TextView title;
		public TextView count;
		public TextView preview;
		public TextView contactName;
		public TextView time;
		public TextView unreadCount;
		public LinearLayout titleBar;
		public SwipeMenuLayout swipeMenu;
		public RelativeLayout listBody;
	}

	public class PlayerHolder {
		public RelativeLayout container;
		public ImageView icon;
		public ImageView icon2;
		public ImageView icon3;
		public TextView label;
		public TextView caption;
		public TextView text;
		public int position;
		public Button button;
		public RoundCornerImageView roundAvatar;
		public ImageView badge;
		public RelativeLayout panel;
		public LinearLayout row;
		public LinearLayout footer;
		public AnimationDrawable animation;
	}

	public class CheckHolder {
		public CheckBox checkBox;
		public TextView label;
	}

	public class RadioHolder {
		public RadioButton radio;
		public TextView label;
	}

	public class ButtonHolder {
		public Button button;
		public ImageView avatar;
		public TextView name;
		public TextView count;
		public TextView preview;
	}

	public class ImageTextHolder {
		public ImageView image;
		public TextView text;
	}

	public class TextImageHolder {
		public TextView text;
		public ImageView image;
	}

	public class TextHolder {
		public TextView text;
	}

	public class DualImageHolder {
		public ImageView imageA;
		public ImageView imageB;
		public TextView textA;
		public TextView textB;
	}

	public class MenuItemHolder {
		public RelativeLayout container;
		public TextView label;
		public TextView text;
		public ImageView icon;
	}

	public class CheckableContactHolder {
		public ImageView avatar;
		public TextView name;
		public TextView preview;
		public TextView count;
		public CheckBox checkBox;
	}

	public class TitleHolder {
		public TextView title;
		public TextView subtitle;
	}
	/**
	 * 根据头像地址生成本地头像文件路径
	 * @param avatar_address
	 * @return
	 */
	public static String buildAvatarAdresses(String avatar_address) {
		// Appends the last path segment of the address to the user's avatar directory; "x/y/b.png"
		// becomes avatarDir + "b.png". Without a separator the whole string is used. An empty
		// address returns "" and a null one throws.
		String addresses = "";
		if (!avatar_address.equals("")) {
			String laout_address = avatar_address
					.substring(avatar_address.lastIndexOf(File.separator) + 1);
			addresses = UserFileCache.getInstance().getAvatarDir()
					+ laout_address;
		}

		return addresses;
	}
}
