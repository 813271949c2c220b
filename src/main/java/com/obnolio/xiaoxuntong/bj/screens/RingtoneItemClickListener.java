/*
 * Handles a tap on a ringtone list row. It stops whatever the owning RingtoneChooseScreen is
 * playing, then looks up the tapped row's URI and plays it. It records the row index and the
 * ringtone's title on the owner as the current choice.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;

class RingtoneItemClickListener implements AdapterView.OnItemClickListener
{
    final RingtoneChooseScreen owner;

    RingtoneItemClickListener(RingtoneChooseScreen ringtoneChooseScreen)
    {
        owner = ringtoneChooseScreen;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterview, View view, int i, long l)
    {
        // Stopping first keeps only one preview playing at a time.
        if(owner.currentRingtone != null)
            owner.currentRingtone.stop();
        Ringtone ringtone = RingtoneManager.getRingtone(((BaseFragment) (owner)).engine.getActivity(), Uri.parse(owner.toneUris[i]));
        // If no ringtone resolves for the URI, the earlier index and title stay as they were, even
        // though the old preview has been stopped.
        if(ringtone == null)
            return;
        owner.currentRingtone = ringtone;
        owner.currentRingtone.play();
        String s = owner.currentRingtone.getTitle(((BaseFragment) (owner)).engine.getActivity());
        owner.selectedIndex = i;
        // selectedUri receives the display title from getTitle, not the parsed URI string.
        owner.selectedUri = s;
    }
}
