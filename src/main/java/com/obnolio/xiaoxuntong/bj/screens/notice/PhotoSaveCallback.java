/*
 * Implements NoticeMessageAdapter.ImageAdapterCallback with no methods of its own and only keeps
 * the owning fragment.
 */
package com.obnolio.xiaoxuntong.bj.screens.notice;

import com.obnolio.xiaoxuntong.bj.notice.adapter.NoticeMessageAdapter;

 class PhotoSaveCallback implements NoticeMessageAdapter.ImageAdapterCallback {

   final NoticeMessageListFragment fragment;

   PhotoSaveCallback(NoticeMessageListFragment noticemessagelistfragment){
      fragment = noticemessagelistfragment;
   }
}
