/*
 * Lets the user pick a birthday month and day on two cyclic wheels, sends the choice to the
 * service as a profile update, and saves it locally once the reply succeeds. onCreateView reads
 * the session user's stored birthday and parses its month-day part into the month and day fields.
 * setupWheels then builds the wheels from those fields. submitBirthday encodes the wheel
 * positions, sends them and remembers the formatted string in birthday. refresh(boolean, Object)
 * later stores that string on the session user and goes back when the reply's error code is 0, so
 * month and day must be set before setupWheels runs.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obnolio.microschool.protocol.ProtocolMessage;
import com.obnolio.microschool.protocol.UserProfileUpdateRequest;
import com.obnolio.xiaoxuntong.drawable.DimenIds;
import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.StringIds;
import com.obnolio.xiaoxuntong.drawable.ViewIds;
import com.obnolio.xiaoxuntong.bj.contact.UserFileCache;
import com.obnolio.xiaoxuntong.bj.contact.UserInfo2;
import com.obnolio.xiaoxuntong.bj.database.AppDatabaseHelper;
import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.bj.service.ServiceRequest;
import com.obnolio.xiaoxuntong.bj.util.CommonUtil2;
import com.obnolio.xiaoxuntong.bj.util.LogUtils2;
import com.obnolio.xiaoxuntong.beijing.widget.TopBar;
import com.obnolio.xiaoxuntong.bj.widget.wheelview.NumericWheelAdapter;
import com.obnolio.xiaoxuntong.bj.widget.wheelview.WheelView;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class BirthdayPickerScreen extends BaseFragment
{
	TopBar topBar;
	private WheelView monthWheel;
	WheelView dayWheel;
	private View ymdWheelContainer;
	int year;
	int month;
	int day;
	/**
	 * Month-day string from the last submitBirthday call, written to the session user when the
	 * server accepts the update; null until a submit happens.
	 */
	private String birthday;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View v = inflater.inflate(LayoutRes.set_date_custom, container,false);
		this.topBar = (TopBar) v.findViewById(ViewIds.top_bar);
		this.topBar.setMode(1);
		this.topBar.getTilte().setText(StringIds.birthday);
	
		this.topBar.getLeftBtn().setOnClickListener(new EngineActionClickListener2(this));
		this.topBar.getRightTextView().setOnClickListener(new NetworkCheckClickListener2(this));
		this.topBar.getRightTextView().setVisibility(View.VISIBLE);
		this.topBar.getRightBtn().setVisibility(View.GONE);
		
		UserInfo2 sourceUser = UserFileCache.getInstance().getUserSession();
		String bd = sourceUser.getBirthday();
		SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd");
		
		try{
			
			
			// A null birthday makes parse throw a NullPointerException and an empty one a
			// ParseException; both land in the catch, which falls back to today's date.
			if(bd == null || "".equals(bd)){
				
			}else if(bd.length() > 5){
				// Keeps everything after the first five characters, so "1990-07-15" becomes
				// "07-15"; a value of five characters or fewer is parsed unchanged.
				bd = bd.substring(5, bd.length());
			}
			Date d = dateFormat.parse(bd);

			Calendar c = Calendar.getInstance();
			
			c.setTime(d);
			year = c.get(Calendar.YEAR);
			// Calendar months are zero-based, so "07-15" gives month 6 and day 15.
			month = c.get(Calendar.MONTH);
			day = c.get(Calendar.DAY_OF_MONTH);
		}catch(Exception e){
			//just use curr date
			Calendar c = Calendar.getInstance();
			year = c.get(Calendar.YEAR);
			month = c.get(Calendar.MONTH);
			day = c.get(Calendar.DAY_OF_MONTH);
			e.printStackTrace();
		}
		
		
		
	
		ymdWheelContainer = v.findViewById(ViewIds.ymd_wheel);
		

		setupWheels();
		return v;
	}
	
	
	
	/**
	 * Builds both wheels from the month and day fields. The 31- and 30-day months are kept as
	 * string lists and matched against month+1 as text.
	 */
	private void setupWheels() {
		String[] longMonths = new String[] { "1", "3", "5", "7", "8", "10",
				"12" };
		String[] shortMonths = new String[] { "4", "6", "9", "11" };
		List longMonthsArry = Arrays.asList(longMonths);
		List shortMonthArry = Arrays.asList(shortMonths);
		monthWheel = (WheelView) ymdWheelContainer.findViewById(ViewIds.month);
		monthWheel.setAdapter(new NumericWheelAdapter(1, 12));
		monthWheel.setCyclic(true);
		monthWheel.setLabel(getString(StringIds.tip_date_control_month));
		// month is zero-based, matching the wheel index that submitBirthday turns back into a
		// month by adding 1.
		monthWheel.setCurrentItem(month);

		this.dayWheel = (WheelView) ymdWheelContainer.findViewById(ViewIds.day);
		this.dayWheel.setCyclic(true);

		// The day range follows the starting month: month 6 gives "7", which is in the long list,
		// so days run 1 to 31. February is in neither list and gets 1 to 29.
		if (longMonthsArry.contains(String.valueOf(month+1)))
			this.dayWheel.setAdapter(new NumericWheelAdapter(1, 31));
		else if (shortMonthArry.contains(String.valueOf(month+1)))
			this.dayWheel.setAdapter(new NumericWheelAdapter(1, 30));
		else {
			this.dayWheel.setAdapter(new NumericWheelAdapter(1, 29));
		}
		this.dayWheel.setLabel(getString(StringIds.tip_date_control_day));
		// Index 0 is day 1, so day 15 selects index 14.
		this.dayWheel.setCurrentItem(day - 1);

		MonthChangeListener monthChangeListener = new MonthChangeListener(this,
				longMonthsArry, shortMonthArry);

		monthWheel.addChangingListener(monthChangeListener);
		
		// The dimension's pixel size becomes the text size of both wheels.
		int screenScale =getResources().getDimensionPixelSize(DimenIds.pick_date_font_size) ;
		LogUtils2.logWarning("dcc","textSize="+screenScale);
		this.dayWheel.TEXT_SIZE = screenScale;
		monthWheel.TEXT_SIZE = screenScale;
	}

	@Override
	public void refresh(boolean stackTraceChanged)
	{
	
		
	}

	@Override
	public void refresh(boolean stackTraceChanged, Object data)
	{
		LogUtils2.logWarning("dcc","refreshed in pickdatae ");
		// data must be a Bundle holding a ProtocolMessage under "pack"; any other type throws a
		// ClassCastException here.
		Bundle bundle = (Bundle)data;
		
		
		ProtocolMessage msg = (ProtocolMessage)bundle.get("pack");
		
		
	
		if(msg instanceof UserProfileUpdateRequest){
			
			// Only a reply with error code 0 saves and leaves the screen; any other code leaves
			// everything unchanged.
			if(msg.errorCode == 0){
				//这里要保存生日到本地
				
				UserInfo2 sourceUser = UserFileCache.getInstance().getUserSession();
			
				// Uses the value recorded by submitBirthday, not the current wheel positions.
				sourceUser.setBirthday(birthday);


				// Persists the updated user before returning to the previous screen.
				sourceUser.saveUser(AppDatabaseHelper.getDatabase(), false);
				
				
				engine.goBack();
				
			}else{
				
			
		
			}
		}
	
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
	
		
	}

	@Override
	public void handleMessage(Bundle data)
	{
		
		
	}
	
	public void submitBirthday(){
		
		

			UserProfileUpdateRequest request = new UserProfileUpdateRequest();
			request.command = 4705;
			
			request.type = 3;
			
			// Wheel indices are zero-based, so month index 6 and day index 14 become month 7 and
			// day 15.
			int month = monthWheel.getCurrentItem()+1;
			int day = dayWheel.getCurrentItem()+1;
			request.birthday = CommonUtil2.formatMonthDay(month, day);
			
			byte[] content = request.encode();
			
			// If encode returns null, nothing is sent, but birthday is still recorded below.
			if(content != null)
			{
				engine.sendToService(new ServiceRequest(1,0L,content));
			}
			
		
			
			this.birthday = request.birthday;
			
	
	}

}
