/*
 * Opens the messaging app addressed to the contact's phone number with a fixed preset message
 * body. It does this by starting an ACTION_SENDTO intent with an smsto URI from the contact detail
 * screen.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.obnolio.xiaoxuntong.bj.contact.Contact;

class SmsSendClickListener implements View.OnClickListener {

    final Contact item;
    final ContactDetailFragment2 screen;

    SmsSendClickListener(ContactDetailFragment2 screen, Contact item) {
        super();
        this.screen = screen;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        Uri smsToUri = Uri.parse("smsto:" + item.getPhone());
        Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
        intent.putExtra("sms_body", "你好");
        screen.startActivity(intent);
    }
}
