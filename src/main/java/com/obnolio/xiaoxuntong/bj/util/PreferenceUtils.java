/*
 * Keeps the app's settings in one private SharedPreferences file through a lazily created
 * singleton. Most methods read or write one key, often suffixed with a user id, user name or class
 * id, and commit synchronously. get, put and remove keep a JSON object of string pairs, encrypted
 * with AesCipher's default instance, under MS_KEY_VALUE; each call decrypts, changes and
 * re-encrypts the whole object. The web view URL and the credit flags use an AesCipher built from
 * a second fixed pair of strings, and each such call replaces AesCipher's static instance.
 */
package com.obnolio.xiaoxuntong.bj.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.obnolio.xiaoxuntong.drawable.MSApplication;
import com.obnolio.xiaoxuntong.bj.contact.UserFileCache;

import java.util.List;

import org.json.JSONObject;

public class PreferenceUtils {
	private static PreferenceUtils mInstance = null;
	public static final String UNREAD_NOTICE_COUNT = "unread_notice_count";
	public static final String UNREAD_HOMEWORK_COUNT = "unread_homework_count";
	public static final String UNREAD_PERFORMANCE_COUNT = "unread_performance_count";
	public static final String NOTICE_CURRENT_SCREEN = "notice_current_screen";
	public static final String MARK_FLOAT_FORUM = "mark_float_forum"; //是否显示论坛浮窗
	private static final String LOGIN_TYPE_RECORD = "login_type_record";

    public static final String MS_PREFERENCE = "ms_preference";
    public static final String MS_CAMERA_PATH = "ms_camera_path";
    public static final String MS_PRAVICY_TIME = "ms_pravicy_time";
    public static final String MS_PRAVICY_VERSION = "ms_pravicy_version";
    private static final String MS_PRE_H5_APPINFO_PARAM_JSON = "ms_h5_appinfo_param_";
    private static final String MS_PRE_H5_APPINFO_URL = "ms_h5_appinfo_url_";
    private static final String MS_PRE_H5_APPINFO_MARK_OPEN = "ms_h5_appinfo_mark_open_";
    private static final String MAIN_COVER_MASK_VIEW = "main_cover_mask_view";
    public static final String MS_PRE_SHARE_JSON = "ms_pre_share_json";
    private static final String MS_PRE_SDK_CALLBACK_PACKNAME = "ms_sdk_callback";
    public static final String MS_PRE_IS_SUCCESS_WEB_STUFF = "ms_is_success_web_stuff_";
    public static final String MS_PRE_IS_SHOW_GUIDE_DIALOG = "ms_is_show_stuff_dialog_";
    public static final String MS_PRE_IS_INPUT_USER_STUFF = "ms_is_input_user_stuff_";   //是否填写个人资料

    /**************************webview cache****************************/
    public static final String MS_PRE_WEBVIEW_JSON = "ms_web_json";
    public static final String MS_PRE_WEBVIEW_URL = "ms_webview_url_";

    /**************************verify_code****************************/
    public static final String MS_VCCODE_ERROR_COUNT = "ms_vec";
    public static final String MS_VCCODE_HUGE_ERROR_TIME = "ms_vhet";

    public static final String MS_PRE_VERIFY_IDS = "ms_verify_ids";

    public static final String MS_PRE_CURRICULUM = "ms_curriculum_";
    public static final String MS_PRE_IS_CREDITS = "ms_is_credits_";
    public static final String MS_PRE_CITY_CODE = "ms_pre_city_cod";
    
	public static final String MS_KEY_VALUE = "ms_key_value";

	/**
	 * Set once in the constructor and shared by every method.
	 */
	private SharedPreferences mPreferences;
			   
	private PreferenceUtils() {
		// MSApplication's instance must already exist when getInstance is first called.
		mPreferences = MSApplication.getInstance().getSharedPreferences(MS_PREFERENCE, Context.MODE_PRIVATE);
	}
	
	public static PreferenceUtils getInstance() {
		// The outer test skips locking once the instance exists, and the inner one stops two
		// threads that both passed the first test from each building an instance.
		if (mInstance == null) {
			synchronized (PreferenceUtils.class) {
				if (mInstance == null) {
					mInstance = new PreferenceUtils();
				}
			}
		}
		return mInstance;
	}
	
	public String get(String key) {
		JSONObject json;
		String jsonStr;
		// A missing or empty value, or one whose decryption fails and yields null, is treated as
		// an empty object.
		String encStr = mPreferences.getString(MS_KEY_VALUE, null);
		if (TextUtils.isEmpty(encStr)) {
			jsonStr = null;
		}
		else {
			// 键值数据加密存储
			jsonStr = AesCipher.getDefaultInstance().decryptWithCodec(encStr, 2);
		}
		
	    try {
	    	if (jsonStr == null) {
	    		json = new JSONObject();
	    	}
	    	else {
	    		json = new JSONObject(jsonStr);
	    	}
				// getString throws for a missing key, and the catch turns that into null; a
				// non-string value comes back in its string form.
				return json.getString(key);	
		    } 
	    catch (Exception e) {
			e.printStackTrace();
			return null;
			}
	 }
	
