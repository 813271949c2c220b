/*
 * Frees the service's shared media player once advertisement playback ends. It stops and releases
 * the player, then clears the field so later playback must create a new player.
 */
package com.obnolio.xiaoxuntong.bj.service;

import android.media.MediaPlayer;

class AdPlayCompletionListener implements MediaPlayer.OnCompletionListener {

    final MessageService service;

    AdPlayCompletionListener(MessageService service) {
        this.service = service;
    }

    public void onCompletion(final MediaPlayer mediaPlayer) {
        service.mediaPlayer.stop();
        service.mediaPlayer.release();
        service.mediaPlayer = null;
    }

}
