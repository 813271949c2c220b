/*
 * Shows a class's weekly timetable, one weekday at a time, with nine course sections per day.
 * onCreateView picks the class list (the teacher's classes from ContactDao, otherwise the
 * session's class items), starts on the first class and today's weekday, builds the header and
 * lists, then loads the timetable. When the device is online the table is requested from the
 * service. handleMessage then saves the reply to preferences and reloads from there, so the
 * display is always fed from the stored copy. curriculum is the working table and
 * originalCurriculum is the baseline from a second read of the same stored data. When a teacher
 * backs out and the two differ, the whole week is sent back to the service.
 */
package com.obnolio.xiaoxuntong.bj.screens.curriculum;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.obnolio.microschool.protocol.CourseTableQuery;
import com.obnolio.microschool.protocol.CourseTableUpdate;
import com.obnolio.microschool.protocol.ProtocolMessage;
import com.obnolio.xiaoxuntong.drawable.DimenIds;
import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.StringIds;
import com.obnolio.xiaoxuntong.drawable.Style;
import com.obnolio.xiaoxuntong.drawable.ViewIds;
import com.obnolio.xiaoxuntong.bj.contact.ClassEntry;
import com.obnolio.xiaoxuntong.bj.contact.ClassGroup;
import com.obnolio.xiaoxuntong.bj.contact.UserFileCache;
import com.obnolio.xiaoxuntong.bj.contact.UserInfo2;
import com.obnolio.xiaoxuntong.bj.message.ContactDao;
import com.obnolio.xiaoxuntong.bj.message.ui.CurriculumListAdapter;
import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.bj.util.DateUtil2;
import com.obnolio.xiaoxuntong.bj.util.LogUtils2;
import com.obnolio.xiaoxuntong.bj.util.PreferenceUtils;
import com.obnolio.xiaoxuntong.bj.service.ServiceRequest;
import com.obnolio.xiaoxuntong.beijing.widget.TopBar;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Vector;

public class CurriculumScreen extends BaseFragment {
    private View rootView = null;
    private TopBar topBar = null;
    private ListView listView = null;
    private View headerView = null;
    private RadioGroup weekTabGroup;
    /**
     * Formats today's date as year, month and day in Chinese, followed by the full weekday name,
     * for the header label.
     */
    static final DateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日  EEEE ");

    TextView currentDayView;
    PopupWindow classPopWindow = null;
    private View popupView = null;
    private ListView groupListView;
    ClassSelectAdapter classAdapter = null;
    CurriculumListAdapter weekAdapter = null;

    private UserInfo2 account;

    /**
     * Weekday index with 0 for Monday through 6 for Sunday. It is both the child index of the
     * weekday radio group and the index into curriculum.
     */
    int selectedDay = 0;

    List<List<String>> originalCurriculum;
    List<List<String>> curriculum;
    Vector<ClassEntry> classList;
    List<String> todayCourses = null;

    private Context context;

    /**
     * Maps a weekday radio button id to its index, for example ViewIds.friday_rb gives 4. Any id
     * not matched falls back to 0, Monday.
     */
    int getWeekdayIndex(int id) {
        int index = 0;
        if (id == ViewIds.monday_rb)
            index = 0;
        else if (id == ViewIds.tuesday_rb)
            index = 1;
        else if (id == ViewIds.wendsday_rb)
            index = 2;
        else if (id == ViewIds.thursday_rb)
            index = 3;
        else if (id == ViewIds.friday_rb)
            index = 4;
        else if (id == ViewIds.saturday_rb)
            index = 5;
        else if (id == ViewIds.sunday_rb)
            index = 6;
        return index;
    }

    /**
     * classIndex points into classList. classId stays -1 until onCreateView reads the id of the
     * class at classIndex.
     */
    int classIndex = 0;
    long classId = -1;

    /**
     * Builds the popup lazily on the first call and reuses it afterwards, returning early if it is
     * already showing. The y offset places it below the top bar when the anchor sits centred in
     * the bar: anchor at y=50 with height 40 in an 80px bar gives 50+40+(80-40)/2 = 110.
     */
    void showClassSelectPopWindow(View anchorView) {
        LogUtils2.logWithTag("dcc","showClassSelectPopWindow");
        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);

        if (classPopWindow != null) {
            if (classPopWindow.isShowing()) {
                return;
            }
            classPopWindow.showAtLocation(anchorView, Gravity.RIGHT | Gravity.TOP,
                    0, location[1] + anchorView.getHeight() + ((topBar.getHeight() - anchorView.getHeight()) / 2));
            return;
        }

