/*
 * Holds a position until it is run, then sets the avatar from the resource at that index on the
 * model reached through the listener's owner.
 */
package com.obnolio.xiaoxuntong.bj.screens;

class DelayedQueueRunnable implements Runnable {
    final PortraitChosenListener owner;
    final int position;

    DelayedQueueRunnable(PortraitChosenListener portraitChosenListener, int pos) {
        owner = portraitChosenListener;
        position = pos;
    }

    @Override
    public void run() {
        owner.owner.model.setAvatarFromResource(position);
    }
}
