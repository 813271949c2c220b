/*
 * Shows a read-only preview of the notice being composed and sends it. The text comes from the
 * NoticeSession title, the pictures from the ImageSelector singleton, and the receiver names from
 * the checked nodes of NoticeSession's recipient tree. Tapping the top bar's right text runs
 * SendClickListener2, which checks the text and, through SendCallback, calls sendNotice. The reply
 * arrives in handleMessage, which closes the progress indicator and, on success, clears the
 * pictures and shows screen 108.
 */
package com.obnolio.xiaoxuntong.bj.screens.notice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.obnolio.microschool.protocol.ProtocolMessage;
import com.obnolio.microschool.protocol.group.SendMessageRequest;
import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.StringIds;
import com.obnolio.xiaoxuntong.drawable.ViewIds;
import com.obnolio.xiaoxuntong.bj.notice.ImageSelector;
import com.obnolio.xiaoxuntong.bj.notice.NoticeNode;
import com.obnolio.xiaoxuntong.bj.notice.NoticeSession;
import com.obnolio.xiaoxuntong.bj.notice.adapter.NoticeThumbnailAdapter;
import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.bj.service.ServiceRequest;
import com.obnolio.xiaoxuntong.bj.util.CommonUtil2;
import com.obnolio.xiaoxuntong.bj.util.LogUtils2;
import com.obnolio.xiaoxuntong.beijing.widget.ThumbnailImagesGridView;
import com.obnolio.xiaoxuntong.beijing.widget.TopBar;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 公告预览界面
 */
public class NoticePreviewFragment extends BaseFragment {

    /**
     * Container's context; SendCallback uses it to show its error toast when the content check
     * fails.
     */
    Context mContext;

    private Context context;

    // top bar
    TopBar topBar;

    // 显示公告接收者
    TextView receiverView;

    private TextView contentText;

    ThumbnailImagesGridView imageGrid;

    NoticeThumbnailAdapter imageAdapter;

    ImageSelector noticeData;

    NoticeSession noticeManager;

    ImageButton selectImageButton;

