/*
 * Lets the user type a phone number and handles the server's user-search reply. onCreateView wires
 * the top bar, the find button and a text watcher on the number field, and handleMessage later
 * receives the reply bundle under "pack". A successful UserSearch reply either builds a new
 * Contact from the reply fields or takes the cached one, stores it as the pending contact in
 * ContactCache and opens screen 7. A failed reply shows errorInfo in a toast.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.obnolio.microschool.protocol.ProtocolMessage;
import com.obnolio.microschool.protocol.UserSearch;
import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.StringIds;
import com.obnolio.xiaoxuntong.drawable.ViewIds;
import com.obnolio.xiaoxuntong.bj.contact.ChildContact;
import com.obnolio.xiaoxuntong.bj.contact.Contact;
import com.obnolio.xiaoxuntong.bj.contact.ContactCache;
import com.obnolio.xiaoxuntong.bj.contact.NameList;
import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.bj.util.CommonUtil2;
import com.obnolio.xiaoxuntong.beijing.widget.NewDataToast;
import com.obnolio.xiaoxuntong.beijing.widget.TopBar;

public class PhoneNumberInputScreen extends BaseFragment {


	 
	    /**
	     * Set from the container in onCreateView and used as the toast context in handleMessage.
	     */
	    Context context;
	    TopBar topBar;
	    EditText phoneEdit;
	    Button findButton;


	    /**
	     * Only the enabled state of the top bar's right button changes: an empty field such as ""
	     * disables it. onCreateView sets that button to GONE, and this method leaves its
	     * visibility alone.
	     */
	    public void updateFindButton() {
	        if (phoneEdit.getText().toString().equalsIgnoreCase("")) {
	        	topBar.getRightBtn().setEnabled(false);
	        } else {
	        	topBar.getRightBtn().setEnabled(true);
	        }
	    }

	    @Override
	    public void handleMessage(Bundle msg) {
	        // Runs before the type check, so every incoming message ends the in-progress state,
	        // including replies this screen ignores.
	        cancelInProgress();
	        ProtocolMessage msgs = (ProtocolMessage) msg.get("pack");
	        if (msgs instanceof UserSearch) {
	            UserSearch pro = (UserSearch) msgs;
	            if (pro.errorCode == 0) {
	                if (!pro.bExist) {//不存在
	                    String avataruser = "";
	                    Contact newuser=null;
	                    // Role 2 produces a ChildContact and any other role a NameList. The same
	                    // test in the later branch keeps the ChildContact casts matched to this
	                    // choice.
	                    if (pro.role == 2) {
							newuser = new ChildContact();
						} else {
							newuser = new NameList();
						}
	                    newuser.setUserId(pro.guest);
	                    newuser.setDisplayName(pro.userName);
	                    // Fields map as the code reads: sex goes to status, and signature goes to
	                    // role.
	                    newuser.setStatus(pro.sex);
	                    newuser.setRole(pro.signature);
	                    newuser.setFriendCheckFlag(pro.bAddFriendCheck);
	                    // The name built from the avatar URL is both the download target for
	                    // CommonUtil2.startDownloadTask and the name stored on the contact.
	                    avataruser = buildAvatarAdresses(pro.avatarURL);
	                    if (pro.role == 2) {
	                        ((ChildContact) newuser).setChildName(avataruser);
	                        ((ChildContact) newuser).setParentAvatarUrl(pro.avatarURL);
	                    } else {
	                        newuser.setUserName(avataruser);
	                        newuser.setAvatarUrl(pro.avatarURL);
	                    }
	                    newuser.setFriendState((byte) 0);
	                    CommonUtil2.startDownloadTask(pro.avatarURL, avataruser, new BroadcastSendingListener(this), null,true);
	                    // The new contact becomes both the pending contact and the self contact in
	                    // the shared cache.
	                    ContactCache.getInstance().setPendingContact(newuser);
	                    ContactCache.getInstance().setSelfContact(newuser);
	                } else {//存在
	                    // For a known user the cached contact is reused. If the cache has no
	                    // entry, no screen is opened.
	                    Contact flist = ContactCache.getInstance().getContact(pro.guest);
	                    if (flist != null) {
	                    	ContactCache.getInstance().setPendingContact(flist);
	                    } else {
	                    	return;
	                    }
	                }
	                // Screen 7 opens on every successful reply that yields a contact, new or known.
	                engine.showScreen(7, false);
	            } else {
	                // On a non-zero errorCode the server's errorInfo is shown and no screen opens.
	                NewDataToast.makeText(context, pro.errorInfo, NewDataToast.LENGTH_SHORT).show();
	            }
	        }

	    }


		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			
			
		}




		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			 View rootView = inflater.inflate(LayoutRes.input_phonenumber, container,
			            false);
			    context = container.getContext();
			    topBar = (TopBar) rootView.findViewById(ViewIds.top_bar);
				topBar.setMode(1);
				topBar.getTilte().setText(StringIds.txt_search_phonenumber);
				topBar.getRightBtn().setVisibility(View.GONE);
				topBar.getLeftBtn().setOnClickListener(new EngineCloseClickListener(this));
			    findButton = (Button) rootView.findViewById(ViewIds.input_phonenum_start_find);
			    findButton.setOnClickListener(new SearchClickListener(this));
			    phoneEdit = (EditText) rootView.findViewById(ViewIds.input_phonenum);
			    // The field starts empty on every view creation and is limited to one line.
			    phoneEdit.setText("");
			    phoneEdit.setSingleLine(true);
			    phoneEdit.addTextChangedListener(new PhoneNumberTextWatcher(this));
			    
			    return rootView;
		}




		@Override
		public void refresh(boolean syncData) {
			
		}


}
