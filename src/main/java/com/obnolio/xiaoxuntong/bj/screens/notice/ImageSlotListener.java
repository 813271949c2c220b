/*
 * Handles taps on the compose screen's picture slots. A slot with an uploaded picture opens screen
 * 89, any other slot opens the system picture picker, and slots past the ninth are refused.
 */
package com.obnolio.xiaoxuntong.bj.screens.notice;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.Toast;

import com.obnolio.xiaoxuntong.drawable.StringIds;
import com.obnolio.xiaoxuntong.bj.notice.adapter.NoticeImageAdapter;
import com.obnolio.xiaoxuntong.bj.util.CommonUtil2;

/**
 * 点击添加图片回调
 */
class ImageSlotListener implements NoticeImageAdapter.PhotoSlotListener {
    final NoticeSendFragment owner;

    ImageSlotListener(NoticeSendFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onSlotClick(int position, ImageView iv) {
        // Slots 0 to 8 are accepted, and position 9 or more means the nine-picture limit is
        // reached. setLimit records the position before branching, and the position must be a
        // valid index into getImages().
        if (position < 9) {
            owner.noticeData.setLimit(position);
            if (owner.noticeData.getImages().get(position).isUploaded()) {
                owner.engine.showScreen(89);
            } else {
                // Without mounted external storage no picker is opened; a toast is shown and the
                // method returns.
                if (!CommonUtil2.isExternalStorageMounted()) {
                    Toast.makeText(owner.engine.getActivity(), owner.getString(StringIds.tip_sdcard_cannot_use),
                        Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent2 = new Intent();
                intent2.setType("image/*");
                intent2.setAction(Intent.ACTION_GET_CONTENT);
                // Request code 200 matches the case 200 branch of
                // NoticeSendFragment.onActivityResult, which resolves the chosen picture's path.
                owner.engine.startActivityForResult2(intent2, 200);
            }
        } else {
            Toast.makeText(owner.engine.getActivity(), owner.getString(StringIds.tip_can_not_publish_image_more),
                Toast.LENGTH_SHORT).show();
        }
    }

}