    BaseFragment screen;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {

        screen = this;

        mContext = container.getContext();

        View previewView = inflater.inflate(
            LayoutRes.notice_send_preview_layout, container, false);

        // Both singletons are fetched before initView, setupTopBar and initData run, because
        // initData reads them; setupTopBar must follow initView, which looks up topBar.
        noticeData = ImageSelector.getInstance();
        noticeManager = NoticeSession.getInstance();
        // ui stuff
        initView(previewView);
        setupTopBar();

        initData();

        return previewView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private void setupTopBar() {
        this.topBar.getRightTextView().setVisibility(View.VISIBLE);
        this.topBar.getRightBtn().setVisibility(View.GONE);
        topBar.getLeftBtn().setOnClickListener(new PreviewBackListener(this));
        topBar.getRightTextView().setOnClickListener(new SendClickListener2(this));
    }

    /**
     * Builds the receiver list from the recipient tree, encodes a SendMessageRequest and passes it
     * to the service; the reply is handled in handleMessage. With no network it closes the
     * progress indicator and returns before anything is built.
     */
    final void sendNotice() {
        LogUtils2.logWarning("tlm", "sendMessage()");
        if (!CommonUtil2.isNetworkAvailable(engine.getActivity())) {
            handleCancelInProgress();
            Toast.makeText(engine.getActivity(), getString(StringIds.network_disable), Toast.LENGTH_SHORT).show();
            return;
        }

        showInProgress(StringIds.notice_msg_sending, true, true);

        Map<String, Object> rev = new HashMap<String, Object>();

        List<Long> classIds = new ArrayList<Long>();
        List<Long> members = new ArrayList<Long>();

        // Rules for each top-level node: a checked node with sort 1 adds its checked children to
        // members, any other checked node adds its own id to classIds, and an unchecked node adds
        // its checked children to members. Example: class A (sort 0) checked, group B (sort 1)
        // checked with only b1 checked, and class C unchecked with c1 checked gives classIds [A]
        // and members [b1, c1].
        if (NoticeSession.getInstance().getNode() != null) {
            for (NoticeNode n : NoticeSession.getInstance().getNode().getChildren()) {
                if (n.isChecked()) {
                    if (n.getSort() == 1) {
                        for (NoticeNode c : n.getChildren()) {
                            // The contains check keeps a person listed under several nodes in
                            // members only once, while classIds gets one entry per checked node.
                            if (c.isChecked() && !members.contains(c.getId())) {
                                members.add(c.getId());
                            }
                        }
                    } else {
                        classIds.add(n.getId());
                    }
                }
                for (NoticeNode c : n.getChildren()) {
                    if (!n.isChecked() && c.isChecked() && !members.contains(c.getId())) {
                        members.add(c.getId());
                    }
                }
            }
        }
        // Gson turns the map into a JSON object holding classIds and members arrays, which is sent
        // as receiverIDs. An empty tree still sends both keys, each with an empty array.
        rev.put("classIds", classIds);
        rev.put("members", members);
        Gson gson = new Gson();
        String json = gson.toJson(rev);

        LogUtils2.logWarning("tlm", "receiver:" + json);

        SendMessageRequest request = new SendMessageRequest();
        request.command = 24835;
        request.text = noticeManager.getTitle();
        request.image = noticeData.getImageData();
        request.imageSuffixs = noticeData.getNames();
        request.receiverIDs = json;
        byte[] pack = request.encode();
        // A null result from encode() skips the send.
        if (pack != null) {
            engine.sendToService(new ServiceRequest(1, 0L, pack));
        }
    }

    @Override
    public void handleMessage(Bundle data) {
        // Only SendMessageRequest replies are acted on; any other packet in the bundle is ignored.
        ProtocolMessage pack = (ProtocolMessage) data.get("pack");
        if (pack instanceof SendMessageRequest) {
            SendMessageRequest pro = (SendMessageRequest) pack;
            LogUtils2.logWarning("tlm", "pro.errorCode=" + (int) pro.errorCode + ", pro.errorInfo=" + pro.errorInfo);
            cancelInProgress();
            // errorCode 0 means success: the pictures are cleared so the next notice starts empty,
            // and then screen 108 is shown. Any other code only shows a failure toast and keeps
            // the composed data.
            if (pro.errorCode == 0) {
                Toast.makeText(engine.getActivity(), "发布成功", Toast.LENGTH_SHORT).show();
                noticeData.clearData();
                engine.showScreen(108);
            } else {
                Toast.makeText(engine.getActivity(), "发布失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void initView(View previewView) {
        context = previewView.getContext();

        this.topBar = (TopBar) previewView.findViewById(ViewIds.top_bar);
        topBar.setMode(1);
        topBar.getTilte().setText(StringIds.master_notice_title);
        topBar.getRightTextView().setVisibility(View.VISIBLE);
        topBar.getRightBtn().setVisibility(View.GONE);

        contentText = (TextView) previewView.findViewById(ViewIds.content);

        imageGrid = (ThumbnailImagesGridView) previewView.findViewById(ViewIds.imagesGv);

        selectImageButton = (ImageButton) previewView.findViewById(ViewIds.contacts_teacher_select_image);

        receiverView = (TextView) previewView.findViewById(ViewIds.contacts_select_view);

        selectImageButton.setOnClickListener(new ExpandToggleListener2(this));

        // Starts as a single line to match ExpandToggleListener2, whose first click expands the
        // receiver text to several lines.
        receiverView.setMinLines(1);
        receiverView.setSingleLine(true);
    }

    @Override
    protected void initData() {
        // The receiver text lists the names of checked top-level nodes plus the checked children
        // of unchecked nodes, each followed by a space. ids only stops a child from being named
        // twice. Unlike sendNotice, a checked sort 1 node shows its own name here, not its
        // children's.
        List<Long> ids = new ArrayList<Long>();
        StringBuilder names = new StringBuilder();
        if (NoticeSession.getInstance().getNode() != null) {
            for (NoticeNode n : NoticeSession.getInstance().getNode().getChildren()) {
                if (n.isChecked()) {
                    names.append(n.getName()).append(" ");
                }
                for (NoticeNode c : n.getChildren()) {
                    if (!n.isChecked() && c.isChecked() && !ids.contains(c.getId())) {
                        ids.add(c.getId());
                        names.append(c.getName()).append(" ");
                    }
                }
            }
        }
        receiverView.setText(names.toString());
        contentText.setText(noticeManager.getTitle());

        // set adapter
        if (noticeData.getImages() != null && noticeData.getImages().size() > 0) {
            // The grid gets an adapter only when there is at least one picture, so with none it
            // stays empty.
            imageAdapter = new NoticeThumbnailAdapter(engine.getActivity(), noticeData.getImages());
            imageGrid.setAdapter(imageAdapter);
        }
    }

    @Override
    public void refresh(boolean isForce) {

    }
}
