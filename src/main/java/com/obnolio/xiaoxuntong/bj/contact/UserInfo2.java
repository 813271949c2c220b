/*
 * Holds the signed-in user's profile in memory and moves it to and from the SQLite tables
 * user_info_table and child_class_table. loadUser finds the row by encrypted phone number, falling
 * back to the most recently saved account when no phone number is set. It then fills the fields
 * and reloads class ids and names. saveUser writes the fields back, by insert or by an update
 * keyed on userId, and then syncs child_class_table. User name, password and phone number pass
 * through AesCipher, while other columns are stored as plain values. Child class names travel as
 * one "||"-joined string, while class ids and names live in two index-aligned lists.
 */
package com.obnolio.xiaoxuntong.bj.contact;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obnolio.xiaoxuntong.bj.database.AppDatabaseHelper;
import com.obnolio.xiaoxuntong.bj.database.DatabaseMarker;
import com.obnolio.xiaoxuntong.bj.util.AesCipher;
import com.obnolio.xiaoxuntong.bj.util.CommonUtil2;
import com.obnolio.xiaoxuntong.bj.util.LogUtils2;

import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class UserInfo2 implements DatabaseMarker
{
	byte sex;
	int exp;
	int level;
	
	String birthday;
	int tipFlags;
	int needLogin;
	Date lastLoginTime;
	byte childSex;
	private String adTime;
	private String creditsJson;

	/**
	 * Row key for every update here; loadUser sets it to -1 when no row matches the phone number.
	 */
	long userId=0;
	String password="";
	String phoneNumber="";
	String userName="";
	String signature="";
	String avatar="";
	String[] extraStrings=null;
	Date[] extraDates = null;
	int messageCount=0;
	String childName="";
	private String avatarUrl=null;
	private int identity=0;

	private boolean active=true;
	
	private byte vipState=(byte)4;

	private String ecCode;
	private byte schoolMaster;	
	private int chargeUser;	
	private int showSafeProtocol;

	/**
	 * Bit 0x01 set means hidden; with tipFlags 0x11 this returns false while isTipMarked returns
	 * true.
	 */
	public boolean isTipVisible()
	{
		return (tipFlags & 0x01) == 0;
	}
	
	public boolean isActive()
	{
		return active;
	}
	
	public boolean isTipMarked()
	{
		return (tipFlags & 0x10) == 0x10;
	}

	/**
	 * Only sets the bit; it goes back to 0 only through reset or a loadUser that reads a different
	 * stored value.
	 */
	public void hideTip()
	{
		int mask = 0x01;
		tipFlags |= mask;
	}
	
	public void unmarkTip()
	{
		// 0x10 ^ 0xFFFFFFFF is 0xFFFFFFEF, so the AND clears only bit 0x10; for example 0x11
		// becomes 0x01.
		int mask = (0x10 ^ 0xFFFFFFFF);
		tipFlags &= mask;
	}
	
	public void markTip()
	{
		int mask = 0x10;
		tipFlags |= mask;
	}

	/**
	 * -1 means nothing is latched yet; see getCachedUserId.
	 */
	private long cachedUserId = -1;
	Vector<String> childClasses = new Vector<String>();
	
	/**
	 * classIds and classNames are paired by index in getClassItems and saveClasses, so they must
	 * keep the same length.
	 */
	private Vector<Long> classIds=new Vector<Long>();
	private Vector<String> classNames=new Vector<String>();


	/**
	 * Clears profile fields only; userId, phone number, password, identity, vip and school fields,
	 * adTime and the class id and name lists keep their values.
	 */
	public void reset()
	{
		userName="";
		sex=0;
		exp=0;
		level=0;
		signature="";
		avatar="";
		birthday="";
		extraStrings=null;
		extraDates = null;
		messageCount=0;
		tipFlags=0;
		needLogin=0;
		childName="";
		childSex=0;
		if(childClasses!=null)
			childClasses.clear();
		avatarUrl = null;
		lastLoginTime = null;
		active=true;
		creditsJson = null;
	}
	

	public void setChildSex(byte childSex) {
		this.childSex = childSex;
	}

	public void setChargeUser(int chargeUser)
	{
		this.chargeUser = chargeUser;
	}
	
	public void setLastLoginTime(Date lastLoginTime) {
		this.lastLoginTime = lastLoginTime;
	}

	/**
	 * Milliseconds of lastLoginTime, or 0 when no time has been set or loaded.
	 */
	public long getLastUpdateTime() {
		return lastLoginTime == null ? 0 : lastLoginTime.getTime();
	}

	/**
	 * Replaces both class lists with the child_class_table rows for the current userId, in cursor
	 * order, so userId must already be loaded.
	 */
	private void loadClasses(){
		SQLiteDatabase database = AppDatabaseHelper.getDatabase();
		Cursor result = database
				.rawQuery(
						"select * from child_class_table where userId=? ",
						new String[] { userId+"" });
		LogUtils2.logDebug("ZPC", "userId = "+userId);
		if (result != null)
		{
			classIds.clear();
			classNames.clear();
			long classId;
			String className;
			LogUtils2.logDebug("ZPC", "result = "+result.getCount());
			while (result.moveToNext())
			{
				classId = result.getLong(result.getColumnIndex("class_id"));
				className = result.getString(result.getColumnIndex("class_name"));
				classIds.add(classId);
				classNames.add(className);
			}
		}
		result.close();
	}
	
	/**
	 * Inserts or renames one row per class id for this userId. Rows whose class id is no longer in
	 * classIds stay unless the list is empty, which deletes all of the user's rows.
	 */
	private void saveClasses()
	{
		SQLiteDatabase database = AppDatabaseHelper.getDatabase();
		LogUtils2.logDebug("ZPC", "saveClassInformation()"+classIds.size());
		
		if (classIds != null && classIds.size() > 0)
		{
			for (int i = 0; i < classIds.size(); i++)
			{
				Cursor result = database
						.rawQuery(
								"select * from child_class_table where class_id = ? and userId=? ",
								new String[] { classIds.get(i) + "",userId + "" });
				// No existing row for this class and user means insert; otherwise only class_name
				// is updated.
				if (result.getCount() == 0)
				{
					database.execSQL("insert into child_class_table(class_id,class_name,userId)values (?,?,?)",
							new Object[] { classIds.get(i) + "","" + classNames.get(i),userId });
				}
				else
				{
					ContentValues value = new ContentValues();
					value.put("class_name", classNames.get(i));
					database.update("child_class_table", value,
							"class_id=? and userId=? ",
							new String[] { classIds.get(i) + "",userId + "" });
				}
				result.close();
			}
		}
		else
		{
			database.execSQL("delete from child_class_table where userId=? ",new String[]{userId+""});
		}
	}
	
	/**
	 * If phoneNumber is blank, the newest saved account supplies the phone and password, which are
	 * decrypted first. The row is then looked up by the encrypted number.
	 */
	public void loadUser(SQLiteDatabase database)
	{
		if(phoneNumber==null || "".equals(phoneNumber)){
			HashMap<String,String> accounts=findLatestAccount();
			if(accounts!=null){
				phoneNumber=AesCipher.getDefaultInstance().decryptWithCodec(accounts.get("phoneNumber"),2);
				password=AesCipher.getDefaultInstance().decryptWithCodec(accounts.get("password"),2);
			}
		}
		
		
		// This equality match works only if encrypting the same number yields the same text that
		// saveUser stored.
		Cursor result = database.rawQuery(
				"select * from user_info_table where phoneNumber=? ",
				new String[] { AesCipher.getDefaultInstance().encryptToStringWithCodec(phoneNumber, 2) });
		if (result.getCount() != 0){
			if( childClasses == null ) {
				childClasses = new Vector<String>();
			} else {
				childClasses.clear();
			}
			// When several rows share the number, only the first one is read.
			result.moveToFirst();
			userId=result
					.getLong(result.getColumnIndex("userId"));
			phoneNumber = AesCipher.getDefaultInstance().decryptWithCodec(result.getString(result
					.getColumnIndex("phoneNumber")),2);
			userName=AesCipher.getDefaultInstance().decryptWithCodec(result.getString(result
					.getColumnIndex("userName")),2);
			sex= (byte)result.getInt(result
					.getColumnIndex("sex"));
			exp=result.getInt(result.getColumnIndex("exp"));
			level=result.getInt(result.getColumnIndex("level"));
			birthday=result.getString(result.getColumnIndex("birthday"));
			signature=result.getString(result.getColumnIndex("signature"));
			childName=result.getString(result.getColumnIndex("child_name"));
			childSex=(byte)result.getInt(result.getColumnIndex("child_sex"));
			tipFlags=result.getInt(result.getColumnIndex("tip_flag"));
			needLogin=result.getInt(result.getColumnIndex("need_login"));
			vipState=(byte)result.getInt(result.getColumnIndex("vip_state"));
			ecCode = result.getString(result.getColumnIndex("ec_code"));
			schoolMaster = (byte) result.getInt(result.getColumnIndex("is_school_master"));
			chargeUser = result.getInt(result.getColumnIndex("is_charge_user"));
			identity = result.getInt(result.getColumnIndex("identity"));
			
			String time = result.getString(result.getColumnIndex("time"));
			// An empty or null time leaves lastLoginTime as it was.
			if(time !=null && !"".equals(time)) {
				lastLoginTime = CommonUtil2.parseDate(time, "yyyyMMdd HHmmss");
			}
			
			// class names are stored joined by "||"
			String class_names = result.getString(result.getColumnIndex("child_class_info"));
			// Runs after userId is read from the row, so the class lists come from this user's
			// rows.
			loadClasses();
			int index;
			// For example "A||B||C" adds "A" and "B" here, and the remaining "C" is added after
			// the loop.
			while (class_names.contains("||")) {
				index = class_names.indexOf("||");
				childClasses.add(class_names.substring(0, index));
				class_names = class_names.substring(index + 2);
			}
			// The last piece is always added, so a stored "" gives one empty entry rather than an
			// empty list.
			childClasses.add(class_names);
			avatar = result.getString(result.getColumnIndex("avatar"));
			avatarUrl = result.getString(result.getColumnIndex("avatar_url"));
			adTime = result.getString(result.getColumnIndex("ad_time"));
			creditsJson = result.getString(result.getColumnIndex("credits_json"));
		} else {
			// Other fields keep their earlier values when no row is found.
			userId=-1;
		}
		result.close();
	}
	
	/**
	 * insert chooses between a new row and an update of the row with this userId; either way
	 * saveClasses runs afterwards.
	 */
	public void saveUser(SQLiteDatabase database,boolean insert)
	{
		
		// A null or empty childClasses is stored as an empty string.
		String s = "";
		// For example ["A", "B", "C"] becomes "A||B||C", the form loadUser splits again.
		if (childClasses != null && childClasses.size() > 0) {
			s = childClasses.get(0);
			if (childClasses.size() >1) {
				for (int i = 1; i < childClasses.size(); i++) {
					s = s + "||" + childClasses.get(i);
				}
			}	
		}
		if(insert)
		{
			// The 24 column names and the 24 values below are matched by position, so both lists
			// must change together. A new row always gets tip_flag 0, and saveTipFlag or an update
			// writes the real flags.
			database.execSQL(
					"insert into user_info_table(\n" +
					"userId,\n" +
					"userName,\n" +
					"password,\n" +
					"phoneNumber,\n" +
					"sex,\n" +
					"exp,\n" +
					"level,\n" +
					"birthday,\n" +
					"signature,\n" +
					"child_name,\n" +
					"child_sex,\n" +
					"child_class_info,\n" +
					"avatar,\n" +
					"avatar_url,\n"+
					"tip_flag,\n" +
					"need_login,\n" +
					"time,\n" +
					"identity,\n" +
					"ad_time,\n" +
					"credits_json\n" +
					",vip_state" +
					",ec_code"+
					",is_school_master" +
					",is_charge_user" +
					") " +
					"values (\n" +
					"?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?\n" +
					",?,?,?,?"+
					") \n" ,
					new Object[]{
					userId,
					AesCipher.getDefaultInstance().encryptToStringWithCodec(userName, 2),
					AesCipher.getDefaultInstance().encryptToStringWithCodec(password, 2),
					AesCipher.getDefaultInstance().encryptToStringWithCodec(phoneNumber, 2),
					sex,
					exp,
					level,
					birthday,
					signature,
					childName,
					childSex,
					s,
					avatar,
					avatarUrl,
					0,
					needLogin,
					CommonUtil2.formatDateWithPattern(lastLoginTime, "yyyyMMdd HHmmss"),
					identity,
					adTime,
					creditsJson,
					vipState,
					ecCode,
					schoolMaster,
					chargeUser
						});
		}

		else
		{
			// The update path writes the current tipFlags and leaves userId itself unchanged; if
			// no row has this userId, nothing is written.
			ContentValues value = new ContentValues();
			value.put("userName", AesCipher.getDefaultInstance().encryptToStringWithCodec(userName, 2));
			value.put("password", AesCipher.getDefaultInstance().encryptToStringWithCodec(password, 2));
			value.put("phoneNumber", AesCipher.getDefaultInstance().encryptToStringWithCodec(phoneNumber, 2));
			value.put("sex", sex);
			value.put("exp", exp);
			value.put("level", level);
			value.put("birthday", birthday);
			value.put("signature", signature);
			value.put("child_name", childName);
			value.put("child_sex", childSex);
			value.put("child_class_info", s);
			value.put("avatar", avatar);
			value.put("avatar_url", avatarUrl);
			value.put("tip_flag", tipFlags);
			value.put("need_login", needLogin);
			value.put("time", CommonUtil2.formatDateWithPattern(lastLoginTime, "yyyyMMdd HHmmss"));
			value.put("identity", identity);
			value.put("ad_time", adTime);
			value.put("credits_json", creditsJson);
			value.put("vip_state",vipState);
			value.put("ec_code", ecCode);
			value.put("is_school_master", schoolMaster);
			value.put("is_charge_user", chargeUser);
			database.update("user_info_table", value, "userId=?",new String[]{userId+""});
		}
		saveClasses();
	}
	
	
	public void setAdTime(String adTime)
	{
		this.adTime=adTime;
	}
	
	/**
	 * null sets childClasses to null, which saveUser stores as ""; a later non-null array is then
	 * ignored until loadUser recreates the vector.
	 */
	public void setChildClasses(String[] classes)
	{
		if(classes==null)
			childClasses=null;
		else{
			if(childClasses!=null){
				childClasses.clear();
				for(int i=0;i<classes.length;i++)
					childClasses.add(classes[i]);
			}
		}
	}

	public void setActive(boolean active)
	{
		this.active=active;
	}
	
	/**
	 * Checks the given id rather than the userId field.
	 */
	public boolean hasUser(long id)
	{
		SQLiteDatabase database = AppDatabaseHelper.getDatabase();
		Cursor result = database.rawQuery(
				"select * from user_info_table where userId=? ",
				new String[] { ""+id});
		boolean ret=false;
		if(result!=null && result.getCount()>0)
			ret=true;
		result.close();
		LogUtils2.logWithTag("BJ", "**ret="+ret);
		return ret;
		
	}

	/**
	 * Replaces the ids in order; set classNames with the same count before getClassItems or
	 * saveUser.
	 */
	public void setClassIds(long[] values)
	{
		if(classIds == null)
			classIds.clear();
		else
		{
			classIds.clear();
			for (long id : values) {
				classIds.add(id);
				LogUtils2.logDebug("ZPC", "classId = "+id);
			}
		}
	}

	public String getAdTime() {
		return adTime;
	}

	/** The credits the mark service last answered with (JSON), kept with the user's row. */
	public void setCreditsJson(String creditsJson) {
		this.creditsJson = creditsJson;
	}

	public String getCreditsJson() {
		return creditsJson;
	}
	
	
	/**
	 * Writes only tip_flag for this userId, which is how flag changes reach a row created by an
	 * insert.
	 */
	public void saveTipFlag(SQLiteDatabase database)
	{
		ContentValues value = new ContentValues();
		value.put("tip_flag", tipFlags);
		database.update("user_info_table", value, "userId=?",new String[]{userId+""});
	}

	/**
	 * null is ignored here and in setPassword, setPhoneNumber, setSignature and setUserName, while
	 * an empty string is accepted.
	 */
	public void setAvatar(String avatar) {
		if(avatar!=null)
			this.avatar=avatar;
	}
	
	public void setClassNames(String[] values)
	{
		if(values==null)
			classNames.clear();
		else
		{
			classNames.clear();
			for (String value : values) {
				classNames.add(value);
				LogUtils2.logDebug("ZPC", "className = "+value);
			}
		}
	}
	public String getAvatar()
	{
		return avatar;
	}

	public void setSex(byte sex) {
		this.sex = sex;
	}
	
	public void setIdentity(int identity)
	{
		this.identity=identity;
	}
	
	public void setAvatarUrl(String avatarUrl)
	{
		this.avatarUrl=avatarUrl;
	}
	public String getAvatarUrl()
	{
		return avatarUrl;
	}


	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}
	
	public void setExp(int exp)
	{
		this.exp=exp;
	}
	
	public void setLevel(int level)
	{
		this.level=level;
	}
	public String getBirthday() {
		return birthday;
	}
	
	public void setChildName(String cnam)
	{
		childName=cnam;
	}
	

	public void setNeedLogin(int value)
	{
		needLogin=value;
	}

	public int getChargeUser()
	{
		return chargeUser;
	}

	public void setEcCode(String ecCode) {
		this.ecCode = ecCode;
	}
	
	/**
	 * Unlike the other setters, this writes straight to user_info_table for the current userId; if
	 * no row matches, only the field changes.
	 */
	public void setShowSafeProtocol(int showSafeProtocol)
	{
		this.showSafeProtocol=showSafeProtocol;
		SQLiteDatabase database = AppDatabaseHelper.getDatabase();		
		ContentValues value = new ContentValues();
		value.put("is_showsafeprotocol", showSafeProtocol);
		database.update("user_info_table", value, "userId=?",new String[]{userId+""});
	}

	public Vector<String> getChildClasses() {
		return childClasses;
	}
	
	public void setPassword(String pw) {
		if (pw != null) {
			password=pw;
		}
	}
	
	public String getChildName() {
		return childName;
	}

	public void setPhoneNumber(String pN) {
		if (pN != null) {
			phoneNumber=pN;
		}
	}

	/**
	 * Builds new ClassEntry objects on each call; classNames shorter than classIds makes
	 * Vector.get throw.
	 */
	public Vector<ClassEntry> getClassItems() {
		Vector<ClassEntry> classItems = new Vector<ClassEntry>();
		if (classIds != null && classIds.size()>0)
		{
			for (int i = 0; i < classIds.size(); i++)
			{
				classItems.add(new ClassEntry(classIds.get(i), classNames.get(i), ""));
			}
		}
		return classItems;
	}

	public void setSignature(String sign) {
		if(sign!=null)
			this.signature=sign;
	}

	public byte getChildSex() {
		return childSex;
	}

	public void setUserName(String uN) {
		if(uN!=null)
			userName=uN;
	}

	public String getEcCode() {
		return ecCode;
	}

	public int getMessageCount() {
		return messageCount;
	}

	/** The red flowers sent to this account, as the server counts them (ParentCountResponse). */
	public void setMessageCount(int messageCount) {
		this.messageCount = messageCount;
	}

	public int getIdentity() {
		return identity;
	}

	public void setSchoolMaster(byte schoolMaster) {
		this.schoolMaster = schoolMaster;
	}

	public byte getSchoolMaster() {
		return schoolMaster;
	}
	
	/**
	 * Because "yyyyMMdd HHmmss" is fixed width, ordering the text by time desc puts the newest
	 * login first. The map keeps the stored encrypted values and is null when the table has no
	 * rows.
	 */
	public HashMap<String,String> findLatestAccount(){
		HashMap<String,String> accounts=null;
		SQLiteDatabase database = AppDatabaseHelper.getDatabase();
		Cursor result = database.rawQuery(
				"select phoneNumber, password from user_info_table order by time desc ",null);
		if (result!=null && result.getCount() != 0){
			accounts=new HashMap<String,String>();
			if(result.moveToNext()){
				String _phoneNumber=result.getString(0);
				String _password=result.getString(1);
				accounts.put("phoneNumber",_phoneNumber);
				accounts.put("password",_password);
			}
		}
		result.close();
		
		return accounts;
	}

	public int getLevel() {
		return level;
	}

	public int getNeedLogin() {
		return needLogin;
	}

	public String getPassword() {
		return password;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public byte getSex() {
		return sex;
	}
	
	/**
	 * Reads the stored value each call and keeps the last row's value; with no matching row it
	 * returns the field unchanged.
	 */
	public int getShowSafeProtocol()
	{
		SQLiteDatabase database = AppDatabaseHelper.getDatabase();
		Cursor result = database.rawQuery(
				"select is_showsafeprotocol from user_info_table where userId=? ",
				new String[] { "" + userId });

		while (result.moveToNext())
		{
			showSafeProtocol = result.getInt(0);
		}
		result.close();
		LogUtils2.logWithTag("BJ", "**showSafeProtocol==" + showSafeProtocol);
		return showSafeProtocol;
	}

	public String getSignature() {
		return signature;
	}

	/**
	 * Latches the first userId it sees. If first called while userId is 0, it keeps returning 0
	 * after loadUser changes userId, until setUserId runs.
	 */
	public long getCachedUserId() {
		if (cachedUserId == -1) {
			cachedUserId = userId;
		}
		return cachedUserId;
	}
	
	/**
	 * Updates the latch too, so getCachedUserId then matches this id.
	 */
	public void setUserId(long userId) {
		this.userId = userId;
		cachedUserId = userId;
	}
	
	public long getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setVipState(byte vipState) {
		this.vipState = vipState;
	}

	public byte getVipState(){
		return vipState;
	}
}
