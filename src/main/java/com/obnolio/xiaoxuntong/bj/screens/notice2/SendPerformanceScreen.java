/*
 * Lets the user write a performance comment, pick one of two performance types and see the chosen
 * receivers, then sends it to the service as an encoded SendMessageRequest. Draft text, type and
 * the receiver tree live in NoticeSession: restoreDraft reads the title and index when the view is
 * built, saveDraft writes them back, and resetForm clears them before going back. Receivers come
 * from the checked nodes of the session's node tree, both for the displayed names and for the
 * classIds/members JSON sent to the service. onCreateView finds the views, binds the listeners and
 * loads the data, in that order. The service reply arrives in handleMessage, which clears the form
 * only when the error code is zero.
 */
package com.obnolio.xiaoxuntong.bj.screens.notice2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obnolio.microschool.protocol.ProtocolMessage;
import com.obnolio.microschool.protocol.group.SendMessageRequest;
import com.obnolio.xiaoxuntong.drawable.R;
import com.obnolio.xiaoxuntong.drawable.ArrayRes;
import com.obnolio.xiaoxuntong.drawable.DrawableIds;
import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.StringIds;
import com.obnolio.xiaoxuntong.drawable.ViewIds;
import com.obnolio.xiaoxuntong.bj.config.Constants2;
import com.obnolio.xiaoxuntong.bj.message.Setting;
import com.obnolio.xiaoxuntong.bj.notice.NoticeNode;
import com.obnolio.xiaoxuntong.bj.notice.NoticeSession;
import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.bj.service.ServiceRequest;
import com.obnolio.xiaoxuntong.bj.util.CommonUtil2;
import com.obnolio.xiaoxuntong.bj.util.LogUtils2;
import com.obnolio.xiaoxuntong.beijing.widget.MSEditText;
import com.obnolio.xiaoxuntong.beijing.widget.TopBar;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 发送评语页面
 */
public class SendPerformanceScreen extends BaseFragment {	
	/**
	 * 根容器
	 */
	private View rootView = null;
	/**
	 * 标题栏
	 */
	private TopBar topBar = null;
	/**
	 * 输入内容
	 */
	MSEditText contentEditText = null;
	
	/**
	 * 表现选项
	 */
	private ImageView goodImage = null;
	
	/**
	 * Paired with goodImage; updateModeImages swaps the images of the two so the selected
	 * performance type is visible.
	 */
	private ImageView effortImage = null;
	
	/**
	 * 通知管理器
	 */
	private NoticeSession noticeManager = null;
	
	/**
	 *  班级列表
	 */
	private ArrayList<Long> classIds = new ArrayList<Long>();
	
	/**
	 * 成员列表
	 */
	private ArrayList<Long> memberIds = new ArrayList<Long>();
	
	/**
	 * 表现
	 */
	int performanceType = 1;

	/**
	 * Shown and hidden by togglePopup with an in or out animation.
	 */
	private RelativeLayout popupLayout;
    private Button selfWriteButton;
    private ListView templateList;
    private LinearLayout selectContactLayout;
    private TextView receiverText;
    CheckBox agreeCheckBox;
    private TextView linkToH5Text;
    PerformanceTemplateAdapter templateAdapter;
    /**
     * Template arrays are loaded only while null, so a second onCreateView on the same instance
     * reuses them.
     */
    String[] goodNames;
    String[] effortNames;
    Context mContext;
    
    /**
     * Set to 3 in onCreate and copied unchanged into every send request.
     */
    private int operateType;//操作类型