	public void put(String key, String value) {
		JSONObject json;
		String jsonStr;
	    String encStr = mPreferences.getString(MS_KEY_VALUE, null);
		if (TextUtils.isEmpty(encStr)) {
			jsonStr = null;
		}
		else {
			// If decryption fails this is null and the object starts empty, so the commit below
			// keeps only the new pair.
			jsonStr = AesCipher.getDefaultInstance().decryptWithCodec(encStr, 2);
		}
		
		try {
	    	if (jsonStr == null) {
	    		json = new JSONObject();
	    	}
	    	else {
	    		json = new JSONObject(jsonStr);
	    	}
			// A null value makes JSONObject drop the key instead of storing it.
			json.put(key, value);
		    jsonStr = json.toString();
		   } catch (Exception e) {
		   e.printStackTrace();
		}

		encStr = AesCipher.getDefaultInstance().encryptToStringWithCodec(jsonStr, 2);
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.putString(MS_KEY_VALUE, encStr);
		// commit writes synchronously, blocking the calling thread until the file is saved.
		editor.commit();
	}

	public void remove(String key) {
		JSONObject json;
		String jsonStr;
	    String encStr = mPreferences.getString(MS_KEY_VALUE, null);
		if (TextUtils.isEmpty(encStr)) {
			jsonStr = null;
		}
		else {
			jsonStr = AesCipher.getDefaultInstance().decryptWithCodec(encStr, 2);
		}
		
		try {
	    	if (jsonStr == null) {
	    		json = new JSONObject();
	    	}
	    	else {
	    		json = new JSONObject(jsonStr);
	    	}
			// Removing an absent key changes nothing, but the object is still re-encrypted and
			// committed.
			json.remove(key);
		    jsonStr = json.toString();
		   } catch (Exception e) {
		   e.printStackTrace();
		}

		encStr = AesCipher.getDefaultInstance().encryptToStringWithCodec(jsonStr, 2);
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.putString(MS_KEY_VALUE, encStr);
		editor.commit();
	}
	
	// 注销登录时只清除部分数据
	public void clear(long setId) {
	    SharedPreferences.Editor editor = mPreferences.edit();
		// Storing null through putString deletes the key, so the verify ids for setId are removed.
		editor.putString(MS_PRE_VERIFY_IDS + String.valueOf(setId), null);
        String clearUser = UserFileCache.getInstance().getUserSession().getUserName();
        // This commits through its own editor before the editor here commits; both steps key on
        // the current session's user name.
        setIsInputUserStuff(clearUser,false) ;
        editor.putBoolean(MS_PRE_IS_SHOW_GUIDE_DIALOG + clearUser,false);
        editor.commit();
	}
	
	public void setWebViewJson(String json) {
	    SharedPreferences.Editor editor = mPreferences.edit();
		editor.putString(MS_PRE_WEBVIEW_JSON, json);
		editor.commit();
	}
	
	public String getWebViewJson() {
		return mPreferences.getString(MS_PRE_WEBVIEW_JSON, "");
	}
	
	
	public void setWebViewURL(String url) {
		// Stored under the bare MS_PRE_WEBVIEW_URL name; getWebViewURL must use the same key pair
		// to decrypt it.
		String encryptStr = AesCipher.initialize(HashUtils.hash("b4b0dbc5b1294175f3d7e160a3615bb6"), HashUtils.hash("0afac7c35383735697c270df922919ce2c762acc")).encryptToStringWithCodec(url, 2);
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.putString(MS_PRE_WEBVIEW_URL, encryptStr);
		editor.commit();
	}
	
	public String getWebViewURL() {
		String encryptStr = mPreferences.getString(MS_PRE_WEBVIEW_URL, "");

		// A missing value is passed to decryption as "", and any failure caught inside
		// decryptWithCodec returns null.
		encryptStr = AesCipher.initialize(HashUtils.hash("b4b0dbc5b1294175f3d7e160a3615bb6"), HashUtils.hash("0afac7c35383735697c270df922919ce2c762acc")).decryptWithCodec(encryptStr, 2);
		return encryptStr;
	}
	
	public int getUnreadNoticeCount() {
		// Unread counts are 0 when nothing has been stored.
		return mPreferences.getInt(UNREAD_NOTICE_COUNT, 0);
	}
	
	public void setUnreadNoticeCount(int count) {
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.putInt(UNREAD_NOTICE_COUNT, count);
		editor.commit();
	}

