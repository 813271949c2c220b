/*
 * Starts publishing the text in the forum screen's input. Blank text is ignored, then a progress
 * indicator is shown and the network is checked. Finally the text goes through a sensitive-content
 * check whose result is delivered to a listener holding this object.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;
import android.widget.Toast;

import com.obnolio.xiaoxuntong.drawable.StringIds;
import com.obnolio.xiaoxuntong.bj.util.SensitiveContentChecker;

class PublishClickListener implements View.OnClickListener {

	final ForumTopicListScreen owner;

	PublishClickListener(ForumTopicListScreen owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {

		if (owner.isBlankText(owner.inputEdit.getText()
				.toString())) {
			return;
		}

		owner.showInProgress(StringIds.data_publishing, true,
				true);

		if (!owner.checkNetConnected()) {
			// The progress shown just above is cancelled before the toast, so it does not stay on
			// screen when offline.
			owner.cancelInProgress();

			Toast toast = Toast.makeText(owner.engine
					.getActivity(), owner
					.getString(StringIds.network_disable),
					Toast.LENGTH_SHORT);
			toast.show();
			return;
		}

		SensitiveContentChecker.checkSensitiveContent(
				owner.inputEdit.getText().toString(),
				new SubmitNoticeListener(this));
	}

}