	/**
	 * 检查输入数据是否合法
	 */
	final boolean checkInputValid()
	{
		// Checks run in order (type, then content, then receivers), and the first failure shows
		// its toast and returns false.
		LogUtils2.logDebug("ZPC", "checkInputValid performType = " + performanceType);
		if (performanceType == 1 
				|| performanceType == 2)
		{
			if (TextUtils.isEmpty(contentEditText.getText().toString()))
			{
				Toast.makeText(engine.getActivity(), engine.getActivity().getString(StringIds.tip_enter_input_performance), Toast.LENGTH_SHORT).show();
				return false;
			}
			// The receiver text is empty when showSelectedReceivers found no checked node, so it
			// doubles as the "nothing selected" test.
			if (TextUtils.isEmpty(receiverText.getText().toString())){
				Toast.makeText(engine.getActivity(), engine.getActivity().getString(StringIds.select_recv_contact_tip), Toast.LENGTH_SHORT).show();
				return false;
			}
		} 
		else
		{
			Toast.makeText(engine.getActivity(), engine.getActivity().getString(StringIds.tip_enter_input_performance_type), Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	/**
	 * 处理返回按钮
	 */
	@Override
	public void onBack()
	{
		// With no text and no receivers the screen leaves at once; otherwise the user must
		// confirm. The draft is not saved on either path.
		if(TextUtils.isEmpty(contentEditText.getText())
				&& TextUtils.isEmpty(receiverText.getText())){
			resetForm();
		}else{//弹出退出确认框
			showExitConfirmDialog();
		}
	}
	
	/**
	 * 重置表单
	 */
	final void resetForm()
	{
		// Clearing the session title and node and setting index 1 means the next restoreDraft
		// starts with empty text and type 1.
		noticeManager.setTitle("");
		noticeManager.setNode(null);
		noticeManager.setIndex(1);
		engine.goBack();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	/**
	 * 显示已选择的接收人本地名称。
	 */
	private void showSelectedReceivers() {
		// A checked top-level node contributes only its own name and its children are skipped; for
		// an unchecked node each checked child is listed. Every name is followed by a space, so
		// the text ends with a space unless it is empty.
		StringBuilder sb = new StringBuilder();
		if(NoticeSession.getInstance().getNode() != null){
			for(NoticeNode node: NoticeSession.getInstance().getNode().getChildren()){
				if(node.isChecked()){
					sb.append(node.getName());
					sb.append(" ");
				}
				for(NoticeNode mem: node.getChildren()){
					if(node.isChecked()){
						break;
					}else{
						if(mem.isChecked()){
							sb.append(mem.getName());
							sb.append(" ");
						}
					}
				}
			}
		}
		receiverText.setText(sb.toString());
	}

	/**
	 * 收集所有接收人到集合中
	 */
	private void collectReceivers() {
		// Both lists are emptied first so that repeated sends never carry receivers from an
		// earlier call.
		classIds.clear();
		memberIds.clear();
		if(NoticeSession.getInstance().getNode() == null){
			return;
		}
		for(NoticeNode node: NoticeSession.getInstance().getNode().getChildren()){
			if(node.isChecked()){
				// A checked node with sort 1 sends its checked children as members instead of its
				// own id. A checked node with any other sort value sends its id as a class.
				if(node.getSort() == 1){//选中班级的所有学生
					for(NoticeNode mem: node.getChildren()){
						if(mem.isChecked()){
							if(!memberIds.contains(mem.getId())){
								memberIds.add(mem.getId());
							}
						}
					}
				}else{
					// Class ids are not checked for duplicates, unlike member ids.
					classIds.add(node.getId());
				}
			}
			// Only children of unchecked nodes are added here. Example: unchecked node with
			// checked children 7 and 9, plus a checked sort-2 node 5, gives classIds [5] and
			// members [7, 9].
			for(NoticeNode mem: node.getChildren()){
				if(node.isChecked()){
					continue;
				}else{
					if(mem.isChecked()){
						if(!memberIds.contains(mem.getId())){
							memberIds.add(mem.getId());
						}
					}
				}
			}
		}
	}
	
	/**
	 * 打开协议页面
	 */
	final void openProtocolPage() {
		Setting setting = new Setting();
		// The Setting handed to engine.setMessageCallback carries the protocol URL as value and
		// the agreement string as key, for the screen shown next.
		setting.value = Constants2.PROTOCOL_URL;
		setting.key = getString(StringIds.safety_loophole_agree_and_protocol);
		setting.enabled = false;
		engine.setMessageCallback(setting);
		
		engine.showScreen(100);
	}

	/**
	 * Uses the edit text's window token, so the view must already be attached to a window.
	 */
	final void hideKeyboard() {
		((InputMethodManager) engine.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(contentEditText.getWindowToken(), 0);
	}
	
	/**
	 * 事件绑定
	 */
	private void bindListeners()
	{
		// 标题栏事件处理
		topBar.getLeftBtn().setOnClickListener(new ToolbarBackClickListener(this));
		topBar.getRightBtn().setOnClickListener(new SubmitClickListener(this));
		
		goodImage.setOnClickListener(new FilterAllClickListener(this));
        popupLayout.setOnClickListener(new RefreshClickListener(this));
        effortImage.setOnClickListener(new FilterSecondClickListener(this));
        contentEditText.setOnClickListener(new EditClickListener(this));
        contentEditText.setOnLongClickListener(new ClipboardLongClickListener(this));
        selfWriteButton.setOnClickListener(new FocusClickListener(this));
        templateList.setOnItemClickListener(new ItemSelectListener(this));
        //选择接收人
        selectContactLayout.setOnClickListener(new ModeSwitchClickListener(this));
        //点击协议链接
        linkToH5Text.setOnClickListener(new ScreenActionClickListener(this));
	}

    @Override
	protected void initData() {
    	// Receivers are shown before the draft is restored; both read from NoticeSession.
    	showSelectedReceivers();
    	restoreDraft();
	}

    /**
     * 初始化控件
     */
	private void initViews() {
		// Every view is looked up from rootView, so onCreateView must inflate it before calling
		// this method.
		topBar = (TopBar) rootView.findViewById(ViewIds.top_bar);
		contentEditText = (MSEditText) rootView.findViewById(ViewIds.content_ed);
		goodImage = (ImageView) rootView.findViewById(ViewIds.good_iv);
		effortImage = (ImageView) rootView.findViewById(ViewIds.effort_iv);
		popupLayout = (RelativeLayout)rootView.findViewById(ViewIds.pop_rl);
	    selfWriteButton = (Button)rootView.findViewById(ViewIds.self_write_btn);
	    templateList = (ListView)rootView.findViewById(ViewIds.template_list);
	    selectContactLayout = (LinearLayout)rootView.findViewById(ViewIds.ll_select_contact);
	    receiverText = (TextView) rootView.findViewById(ViewIds.notice_send_select_contact);
	    agreeCheckBox = (CheckBox)rootView.findViewById(ViewIds.cb_safety_loophole_agree);
	    linkToH5Text = (TextView) rootView.findViewById(ViewIds.tv_link_to_h5);
		//设置topBar
		topBar.setMode(1);
		topBar.getTilte().setText(getActivity().getString(StringIds.title_msg_comment));
		// The send button gets WRAP_CONTENT size and ALIGN_PARENT_RIGHT so it sits at the right
		// edge of the RelativeLayout top bar.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT); //使控件靠右
		topBar.getRightBtn().setLayoutParams(params); //控件布局
		topBar.getRightBtn().setText(getActivity().getString(StringIds.btn_send));   //设置文字
		
		//设置评价模板列表
		if(goodNames == null)
		{
		    goodNames = engine.getActivity().getResources().getStringArray(ArrayRes.performance_template_good_names);
		}
		if(effortNames == null)
		{
		    effortNames = engine.getActivity().getResources().getStringArray(ArrayRes.performance_template_effort_names);
		}
		// The template list starts with the good-type names; setItems can swap the array later.
		templateAdapter = new PerformanceTemplateAdapter(engine.getActivity(), goodNames);
		templateList.setAdapter(templateAdapter);
	}

	/**
     * 恢复草稿内容
     */
    private void restoreDraft() {
        // The stored index is clamped to 1 or 2. Example: a stored 0 becomes 1, and the images
        // then show type 1.
        contentEditText.setText(noticeManager.getTitle());
        performanceType = noticeManager.getIndex();
        if(performanceType != 1 && performanceType != 2){
        	performanceType = 1;
        }
        updateModeImages(); 
    }
	
	/**
	 * 保存草稿
	 */
	final void saveDraft()
	{
		// Stores what restoreDraft later reads back: content text as the session title,
		// performance type as the session index.
		noticeManager.setTitle(contentEditText.getText().toString());
		noticeManager.setIndex(performanceType);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
    {
		if(engine.getActivity() != null)
        {
            // The soft input mode is set before super.onCreate, keeping the keyboard hidden at
            // first and letting the window resize when it opens.
            engine.getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                    | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }
        super.onCreate(savedInstanceState);
        operateType = 3;
        // Session state is fetched once here; restoreDraft, saveDraft and resetForm all use this
        // reference.
        noticeManager = NoticeSession.getInstance();
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LogUtils2.logWarning("ZPC", "sendDailyPerformance onCreateView");
		mContext = container.getContext();
		rootView = inflater.inflate(LayoutRes.send_performance_layout, container, false);
		initViews();
		bindListeners();
		initData();
		return rootView;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		LogUtils2.logWarning("dcc", "hidden=" + hidden);
		// Each time the fragment becomes visible again, the receiver text is rebuilt from the
		// current session tree.
		if (!hidden) {
			showSelectedReceivers();
		}
	}
	
	@Override
	public void onResume() {
	    super.onResume();
	}
	/**
     * 显示键盘
     */
    final void showKeyboard() {
        ((InputMethodManager)engine.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(contentEditText,
                InputMethodManager.SHOW_FORCED);
    }
    
	@Override
	public void refresh(boolean backward) {
		
		
	}
    
	@Override
	public void showInProgress(int stringId, boolean cancelable, boolean indeterminate) {
		// Resolves the string resource to text and passes it to the string overload.
		showInProgress(engine.getActivity().getString(stringId), cancelable, indeterminate);
	}

	/**
     * 发送评语
     */
	final void sendPerformance2() {
		LogUtils2.logWarning("zzy", "sendPerformance()");
		// Receivers are collected before the network check, so the lists are current even when
		// nothing is sent.
		collectReceivers();
		if (!CommonUtil2.isNetworkAvailable(engine.getActivity())) {
			handleCancelInProgress();
			Toast.makeText(engine.getActivity(), getString(StringIds.network_disable), Toast.LENGTH_SHORT).show();
		} else {
			showInProgress(StringIds.notice_msg_sending, true, true);
			@SuppressWarnings("rawtypes")
			Map map = new HashMap();
			// Gson turns the map into one JSON object with "classIds" and "members" arrays, e.g.
			// classIds [5] and members [7] become the receiverIDs string for the request.
			map.put("classIds", classIds);
			map.put("members", memberIds);
			String receiver = new Gson().toJson(map);
			LogUtils2.logWarning("zzy", "receiver:"+receiver);
			SendMessageRequest sendNoticeRequest = new SendMessageRequest();
			sendNoticeRequest.command = 24835;
			sendNoticeRequest.operateType = operateType;
			sendNoticeRequest.receiverIDs = receiver;
			sendNoticeRequest.performanceType = performanceType;
			sendNoticeRequest.text = contentEditText.getText().toString();
			LogUtils2.logWarning("ZPC", "operateType = " + sendNoticeRequest.operateType);
			byte[] data = sendNoticeRequest.encode();
			// When encode returns null, no service request is made.
			if (data != null) {
			    engine.sendToService(new ServiceRequest(1, 0L, data));
			}
		}
	}
	/**
	 * 控制悬浮窗的显示逻辑
	 */
	final void togglePopup()
	{
	    // The out animation is set before hiding, and the in animation after showing.
	    if(popupLayout.getVisibility() == View.VISIBLE)
        {
            popupLayout.setAnimation(AnimationUtils.loadAnimation(engine.getActivity(), R.anim.popup_anim_out));
            popupLayout.setVisibility(View.GONE);
        }
        else
        {
            popupLayout.setVisibility(View.VISIBLE);
            popupLayout.setAnimation(AnimationUtils.loadAnimation(engine.getActivity(), R.anim.popup_anim_in));
        }
	}
	
	/**
	 * 设置表现类型
	 */
	final void updateModeImages()
	{
		if (performanceType == 1)
		{
			goodImage.setImageResource(DrawableIds.s_flower_c);
            effortImage.setImageResource(DrawableIds.s_leaf);
		} else if (performanceType == 2)
		{
			goodImage.setImageResource(DrawableIds.s_flower);
            effortImage.setImageResource(DrawableIds.s_leaf_c);
		}
	}
	
	AlertDialog confirmDialog;
	/**
	 * 退出编辑确认框
	 */
	public void showExitConfirmDialog(){
		// Returns early while a dialog is already showing, so repeated back presses open only one.
		// Because it is not cancelable, only its buttons close it.
		if(confirmDialog != null && confirmDialog.isShowing()){
			return;
		}
		confirmDialog = new AlertDialog.Builder(getActivity())
			.setMessage("确定要退出编辑吗？")
        	.setPositiveButton(StringIds.confirm, new ConfirmDialogListener(this))
            .setNegativeButton(StringIds.cancel, new CancelDialogListener(this))
            .setCancelable(false)
            .show();
	}
	
	@Override
	public void handleMessage(Bundle bundle) {
		// The progress indicator is cancelled for any message, before the type check.
		handleCancelInProgress();
		ProtocolMessage pro = (ProtocolMessage) bundle.get("pack");
		if (pro instanceof SendMessageRequest) {
			SendMessageRequest spr = (SendMessageRequest) pro;
			LogUtils2.logWarning("zzy", "pro.errorCode="+spr.errorCode+", pro.errorInfo="+spr.errorInfo);
			cancelInProgress();
			// Only error code 0 resets the form and goes back. On failure the text and receivers
			// stay so the user can retry.
			if (spr.errorCode == 0){
				Toast.makeText(engine.getActivity(), "发布成功", Toast.LENGTH_SHORT).show();
				resetForm();
			}else{
				Toast.makeText(engine.getActivity(), "发布失败", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 固定模板Adapter
	 */
	public class PerformanceTemplateAdapter extends BaseAdapter
	{
		private LayoutInflater inflater;
		private String[] items;
		public PerformanceTemplateAdapter(Context context,String[] items)
		{
			inflater = LayoutInflater.from(context);
			this.items = items;
		}
		
		public void setItems(String[] items)
		{
			this.items = items;
		}
		
		@Override
		public int getCount() {
			// The count comes from whichever array was passed last, through the constructor or
			// setItems.
			return items.length;
		}

		@Override
		public Object getItem(int position) {
			return items[position];
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			TemplateViewHolder holder;
			// New rows are inflated with a holder stored in the tag; recycled rows reuse that
			// holder, so only the text is set for each position.
			if(convertView == null)
			{
				holder = new TemplateViewHolder();
				view = inflater.inflate(LayoutRes.performance_template_item, parent, false);
				holder.contentText = (TextView) view.findViewById(ViewIds.content_tv);
				view.setTag(holder);
			}
			else
			{
				view = convertView;
				holder = (TemplateViewHolder) view.getTag();
			}
			String content = items[position];
			holder.contentText.setText(content);
			return view;
		}
		
		private class TemplateViewHolder
		{
			public TextView contentText;
		}
	}
}
