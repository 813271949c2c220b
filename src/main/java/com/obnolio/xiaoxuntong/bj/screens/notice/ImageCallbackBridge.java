/*
 * Implements the notice adapter's image callback interface while keeping the list fragment it was
 * created for.
 */
package com.obnolio.xiaoxuntong.bj.screens.notice;

import com.obnolio.xiaoxuntong.bj.notice.adapter.NoticeMessageAdapter;

class ImageCallbackBridge implements NoticeMessageAdapter.ImageAdapterCallback {
    final NoticeMessageListFragment2 fragment;

    ImageCallbackBridge(NoticeMessageListFragment2 fragment) {
        this.fragment = fragment;
    }
}
