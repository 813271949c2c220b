/*
 * Lists same-class contacts, teachers for a teacher user and parents otherwise, sorted by pinyin
 * with letter section headers and a side letter index. onCreateView binds views and listeners,
 * loads the user's stored verify ids and sends one contact request. handleMessage takes the reply,
 * sorts it, builds or updates ContactAdapter and fills the letter index. engine.isTeacher() picks
 * both the request and whether later code reads teachers or parents, so the code relies on it
 * giving the same answer across these calls. A tapped row's position is kept in selectedIndex, and
 * later verify or contact replies update that row's friend state.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obnolio.microschool.protocol.ClassListResponse;
import com.obnolio.microschool.protocol.ParentContact;
import com.obnolio.microschool.protocol.ProtocolMessage;
import com.obnolio.microschool.protocol.SchoolTeachersResponse;
import com.obnolio.microschool.protocol.TeacherInfo;
import com.obnolio.microschool.protocol.VerifyRequest;
import com.obnolio.microschool.protocol.ContactRequest;
import com.obnolio.xiaoxuntong.drawable.DimenIds;
import com.obnolio.xiaoxuntong.drawable.DrawableIds;
import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.MSApplication;
import com.obnolio.xiaoxuntong.drawable.StringIds;
import com.obnolio.xiaoxuntong.drawable.ViewIds;
import com.obnolio.xiaoxuntong.bj.contact.ContactCache;
import com.obnolio.xiaoxuntong.bj.contact.Contact;
import com.obnolio.xiaoxuntong.bj.contact.ProtocolContact;
import com.obnolio.xiaoxuntong.bj.contact.UserFileCache;
import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.bj.service.ServiceRequest;
import com.obnolio.xiaoxuntong.bj.util.LogUtils2;
import com.obnolio.xiaoxuntong.bj.util.PreferenceUtils;
import com.obnolio.xiaoxuntong.bj.util.StringUtils2;
import com.obnolio.xiaoxuntong.beijing.widget.MyLetterListView;
import com.obnolio.xiaoxuntong.beijing.widget.TopBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

/**
 * 同行联系人屏幕
 */
public class SameClassContactScreen extends BaseFragment implements AdapterView.OnItemClickListener {

    private TopBar topBar;
    private ListView listView;
    MyLetterListView letterListView;