        popupView = LayoutInflater.from(engine.getActivity()).inflate(LayoutRes.group_select_pop_window_layout, null);

        // This row is inflated only to measure one item's height; it is never shown.
        View item_view = LayoutInflater.from(engine.getActivity()).inflate(LayoutRes.reciver_select_group_list_item, null);

        // A measure spec of 0 is UNSPECIFIED, so the row measures to its natural height.
        item_view.measure(0, 0);
        //set group list
        if (groupListView == null) {
            groupListView = (ListView) popupView.findViewById(ViewIds.groups_lv);
            // classAdapter is created at the end of initViews, so initViews must have run before
            // the popup is first opened.
            groupListView.setAdapter(classAdapter);
            groupListView.setOnItemClickListener(new ClassItemClickListener(this));
            // With more than six classes the list is capped at six rows plus dividers, for example
            // (48 + 1) * 6 = 294px. Otherwise it wraps its content.
            if (classAdapter.getCount() > 6) {
                groupListView.setLayoutParams(new LinearLayout.LayoutParams(new android.view.WindowManager.LayoutParams(
                        WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT)));

                groupListView.getLayoutParams().width = getResources().getDimensionPixelSize(DimenIds.pop_menu_width);
                groupListView.getLayoutParams().height = ((item_view.getMeasuredHeight() + groupListView.getDividerHeight()) * 6);
            } else {
                groupListView.setLayoutParams(new LinearLayout.LayoutParams(new android.view.WindowManager.LayoutParams(
                        WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT)));

                groupListView.getLayoutParams().width = getResources().getDimensionPixelSize(DimenIds.pop_menu_width);
            }
        }

