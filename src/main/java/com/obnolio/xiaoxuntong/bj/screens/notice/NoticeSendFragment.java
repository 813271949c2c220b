/*
 * First page of composing a notice: a text box with a character counter, a grid of chosen
 * pictures, camera and gallery buttons, and a top-bar button that leads on to the preview.
 * Pictures and the draft text live in the ImageSelector singleton, so they outlast this screen:
 * onPause stores the text with setKey and onResume restores it with getKey. Camera and picker
 * results come back to onActivityResult under request codes 100 and 200; each puts the picture's
 * path in engine.savedTag and shows screen 106.
 */
package com.obnolio.xiaoxuntong.bj.screens.notice;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.StringIds;
import com.obnolio.xiaoxuntong.drawable.ViewIds;
import com.obnolio.xiaoxuntong.bj.notice.ImageSelector;
import com.obnolio.xiaoxuntong.bj.notice.NoticeSession;
import com.obnolio.xiaoxuntong.bj.notice.adapter.NoticeImageAdapter;
import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.bj.util.LogUtils2;
import com.obnolio.xiaoxuntong.bj.util.StringUtil;
import com.obnolio.xiaoxuntong.beijing.widget.MSEditText;
import com.obnolio.xiaoxuntong.beijing.widget.TopBar;

/**
 * 发公告第一页
 */
public class NoticeSendFragment extends BaseFragment {

    // 输入框
    MSEditText content; // 输入内容
    // 发送图片
    private GridView imageGrid;

    private NoticeImageAdapter adapter;

    // 拍照图片默认保存地址
    private SharedPreferences prefs;

    private LinearLayout picContainer;

    NoticeSession noticeManager;

    /**
     * Shared store for pictures and the draft text. It is set in onCreateView, so the methods
     * below assume onCreateView has already run.
     */
    ImageSelector noticeData = null;

    BaseFragment screen;

    TextView clearText;

    /**
     * Character limit, also shown as the counter's starting text.
     */
    int maxLength = 2000;

    /**
     * Discards the draft text and all pictures, then leaves the screen; onBack uses it when there
     * is nothing worth confirming.
     */
    final void reset() {
        content.setText("");
        noticeData.clearData();
        engine.goBack();
    }

    private Context context;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {

        screen = this;
        View contentView = inflater.inflate(LayoutRes.notice_send_layout,
            container, false);

        noticeManager = com.obnolio.xiaoxuntong.bj.notice.NoticeSession.getInstance();
        noticeData = com.obnolio.xiaoxuntong.bj.notice.ImageSelector.getInstance();

        context = contentView.getContext();

        TopBar top = (TopBar) contentView.findViewById(ViewIds.top_bar);
        top.setMode(1);
        top.getTilte().setText(StringIds.master_notice_title);

        content = (MSEditText) contentView.findViewById(ViewIds.msg_content_edittext);
        imageGrid = (GridView) contentView.findViewById(ViewIds.uploadImagesGv);
        picContainer = (LinearLayout) contentView.findViewById(ViewIds.addreview_pic_view);

        clearText = (TextView) contentView.findViewById(ViewIds.tv_clear);

        clearText.setText("" + maxLength);

        clearText.setOnClickListener(new ClearContentClickListener(this));

        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        // Pins the preview button to the right edge of the top bar.
        rl.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        top.getRightBtn().setLayoutParams(rl);
        top.getRightBtn().setText(
            context.getString(StringIds.notice_send_notice_preview_btn));

        top.getLeftBtn().setOnClickListener(new ScreenBackClickListener(this));
        top.getRightBtn().setOnClickListener(new SendClickListener(this));

        LogUtils2.logWarning("kbr", "content_ed.getText()=" + content.getText());
        // The text is cleared before CounterTextWatcher is attached, so this setText never reaches
        // the watcher. onResume later fills in the saved draft after the watcher is in place.
        content.setText("");
        content.setOnFocusChangeListener(new FocusChangeListener(this));

        content.addTextChangedListener(new CounterTextWatcher(this));

        PasteCallback callback = new PasteCallback(this);

        content.setListener(callback);

        // Built from noticeData.getImages(); refresh and onResume call notifyDataSetChanged to
        // redraw the grid.
        adapter = new NoticeImageAdapter(engine.getActivity(),
            noticeData.getImages());

        imageGrid.setAdapter(adapter);

        ImageButton camBtn = (ImageButton) contentView.findViewById(ViewIds.camera_btn);
        camBtn.setOnClickListener(new CameraClickListener(this));

        ImageButton gallery = (ImageButton) contentView.findViewById(ViewIds.pic_btn);
        gallery.setOnClickListener(new GalleryClickListener(this));

        adapter.setListener(new ImageSlotListener(this));

        // Private "data" preferences, where onPause writes the camera photo path under the key
        // "path".
        prefs = contentView.getContext().getSharedPreferences(
            "data", Context.MODE_PRIVATE);

        return contentView;
    }