    /**
     * Both lists stay null until handleMessage stores a sorted reply; the adapter, letter index,
     * click handlers and refresh read whichever one matches engine.isTeacher().
     */
    private List<TeacherInfo> teachers = null;
    private List<ParentContact> parents = null;
    private Context context;
    /**
     * Created on the first contact reply and afterwards reused through setItems; the wildcard is
     * needed because its element type depends on the user's role.
     */
    ContactAdapter<?> adapter;
    /**
     * filteredList holds the result of the last applyFilter; sourceList is the unfiltered reply
     * list that filterContacts searches.
     */
    List filteredList = null;
    List sourceList;
    EditText searchBar;
    Button clearButton;
    TextView noResultText;
    /**
     * Starts at 44, but ContactAdapter's constructor overwrites it with the pixel size of the
     * forum avatar dimension, and that value sizes every Glide avatar request.
     */
    private int avatarSize = 44;
    private ContactCache contactManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contactManager = ContactCache.getInstance();
        View view = inflater.inflate(LayoutRes.contact_list, container, false);
        view.setBackgroundColor(Color.WHITE);
        context = engine.getActivity();
        // Created here because applyFilter clears filteredList before it fills it, so the list
        // must already exist.
        filteredList = new ArrayList();
        bindViews(view);
        bindListeners();
        loadVerifyIds();
        // The request is sent last, after views and listeners exist, because handleMessage uses
        // listView and letterListView when the reply arrives.
        requestContacts();
        return view;
    }

    private void bindViews(View view) {
        topBar = (TopBar) view.findViewById(ViewIds.top_bar);
        listView = (ListView) view.findViewById(ViewIds.contact_group_list);
        letterListView = (MyLetterListView) view.findViewById(ViewIds.letter_list_view);
        // The search area is shown and its text reset to empty, while the clear button starts
        // hidden until there is text to clear.
        view.findViewById(ViewIds.contact_search_area).setVisibility(View.VISIBLE);
        view.findViewById(ViewIds.search_clear_btn).setVisibility(View.GONE);
        topBar.setMode(1);
        topBar.getTilte().setText(StringIds.sameclass);
        topBar.getRightBtn().setVisibility(View.GONE);
        searchBar = (EditText) view.findViewById(ViewIds.contact_search_bar);
        searchBar.setText("");
        clearButton = (Button) view.findViewById(ViewIds.search_clear_btn);
        clearButton.setVisibility(View.GONE);
        noResultText = (TextView) view.findViewById(ViewIds.no_search_result_tv);
    }

    private Toast toast = null;

    private void bindListeners() {
        topBar.getLeftBtn().setOnClickListener(new EngineRetryClickListener3(this));
        letterListView.setOnTouchingLetterChangedListener(new LetterChangedListener());
        // The letter index stays hidden until handleMessage has filled it from a contact reply, so
        // no letter can be touched before the adapter exists.
        letterListView.setVisibility(View.GONE);
        searchBar.addTextChangedListener(new FilterTextWatcher(this));
        clearButton.setOnClickListener(new ClearClickListener(this));
    }

    private String verifyIds;
    private StringBuffer verifyBuffer = null;

    /**
     * Reads the verify ids saved for the signed-in user's id. verifyBuffer starts from them, or
     * empty when none are stored, so it is never null after this call.
     */
    private void loadVerifyIds() {
        long userID = UserFileCache.getInstance().getUserSession().getUserId();
        verifyIds = PreferenceUtils.getInstance().getVerifyIds(userID);
        if (verifyIds != null) {
            verifyBuffer = new StringBuffer(verifyIds);
        } else {
            verifyBuffer = new StringBuffer();
        }
    }

    /**
     * A teacher asks for the teachers of school engine.pendingId, and anyone else asks for the
     * parents of class engine.pendingIdBack. Both go out as a ServiceRequest built from 1, 0 and
     * the encoded protocol object. handleMessage handles replies of these same two types.
     */
    private void requestContacts() {
        ServiceRequest pack = null;
        if (engine.isTeacher()) {
            SchoolTeachersResponse schoolTeachersRequest = new SchoolTeachersResponse();
            schoolTeachersRequest.command = 4711;
            schoolTeachersRequest.schoolId = engine.pendingId;
            LogUtils2.logError("ContactSameClassScreen sentPack schoolId=" + engine.pendingId);
            pack = new ServiceRequest(1, 0, schoolTeachersRequest.encode());
            engine.sendToService(pack);
        } else {
            ClassListResponse parentRequest = new ClassListResponse();
            parentRequest.command = 4713;
            parentRequest.classId = engine.pendingIdBack;
            pack = new ServiceRequest(1, 0, parentRequest.encode());
            engine.sendToService(pack);
        }

    }

    /**
     * Position of the last tapped row, set by onItemClick. Verify and contact replies change the
     * friend state of the entry at this index, so the list must not be reordered or replaced
     * between the tap and the reply.
     */
    private int selectedIndex;

    @Override
    public void handleMessage(Bundle msg) {
        // The bundle must carry a ProtocolMessage under "pack". A nonzero errorCode falls through
        // with nothing changed and the progress state left as it is.
        ProtocolMessage request = (ProtocolMessage) msg.get("pack");
        if (request.errorCode == 0) {
            if (request instanceof SchoolTeachersResponse) {
                SchoolTeachersResponse result = (SchoolTeachersResponse) request;
                TeacherNameComparator comp = new TeacherNameComparator();
                // Sorted before storing so that section headers, the letter index and
                // positionForLetter, which all scan in list order, see entries grouped by first
                // pinyin letter.
                Collections.sort(result.teachers, comp);
                teachers = result.teachers;
                if (adapter == null) {
                    adapter = new ContactAdapter<TeacherInfo>(context, teachers);
                } else {
                    ((ContactAdapter<TeacherInfo>) adapter).setItems(teachers);
                }
                // Kept as the search source for filterContacts.
                sourceList = result.teachers;
            } else if (request instanceof VerifyRequest) {
                VerifyRequest verify = (VerifyRequest) request;
                if (verify.errorCode == 0) {
                    // Marks the tapped row: state 1 when the entry has no friendCheckFlag, 3 when
                    // it has one. The row is then redrawn through notifyDataSetChanged.
                    if (engine.isTeacher()) {
                        if (!teachers.get(selectedIndex).friendCheckFlag) {//判断这个人的申请状态
                            teachers.get(selectedIndex).friendstate = 1;
                        } else {
                            teachers.get(selectedIndex).friendstate = 3;// 审核中
                        }
                    } else {
                        if (!parents.get(selectedIndex).friendCheckFlag) {
                            parents.get(selectedIndex).parentFriendState = 1;
                        } else {
                            parents.get(selectedIndex).parentFriendState = 3;
                        }
                    }
                    adapter.notifyDataSetChanged();
                    cancelInProgress();
                    // Returns before the shared rebind below, so a verify reply keeps the current
                    // adapter binding and letter index.
                    return;
                } else {
                    return;
                }
            } else if (request instanceof ClassListResponse) {
                ClassListResponse result = (ClassListResponse) request;
                ParentNameComparator comp = new ParentNameComparator();
                Collections.sort(result.parents, comp);
                parents = result.parents;
                if (adapter == null) {
                    adapter = new ContactAdapter<ParentContact>(context, parents);
                } else {
                    ((ContactAdapter<ParentContact>) adapter).setItems(parents);
                }
                sourceList = result.parents;
                listView.setAdapter(adapter);
                listView.setOnItemClickListener(this);
            } else {
                // Reply types other than the three handled here are ignored.
                return;
            }
            // Shared tail for both contact-list replies: binds the adapter, fills the letter index
            // from the current role's list, shows it, hooks row clicks and drops the progress
            // state.
            listView.setAdapter(adapter);
            letterListView.setLetter(adapter.getSectionLetters());
            letterListView.setVisibility(View.VISIBLE);
            listView.setOnItemClickListener(this);
            cancelInProgress();
        }

    }


    /**
     * Adapter over TeacherInfo or ParentContact rows; getView checks each item's runtime type.
     * getSectionLetters and positionForLetter ignore items and read the outer teachers or parents
     * list by role, so items must be that same list for the positions they return to match rows.
     */
    public class ContactAdapter<T> extends BaseAdapter {


        private List<T> items = null;
        private boolean sectionEnabled;

        public ContactAdapter(Context context, List<T> items) {
            inflater = LayoutInflater.from(context);
            avatarSize = context.getResources().getDimensionPixelSize(DimenIds.forum_avatar_thumb_dimen);
            this.items = items;
        }

        public List<T> getItems() {
            return items;
        }

        public void setItems(List<T> items) {
            this.items = items;
        }

        public void setSectionEnabled(boolean sectionEnabled) {
            this.sectionEnabled = sectionEnabled;
        }

        long myUserId = UserFileCache.getInstance().getUserSession().getUserId();

        /**
         * Builds the index letters in order of first appearance: each entry's first pinyin
         * character is upper-cased in the default locale, and all leading digits collapse into one
         * "#". Empty pinyin is skipped. Example: sorted pinyin 1ab, chen, Chu, li gives #, C, L.
         * The teacher branch needs every entry and its pinyin to be non-null; the parent branch
         * skips null ones.
         */
        public Vector<String> getSectionLetters() {
            Vector<String> sectionLetters = new Vector<String>();
            if (engine.isTeacher()) {
                for (TeacherInfo teacher : teachers) {
                    if (teacher.pingyin.length() >= 1) {
                        String pingyin = teacher.pingyin.substring(0, 1).toUpperCase(Locale.getDefault());
                        if (Character.isDigit(pingyin.charAt(0))) {
                            if (!sectionLetters.contains("#")) {
                                sectionLetters.add("#");
                            }
                        } else if (!sectionLetters.contains(pingyin)) {
                            sectionLetters.add(pingyin);
                        }
                    }
                }
            } else {
                for (ParentContact parent : parents) {
                    if (parent != null
                            && parent.pingyin != null
                            && parent.pingyin.length() >= 1) {
                        String pingyin = parent.pingyin.substring(0, 1).toUpperCase(Locale.getDefault());
                        if (Character.isDigit(pingyin.charAt(0))) {
                            if (!sectionLetters.contains("#")) {
                                sectionLetters.add("#");
                            }
                        } else if (!sectionLetters.contains(pingyin)) {
                            sectionLetters.add(pingyin);
                        }
                    }
                }
            }
            return sectionLetters;
        }

        /**
         * Returns the list index of the first entry whose first pinyin character equals letter
         * ignoring case, or, for "#", the first entry that starts with a digit. It returns -1 when
         * nothing matches. Example: for 1ab, chen, li, letter L gives 2 and # gives 0.
         */
        public int positionForLetter(String letter) {
            boolean isGetDigit = false;
            if (engine.isTeacher()) {
                for (TeacherInfo teacher : teachers) {
                    if (teacher != null
                            && teacher.pingyin != null
                            && teacher.pingyin.length() >= 1) {
                        String pin = teacher.pingyin.substring(0, 1);
                        if ("#".equalsIgnoreCase(letter) && Character.isDigit(pin.charAt(0))) {
                            isGetDigit = true;
                        }
                        if (pin.equalsIgnoreCase(letter) || isGetDigit) {
                            return teachers.indexOf(teacher);
                        }

                    }
                }

            } else {

                for (ParentContact parent : parents) {
                    if (parent != null
                            && parent.pingyin != null
                            && parent.pingyin.length() >= 1) {
                        String pin = parent.pingyin.substring(0, 1);
                        if ("#".equalsIgnoreCase(letter) && Character.isDigit(pin.charAt(0))) {
                            isGetDigit = true;
                        }
                        if (pin.equalsIgnoreCase(letter) || isGetDigit) {
                            return parents.indexOf(parent);
                        }
                    }
                }

            }
            return -1;
        }


        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        private LayoutInflater inflater;

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Reuses the row's ChatHolder through the view tag, fills the name and a centre-cropped
         * avatar of avatarSize pixels with a default placeholder, then decides the section header
         * by comparing the row with the previous item.
         */
        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ChatHolder holder;
            Object o;
            if (view == null) {
                holder = new ChatHolder();
                view = inflater.inflate(LayoutRes.same_class_contact_list_item, parent, false);
                holder.name = (TextView) view.findViewById(ViewIds.contact_name);
                holder.time = (TextView) view.findViewById(ViewIds.alpha);
                holder.preview = (TextView) view.findViewById(ViewIds.contact_signature);
                holder.layout = (LinearLayout) view.findViewById(ViewIds.list_title);
                holder.avatar = (ImageView) view.findViewById(ViewIds.contact_avatar);
                view.setTag(holder);
            } else {
                holder = (ChatHolder) view.getTag();
            }
            Object current = items.get(position);
            if (current instanceof TeacherInfo) {
                TeacherInfo user = (TeacherInfo) current;
                if (user == null) {
                    return view;
                }
                holder.name.setText(user.username);
                RequestBuilder<Drawable> requestBuilder = Glide.with(MSApplication.getInstance())
                        .load(user.avatarURL)
                        .centerCrop()
                        .override(avatarSize, avatarSize)
                        .placeholder(DrawableIds.avatar_default_mid);
                requestBuilder.into(holder.avatar);
                // The first row always shows its header; every other row is compared with the row
                // above it. Each path sets the header visibility explicitly because recycled rows
                // can arrive with it shown or hidden.
                if (position > 0) {
                    o = items.get(position - 1);
                } else {
                    o = null;
                }
                if (o == null) {
                    holder.layout.setVisibility(View.VISIBLE);
                    String cur = StringUtils2.capitalizeFirst(user.pingyin);
                    // A leading digit is shown as "#" so the header matches the letter index.
                    if (Character.isDigit(cur.charAt(0))) {
                        holder.time.setText("#");
                    } else {
                        holder.time.setText(cur);
                    }
                    return view;
                }
                TeacherInfo last = (TeacherInfo) o;
                String cur = StringUtils2.capitalizeFirst(user.pingyin);
                String lastFLetter = StringUtils2.capitalizeFirst(last.pingyin);
                bindSectionTitle(cur, lastFLetter, holder);

            } else {
                // Items of any other type return the row without filling it.
                if (!(current instanceof ParentContact)) {
                    return view;
                }
                ParentContact user = (ParentContact) current;
                if (user != null) {
                    holder.name.setText(user.parentName);
                    RequestBuilder<Drawable> requestBuilder = Glide.with(MSApplication.getInstance())
                            .load(user.parentAvatarURL)
                            .centerCrop()
                            .override(avatarSize, avatarSize)
                            .placeholder(DrawableIds.avatar_default_mid);
                    requestBuilder.into(holder.avatar);

                }
                // Same header rule as the teacher branch, applied to parent pinyin.
                if (position > 0) {
                    o = items.get(position - 1);
                } else {
                    o = null;
                }
                if (o == null) {
                    holder.layout.setVisibility(View.VISIBLE);
                    String cur = StringUtils2.capitalizeFirst(user.pingyin);
                    if (Character.isDigit(cur.charAt(0))) {
                        holder.time.setText("#");
                    } else {
                        holder.time.setText(cur);
                    }
                    return view;
                }

                ParentContact last = (ParentContact) o;
                String cur = StringUtils2.capitalizeFirst(user.pingyin);
                String lastFLetter = StringUtils2.capitalizeFirst(last.pingyin);
                bindSectionTitle(cur, lastFLetter, holder);
            }

            return view;
        }

        /**
         * Hides the header when the two strings are equal ignoring case or when both start with a
         * digit. A digit-led row after a letter-led one shows "#", and any other change shows cur.
         * Example: after 1ab, chen shows the header with cur; after chen, 2x shows "#".
         */
        private void bindSectionTitle(String cur, String lastFLetter,
                                      ChatHolder holder) {

            if (cur.compareToIgnoreCase(lastFLetter) == 0) {
                holder.layout.setVisibility(View.GONE);
            } else {
                if (Character.isDigit(lastFLetter.charAt(0)) && Character.isDigit(cur.charAt(0))) {
                    holder.layout.setVisibility(View.GONE);
                } else if (!Character.isDigit(lastFLetter.charAt(0)) && Character.isDigit(cur.charAt(0))) {
                    holder.layout.setVisibility(View.VISIBLE);
                    holder.time.setText("#");
                } else {
                    holder.layout.setVisibility(View.VISIBLE);
                    holder.time.setText(cur);
                }

            }
        }
    }

    /**
     * Orders entries by pinyin upper-cased in the default locale, comparing character codes one at
     * a time and putting the shorter string first when one is a prefix of the other. Null entries
     * or null pinyin compare as equal to anything. Example: li against LIU has equal L and I, so
     * the shorter li sorts first and the result is -1.
     */
    public class TeacherNameComparator implements Comparator<TeacherInfo> {

        @Override
        public int compare(TeacherInfo lhs, TeacherInfo rhs) {
            if (lhs != null && rhs != null) {
                if (lhs.pingyin != null && rhs.pingyin != null) {
                    char[] leftArr = lhs.pingyin.toUpperCase(Locale.getDefault()).toCharArray();
                    char[] rightArr = rhs.pingyin.toUpperCase(Locale.getDefault()).toCharArray();
                    int len = Math.min(leftArr.length, rightArr.length);
                    for (int i = 0; i < len; i++) {
                        if (leftArr[i] < rightArr[i]) {
                            return -1;
                        }
                        if (leftArr[i] > rightArr[i]) {
                            return 1;
                        }
                    }
                    if (leftArr.length < rightArr.length) {
                        return -1;
                    } else if (leftArr.length > rightArr.length) {
                        return 1;
                    }
                }
            }
            return 0;
        }

    }

    /**
     * Same ordering as TeacherNameComparator, applied to parent pinyin.
     */
    public class ParentNameComparator implements Comparator<ParentContact> {

        @Override
        public int compare(ParentContact lhs, ParentContact rhs) {
            if (lhs != null && rhs != null) {
                if (lhs.pingyin != null && rhs.pingyin != null) {
                    char[] leftArr = lhs.pingyin.toUpperCase(Locale.getDefault()).toCharArray();
                    char[] rightArr = rhs.pingyin.toUpperCase(Locale.getDefault()).toCharArray();
                    int len = Math.min(leftArr.length, rightArr.length);
                    for (int i = 0; i < len; i++) {
                        if (leftArr[i] < rightArr[i]) {
                            return -1;
                        }
                        if (leftArr[i] > rightArr[i]) {
                            return 1;
                        }
                    }
                    if (leftArr.length < rightArr.length) {
                        return -1;
                    } else if (leftArr.length > rightArr.length) {
                        return 1;
                    }
                }
            }
            return 0;
        }

    }

    /**
     * Scrolls the list to the first row for the touched letter and does nothing on -1. It uses
     * adapter without a null check; the adapter exists by the time the letter index becomes
     * visible.
     */
    public class LetterChangedListener implements MyLetterListView.OnLetterChangedListener {
        @Override
        public void onTouchingLetterChanged(String letter) {
            int position = adapter.positionForLetter(letter);
            if (position != -1) {
                listView.setSelection(position);
            }
        }
    }

    /**
     * Empties filteredList, then, for a non-empty filter, replaces it with a new list from
     * filterContacts. Anyone still holding the old reference is left with an empty list.
     */
    public void applyFilter(String filter) {
        filteredList.clear();
        if (filter != null && !filter.equals("")) {
            filteredList = filterContacts(filter);
        }
    }

    /**
     * Matches filter as a case-sensitive substring of each entry's pinyin or display name
     * (username for teachers, parentName for parents). Entries with either field null are skipped,
     * and a null or empty sourceList gives an empty result. Example: filter li matches pinyin
     * lihua but not Lihua.
     */
    public List filterContacts(String filter) {
        List result = new ArrayList();
        if (sourceList != null && sourceList.size() > 0) {
            if (engine.isTeacher()) {
                for (Object tmp : sourceList) {
                    TeacherInfo contact = (TeacherInfo) tmp;
                    if (contact == null) {
                        continue;
                    }
                    if (contact.pingyin == null || contact.username == null) {
                        continue;
                    }
                    int ifPingyin = contact.pingyin.indexOf(filter);
                    int ifLongNo = contact.username.indexOf(filter);
                    if (ifPingyin >= 0 || ifLongNo >= 0) {
                        result.add(tmp);
                    }
                }
            } else {
                for (Object tmp : sourceList) {
                    ParentContact contact = (ParentContact) tmp;
                    if (contact == null) {
                        continue;
                    }
                    if (contact.pingyin == null || contact.parentName == null) {
                        continue;
                    }
                    int ifPingyin = contact.pingyin.indexOf(filter);
                    int ifLongNo = contact.parentName.indexOf(filter);
                    if (ifPingyin >= 0 || ifLongNo >= 0) {
                        result.add(tmp);
                    }
                }
            }
        }
        return result;
    }

    @Override
    public void refresh(boolean fromNotification) {

    }

    /**
     * Expects a Bundle whose "pack" is a ContactRequest. On errorCode 0 it sets the tapped row's
     * friend state to 1, redraws the list and drops progress; a null pack or a nonzero errorCode
     * leaves everything unchanged.
     */
    @Override
    public void refresh(boolean show, Object arg) {
        Bundle data = (Bundle) arg;
        LogUtils2.logWarning("yd", "refresh");
        ContactRequest result = (ContactRequest) data.get("pack");
        if (result != null && result.errorCode == 0) {
            if (result instanceof ContactRequest) {
                if (engine.isTeacher()) {
                    teachers.get(selectedIndex).friendstate = 1;
                } else {
                    parents.get(selectedIndex).parentFriendState = 1;
                }
                adapter.notifyDataSetChanged();
                cancelInProgress();
            } else {
                return;
            }
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {


    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Stored first so that later verify or contact replies can find this row; the items come
        // from the clicked ListView's own adapter.
        selectedIndex = position;
        List list = ((ContactAdapter) parent.getAdapter()).getItems();
        if (adapter == null) {
            return;
        }
        Contact contact = null;
        if (engine.isTeacher()) {
            TeacherInfo source = (TeacherInfo) list.get(position);
            contact = ContactCache.getInstance().getContact(source.userId);
            // The cached contact is used only when one exists for the id and the row's friend
            // state is nonzero; otherwise the row itself is wrapped in a ProtocolContact.
            if (contact == null
                    || source.friendstate == 0) {
                contact = new ProtocolContact(source);
            }
        } else {
            ParentContact parent1 = (ParentContact) list.get(position);
            contact = ContactCache.getInstance().getContact(parent1.parentID);
            if (contact == null
                    || parent1.parentFriendState == 0) {
                contact = new ProtocolContact(parent1);
            }
        }
        // The chosen contact is handed over through ContactCache before the engine switches to
        // screen 7.
        ContactCache.getInstance().setPendingContact(contact);
        engine.showScreen(7);
    }
}
