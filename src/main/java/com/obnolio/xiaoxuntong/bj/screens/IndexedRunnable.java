/*
 * Task that, when run, calls setAvatarFromResource with the index captured at construction on
 * host.owner's user model.
 */
package com.obnolio.xiaoxuntong.bj.screens;

class IndexedRunnable implements Runnable {

    final PortraitSelectListener host;
    final int index;

    IndexedRunnable(PortraitSelectListener host, int index) {
        this.host = host;
        this.index = index;
    }

    @Override
    public void run() {
        host.owner.userModel.setAvatarFromResource(index);
    }
}
