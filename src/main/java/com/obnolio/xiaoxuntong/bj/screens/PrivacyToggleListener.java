/*
 * Toggles the login screen's privacy checkbox between selected and unselected. It swaps both the
 * image and the Boolean tag that LoginClickListener reads before allowing a login.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

import com.obnolio.xiaoxuntong.drawable.DrawableIds;
import com.obnolio.xiaoxuntong.drawable.ViewIds;

class PrivacyToggleListener
    implements android.view.View.OnClickListener
{

    PrivacyToggleListener( LoginScreen hh)
    {
    	owner = hh;
    }

    @Override
    public void onClick(View view)
    {
        // The tag must already hold a Boolean, or unboxing fails.
        boolean privacySelected = ((Boolean)owner.privacyCheckBox.getTag(ViewIds.privacy_selected)).booleanValue();
        if(!privacySelected)
        {
        	// The image and the tag are changed together, so the picture shown always matches the
        	// stored state.
        	owner.privacyCheckBox.setImageResource(DrawableIds.login_select);
        	owner.privacyCheckBox.setTag(ViewIds.privacy_selected, Boolean.valueOf(true));
        } else
        {
        	owner.privacyCheckBox.setImageResource(DrawableIds.login_unselect);
        	owner.privacyCheckBox.setTag(ViewIds.privacy_selected, Boolean.valueOf(false));
        }
    }

	final LoginScreen owner;
}