        classPopWindow = new PopupWindow(engine.getActivity());
        classPopWindow.setFocusable(true);
        // A non-null background together with focusable lets the popup close on an outside touch
        // or the back key.
        classPopWindow.setBackgroundDrawable(new BitmapDrawable());
        classPopWindow.setContentView(popupView);
        classPopWindow.setWidth(android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        classPopWindow.setHeight(android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        classPopWindow.setAnimationStyle(Style.popWindowRightInOutStyle);
        classPopWindow.showAtLocation(anchorView, Gravity.RIGHT | Gravity.TOP,
                0, location[1] + anchorView.getHeight() + ((topBar.getHeight() - anchorView.getHeight()) / 2));
    }


    /**
     * Depends on classList and selectedDay, which onCreateView sets first. The radio group's
     * children must be ordered Monday to Sunday for selectedDay to check the right tab.
     */
    private void initViews() {
        topBar = (TopBar) rootView.findViewById(ViewIds.top_bar);
        topBar.setMode(1);
        topBar.getTilte().setText(StringIds.title_shortcut_curriculum);
        topBar.getRightBtn().setVisibility(View.GONE);
        topBar.getRightTextView().setVisibility(View.VISIBLE);
        topBar.getRightTextView().setText("选择班级");

        listView = (ListView) rootView.findViewById(ViewIds.data_listview);
        headerView = LayoutInflater.from(engine.getActivity()).inflate(LayoutRes.curriculum_listview_header, null);

        weekTabGroup = (RadioGroup) headerView.findViewById(ViewIds.week_tab_rg);
        ((RadioButton) weekTabGroup.getChildAt(selectedDay)).setChecked(true);

        //加入选择变化监听器
        weekTabGroup.setOnCheckedChangeListener(new ClassRadioCheckedListener(this));

        currentDayView = (TextView) headerView.findViewById(ViewIds.current_day_tv);
        // The label always shows today's date, not the selected tab's day, followed by the current
        // class name.
        String dateString = DateUtil2.format2(dateFormat, new Date());
        String className = "  " + classList.get(classIndex).className;
        dateString += className;
        currentDayView.setText(dateString);
        

        listView.addHeaderView(headerView);

        // The list starts with nine blank sections until loadCurriculum hands the adapter a real
        // day list.
        todayCourses = new ArrayList<String>(9);

        fillEmpty(todayCourses, 9);

        weekAdapter = new CurriculumListAdapter(engine.getActivity(), todayCourses);
        listView.setAdapter(weekAdapter);

        classAdapter = new ClassSelectAdapter(engine.getActivity());
    }

    //向空位置加空
    final void fillEmpty(List<String> courses, int length) {
        // Appends length new empty strings and leaves existing entries in place, so callers pass
        // an empty list to get exactly length items.
        for (int i = 0; i < length; i++) {
            courses.add(new String());
        }
    }

    /**
     * Both tables come from the same stored key through separate calls. With nothing stored, the
     * baseline becomes an empty list while the working table becomes seven days of nine blanks.
     * Because the two are then unequal, onBack sends this blank week for a teacher.
     */
    private void loadLocalCurriculum(long classId) {
        originalCurriculum = PreferenceUtils.getInstance().getCurriculumData(account.getUserId(), classId);
        curriculum = PreferenceUtils.getInstance().getCurriculumData(account.getUserId(), classId);

        if (originalCurriculum == null) {
            originalCurriculum = new ArrayList<List<String>>();
        }

        if (curriculum == null) {
            curriculum = new ArrayList<List<String>>();
            for (int i = 0; i < 7; i++) {
                List<String> dayCourses = new ArrayList<String>(9);
                fillEmpty(dayCourses, 9);
                curriculum.add(dayCourses);
            }
        }
        // The adapter receives the selected day's list object itself from curriculum.
        this.todayCourses = curriculum.get(selectedDay);

        weekAdapter.setCourses(todayCourses);
        weekAdapter.notifyDataSetChanged();
    }

    /**
     * The online path does not touch the display here; the list updates only when handleMessage
     * receives the reply.
     */
    private void loadCurriculum(long classId) {
        boolean connected = checkNetConnected(false);
        if (connected) { //从服务取得数据
            LogUtils2.logDebug("ZPC", "get data from service");
            requestCurriculum(classId);
        } else { //从本地取得数据
            LogUtils2.logDebug("ZPC", "get data from local");
            loadLocalCurriculum(classId);
        }
    }

    private void bindListeners() {
        topBar.getLeftBtn().setOnClickListener(new BackClickListener(this));

        topBar.getRightTextView().setOnClickListener(new ClassSelectClickListener(this));
    }

    /**
     * Encodes a timetable query for the given class and hands it to the service. Nothing is sent
     * if encoding returns null.
     */
    public void requestCurriculum(long classId) {
        LogUtils2.logWithTag("ZPC", "getCurriculumInfo() classId=" + classId);
        CourseTableQuery courseTableQuery = new CourseTableQuery();
        courseTableQuery.command = 4725;
        courseTableQuery.classID = classId;
        byte[] body = courseTableQuery.encode();
        if (body != null) {
            ServiceRequest request = new ServiceRequest(1,
                    0L, body);
            engine.sendToService(request);
        }
    }

    /**
     * Serialises the week as a JSON-style array of seven arrays of nine quoted strings, for
     * example [["Math","",...],[...],...]. It sends the table for the current classId field. Each
     * day list needs at least nine entries and curriculum at least seven days, or get throws;
     * extra entries are ignored.
     */
    public void syncCurriculum() {
        LogUtils2.logDebug("ZPC", "syncCurriculumWeekData");

        if (curriculum == null)
            return;

        StringBuffer courseBuff = new StringBuffer("");
        for (int day = 0; day < 7; day++) { //day
            if (day == 0)
                courseBuff.append("[");
            List<String> courses = curriculum.get(day);
            for (int j = 0; j < 9; j++) { //section
                if (j == 0) {
                    courseBuff.append("[");
                }
                // Backslashes are escaped before quotes. Reversing the order would double the
                // backslash added for each quote. For example, a"b\ becomes "a\"b\\".
                courseBuff.append("\"" + courses.get(j).replace("\\", "\\\\").replace("\"", "\\\"") + "\"");
                if (j == 8) {
                    courseBuff.append("]");
                } else
                    courseBuff.append(",");
            }
            if (day == 6)
                courseBuff.append("]");
            else
                courseBuff.append(",");
        }
        String data = courseBuff.toString();
        LogUtils2.logWithTag("ZPC", "syncCurriculumWeekData()= " + data);

        CourseTableUpdate courseTableUpdate = new CourseTableUpdate();
        courseTableUpdate.command = 4727;
        courseTableUpdate.classID = classId;
        courseTableUpdate.CourseTable = data;

        byte[] body = courseTableUpdate.encode();
        if (body != null) {
            ServiceRequest request = new ServiceRequest(1,
                    0L, body);
            engine.sendToService(request);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (!isAdded()) onBack();
        rootView = inflater.inflate(LayoutRes.curriculum, container, false);

        account = UserFileCache.getInstance().getUserSession();

        // Every element is later cast to ClassGroup in ClassSelectAdapter, so this list must hold
        // ClassGroup instances.
        classList = engine.isTeacher() ? ContactDao.getInstance().getClasses() : UserFileCache.getInstance().getUserSession().getClassItems();

        // An empty class list makes this get throw, so at least one class is required.
        classId = classList.get(classIndex).classId;

        //get the current day
        Calendar ca = Calendar.getInstance();
        ca.setTime(new Date());
        // DAY_OF_WEEK runs from Sunday=1 to Saturday=7. Subtracting 2 maps Monday to 0 and
        // Saturday to 5, and Sunday's -1 is wrapped to 6 below.
        selectedDay = ca.get(Calendar.DAY_OF_WEEK) - 2;

        if (selectedDay < 0)
            selectedDay = 6;

        // Order matters: initViews needs classList and selectedDay, bindListeners needs topBar,
        // and loadCurriculum needs weekAdapter from initViews.
        initViews();
        bindListeners();

        loadCurriculum(classId);

        context = engine.getActivity();
        return rootView;
    }

    @Override
    public void refresh(boolean showDialog) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onBack() {
        // Only teachers can push changes; everyone else just leaves the screen.
        if (!engine.isTeacher()) {
            super.onBack();
            return;
        }

        // Changes are sent only when the working table no longer equals the baseline. When
        // offline, a toast is shown and the edits are not sent, but the screen still closes.
        if (originalCurriculum != null && curriculum != null) {
            if (!originalCurriculum.equals(curriculum)) {
                boolean connected = checkNetConnected(false);
                if (connected) {
                    syncCurriculum();
                } else
                    Toast.makeText(engine.getActivity(), "网络不好，稍后再提", Toast.LENGTH_SHORT).show();
            }
        }
        super.onBack();
    }

    @Override
    public void handleMessage(Bundle bundle) {
        LogUtils2.logWithTag("ZPC", "CurriculumScreen handleMessage");
        // The progress indicator is cancelled for any incoming message, not only timetable
        // replies.
        cancelInProgress();
        final Bundle b = bundle;
        ProtocolMessage msg = (ProtocolMessage) b.get("pack");
        if (msg instanceof CourseTableQuery) {
            CourseTableQuery q = (CourseTableQuery) msg;
            // Uses the class id carried in the reply rather than the classId field. The table is
            // stored first and then read back, so preferences stay the single source for the
            // display.
            PreferenceUtils.getInstance().saveCurriculumData(account.getUserId(), q.CourseTable, q.classID);
            loadLocalCurriculum(q.classID);
        }
    }


    //popup windows 选择班级adapter
    public class ClassSelectAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        public int selectedIndex = 0;

        public ClassSelectAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        public void setSelectedIndex(int index) {
            this.selectedIndex = index;
        }

        @Override
        public int getCount() {
            return classList.size();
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
        public View getView(int position, View convertView, ViewGroup parent) {
            getItemViewType(position);
            RadioHolder holder;
            // Recycled rows reuse the holder stored in the view's tag, which avoids repeated
            // findViewById calls.
            if (convertView == null) {
                convertView = inflater.inflate(LayoutRes.title_list_popup_menu_item, null);
                holder = new RadioHolder();
                holder.radio = (RadioButton) convertView.findViewById(ViewIds.pop_menu_item_rb);
                holder.label = (TextView) convertView.findViewById(ViewIds.pop_menu_item_tv);
                convertView.setTag(holder);
            } else {
                holder = (RadioHolder) convertView.getTag();
            }

            ClassGroup group = (ClassGroup) classList.get(position);

            holder.label.setText(group.className);
            holder.radio.setChecked((selectedIndex == position) ? true : false);
            return convertView;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dismisses a visible popup so it does not stay on screen once the fragment is detached
        // from its activity.
        if (classPopWindow != null && classPopWindow.isShowing()) {
            classPopWindow.dismiss();
        }
    }

    @Override
    public void showInProgress(int message, boolean addDebugReceiver, boolean cancelable) {
        Context context = engine.getActivity();
        // Turns the string resource id into text and delegates to the String overload.
        String text = context.getString(message);
        this.showInProgress(text, addDebugReceiver, cancelable);
    }
}
