/*
 * Lets the user pick a birthday on three wheels and submits it to the service. onCreateView seeds
 * selectedYear, selectedMonth and selectedDay from the session birthday, or from today if that
 * fails to parse, and only then builds the wheels that read them. submitBirthday encodes the wheel
 * positions into a profile-update request and keeps the date in pendingBirthday. refresh writes
 * that value into the session and database when the reply carries no error. The year position is
 * the year minus minYear, the month position is the zero-based month, and the day position is the
 * day minus one.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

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

/**
 * 日期对话框
 */
public class DateWheelScreen extends BaseFragment {


	/**
	 * Upper bound of the year wheel; with minYear 1900 the wheel has 200 entries.
	 */
	private static int maxYear = 2099;

	/**
	 * Year shown at position 0 of the year wheel, so position 90 means 1990.
	 */
	static int minYear = 1900;
	private View wheelContainer;

	int selectedDay;

	/**
	 * Zero-based month as returned by Calendar.MONTH, so it is used directly as the month wheel
	 * position.
	 */
	int selectedMonth;

	int selectedYear;

	/**
	 * Date string sent in the last request; it is applied to the session only when refresh sees a
	 * successful reply.
	 */
	private String pendingBirthday;

	WheelView yearWheel;
	WheelView monthWheel;
	WheelView dayWheel;

	TopBar topBar;

	/**
	 * 调节的日期要小于当前时间
	 */
	final boolean isAfterNow() {
		// Rebuilds the selected date at 23:59:59, so a selected day on or after today counts as
		// after now. In that case the toast is shown and true is returned.
		Date d = CommonUtil2.parseDate(CommonUtil2.formatDate(
			yearWheel.getCurrentItem() + minYear,
			monthWheel.getCurrentItem() + 1, dayWheel.getCurrentItem() + 1)
			+ " 23:59:59", "yyyy-MM-dd HH:mm:ss");
		if (d.after(new Date())) {
			Toast.makeText(engine.getActivity(),
				getString(StringIds.tip_birthday_cannot_after_current_time),
				Toast.LENGTH_SHORT).show();
			return true;
		}

		return false;
	}

	/**
	 * Builds the three wheels from the selected fields and sets the first day range from the
	 * month. Months in months_big get 31 days and months in months_little get 30. February's
	 * length comes from the leap-year rule.
	 */
	private void setupWheels() {
		String[] months_big = { "1", "3", "5", "7", "8", "10", "12" };
		String[] months_little = { "4", "6", "9", "11" };

		final List<String> list_big = Arrays.asList(months_big);
		final List<String> list_little = Arrays.asList(months_little);

		// 年
		yearWheel = (WheelView) wheelContainer.findViewById(ViewIds.year);

		NumericWheelAdapter numericWheelAdapter1 = new NumericWheelAdapter(
			minYear, maxYear);
		yearWheel.setAdapter(numericWheelAdapter1);
		yearWheel.setCyclic(true);
		yearWheel.setLabel(getString(StringIds.tip_date_control_year));
		// Converts the year to a wheel position: 1990 minus 1900 gives 90.
		yearWheel.setCurrentItem(selectedYear - minYear);

		monthWheel = (WheelView) wheelContainer.findViewById(ViewIds.month);

		NumericWheelAdapter numericWheelAdapter2 = new NumericWheelAdapter(1,
			12);
		monthWheel.setAdapter(numericWheelAdapter2);
		monthWheel.setCyclic(true);
		monthWheel.setLabel(getString(StringIds.tip_date_control_month));
		monthWheel.setCurrentItem(selectedMonth);
		// 日
		dayWheel = (WheelView) wheelContainer.findViewById(ViewIds.day);
		dayWheel.setCyclic(true);
		// selectedMonth is zero-based, so 1 is added before matching the one-based strings. For
		// example, selectedMonth 1 gives "2", which is in neither list, so February is handled
		// below.
		if (list_big.contains(String.valueOf((selectedMonth + 1)))) {
			dayWheel.setAdapter(new NumericWheelAdapter(1, 31));
		} else if (list_little.contains(String.valueOf((selectedMonth + 1)))) {
			dayWheel.setAdapter(new NumericWheelAdapter(1, 30));
		} else {
			// 闰年
			if ((selectedYear % 4 == 0 && selectedYear % 100 != 0)
				|| selectedYear % 400 == 0) {
				dayWheel.setAdapter(new NumericWheelAdapter(1, 29));
			} else {
				dayWheel.setAdapter(new NumericWheelAdapter(1, 28));
			}
		}
		dayWheel.setLabel(getString(StringIds.tip_date_control_day));
		// Day positions start at day 1, so day 15 sits at position 14.
		dayWheel.setCurrentItem(selectedDay - 1);

		// Both listeners receive the same month lists used above; the month wheel and the year
		// wheel each get one.
		MonthWheelChangeListener monthLis = new MonthWheelChangeListener(this,
			list_big, list_little);
		monthWheel.addChangingListener(monthLis);

		// 添加"年"监听
		DayWheelListener wheelListener_year = new DayWheelListener(this,
			list_big, list_little);
		yearWheel.addChangingListener(wheelListener_year);

		int fontSize = getResources().getDimensionPixelSize(
			DimenIds.pick_date_font_size);

		yearWheel.TEXT_SIZE = fontSize;
		dayWheel.TEXT_SIZE = fontSize;
		monthWheel.TEXT_SIZE = fontSize;

	}

