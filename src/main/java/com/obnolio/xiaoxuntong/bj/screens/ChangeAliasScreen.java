/*
 * Lets the signed-in user edit their own display name, and the save text in the top bar is enabled
 * only while the input is non-empty. The input starts with the cached self contact's name, and the
 * save click is handled by AliasSaveClickListener. When handleMessage receives a
 * ContactAliasResponse with error code 0, the new alias and its pinyin are written encrypted to
 * the local contact table and to the cached self contact. The forum author name is renamed and
 * screen 7 is shown. Any other error code shows the server's error text in a toast.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;

import com.obnolio.microschool.protocol.ContactAliasResponse;
import com.obnolio.microschool.protocol.ProtocolMarker;
import com.obnolio.microschool.protocol.ProtocolMessage;
import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.StringIds;
import com.obnolio.xiaoxuntong.drawable.ViewIds;
import com.obnolio.xiaoxuntong.bj.contact.Contact;
import com.obnolio.xiaoxuntong.bj.contact.ContactCache;
import com.obnolio.xiaoxuntong.bj.contact.UserFileCache;
import com.obnolio.xiaoxuntong.bj.database.AppDatabaseHelper;
import com.obnolio.xiaoxuntong.bj.database.DatabaseMarker;
import com.obnolio.xiaoxuntong.bj.forum.ForumTopicStore;
import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.bj.util.AesCipher;
import com.obnolio.xiaoxuntong.beijing.widget.NewDataToast;
import com.obnolio.xiaoxuntong.beijing.widget.TopBar;

public class ChangeAliasScreen extends BaseFragment implements
		DatabaseMarker, ProtocolMarker {
	Context context;
	TopBar topBar;
	EditText nameInput;
	ContactCache contactCache;
	
	/**
	 * Set in onCreateView, and saveAlias relies on it, so saveAlias can only run after the view
	 * has been created.
	 */
	private SQLiteDatabase database;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	/**
	 * A null or empty alias leaves forum author names unchanged.
	 */
	public void saveRemark(Contact contact, String newAlias) {
		if (newAlias != null && !"".equals(newAlias)) {
			ForumTopicStore.getInstance().renameAuthor(contact.getUserId(), newAlias);
		}
	}

	/**
	 * Updates only the row whose contact_id is the contact's user id and whose userId is the
	 * session user, so the same contact stored under another account is untouched. The in-memory
	 * change goes to the cached self contact rather than to the contact argument, and a cache
	 * refresh follows.
	 */
	public void saveAlias(Contact contact, String newAlias, String aliasPinyin) {
		long userId = UserFileCache.getInstance().getUserSession()
				.getUserId();
		ContentValues values = new ContentValues();
		values.put("contact_aliass", AesCipher.getDefaultInstance().encryptToStringWithCodec(newAlias, 2)
				);
		values.put("contact_pinyin_name",
				AesCipher.getDefaultInstance().encryptToStringWithCodec(aliasPinyin, 2));
		String[] args = new String[] { "" + contact.getUserId(), "" + userId };
		database.update("contact_table", values,
				"contact_id =? " + " and userId=? ", args);
		
		contactCache.getSelf().setName(newAlias);
		contactCache.getSelf().setPinyin(aliasPinyin);
		contactCache.refresh();
	}

	public void updateConfirmButton() {
		// Only completely empty text disables the button; text made only of spaces still enables
		// it.
		if (nameInput.getText().toString().equalsIgnoreCase("")) {
			topBar.getRightTextView().setEnabled(false);
		} else {
			topBar.getRightTextView().setEnabled(true);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		contactCache = ContactCache.getInstance();
		Contact current = contactCache.getSelf();
		
		database = AppDatabaseHelper.getDatabase();
		View view = inflater.inflate(LayoutRes.change_contact_alias, container, false);
		context = view.getContext();
		topBar = (TopBar)view.findViewById(ViewIds.top_bar);
		topBar.setMode(1);
		topBar.getTilte().setText(StringIds.text_friend_remark);
		topBar.getRightTextView().setVisibility(View.VISIBLE);
		topBar.getRightBtn().setVisibility(View.GONE);

		
		topBar.getRightTextView().setOnClickListener(new AliasSaveClickListener(this));
		topBar.getLeftBtn().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				engine.showScreen(7, true);

			}
		});
		nameInput = (EditText) view.findViewById(ViewIds.input_name);
		nameInput.setSingleLine(true);
		nameInput.setText(current.getName());
		nameInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				updateConfirmButton();

			}
		});
		// Called here as well, because setText above runs before the watcher is attached and would
		// otherwise leave the initial button state unset.
		updateConfirmButton();
		return view;
	}

	@Override
	public void handleMessage(Bundle data) {
		// Clears the in-progress state before the message type is checked, so it is cleared for
		// every message, including those this screen ignores.
		cancelInProgress();
		ProtocolMessage protocolMessage = (ProtocolMessage) data
				.get("pack");
		if (protocolMessage instanceof ContactAliasResponse) {
			ContactAliasResponse response = (ContactAliasResponse) protocolMessage;
			if (response.errorCode == 0) {
				saveAlias(contactCache.getSelf(), response.alias,
						response.aliasPY);
				saveRemark(contactCache.getSelf(), response.alias);

				engine.showScreen(7, false);
			} else {
				NewDataToast.makeText(context,
						response.errorInfo, 0).show();
			}
		}
	}

	@Override
	public void refresh(boolean forceRefresh) {
		
	}
}
