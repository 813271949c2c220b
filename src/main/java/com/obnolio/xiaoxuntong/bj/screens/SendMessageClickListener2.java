/*
 * Sends the typed chat text after two checks. Text that is empty or only whitespace triggers a
 * toast, and the owner screen's canSendMessage can also stop the send. The original text then goes
 * through the sensitive content check, whose callback receives it.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;
import android.widget.Toast;

import com.obnolio.xiaoxuntong.drawable.StringIds;
import com.obnolio.xiaoxuntong.bj.util.SensitiveContentChecker;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

class SendMessageClickListener2 implements View.OnClickListener {
	final MessageListScreen owner;

	SendMessageClickListener2(MessageListScreen owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		String c = owner.inputEdit.getText().toString();
		// Whitespace is stripped only for the emptiness test. For example, " \n " becomes "" and
		// is rejected, while " hi " becomes "hi" and passes, but the unstripped c is what gets
		// checked and sent.
		Pattern p = Pattern.compile("\\s");
		Matcher m = p.matcher(c);
		String after = m.replaceAll("");
		if(after.equalsIgnoreCase("")){
			Toast.makeText(v.getContext(), StringIds.empty_msg_alarm, Toast.LENGTH_SHORT).show();
			return ;
		}
		if(!owner.canSendMessage()) {
			return ;
		}

		SensitiveContentChecker.checkSensitiveContent(c, new ChatMessageCallback(this, c));
	}
}