	/**
	 * 生日设置
	 */
	public void submitBirthday() {

		UserProfileUpdateRequest request = new UserProfileUpdateRequest();
		// The date is the wheel positions converted back. Year position 90 gives 1990, month
		// position 4 gives 5, and day position 14 gives 15.
		request.command = 4705;
		request.type = 3;
		request.birthday = CommonUtil2.formatDate(
			yearWheel.getCurrentItem() + minYear,
			monthWheel.getCurrentItem() + 1, dayWheel.getCurrentItem() + 1);
		byte[] data = request.encode();
		// If encode returns null, nothing is sent, yet pendingBirthday is still recorded below.
		if (data != null) {
			ServiceRequest sRequest = new ServiceRequest(1, 0L, data);
			engine.sendToService(sRequest);
		}
		pendingBirthday = request.birthday;
	}

	public void handleMessage(Bundle bundle) {
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(LayoutRes.set_date_custom_ymd, container,
			false);

		// 顶部topBar
		topBar = (TopBar) view.findViewById(ViewIds.top_bar);
		topBar.setMode(1);
		topBar.getTilte().setText(StringIds.birthday);
		topBar.getLeftBtn().setOnClickListener(
			new EngineActionClickListener4(this));
		topBar.getRightTextView().setOnClickListener(
			new NetCheckClickListener2(this));
		topBar.getRightTextView().setVisibility(View.VISIBLE);
		topBar.getRightBtn().setVisibility(View.GONE);

		UserInfo2 user = UserFileCache.getInstance().getUserSession();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// Any failure to parse the stored birthday, including a missing value, falls back to
		// today's date.
		try {

			Date startDate = sdf.parse(user.getBirthday());
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(startDate);
			selectedYear = calendar.get(Calendar.YEAR);
			selectedMonth = calendar.get(Calendar.MONTH);
			selectedDay = calendar.get(Calendar.DAY_OF_MONTH);

		} catch (Exception e) {

			Calendar calendar = Calendar.getInstance();
			selectedYear = calendar.get(Calendar.YEAR);
			selectedMonth = calendar.get(Calendar.MONTH);
			selectedDay = calendar.get(Calendar.DAY_OF_MONTH);
			e.printStackTrace();
		}
		// The wheels are built only after the selected fields are set, since setupWheels reads
		// them.
		wheelContainer = view.findViewById(ViewIds.ymd_wheel);
		setupWheels();
		return view;
	}

	public void refresh(boolean b) {
	}

	/**
	 * 生日设置回包，刷新界面
	 */
	@Override
	public void refresh(boolean empty, Object data) {
		LogUtils2.logWarning("dcc", "refreshed in pickdatae ");
		Bundle bundle = (Bundle) data;
		ProtocolMessage protocolMessage = (ProtocolMessage) bundle
			.get("pack");
		// Only a UserProfileUpdateRequest reply with errorCode 0 saves pendingBirthday and leaves
		// the screen; any other packet is ignored.
		if (protocolMessage instanceof UserProfileUpdateRequest
			&& protocolMessage.errorCode == 0) {
			UserInfo2 user = UserFileCache.getInstance().getUserSession();
			user.setBirthday(pendingBirthday);
			user.saveUser(AppDatabaseHelper.getDatabase(), false);
			engine.goBack();
		}
	}

}