	public int getUnreadHomeworkCount() {
		return mPreferences.getInt(UNREAD_HOMEWORK_COUNT, 0);
	}
	
	public void setUnreadHomeworkCount(int count) {
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.putInt(UNREAD_HOMEWORK_COUNT, count);
		editor.commit();
	}
	
	/*读取成绩通知的未读条数*/
	public int getUnreadPerformanceCount() {
		return mPreferences.getInt(UNREAD_PERFORMANCE_COUNT, 0);
	}
	
	/*保存成绩通知的未读条数*/
	public void setUnreadPerformanceCount(int count) {
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.putInt(UNREAD_PERFORMANCE_COUNT, count);
		editor.commit();
	}
	
	/*保存当前所在的界面*/
	public void setNoticeCurrentScreen(int value) {
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.putInt(NOTICE_CURRENT_SCREEN, value);
		editor.commit();
	}
	
	public int getNoticeCurrentScreen() {
		return mPreferences.getInt(NOTICE_CURRENT_SCREEN, 0);
	}
	
	/*保存已经申请验证消息的ids的集合*/
	public void setVerifyIds(String value, long classId) {
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.putString(MS_PRE_VERIFY_IDS + String.valueOf(classId), value);
		editor.commit();
	}
	
	/*读取已经申请验证消息的ids的集合*/
	public String getVerifyIds(long classId) {
		// Returns null when no ids are saved for classId, which delVerifyId checks before editing.
		return mPreferences.getString(MS_PRE_VERIFY_IDS + String.valueOf(classId), null);
	}
	
	public void delVerifyId(long classId, long userId) {
		//获取原来验证ID
		String old = getVerifyIds(classId);
		if (old == null) {
			return;
		}
		// Entries are expected in the form ",<id>*", so ",5*,12*" with userId 12 becomes ",5*".
		// indexOf also matches 12 inside 112, but then replace finds no ",12*" and the same string
		// is written back.
		if (old.indexOf(String.valueOf(userId)) >= 0) {
			old = old.replace("," + userId + "*", "");
			setVerifyIds(old, classId);
			}
	}

	/**添加保存课程表数据
	 *
	 * @param json   课程表的json数据
	 */
	public void saveCurriculumData(long userId, String json, long classId){
	    SharedPreferences.Editor editor = mPreferences.edit();
	    // The key is the prefix followed directly by the user id digits and then the class id
	    // digits, the same form getCurriculumData reads.
	    editor.putString(MS_PRE_CURRICULUM + String.valueOf(userId) + String.valueOf(classId), json);
	    editor.commit();
		LogUtils2.logDebug("ZPC", "getCurriculumInfo saveCurriculumData="+json);
	}

	/**
	 * 保存拍照保存地址
	 */
	public void setCameraPath(String cameraPath){
		SharedPreferences.Editor editor = mPreferences.edit();
	    editor.putString(MS_CAMERA_PATH, cameraPath);
	    editor.commit();
	}

	/**
	 * 获取摄像保存地址
	 */
	public String getCameraPath(){
		return mPreferences.getString(MS_CAMERA_PATH, "");
	}
	
	/**
	 * 获取课程表
	 */
	public List<List<String>> getCurriculumData(long userId, long classId){
		// A missing entry passes "" to PubAccountUtil.parseStringLists.
		List<List<String>> courseData = PubAccountUtil.parseStringLists(mPreferences.getString(MS_PRE_CURRICULUM + String.valueOf(userId) + String.valueOf(classId), ""));
		LogUtils2.logDebug("ZPC", "getCurriculumData="+courseData);
		return courseData;
	}

	public void setLoginType(int type) {
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.putInt(LOGIN_TYPE_RECORD, type);
		editor.commit();
	}

	public int getLoginType() {
		// Returns 0 when no login type has been saved.
		return mPreferences.getInt(LOGIN_TYPE_RECORD, 0);
	}

	/**
	 * 保存公众号参数
	 */
	public void setH5AppinfoParamJson(String url, String json, boolean isOpen) {
        // All three keys are suffixed with the current session's user id; getH5AppinfoParamJson
        // reads the JSON back for the same user.
        long userId = UserFileCache.getInstance().getUserSession().getUserId() ;
	    SharedPreferences.Editor editor = mPreferences.edit();
        editor.putString(MS_PRE_H5_APPINFO_PARAM_JSON + userId, json);
        editor.putString(MS_PRE_H5_APPINFO_URL + userId, url);
        editor.putBoolean(MS_PRE_H5_APPINFO_MARK_OPEN + userId, isOpen);
        editor.commit();
	}

	/**
	 * 获取公众号参数
	 */
	public String getH5AppinfoParamJson() {
        long userId = UserFileCache.getInstance().getUserSession().getUserId() ;
		return mPreferences.getString(MS_PRE_H5_APPINFO_PARAM_JSON + userId, "");
	}

