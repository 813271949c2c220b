/*
 * Checks that a notice has content before moving on. When the text is blank and the image list has
 * at most one entry, it shows a toast. Otherwise it stores the text as the notice title in
 * noticeManager and asks the engine for screen 111.
 */
package com.obnolio.xiaoxuntong.bj.screens.notice;

import android.view.View;
import android.widget.Toast;

import com.obnolio.xiaoxuntong.drawable.StringIds;
import com.obnolio.xiaoxuntong.bj.util.StringUtils2;

class SendClickListener implements View.OnClickListener {

	final NoticeSendFragment owner;

	SendClickListener(NoticeSendFragment fragment) {
		this.owner = fragment;
	}

	@Override
	public void onClick(View view) {
		// The text counts as blank after removeWhitespace. For example, a text of only spaces with
		// one image entry is refused, while the same text with two entries goes through.
		if (StringUtils2.removeWhitespace(this.owner.content.getText().toString())
				.equals("")
				&& (this.owner.noticeData.getImages().size() <= 1)) {
			Toast.makeText(this.owner.engine.getActivity(),
					this.owner.getString(StringIds.input_text_or_image_tip),
					Toast.LENGTH_SHORT).show();
		} else {
			this.owner.noticeManager.setTitle(this.owner.content.getText()
					.toString());
			this.owner.engine.showScreen(111);
		}
	}

}
