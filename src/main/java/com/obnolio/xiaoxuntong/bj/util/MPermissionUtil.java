/*
 * Groups runtime permissions into request kinds, each carrying a request code and the permissions
 * it needs. It can check that every listed permission is granted, and it can open this app's
 * system settings page, where denied permissions can be changed by hand.
 */
package com.obnolio.xiaoxuntong.bj.util;

import android.Manifest.permission;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;

public class MPermissionUtil {
    //危险权限
    public enum PermissionRequest {
        //调用相机
        CAMERA_PHOTO(1002, permission.CAMERA, permission.READ_EXTERNAL_STORAGE, permission.WRITE_EXTERNAL_STORAGE),
        AUDIO_RECORD(1003, permission.RECORD_AUDIO, permission.READ_EXTERNAL_STORAGE, permission.WRITE_EXTERNAL_STORAGE),
        VIDEO_RECORD(1004, permission.RECORD_AUDIO, permission.CAMERA, permission.READ_EXTERNAL_STORAGE, permission.WRITE_EXTERNAL_STORAGE),
        //读写存储空间
        READ_WRITE_STORAGE(1007, permission.READ_EXTERNAL_STORAGE, permission.WRITE_EXTERNAL_STORAGE),

        // 保存图片
        SAVE_IMAGE(1009, permission.READ_EXTERNAL_STORAGE, permission.WRITE_EXTERNAL_STORAGE),
        UPDATE_STORAGE(1010, permission.READ_EXTERNAL_STORAGE, permission.WRITE_EXTERNAL_STORAGE),
        ;

        /**
         * The varargs array is stored as given, and getPermissions returns that same array.
         */
        PermissionRequest(int requestCode, String... permissions) {
            this.permissions = permissions;
            this.requestCode = requestCode;
        }

        private String[] permissions;
        private int requestCode;

        public String[] getPermissions() {
            return permissions;
        }

        public int getRequestCode() {
            return requestCode;
        }
    }

    /**
     * Builds a package: URI from this app's package name; a null context does nothing.
     */
    public static void openAppSettings(Context context) {
        if (context != null) {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.parse("package:" + CommonUtil2.getPackageName(context));
            intent.setData(uri);
            context.startActivity(intent);
        }
    }

    /**
     * 判断请求的权限是否都已允许
     */
    public static boolean hasPermissions(Context context, String[] permissions) {
        // A null or empty array counts as granted. The loop returns false at the first permission
        // that is not granted.
        if (permissions != null && permissions.length > 0){
            for (String permission : permissions){
                int flag = ContextCompat.checkSelfPermission(context,permission);
                if (flag != PackageManager.PERMISSION_GRANTED){
                    return false;
                }
            }
        }
        return true;
    }

}
