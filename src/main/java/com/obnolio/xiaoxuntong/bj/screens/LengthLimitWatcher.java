/*
 * Caps the signature input at 30 characters. onTextChanged records the new text, and
 * afterTextChanged, when that text exceeds 30, deletes around the current selection and writes the
 * result back into the field.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.text.Editable;
import android.text.TextWatcher;

    class  LengthLimitWatcher implements TextWatcher
    {
        private CharSequence lastText;
        private int selectionStart;
        private int selectionEnd;
        final ChangeSignatureFragment outer;

        LengthLimitWatcher(ChangeSignatureFragment fragment) {
            this.outer = fragment;
        }

        @Override
        public void afterTextChanged(Editable editable) {
            this.selectionStart = outer.signatureInput.getSelectionStart();
            this.selectionEnd = this.outer.signatureInput.getSelectionEnd();
            // lastText comes from onTextChanged, which runs before afterTextChanged for the same
            // edit.
            if(this.lastText.length() > 30) {
                // With the caret at 31 and no selection, start and end are both 31, so this
                // removes index 30, the character just typed.
                editable.delete(this.selectionStart - 1, this.selectionEnd);
                int selection = this.selectionEnd;
                // setText calls this watcher again, but the text is then 30 characters long, so
                // nothing more is removed.
                this.outer.signatureInput.setText(editable);
                this.outer.signatureInput.setSelection(selection);
            }

        }

        @Override
        public void beforeTextChanged(CharSequence text, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence text, int start, int before, int count) {
            this.lastText = text;
        }
    }