	public void setShowMainCover(boolean isSuc) {
		SharedPreferences.Editor editor = mPreferences.edit();
	    editor.putBoolean(MAIN_COVER_MASK_VIEW, isSuc);
	    editor.commit();
	}

	public boolean isNeedShowMainCover() {
        // Defaults to true, so the cover shows until setShowMainCover(false) is stored.
        return mPreferences.getBoolean(MAIN_COVER_MASK_VIEW, true);
	}

	/**
	 * 保存当前打开应用的包名
	 */
	public void setSdkCallbackPackname(Context context, String packName) {
		// Falls back to the given context's preferences of the same name if mPreferences is null.
		if (mPreferences == null) {
			mPreferences = context.getSharedPreferences(MS_PREFERENCE, Context.MODE_PRIVATE);
		}

		SharedPreferences.Editor editor = mPreferences.edit();
		editor.putString(MS_PRE_SDK_CALLBACK_PACKNAME, packName);
		LogUtils2.logDebug("XXT.SDK", "set SDK_CALLBACK_PACKNAME=" + packName);
		editor.commit();
	}

	/**
	 * 获取当前打开应用的包名
	 */
	public String getSdkCallbackPackname() {
		LogUtils2.logDebug("XXT.SDK", "GET SDK_CALLBACK_PACKNAME=" + mPreferences.getString(MS_PRE_SDK_CALLBACK_PACKNAME, ""));
		// Returns "" when no package name has been saved; the value is read twice, once for the
		// log call.
		return mPreferences.getString(MS_PRE_SDK_CALLBACK_PACKNAME, "");
	}

	/***
	 * 分享的跳转的连接
	 */
	public void setShareJson(String shareJson){
	    SharedPreferences.Editor editor = mPreferences.edit();
		editor.putString(MS_PRE_SHARE_JSON, shareJson);
		editor.commit();
	}

	public String getShareJson(){
	    return mPreferences.getString(MS_PRE_SHARE_JSON, "");
	}

	public void setIsInputUserStuff(String clearUser,boolean isSuc) {
		SharedPreferences.Editor editor = mPreferences.edit();
		// The key is the prefix plus the raw user name passed in, which is the form clear uses.
		editor.putBoolean(MS_PRE_IS_INPUT_USER_STUFF + clearUser, isSuc);
		editor.commit();
	}

	public boolean getIsCredits(String key) {
		// Deletes any entry kept under the unencrypted key, so only the encrypted-key form
		// remains.
		if( mPreferences.contains(MS_PRE_IS_CREDITS + key)) {
			SharedPreferences.Editor editor = mPreferences.edit();
			editor.remove(MS_PRE_IS_CREDITS + key);
			editor.commit();
		}

		// AES-CBC with a fixed IV gives the same text for the same key each time, so the encrypted
		// string works as a repeatable preference name; unset flags default to true.
		String encryptStr = AesCipher.initialize(HashUtils.hash("b4b0dbc5b1294175f3d7e160a3615bb6"), HashUtils.hash("0afac7c35383735697c270df922919ce2c762acc")).encryptToStringWithCodec(key, 2);
		return mPreferences.getBoolean(MS_PRE_IS_CREDITS + encryptStr, true);
	}

	public void setIsCredits(String key, boolean isSuc) {
		if( mPreferences.contains(MS_PRE_IS_CREDITS + key)) {
			SharedPreferences.Editor editor = mPreferences.edit();
			editor.remove(MS_PRE_IS_CREDITS + key);
			editor.commit();
		}

		String encryptStr = AesCipher.initialize(HashUtils.hash("b4b0dbc5b1294175f3d7e160a3615bb6"), HashUtils.hash("0afac7c35383735697c270df922919ce2c762acc")).encryptToStringWithCodec(key, 2);
		SharedPreferences.Editor editor = mPreferences.edit();
		// Must use the same key pair as getIsCredits, or the names will not match.
		editor.putBoolean(MS_PRE_IS_CREDITS + encryptStr, isSuc);
		editor.commit();
	}

	/**
	 * 保存当前选择的城市编码
	 */
	public void setSelectCityCode(String cityName) {
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.putString(MS_PRE_CITY_CODE, cityName);
		editor.commit();
	}

	/**
	 * 读取当前选择的城市编码
	 */
	public String getSelectCityCode() {
        return mPreferences.getString(MS_PRE_CITY_CODE, "");
	}

    /**
     * 读取论坛浮窗状态
     */
    public boolean getIsFloatForum() {
        // Defaults to true until a value is stored.
        return mPreferences.getBoolean(MARK_FLOAT_FORUM, true);
    }

    /**
     * 设置论坛浮窗状态
     */
    public void setIsFloatForum(boolean value) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putBoolean(MARK_FLOAT_FORUM, value);
        editor.commit();
    }
}
