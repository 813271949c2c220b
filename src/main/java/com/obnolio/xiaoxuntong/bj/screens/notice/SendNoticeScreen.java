/*
 * Screen for composing and sending a notice or homework message to chosen classes and students;
 * the kind is set by the message_type argument read in onAttach. The draft text, recipient tree
 * and attached images live in the NoticeSession and ImageSelector singletons rather than in the
 * fragment. onPause saves the edit box into the session title. onResume restores that text,
 * rebuilds the recipient summary and adjusts the image list. sendMessage flattens the checked
 * recipient tree into class and member id lists, encodes a SendMessageRequest and hands it to the
 * engine; handleMessage takes the reply and, on success, resetInput clears the shared state and
 * leaves the screen.
 */
package com.obnolio.xiaoxuntong.bj.screens.notice;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obnolio.microschool.protocol.ProtocolMessage;
import com.obnolio.microschool.protocol.group.SendMessageRequest;
import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.StringIds;
import com.obnolio.xiaoxuntong.drawable.ViewIds;
import com.obnolio.xiaoxuntong.bj.config.Constants2;
import com.obnolio.xiaoxuntong.bj.contact.UserFileCache;
import com.obnolio.xiaoxuntong.bj.message.Setting;
import com.obnolio.xiaoxuntong.bj.notice.ImageSelector;
import com.obnolio.xiaoxuntong.bj.notice.NoticeNode;
import com.obnolio.xiaoxuntong.bj.notice.NoticeSession;
import com.obnolio.xiaoxuntong.bj.notice.adapter.NoticeImageAdapter;
import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.bj.service.ServiceRequest;
import com.obnolio.xiaoxuntong.bj.util.CommonUtil2;
import com.obnolio.xiaoxuntong.bj.util.LogUtils2;
import com.obnolio.xiaoxuntong.bj.util.MPermissionUtil;
import com.obnolio.xiaoxuntong.bj.util.PreferenceUtils;
import com.obnolio.xiaoxuntong.bj.util.StringUtils2;
import com.obnolio.xiaoxuntong.beijing.widget.MSEditText;
import com.obnolio.xiaoxuntong.beijing.widget.TopBar;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SendNoticeScreen extends BaseFragment {
    MSEditText contentEdit;
    private TopBar titleBar;
    private LinearLayout selectContactLayout;
    private GridView imageGrid;


    NoticeSession noticeManager;
    ImageSelector imagePicker = null;
    private View rootView;
    private NoticeImageAdapter imageAdapter;
    private SharedPreferences prefs;
    TextView selectedContactText;
    Context mContext;
    private int messageType;
    private TextView protocolLinkText;

    CheckBox agreeCheckBox;

    /**
     * Filled by collectSelection on each send: classIds holds whole classes and memberIds
     * individual students. Both are cleared first, so repeated sends do not pile up ids.
     */
    private ArrayList<Long> classIds = new ArrayList<>();
    private ArrayList<Long> memberIds = new ArrayList<>();
    BaseFragment hostScreen;

    /**
     * Shown by onBack when the draft still has text or extra images; what each button does is left
     * to the listener it is given.
     */
    public void confirmLeave() {
        String text = getString(StringIds.tip_dialog_confirm_back);
        AlertDialog alertDialog = new AlertDialog.Builder(
                getActivity()).setMessage(text)
                .setPositiveButton(StringIds.tip_dialog_confirm, new DiscardDialogListener(this))
                .setNegativeButton(StringIds.tip_dialog_cancel, new DialogDismissListener(this))
                .show();
    }


    /**
     * Pairs with hasClipboardText, which tells whether the clipboard holds text before this reads
     * it.
     */
    public String getClipboardText() {
        ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        CharSequence text = cmb.getText();
        return text.toString();
    }

    public boolean hasClipboardText() {
        ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        return cmb.hasText();
    }




    /**
     * Clears both the visible inputs and the shared singleton draft (picker images, session title,
     * index and node) before navigating back, so a later instance of this screen has nothing old
     * to restore in onResume. Called after a successful send and from onBack when the draft is
     * empty.
     */
    final void resetInput() {
        hideKeyboard();

        contentEdit.setText("");
        this.selectedContactText.setText("");

        imagePicker.clearData();
        noticeManager.setTitle("");
        noticeManager.setIndex(0);
        noticeManager.setNode(null);
        engine.goBack();
    }

    /**
     * Must run after initView, since every listener here is attached to a view looked up there;
     * onCreateView calls them in that order.
     */
    @Override
    protected void initEvent() {
        titleBar.getLeftBtn().setOnClickListener(new SendBackClickListener(this));

        titleBar.getRightBtn().setOnClickListener(new SendMessageClickListener(this));

        LogUtils2.logWarning("ZPC", "mEtContent.getText()=" + contentEdit.getText());
        contentEdit.setOnFocusChangeListener(new InputFocusListener(this));
        contentEdit.setListener(new TextInsertListener(this));
        contentEdit.setOnLongClickListener(new ClipboardLongClickListener(this));

        // The adapter is built from the picker's image list; later changes to the picker reach the
        // grid through notifyDataSetChanged in onResume and refresh.
        imageAdapter = new NoticeImageAdapter(mContext,
                imagePicker.getImages());
        imageGrid.setAdapter(imageAdapter);
        imageAdapter.setListener(new GalleryItemClickListener(this));

        selectContactLayout.setOnClickListener(new CameraClickListener2(this));

        protocolLinkText.setOnClickListener(new ReloadClickListener(this));


    }

    /**
     * Walks the two-level tree under the session node: each child is a class whose children are
     * students. A checked class of type 1 adds its checked students to memberIds, a checked class
     * of any other type adds its own id to classIds, and an unchecked class adds its checked
     * students. memberIds skips duplicates, classIds does not. Example: A checked (type 0), B
     * unchecked with s1 checked, and C checked (type 1) with s1 and s2 checked give classIds [A]
     * and memberIds [s1, s2].
     */
    private void collectSelection() {
        classIds.clear();
        memberIds.clear();
        // With no node in the session both lists stay empty, and a send still goes out with empty
        // receiver lists.
        if (noticeManager.getNode() != null) {
            List<NoticeNode> classAndStudent = noticeManager.getNode().getChildren();
            for (NoticeNode classNode : classAndStudent) {
                if (classNode.isChecked()) {
                    //the class is selected
                    int parentType = classNode.getType();
                    if (parentType == 1) {
                        List<NoticeNode> students = classNode.getChildren();
                        for (NoticeNode student : students) {
                            if (student.isChecked()) {
                                long studentUid = student.getId();
                                if (!memberIds.contains(studentUid)) {
                                    memberIds.add(student.getId());
                                }
                            }
                        }
                    } else {
                        classIds.add(classNode.getId());
                    }
                }
                // This second pass runs for every class but acts only on unchecked ones, since
                // checked classes were handled above.
                List<NoticeNode> students = classNode.getChildren();
                for (NoticeNode student : students) {
                    if (!classNode.isChecked() && student.isChecked()) {
                        long studentUid = student.getId();
                        if (!memberIds.contains(studentUid)) {
                            memberIds.add(student.getId());
                        }
                    }
                }
            }
        }
    }

    /**
     * The text sent is the session title, not the edit box read directly; onPause is what copies
     * the box into that title. Without network it only cancels progress and shows a toast;
     * otherwise the progress dialog opened here is closed by cancelInProgress in handleMessage.
     */
    final void sendMessage() {
        LogUtils2.logWarning("zzy", "sendMessage()");

        collectSelection();

        if (!CommonUtil2.isNetworkAvailable(engine.getActivity())) {
            handleCancelInProgress();
            Toast.makeText(engine.getActivity(), getString(StringIds.network_disable), Toast.LENGTH_SHORT).show();
        } else {
            showInProgress(StringIds.notice_msg_sending, true, true);
            Map<String, Object> receiver = new HashMap<String, Object>();
            receiver.put("classIds", classIds);
            receiver.put("members", memberIds);
            // Example: classIds [5] and members [7, 9] give {"classIds":[5],"members":[7,9]},
            // though a HashMap gives no fixed key order.
            String receiverIDs = new Gson().toJson(receiver);
            LogUtils2.logWarning("zzy", "receiver:" + receiverIDs);

            SendMessageRequest protocol = new SendMessageRequest();
            protocol.command = 24835;
            protocol.operateType = messageType;
            protocol.text = noticeManager.getTitle();
            protocol.image = imagePicker.getImageData();
            protocol.imageSuffixs = imagePicker.getNames();
            LogUtils2.logWarning("ZPC", "protocol.image = " + protocol.image + " protocol.imageSuffixs = " + protocol.imageSuffixs);
            protocol.receiverIDs = receiverIDs;

            byte[] protocolData = protocol.encode();
            // encode may return null, in which case no request is handed to the engine.
            if (protocolData != null) {
                long responseCode = 0L;
                ServiceRequest request = new ServiceRequest(1, responseCode, protocolData);
                engine.sendToService(request);
            }
        }
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) engine.getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(contentEdit.getWindowToken(), 0);
    }

    /**
     * Unlike hideKeyboard, this flips the soft keyboard's state; HIDE_NOT_ALWAYS limits when the
     * toggle may hide it.
     */
    final void toggleKeyboard() {
        InputMethodManager imm = (InputMethodManager) engine.getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Looks up every view from rootView, so onCreateView must inflate the layout before calling
     * this.
     */
    @Override
    protected void initView() {
        titleBar = (TopBar) rootView.findViewById(ViewIds.top_bar);
        contentEdit = (MSEditText) rootView.findViewById(ViewIds.msg_content_edittext);
        imageGrid = (GridView) rootView.findViewById(ViewIds.uploadImagesGv);
        selectContactLayout = (LinearLayout) rootView.findViewById(ViewIds.ll_select_contact);
        selectedContactText = (TextView) rootView.findViewById(ViewIds.notice_send_select_contact);
        agreeCheckBox = (CheckBox) rootView.findViewById(ViewIds.cb_safety_loophole_agree);
        protocolLinkText = (TextView) rootView.findViewById(ViewIds.tv_link_to_h5);

        // The right button gets wrap-content params aligned to the parent's right edge and is
        // relabelled as the send button.
        titleBar.setMode(1);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout
                .LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        titleBar.getRightBtn().setLayoutParams(layoutParams);
        titleBar.getRightBtn().setText(mContext.getString(StringIds.btn_send));
        // 1: notification, 2: homework
        if (messageType == 1) {
            // Types other than 1 and 2, such as the 0 that getInt returns when message_type is
            // absent, keep the layout's default title and hint.
            titleBar.getTilte().setText(StringIds.pop_menu_send_msg_notification);
            contentEdit.setHint("请输入通知内容...");
        } else if (messageType == 2) {
            titleBar.getTilte().setText(StringIds.title_msg_homework);
            contentEdit.setHint("请输入作业内容...");
        }

        // Starts empty; onResume later fills the box from the session title.
        contentEdit.setText("");

    }

    /*
     *  Explains why gallery access is needed before asking for it
     */
    final void requireGalleryPermissionsDialog() {

        // Cancel passes a null listener, so it only closes the dialog; the confirm listener
        // decides what follows.
        final Context host = engine.getActivity();
        AlertDialog alertDialog = new AlertDialog.Builder(host).setTitle(StringIds.tip)
                .setMessage(StringIds.gallery_permission_request_tip)
                .setPositiveButton(StringIds.confirm, new StoragePermissionDialogListener(this))
                .setNegativeButton(StringIds.cancel, null)
                .create();
        alertDialog.show();
    }

    /**
     * Shown by onRequestPermissionsResult when a request is denied but the system may still ask
     * again.
     */
    final void requireGalleryPermissionsDialogLater() {
        AlertDialog alertDialog = new AlertDialog.Builder(engine.getActivity()).setTitle(StringIds.tip)
                .setMessage(StringIds.gallery_permission_request_later_tip)
                .setPositiveButton(StringIds.confirm, new PermissionDialogClickListener(this))
                .setNegativeButton(StringIds.cancel, null)
                .create();
        alertDialog.show();
    }

    /**
     * Shown when at least one permission was denied with no rationale allowed, which means the
     * user chose not to be asked again.
     */
    final void requireGalleryPermissionsDialogPermanent() {
        final Context host = engine.getActivity();
        AlertDialog alertDialog = new AlertDialog.Builder(host).setTitle(StringIds.tip)
                .setMessage(StringIds.gallery_permission_request_permanent_denied_tip)
                .setPositiveButton(StringIds.confirm, new PermissionDialogConfirmListener(this))
                .setNegativeButton(StringIds.cancel, null)
                .create();
        alertDialog.show();
    }

    /**
     * Hands the engine a Setting whose value is the protocol URL, whose key is the agreement text
     * and which is disabled. The callback is set before screen 100 is shown.
     */
    final void addAgreementMessage() {
        Setting message = new Setting();
        message.value = Constants2.PROTOCOL_URL;
        message.key = this.getString(StringIds.safety_loophole_agree_and_protocol);
        message.enabled = false;
        engine.setMessageCallback(message);
        engine.showScreen(100);
    }

    /**
     * Reacts only to SendMessageRequest replies stored under the pack key and ignores other
     * packets. The progress dialog is closed either way. errorCode 0 shows a success toast and
     * resets the draft; any other code shows a failure toast and keeps the draft so it can be sent
     * again.
     */
    @Override
    public void handleMessage(Bundle message) {
        ProtocolMessage data = (ProtocolMessage) message.get("pack");
        if (data instanceof SendMessageRequest) {
            SendMessageRequest pro = (SendMessageRequest) data;
            LogUtils2.logWarning("zzy", "pro.errorCode=" + pro.errorCode + ", pro.errorInfo="
                    + pro.errorInfo);
            cancelInProgress();
            if (pro.errorCode == 0) {
                Toast.makeText(engine.getActivity(), "发布成功", Toast.LENGTH_SHORT).show();
                resetInput();
            } else {
                Toast.makeText(engine.getActivity(), "发布失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Request 100 is a camera capture whose file path was kept in photoPath; request 200 is a
     * gallery pick whose URI is resolved to a path. In either case the path goes into
     * engine.savedTag before screen 106 is shown.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils2.logWarning("zzy",
                "notice onActivityResult requestCode=" + requestCode);
        // 100: camera capture, 200: gallery pick
        if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK) {
                engine.savedTag = photoPath;
                engine.showScreen(106);
            } else if (resultCode == 0) {
                LogUtils2.logWarning("dcc", "get capture cancel");
            } else {
                LogUtils2.logErrorWithTag("dcc", "get capture error");
            }
        } else if (requestCode == 200) {
            // -1 is Activity.RESULT_OK and 0 is RESULT_CANCELED, so this branch covers a cancel
            // and any other failure.
            if (resultCode != -1) {
                if (resultCode == 0) {
                    LogUtils2.logWarning("dcc", "get pic cancel");
                } else {
                    LogUtils2.logErrorWithTag("dcc", "get pic error");
                }
            } else {
                Uri uri = data.getData();
                engine.savedTag = engine.resolveUriPath(uri);
                String tmpPath = engine.savedTag;
                if (tmpPath != null) {
                    // Picking an image already attached, matched by path, only shows a toast and
                    // does not open screen 106.
                    if (imagePicker.containsName(tmpPath)) {
                        Toast.makeText(
                                engine.getActivity(),
                                getString(StringIds.select_same_image_tip),
                                Toast.LENGTH_SHORT).show();

                    } else {
                        engine.showScreen(106);
                    }
                } else {
                    // A URI that cannot be resolved to a path gets an error dialog instead.
                    new AlertDialog.Builder(mContext)
                            .setTitle(StringIds.tip)
                            .setMessage(StringIds.pic_error)
                            .setPositiveButton(StringIds.confirm, null).show();
                }
            }

        }
    }

    /**
     * Reads message_type before onCreateView runs, so initView can choose the title and hint; the
     * fragment must be given arguments.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Bundle args = getArguments();
        messageType = args.getInt("message_type");
    }

    /**
     * Leaves at once only when the text is blank after whitespace is removed and the picker holds
     * at most one entry. For example, text of only spaces with one entry resets and goes back,
     * while any real text or a second entry asks for confirmation.
     */
    @Override
    public void onBack() {
        if (StringUtils2.removeWhitespace(contentEdit.getText().toString()).equals(
                "") && imagePicker.getImages().size() <= 1) {

            resetInput();

        } else {
            confirmLeave();
        }
    }

    /**
     * Inflates the layout and fetches the shared session and picker singletons before initView and
     * initEvent, which depend on them; prefs is the private "data" file that onPause writes to.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        hostScreen = this;
        rootView = inflater.inflate(LayoutRes.notice_send_normal_layout,
                container, false);
        mContext = rootView.getContext();
        noticeManager = NoticeSession.getInstance();
        imagePicker = ImageSelector.getInstance();
        prefs = mContext.getSharedPreferences("data", Context.MODE_PRIVATE);

        initView();
        initEvent();

        return rootView;
    }

    /**
     * Saves state only when the user session's getNeedLogin() is 0. photoPath goes to prefs under
     * "path" with a synchronous commit, and the edit box text becomes the session title, which
     * sendMessage sends and onResume restores.
     */
    @Override
    public void onPause() {
        if (UserFileCache.getInstance().getUserSession().getNeedLogin() == 0) {
            if (photoPath != null) {
                SharedPreferences.Editor edit = prefs.edit();
                LogUtils2.logWarning("dcc", "onPause: mPhotoPath 2"
                        + photoPath);
                edit.putString("path", photoPath);
                edit.commit();
            }
            noticeManager.setTitle(contentEdit.getText().toString());
        }
        super.onPause();
    }

    /**
     * Counts granted results and, among the denials, those where no rationale may be shown. If all
     * are granted, it clears the stored denial marker and opens the system image picker with
     * request 200, which onActivityResult handles. Otherwise it stores the denial time, with a #
     * suffix if any denial is permanent. Example: two permissions, one granted and one denied with
     * rationale still allowed, give 1 granted and 0 permanent, so the later dialog is shown.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // An interrupted request delivers empty arrays and is dropped, as a cancel.
        if (permissions.length == 0 || grantResults.length == 0) {
            return;
        }
        if (requestCode == MPermissionUtil.PermissionRequest.READ_WRITE_STORAGE.getRequestCode()) {
            int sizeGranted = 0;
            int sizeNotifyAgain = 0;
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    sizeGranted++;
                } else {
                    boolean showRequestPermission = ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permissions[i]);
                    if (!showRequestPermission) {
                        sizeNotifyAgain++;
                    }
                }
            }
            if (sizeGranted == permissions.length) {
                PreferenceUtils.getInstance().remove("send_notice_msg_gallery_permission");
                Intent mIntent = new Intent();
                mIntent.setType("image/*");
                mIntent.setAction("android.intent.action.GET_CONTENT");
                engine.startActivityForResult2(mIntent, 200);
            } else {
                // This plain timestamp is overwritten just below when any denial is permanent.
                PreferenceUtils.getInstance().put("send_notice_msg_gallery_permission", System.currentTimeMillis() + "");
                if (sizeNotifyAgain > 0) {
                    // "#" marks a permanent denial
                    PreferenceUtils.getInstance().put("send_notice_msg_gallery_permission", System.currentTimeMillis() + "" + "#");
                    requireGalleryPermissionsDialogPermanent();
                } else {
                    requireGalleryPermissionsDialogLater();
                }
            }
        }
    }

    /**
     * Restores the draft text from the session title and rebuilds the recipient summary. It lists
     * checked class names plus checked students of unchecked classes, each followed by a space.
     * This mirrors collectSelection, except that type 1 classes are shown by name but sent as
     * their students.
     */
    @Override
    public void onResume() {
        super.onResume();

        LogUtils2.logWarning("dcc", "onResume()");
        this.contentEdit.setText(this.noticeManager.getTitle());
        StringBuilder sb = new StringBuilder();
        if (NoticeSession.getInstance().getNode() != null) {
            List<NoticeNode> classList = NoticeSession.getInstance().getNode().getChildren();
            for (NoticeNode node : classList) {
                if (node.isChecked()) {
                    sb.append(node.getName());
                    sb.append(" ");
                }

                List<NoticeNode> studentList = node.getChildren();
                for (NoticeNode student : studentList) {
                    if (!node.isChecked() && student.isChecked()) {
                        sb.append(student.getName());
                        sb.append(" ");
                    }
                }
            }
        }
        LogUtils2.logDebug("ZPC", "sb.toString() = " + sb.toString());
        this.selectedContactText.setText(sb.toString());
        // Keeps the picker's list in range. With no unselected entry and fewer than 9 items, one
        // entry is added (8 becomes 9). With an unselected entry and exactly 10 items, the first
        // unselected one is removed (10 becomes 9).
        if (!imagePicker.hasUnselected() && imagePicker.getImages().size() < 9) {
            imagePicker.addImage();
        } else if (imagePicker.hasUnselected() && imagePicker.getImages().size() == 10) {
            imagePicker.removeFirstUnselected();
        }
        // imageAdapter is assigned only in initEvent, so it is null only if that has not run yet.
        if (null != imageAdapter) {
            imageAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Unlike onResume, this uses imageAdapter without a null check, so it must not be called
     * before initEvent.
     */
    @Override
    public void refresh(boolean forceRefresh) {
        imageAdapter.notifyDataSetChanged();
    }
}
