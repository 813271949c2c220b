/*
 * Paste handler for the signature field: when the clipboard holds text it is appended to what is
 * already typed and set back on the field.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import com.obnolio.xiaoxuntong.beijing.widget.MSEditText;

class SignaturePasteListener implements MSEditText.PasteListener {
    final ChangeSignatureFragment fragment;

    SignaturePasteListener(ChangeSignatureFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPaste2() {
        if (fragment.hasClipboardText()) {
            String list = fragment.getClipboardText();
            fragment.signatureInput.setText(fragment.signatureInput.getText().append(list));
        }

    }
}
