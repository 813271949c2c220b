/*
 * Screen for composing a teacher message. The title and a prefix tag come from the message
 * manager's message type, and a live counter shows the length. A text watcher turns the counter
 * red at the limit, trims the character typed at the limit and shows a warning dialog past it. The
 * top bar's close and send views, and the link under the agree box, are wired to listener classes
 * that hold this fragment. The input field and agree box are package-visible for those listeners.
 * Keyboard hiding waits briefly for the input method's result and forwards the result code to a
 * handler.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.StringIds;
import com.obnolio.xiaoxuntong.drawable.ViewIds;
import com.obnolio.xiaoxuntong.bj.message.MessageManager2;
import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.bj.util.LogUtils2;
import com.obnolio.xiaoxuntong.beijing.widget.MSEditText;
import com.obnolio.xiaoxuntong.beijing.widget.TopBar;

public class SendSmsScreen extends BaseFragment {
	private TopBar topBar;

	MSEditText contentEdit;

	TextView multiSendTip;

	TextView wordCountTip;

	private TextView h5LinkView;

	CheckBox safetyAgreeBox;

	/**
	 * The watcher compares lengths against this value plus 6, so the real thresholds are 266
	 * characters.
	 */
	private final int maxWordCount = 260;

	
	/**
	 * True only when the text has at least one character that survives trim(), so whitespace-only
	 * input counts as empty.
	 */
	final boolean isTextNotEmpty(EditText edit) {
		String content = edit.getText().toString();
		return ((content != null) && !"".equals(content) && !""
				.equals(content.trim()));
	}
	
	

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(LayoutRes.message_send_sms, container,
				false);
		topBar = (TopBar) view.findViewById(ViewIds.top_bar);
		topBar.setMode(2);
		topBar.getLeftBtn().setVisibility(View.GONE);
		topBar.getWebBackBtn().setVisibility(View.GONE);
		topBar.getWebCloseBtn().setVisibility(View.VISIBLE);
		topBar.getWebCloseBtn().setTextSize(TypedValue.COMPLEX_UNIT_PX,
				topBar.getRightTextView().getTextSize());

		topBar.getWebCloseBtn().setOnClickListener(new HideKeyboardClickListener(this));
		topBar.getRightTextView().setOnClickListener(new SendSmsClickListener(this));

		topBar.getRightTextView().setVisibility(View.VISIBLE);
		topBar.getRightBtn().setVisibility(View.GONE);
		topBar.getRightTextView().setText(StringIds.btn_send);

		contentEdit = (MSEditText) view.findViewById(ViewIds.input_content_tv);
		multiSendTip = (TextView) view.findViewById(ViewIds.multi_send_tip);
		wordCountTip = (TextView) view.findViewById(ViewIds.word_cnt_tip);
		// message types: 1 sms, 0 homework, 2 score, 3 comment
		if (MessageManager2.getInstance().getMessageType() == 1) {
			topBar.getTilte().setText(StringIds.title_msg_sms);
			contentEdit.setText("【短信】");
		} else if (MessageManager2.getInstance().getMessageType() == 0) {
			topBar.getTilte().setText(StringIds.title_msg_homework);
			contentEdit.setText("【作业】");

		} else if (MessageManager2.getInstance().getMessageType() == 2) {
			topBar.getTilte().setText(StringIds.title_msg_score);
			contentEdit.setText("【成绩】");
		} else if (MessageManager2.getInstance().getMessageType() == 3) {
			topBar.getTilte().setText(StringIds.title_msg_comment);
			contentEdit.setText("【评语】");
		}
		contentEdit.setSelection(4);
		// The counter starts at the prefix length, not at zero.
		wordCountTip.setText(getResources().getString(
				StringIds.text_input_word_count,
				contentEdit.getText().length()));

		InsertTextListener listener = new InsertTextListener(this);
		contentEdit.setListener(listener);
		contentEdit.addTextChangedListener(new TextWatcher(){

			@Override
			public void afterTextChanged(Editable s) {
				int len = contentEdit.getText().length();
				String txt = getResources().getString(
						StringIds.text_input_word_count, len);

				// This branch is reached when more than one character arrives at once, such as a
				// paste. The text stays over the limit; it is only shown in red, and the dialog
				// opens again on every further change.
				if (len > maxWordCount + 6) {
					txt = "<font color=\"#ff0000\">" + txt + "</font>";
					wordCountTip.setText(Html.fromHtml(txt));
					showWordCountDialog();
				}else if (len == maxWordCount + 6) {
					txt = "<font color=\"#ff0000\">" + txt + "</font>";
					wordCountTip.setText(Html.fromHtml(txt));
					int cursorPos = contentEdit.getSelectionStart();
					// The deletion happens only when the character before the cursor sits at index
					// 8 or later.
					if (cursorPos - 1 >= 8) {
						contentEdit.getText().delete(cursorPos - 1, cursorPos);
					}
					
				}else {
					wordCountTip.setText(txt);
				}
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}});
		
		safetyAgreeBox = (CheckBox) view.findViewById(ViewIds.cb_safety_loophole_agree);
		h5LinkView = (TextView) view.findViewById(ViewIds.tv_link_to_h5);
		h5LinkView.setOnClickListener(new SendSmsClickListener2(this));
		return view;
	}

	@Override
	public void refresh(boolean reSelect) {

	}

	@Override
	public void handleMessage(Bundle bundle) {

	}

	/**
	 * Reads the clipboard through the android.text ClipboardManager and returns its text as a
	 * String.
	 */
	public String getClipboardText() {

		ClipboardManager clipboard = (ClipboardManager) getActivity()
				.getSystemService(Context.CLIPBOARD_SERVICE);
		String content = clipboard.getText().toString();
		return content;
	}

	public boolean hasClipboardText() {
		ClipboardManager clipboard = (ClipboardManager) getActivity()
				.getSystemService(Context.CLIPBOARD_SERVICE);
		return clipboard.hasText();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The null check covers a resume before onCreateView has set the field.
		if (contentEdit != null) {
			contentEdit.requestFocus();
		}
	}

	@Override
	public void refresh(boolean reSelect, Object obj) {
		LogUtils2.logWarning("dcc", "refreshed ");
	}
	
	/**
	 * Collects the input method's hide result, which onReceiveResult stores from whichever thread
	 * delivers it, because no handler is passed to super. waitForResult blocks the calling thread,
	 * polling every 100 ms for up to 300 ms.
	 */
	private class IMMResult extends ResultReceiver {
		  public int result = -1;
		  public final int timeoutMs = 300;

		  public IMMResult() {
		    super(null);
		  }
		  public int waitForResult() {
		    int counter = 0;
		    try {
		      while (result == -1 && counter < timeoutMs) {
		        Thread.sleep(100);
		        counter += 100;
		      }
		    } catch (InterruptedException ex) {
		    	
		    	LogUtils2.logWarning("dcc", ex.getMessage());
		    }
		    // Example: a result that arrives during the second sleep ends the loop with counter at
		    // 200, so the message is sent after a 300 ms delay. With no result, counter reaches
		    // 300 and a message with what -1 is sent at once.
		    if(counter == timeoutMs){
		    	handler.sendEmptyMessage(result);
		    } else {
		    	handler.sendEmptyMessageDelayed(result,300);
		    }
		    return result;
		  }
		  @Override
		  public void onReceiveResult(int r, Bundle data) {
		    result = r;
		  }
		}
	
	/**
	 * Receives the input method's result code as message.what from IMMResult.waitForResult.
	 */
	private Handler handler = new SendSmsHandler(this);
	
	 @Override
	 public void hiddenKeyboard(){
		 InputMethodManager imm = (InputMethodManager)engine.getActivity().getSystemService(
		            Context.INPUT_METHOD_SERVICE);
		         	
		            // Any exception is swallowed, including the NullPointerException raised when
		            // the activity has no focused view.
		            try {
		            IMMResult result = new IMMResult();
		            imm.hideSoftInputFromWindow(engine.getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS,result);
		            result.waitForResult();
		            } catch (Exception e) {
		            
		            }
	 }
	
	@Override
	public void onAttach(Activity activity){
		super.onAttach(activity);
		// toggleSoftInput flips the keyboard's current visibility as the fragment attaches, so a
		// hidden keyboard is shown. The activity is taken from the engine rather than from the
		// argument.
		InputMethodManager imm = (InputMethodManager)engine.getActivity().getSystemService(
	            Context.INPUT_METHOD_SERVICE);
	            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	/**
	 * The dialog's only button gets a listener holding this fragment. Because the watcher calls
	 * this on every change above the limit, a new dialog can open on each edit.
	 */
	final void showWordCountDialog(){
			new AlertDialog.Builder(engine.getActivity())
					.setMessage(StringIds.tip_sms_input_word_count)
					.setPositiveButton(StringIds.yes,
							new SendSmsDismissListener(this))
					.show();
	}
}
