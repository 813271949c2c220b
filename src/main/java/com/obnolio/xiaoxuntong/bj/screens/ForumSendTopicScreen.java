/*
 * Composes a forum post from text and a grid of images and publishes it to one or more chosen
 * forums. onCreateView wires the views, rebuilds the forum choice and calls initData, which
 * requests the forum list from the service and shows the stored forums meanwhile. Replies arrive
 * through handleMessage. Sending goes through uploadAndPublish, which counts one pending reply per
 * selected forum and passes each forum's index to a sensitive-content check. Each success reply
 * lowers the count, and when it reaches zero the screen closes. Draft text and images live in the
 * shared ImageBatch, which is saved on pause and restored on resume.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.obnolio.microschool.protocol.ForumListResponse;
import com.obnolio.microschool.protocol.PostTopicRequest;
import com.obnolio.microschool.protocol.ProtocolMessage;
import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.StringIds;
import com.obnolio.xiaoxuntong.drawable.ViewIds;
import com.obnolio.xiaoxuntong.bj.forum.ForumDao;
import com.obnolio.xiaoxuntong.bj.forum.ImageBatch;
import com.obnolio.xiaoxuntong.bj.forum.adapter.PublishPhotoAdapter;
import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.bj.service.ServiceRequest;
import com.obnolio.xiaoxuntong.bj.util.CommonUtil2;
import com.obnolio.xiaoxuntong.bj.util.LogUtils2;
import com.obnolio.xiaoxuntong.bj.util.PreferenceUtils;
import com.obnolio.xiaoxuntong.bj.util.SensitiveContentChecker;
import com.obnolio.xiaoxuntong.bj.util.StringUtils2;
import com.obnolio.xiaoxuntong.beijing.widget.MSEditText;
import com.obnolio.xiaoxuntong.beijing.widget.TopBar;

import java.util.ArrayList;
import java.util.List;

public class ForumSendTopicScreen extends BaseFragment {
    private ForumDao forumData;
    private SharedPreferences preferences;
    private LinearLayout selectForumLayout;
    private TextView selectedForumName;
    private ImageView selectArrow;
    /**
     * Forum ids to post to, rebuilt by updateSelectedForums from the engine's chosen positions;
     * uploadAndPublish starts one check per entry.
     */
    List<Long> selectedForumIds;
    private GridView imageGridView = null;
    private PublishPhotoAdapter imageAdapter = null;
    /**
     * Created on first use by showUploadWindow and reused after that; dismissPopupWindow closes it
     * only while it is showing.
     */
    PopupWindow uploadPopupWindow = null;
    private View uploadPopupView = null;
    MSEditText contentEditText = null;
    /**
     * Shared image batch from ImageBatch.getInstance; besides the images it carries the draft text
     * from onPause to onResume through its batch tag.
     */
    ImageBatch photoManager = null;
    /**
     * Success replies still awaited: reset and counted in uploadAndPublish, lowered by one for
     * each success in handleMessage.
     */
    private int pendingUploadCount = 0;
    private PopupWindow secondaryPopupWindow = null;
    private View secondaryPopupView = null;
    private int selectedIndex = -1;

    public ForumSendTopicScreen() {
        PreferenceUtils.getInstance().setIsFloatForum(true);
    }

    /**
     * Builds one post request for forumId from the current text plus the batch's image data and
     * remote suffixes, and sends it to the service as a ServiceRequest; a null encoding sends
     * nothing.
     */
    final void publishTopic(long forumId) {
        LogUtils2.logWarning("dcc", "pubishTopic()");
        PostTopicRequest postTopicRequest = new PostTopicRequest();
        postTopicRequest.command = 16645;
        postTopicRequest.forumId = forumId;
        postTopicRequest.text = this.contentEditText.getText().toString();
        postTopicRequest.image = this.photoManager.getImageDataArray();
        postTopicRequest.imageSuffixs = this.photoManager.getRemoteUrls();
        postTopicRequest.type = 1;
        byte[] encodedData = postTopicRequest.encode();
        if (encodedData != null) {
            this.engine.sendToService(new ServiceRequest(1, 0L, encodedData));
        }
    }

    /**
     * When reload is true, forums are re-read from storage before the choice is rebuilt; when
     * initIfEmpty is true and no forums are known, initData is called to request them.
     */
    private void loadForumData(boolean reload, boolean initIfEmpty) {
        if (reload) {
            this.forumData.loadForums();
        }
        updateSelectedForums();
        if (this.forumData.getForums().size() == 0 && initIfEmpty) {
            initData();
        }
    }

    final void dismissPopupWindow() {
        if (this.uploadPopupWindow != null && this.uploadPopupWindow.isShowing()) {
            this.uploadPopupWindow.dismiss();
        }
    }

    /**
     * Clears the draft text, the shared images and the engine's chosen positions before showing
     * screen 2, so the next visit starts empty.
     */
    final void closeScreen() {
        LogUtils2.logWarning("itper", "close ForumSendScreen");
        dismissPopupWindow();
        this.contentEditText.setText("");
        this.photoManager.clearData();
        this.engine.selectedForumIds.clear();
        this.engine.showScreen(2);
    }

    /**
     * With no network only a toast is shown. Otherwise progress is shown, and the count is reset
     * and raised once per selected forum before that forum's check starts. For example, three
     * forums raise it to 3, so handleMessage needs three success replies to close the screen.
     */
    final void uploadAndPublish() {
        if (CommonUtil2.isNetworkAvailable(this.engine.getActivity())) {
            showInProgress(StringIds.data_publishing, true, true);
            this.pendingUploadCount = 0;
            for (int i = 0; i < this.selectedForumIds.size(); i++) {
                this.pendingUploadCount++;
                SensitiveContentChecker.checkSensitiveContent(this.contentEditText.getText().toString(), new SensitiveCheckCallback(this, i));
            }
            return;
        }
        Toast.makeText(this.engine.getActivity(), getString(StringIds.network_disable), Toast.LENGTH_SHORT).show();
    }

    /**
     * Sends the forum-list command; the reply comes back to handleMessage as a ForumListResponse.
     */
    private void requestForumList() {
        LogUtils2.logWarning("dcc", "getForumList()");
        ProtocolMessage forumListResponse = new ForumListResponse();
        forumListResponse.command = 16641;
        byte[] encodedData = forumListResponse.encode();
        if (encodedData != null) {
            this.engine.sendToService(new ServiceRequest(1, 0L, encodedData));
        }
    }

    final void hideKeyboard() {
        ((InputMethodManager) this.engine.getActivity().getSystemService("input_method")).hideSoftInputFromWindow(this.contentEditText.getWindowToken(), 0);
    }

    /**
     * Rebuilds selectedForumIds from scratch. With exactly one forum, it is auto-selected, the
     * chooser is made unclickable and the arrow is hidden. Otherwise engine.selectedForumIds are read as
     * positions in getForums().
     */
    private void updateSelectedForums() {
        this.selectedForumIds.clear();
        String selectedForums = "";
        if (this.forumData.getForums().size() == 1) {
            this.selectForumLayout.setClickable(false);
            selectedForums = this.forumData.getForums().get(0).getForumName();
            this.selectedForumIds.add(Long.valueOf(this.forumData.getForums().get(0).getForumId()));
            this.selectArrow.setVisibility(View.GONE);
        } else {
            this.selectForumLayout.setClickable(true);
            // Each stored position indexes getForums(), and names and ids are added in the same
            // order. For example, positions [2, 0] over forums A, B, C give the label "C, A", with
            // a comma only between names.
            for (int i = 0; i < this.engine.selectedForumIds.size(); i++) {
                selectedForums = selectedForums + this.forumData.getForums().get(this.engine.selectedForumIds.get(i).intValue()).getForumName();
                if (i != this.engine.selectedForumIds.size() - 1) {
                    selectedForums = selectedForums + ", ";
                }
                this.selectedForumIds.add(Long.valueOf(this.forumData.getForums().get(this.engine.selectedForumIds.get(i).intValue()).getForumId()));
            }
        }
        // A blank label, as when no positions are chosen, leaves the previous label text on
        // screen.
        if (!StringUtils2.isBlank(selectedForums)) {
            this.selectedForumName.setText(selectedForums);
        }
    }

    final void toggleKeyboard() {
        ((InputMethodManager) this.engine.getActivity().getSystemService("input_method")).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Uses the text-only android.text.ClipboardManager and calls toString on its getText result;
     * hasClipboardText reports whether the clipboard holds text.
     */
    public String getClipboardText() {
        return ((ClipboardManager) getActivity().getSystemService("clipboard")).getText().toString();
    }

    public boolean hasClipboardText() {
        return ((ClipboardManager) getActivity().getSystemService("clipboard")).hasText();
    }

    /**
     * Asks before leaving with a draft; the confirm and cancel actions are handled by
     * DismissAndRunListener and DialogCancelListener.
     */
    public void showBackConfirmDialog() {
        new AlertDialog.Builder(getActivity()).setMessage(getString(StringIds.tip_dialog_confirm_back)).setPositiveButton(StringIds.tip_dialog_confirm, new DismissAndRunListener(this)).setNegativeButton(StringIds.tip_dialog_cancel, new DialogCancelListener(this)).show();
    }

    @Override
    public void handleMessage(Bundle b) {
        // Progress is cancelled for any reply, whatever its type.
        cancelInProgress();
        ProtocolMessage result = (ProtocolMessage) b.get("pack");
        if (result instanceof ForumListResponse) {
            // kept as the forum list keeps it, then the choice is made again from the new forums
            ForumListScreen.syncForums((ForumListResponse) result);
            loadForumData(false, false);
        }
        if (result instanceof PostTopicRequest) {
            PostTopicRequest protocol = (PostTopicRequest) result;
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("ForumSendTopicScreen handleMessage protocol.errorCode=");
            stringBuilder.append(protocol.errorCode);
            stringBuilder.append(", protocol.errorInfo=");
            stringBuilder.append(protocol.errorInfo);
            LogUtils2.logWarning("dcc", stringBuilder.toString());
            cancelInProgress();
            if (protocol.errorCode == 0) {
                // Each success reply takes one from the count uploadAndPublish started; the screen
                // closes, clearing the draft, once every selected forum has answered.
                if (--this.pendingUploadCount <= 0) {
                    this.pendingUploadCount = 0;
                    Toast.makeText(this.engine.getActivity(), "发布成功", Toast.LENGTH_SHORT).show();
                    closeScreen();
                }
                return;
            }
            // Any non-zero error code shows the failure toast and leaves pendingUploadCount
            // unchanged, so the screen and the draft stay open.
            Toast.makeText(this.engine.getActivity(), "发布失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void initData() {
        requestForumList();
        loadForumData(true, false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        String str = "get pic error";
        LogUtils2.logWarning("dcc", "forum onActivityResult requestCode=" + requestCode);
        dismissPopupWindow();
        if (requestCode != 100) {
            if (requestCode == 200) {
                if (resultCode == Activity.RESULT_OK) {
                    Uri uri = data.getData();
                    this.engine.savedTag = this.engine.resolveUriPath(uri);
                    String localPath = this.engine.savedTag;
                    // An unresolved path brings up an error dialog, and a path already in the
                    // batch brings a toast. Only a new image is kept in engine.savedTag, and then
                    // screen 74 opens.
                    if (localPath == null) {
                        new AlertDialog.Builder(this.mContext).setTitle(StringIds.tip).setMessage(StringIds.pic_error).setPositiveButton(StringIds.confirm, null).show();
                    } else if (this.photoManager.containsLocalPath(localPath)) {
                        Toast.makeText(this.engine.getActivity(), getString(StringIds.select_same_image_tip), Toast.LENGTH_SHORT).show();
                    } else {
                        this.engine.showScreen(74);
                    }
                } else if (resultCode == 0) {
                    str = "get pic cancel";
                    LogUtils2.logWarning("dcc", str);
                } else {
                    LogUtils2.logErrorWithTag("dcc", str);
                }
            }
        } else if (resultCode == Activity.RESULT_OK) {
            // The capture path is passed on through engine.savedTag, the same field the gallery
            // branch fills.
            this.engine.savedTag = photoPath;
            this.engine.showScreen(74);
        } else if (resultCode == 0) {
            str = "get capture cancel";
            LogUtils2.logWarning("dcc", str);
        } else {
            LogUtils2.logErrorWithTag("dcc", "get capture error");
        }
    }

    @Override
    public void onBack() {
        // Closes at once when the text is empty after whitespace is removed and the batch holds at
        // most one item, such as the blank item onResume appends; otherwise asks for confirmation.
        if (StringUtils2.removeWhitespace(this.contentEditText.getText().toString()).equals("") && this.photoManager.getItems().size() <= 1) {
            closeScreen();
        } else {
            showBackConfirmDialog();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils2.logWarning("dcc", "ForumSendTopicScreen onCreateView");
        View view = inflater.inflate(LayoutRes.forum_send_topic, container, false);
        this.forumData = ForumDao.getInstance();
        this.photoManager = ImageBatch.getInstance();
        this.selectedForumIds = new ArrayList<>();
        this.mContext = container.getContext();
        TopBar topbar = (TopBar) view.findViewById(ViewIds.top_bar);
        topbar.setMode(1);
        topbar.getTilte().setText(StringIds.text_forum);
        topbar.getRightTextView().setVisibility(View.VISIBLE);
        topbar.getRightBtn().setVisibility(View.GONE);
        topbar.getRightTextView().setText(StringIds.btn_send);
        topbar.getLeftBtn().setOnClickListener(new SendButtonClickListener(this));
        topbar.getRightTextView().setOnClickListener(new PostClickListener(this));
        this.contentEditText = (MSEditText) view.findViewById(ViewIds.content_ed);
        LogUtils2.logWarning("dcc", "content_ed.getText()=" + this.contentEditText.getText());
        // Text is cleared here and put back from the batch tag in onResume.
        this.contentEditText.setText("");
        this.contentEditText.setOnFocusChangeListener(new KeyboardFocusListener(this));
        MSEditTextListener msEditTextListener = new MSEditTextListener(this);
        this.contentEditText.setListener(msEditTextListener);
        this.imageGridView = (GridView) view.findViewById(ViewIds.uploadImagesGv);
        this.imageAdapter = new PublishPhotoAdapter(this.engine.getActivity(), this.photoManager.getItems());
        this.imageGridView.setAdapter(this.imageAdapter);
        this.imageAdapter.setPhotoClickListener(new ImageItemClickListener(this));
        this.selectForumLayout = (LinearLayout) view.findViewById(ViewIds.select_forum);
        this.selectedForumName = (TextView) view.findViewById(ViewIds.selected_forum_name);
        this.selectArrow = (ImageView) view.findViewById(ViewIds.select_arrow);
        this.selectForumLayout.setOnClickListener(new PublishClickListener3(this));
        // The choice is built from the stored forums first; initData then asks the service for
        // fresh ones.
        updateSelectedForums();
        // The "data" preferences are where onPause saves photoPath under the key "path".
        this.preferences = view.getContext().getSharedPreferences("data", Context.MODE_PRIVATE);
        initData();
        return view;
    }

    @Override
    public void onPause() {
        // A pending camera path is saved before pausing, and the draft text goes into the batch
        // tag, which onResume reads back.
        if (photoPath != null) {
            SharedPreferences.Editor editor = this.preferences.edit();
            LogUtils2.logWarning("dcc", "onPause: photoPath 2" + photoPath);
            editor.putString("path", photoPath);
            editor.commit();
        }
        this.photoManager.setBatchTag(this.contentEditText.getText().toString());
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils2.logWarning("dcc", "onResume()");
        this.contentEditText.setText(this.photoManager.getBatchTag());
        // A blank item is appended only when the batch has no pending item and fewer than 9 items.
        // For example, 8 items become 9, and at 9 nothing is added.
        if (!this.photoManager.hasPendingItems() && this.photoManager.getItems().size() < 9) {
            this.photoManager.appendBlankItem();
        }
        if (this.imageAdapter != null) {
            this.imageAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void refresh(boolean forcedRefresh) {
        this.imageAdapter.notifyDataSetChanged();
    }

    @Override
    public void showInProgress(int stringResId, boolean indeterminate, boolean cancelable) {
        showInProgress(getString(stringResId), indeterminate, cancelable);
    }

    /**
     * Builds the camera, gallery and cancel popup once and reuses it; a window already showing is
     * left alone.
     */
    public void showUploadWindow() {
        if (this.uploadPopupWindow != null) {
            if (this.uploadPopupWindow.isShowing()) {
                return;
            }
        } else {
            this.uploadPopupView = LayoutInflater.from(this.engine.getActivity()).inflate(LayoutRes.upload_pop_window, null);
            ((Button) this.uploadPopupView.findViewById(ViewIds.camera_btn)).setOnClickListener(new ImageCaptureClickListener(this));
            ((Button) this.uploadPopupView.findViewById(ViewIds.photos_btn)).setOnClickListener(new ImagePickClickListener(this));
            ((Button) this.uploadPopupView.findViewById(ViewIds.cancel_btn)).setOnClickListener(new DismissDialogListener4(this));
            this.uploadPopupWindow = new PopupWindow(this.engine.getActivity());
            this.uploadPopupWindow.setFocusable(true);
            // A background drawable is set so the focusable popup can be dismissed by a touch
            // outside it.
            this.uploadPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            this.uploadPopupWindow.setContentView(this.uploadPopupView);
            // Width -1 is MATCH_PARENT and height -2 is WRAP_CONTENT; the popup is then shown
            // along the bottom of the decor view.
            this.uploadPopupWindow.setWidth(-1);
            this.uploadPopupWindow.setHeight(-2);
        }
        this.uploadPopupWindow.showAtLocation(this.engine.getActivity().getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }
}
