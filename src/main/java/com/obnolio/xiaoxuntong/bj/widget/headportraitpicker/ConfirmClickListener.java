/*
 * Handles the confirm button by finding the first selected portrait. If one is found, it reports
 * its drawable id to the pick listener (when one is set) and hides the picker; otherwise it shows
 * a short toast.
 */
package com.obnolio.xiaoxuntong.bj.widget.headportraitpicker;

import android.view.View;
import android.widget.Toast;

class ConfirmClickListener implements View.OnClickListener {
    final ChoosePortraitView owner;

    ConfirmClickListener(ChoosePortraitView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // -1 means no selected item was found.
        int index = -1;
        for(int i = 0; i < owner.portraits.size(); i++) {
            if(owner.portraits.get(i).selected) {
                index = i;
                break;
            }
        }

        if(index != -1) {
            if(owner.pickListener != null) {
                owner.pickListener.onPortraitPicked(owner.portraits.get(index).resId);
            }
            owner.rootView.setVisibility(View.GONE);
        }else {
            Toast.makeText(owner.rootView.getContext(), "请选择一个头像", Toast.LENGTH_SHORT).show();
        }
    }
}
