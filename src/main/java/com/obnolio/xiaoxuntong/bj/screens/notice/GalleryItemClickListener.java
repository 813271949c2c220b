/*
 * Reacts to a tap on a photo slot of the notice image grid by opening the system image picker,
 * after checking the slot index, whether the slot's item is already uploaded, external storage
 * and, from API 23, storage permission. When permission is missing it reads a stored preference to
 * choose among three permission dialogs on the send-notice screen. The picker is started through
 * the engine with request code 200, so its result comes back through that engine under that code.
 */
package com.obnolio.xiaoxuntong.bj.screens.notice;

import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.obnolio.xiaoxuntong.drawable.StringIds;
import com.obnolio.xiaoxuntong.bj.forum.ImageItem;
import com.obnolio.xiaoxuntong.bj.notice.adapter.NoticeImageAdapter;
import com.obnolio.xiaoxuntong.bj.util.CommonUtil2;
import com.obnolio.xiaoxuntong.bj.util.MPermissionUtil;
import com.obnolio.xiaoxuntong.bj.util.PreferenceUtils;

class GalleryItemClickListener implements NoticeImageAdapter.PhotoSlotListener {
    final SendNoticeScreen screen;

    GalleryItemClickListener(SendNoticeScreen sendnoticescreen){
        screen = sendnoticescreen;
    }

    @Override
    public void onSlotClick(int position, ImageView imageSlot) {
        // Only slots 0 to 8 are handled; index 9 or higher just shows a toast.
        if(position < 9) {
            screen.imagePicker.setLimit(position);
            ImageItem item = screen.imagePicker.getImages().get(position);
            // An item already marked uploaded is left alone, so tapping its slot opens nothing.
            if(!item.isUploaded()) {
                if(!CommonUtil2.isExternalStorageMounted()) {
                    Toast.makeText(screen.engine.getActivity(), screen.getString(StringIds.tip_sdcard_cannot_use), Toast.LENGTH_SHORT).show();
                } else {
                    // Below API 23 storage permission is granted at install time, so the picker
                    // starts directly.
                    if (Build.VERSION.SDK_INT < 23) {
                        Intent intent = new Intent();
                        intent.setType("image/*");
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        screen.engine.startActivityForResult2(intent, 200);
                    } else {
                        // The permission check runs on each tap; once granted, the picker opens
                        // exactly as in the pre-23 branch.
                        if(MPermissionUtil.hasPermissions(screen.getContext(),MPermissionUtil.PermissionRequest.READ_WRITE_STORAGE.getPermissions())) {
                            Intent intent = new Intent();
                            intent.setType("image/*");
                            intent.setAction(Intent.ACTION_GET_CONTENT);
                            screen.engine.startActivityForResult2(intent, 200);
                        } else {
                            // An empty or missing value skips straight to the normal permission
                            // dialog.
                            String currentTime = PreferenceUtils.getInstance().get("send_notice_msg_gallery_permission");
                            if(!TextUtils.isEmpty(currentTime)) {
                                // A value ending in '#' selects the permanent dialog and stops
                                // before any number is parsed.
                                if(currentTime.endsWith("#")){
                                    screen.requireGalleryPermissionsDialogPermanent();
                                    return;
                                }
                                // Any other value is read as a millisecond timestamp; text that is
                                // not a number makes parseLong throw NumberFormatException.
                                long time = Long.parseLong(currentTime);
                                long intervalTime = System.currentTimeMillis() - time;
                                // Only a stored time not earlier than now gives a difference of
                                // zero or less and selects the later dialog; for example, stored
                                // 1000 with now 1500 gives 500 and falls through.
                                if(intervalTime <= 0) {
                                    screen.requireGalleryPermissionsDialogLater();
                                    return;
                                }
                            }

                            // Reached when the preference is empty or its time lies in the past.
                            screen.requireGalleryPermissionsDialog();
                        }
                    }
                }
            }
        } else {
            Toast.makeText(screen.engine.getActivity(), screen.getString(StringIds.tip_can_not_publish_image_more), Toast.LENGTH_SHORT).show();
        }
    }
}