    @Override
    public void refresh(boolean isForce) {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void handleMessage(Bundle data) {
    }

    /**
     * Leaves at once when the trimmed text is empty and the picture list holds at most one entry.
     * For example, text "  " with one entry resets without asking, while any real text or two
     * entries opens confirmBack.
     */
    @Override
    public void onBack() {
        // 内容为空且没有选择图片时直接返回，否则确认
        if (StringUtil.trim(content.getText().toString()).equals("") && noticeData.getImages().size() <= 1) {
            reset();
        } else {
            confirmBack();
        }
    }

    /**
     * toggleSoftInput flips the keyboard's state, so calling this while the keyboard is showing
     * hides it.
     */
    final void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) engine.getActivity().getSystemService(
            Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * ClipboardManager.getText() returns null when the clipboard holds no text, so call
     * hasClipboardText() first.
     */
    public String getClipboardText() {
        ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(
            Context.CLIPBOARD_SERVICE);
        return cmb.getText().toString();
    }

    public boolean hasClipboardText() {
        ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(
            Context.CLIPBOARD_SERVICE);
        return cmb.hasText();
    }

    /**
     * Asks before discarding the draft; SendConfirmListener handles the confirm button and
     * DismissDialogListener the cancel button.
     */
    public void confirmBack() {
        new AlertDialog.Builder(this.getActivity()).setMessage(
            getString(StringIds.tip_dialog_confirm_back)).setPositiveButton(
            StringIds.tip_dialog_confirm, new SendConfirmListener(this)).setNegativeButton(
            StringIds.tip_dialog_cancel, new DismissDialogListener(this)).show();
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils2.logWarning("kbr", "onResume()");
        // retrieve saved content
        content.setText(noticeData.getKey());

        // addImage() runs only when there is no unselected entry and the list holds 1 to 8
        // entries, so with 0 or 9 entries nothing is added.
        if (!noticeData.hasUnselected()
            && noticeData.getImages().size() > 0
            && noticeData.getImages().size() < 9) {

            noticeData.addImage();
        }

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPause() {
        // A pending camera photo path is committed synchronously before the screen goes away. The
        // draft text is then cached so that onResume can put it back.
        if (photoPath != null) {
            SharedPreferences.Editor editor = prefs.edit();
            LogUtils2.logWarning("kbr", "onPause: photoPath 2" + photoPath);
            editor.putString("path", photoPath);
            editor.commit();
        }
        // 缓存输入内容
        noticeData.setKey(content.getText().toString());
        super.onPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils2.logWarning("tlm", "notice onActivityResult requestCode="
            + requestCode);
        switch (requestCode) {
        case 100:
            if (resultCode == Activity.RESULT_OK) {
                // Camera result: the path recorded before the capture becomes the picture handed
                // to screen 106.
                engine.savedTag = photoPath;
                engine.showScreen(106);
            } else if (resultCode == Activity.RESULT_CANCELED) {
                LogUtils2.logWarning("kbr", "get capture cancel");
            } else {
                LogUtils2.logErrorWithTag("kbr", "get capture error");
            }
            break;

        case 200:
            if (resultCode == Activity.RESULT_OK) {
                // RESULT_OK is expected to carry an Intent with a content Uri. When resolveUriPath
                // returns null, an alert is shown and the method returns without opening screen
                // 106.
                Uri selectedImage = data.getData();
                engine.savedTag = engine.resolveUriPath(selectedImage);
                if (engine.savedTag == null) {
                    new AlertDialog.Builder(context).setTitle(
                        StringIds.tip).setMessage(StringIds.pic_error).setPositiveButton(
                        StringIds.confirm, null).show();
                    return;
                }

                // A path already held by the selector is refused with a toast, so the same picture
                // is never added twice.
                if (noticeData.containsName(engine.savedTag)) {
                    Toast.makeText(
                        engine.getActivity(),
                        getString(StringIds.select_same_image_tip),
                        Toast.LENGTH_SHORT).show();
                } else {
                    engine.showScreen(106);
                }

            } else if (resultCode == Activity.RESULT_CANCELED) {
                LogUtils2.logWarning("kbr", "get pic cancel");
            } else {
                LogUtils2.logErrorWithTag("kbr", "get pic error");
            }
            break;

        default:
            break;
        }

    }

}
