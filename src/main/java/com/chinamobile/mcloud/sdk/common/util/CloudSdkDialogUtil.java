/*
 * Static helpers that build dialogs through CloudSdkBaseDialog.Builder and CloudSdkDialog.Builder,
 * plus a once-per-day gate for backup and download tips stored with SharePreferencesUtil. The
 * create methods return dialogs that have not been shown, while the show methods display them
 * immediately. For each tip, setBackUpSetting or setDownloadSetting stamps the time when none is
 * stored. The matching isShow method returns false while an enabled flag's stamp is at most 24
 * hours old, then clears the expired stamp so the next set call records a new one.
 */
package com.chinamobile.mcloud.sdk.common.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.chinamobile.mcloud.sdk.base.util.ActivityUtil;
import com.chinamobile.mcloud.sdk.base.util.DateUtil;
import com.chinamobile.mcloud.sdk.base.util.SharePreferencesUtil;
import com.chinamobile.mcloud.sdk.base.util.StringUtil;
import com.chinamobile.mcloud.sdk.base.widget.CloudSdkDialog;
import com.chinamobile.mcloud.sdk.common.R;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkBaseDialog;

import java.util.Date;

public class CloudSdkDialogUtil {
    /**
     * 创建自定义Dialog
     *
     * @param context
     * @param title
     * @param msg
     * @param leftText
     * @param leftListener
     * @param rightText
     * @param rightListener
     * @return
     */
    public static CloudSdkBaseDialog createCustomDialog(Context context, String title, String msg,
                                                        String leftText, CloudSdkBaseDialog.OnLeftClickListener leftListener,
                                                        String rightText, CloudSdkBaseDialog.OnRightClickListener rightListener) {
        // Both canBack and setTouchOutside are false, so the left and right buttons are the
        // intended ways to close the dialog. The caller must show the returned dialog.
        return new CloudSdkBaseDialog.Builder(context)
                .canBack(false)
                .setTouchOutside(false)
                .setWidthScale(0.8f)
                .setTitle(title)
                .setMessage(msg)
                .setLeft(leftText)
                .setOnLeftClickListener(leftListener)
                .setRight(rightText)
                .setOnRightClickListener(rightListener)
                .create();
    }

    /**
     * 创建带提示信息的下载Dialog
     */
    public static CloudSdkBaseDialog createDownloadDialog(Context context, String title, String tipsText,
                                                          String leftText, CloudSdkBaseDialog.OnLeftClickListener leftListener,
                                                          String rightText, CloudSdkBaseDialog.OnRightClickListener rightListener,
                                                          CloudSdkBaseDialog.OnMessageTipsClickListener tipsListener) {
        // The title row is hidden and the title argument goes into the message slot. tipsText
        // fills the extra tips line that tipsListener handles. Unlike createCustomDialog, canBack
        // is true here.
        return new CloudSdkBaseDialog.Builder(context)
                .canBack(true)
                .setTouchOutside(false)
                .setWidthScale(0.8f)
                .showTitle(false)
                .setMessage(title)
                .setLeft(leftText)
                .setOnLeftClickListener(leftListener)
                .setRight(rightText)
                .setOnRightClickListener(rightListener)
                .setMessagTips(tipsText)
                .showMessageTips(true)
                .setOnMessageTipsClickListener(tipsListener)
                .create();
    }


    /**
     * 创建单个按钮的Dialog
     */
    public static CloudSdkBaseDialog createSingleDialog(Context context, String title, String msg,
                                                        String buttonText, int buttonColor, CloudSdkBaseDialog.OnLeftClickListener leftClickListener) {
        // The right label is empty, the right button is hidden and its listener is cleared, which
        // leaves the left button as the only action. buttonColor is applied to that left button.
        return new CloudSdkBaseDialog.Builder(context)
                .canBack(false)
                .setTouchOutside(false)
                .setWidthScale(0.8f)
                .setTitle(title)
                .setMessage(msg)
                .setLeft(buttonText)
                .setLeftColor(buttonColor)
                .setOnLeftClickListener(leftClickListener)
                .setRight("")
                .showRight(false)
                .setOnRightClickListener(null)
                .create();
    }

    /**
     * 创建单个按钮的Dialog
     */
    public static CloudSdkBaseDialog createSingleDialog(Context context, String title, String msg,
                                                        String buttonText, CloudSdkBaseDialog.OnLeftClickListener leftClickListener) {
        // Same as the overload above, except the left button keeps the builder's default color.
        return new CloudSdkBaseDialog.Builder(context)
                .canBack(false)
                .setTouchOutside(false)
                .setWidthScale(0.8f)
                .setTitle(title)
                .setMessage(msg)
                .setLeft(buttonText)
                .setOnLeftClickListener(leftClickListener)
                .setRight("")
                .showRight(false)
                .setOnRightClickListener(null)
                .create();
    }

    /**
     * Returns false only when flag_mcs_sdk_backup_setting is true and a stored stamp is at most 24
     * hours old. Every other path returns true. Example: a stamp written 23 hours ago gives false,
     * while one written 25 hours ago gives true and erases the stamp.
     */
    public static boolean isShowBackupTips() {
        if (SharePreferencesUtil.getBoolean("flag_mcs_sdk_backup_setting", false)) {
            // The current time is formatted and then parsed back with the same pattern, so both
            // Dates carry whole-second precision and compare on equal terms.
            String today = DateUtil.getToday("yyyyMMddHHmmss");
            String closeDate = 	SharePreferencesUtil.getString("flag_sdk_backup_setting_date", "");
            if (!StringUtil.isEmpty(closeDate)) {
                Date lastDate = DateUtil.getDateFromString(closeDate, "yyyyMMddHHmmss");
                Date currentDate = DateUtil.getDateFromString(today, "yyyyMMddHHmmss");
                // 24 * 3600 * 1000 is 86,400,000 ms, which fits in an int. The test is strictly
                // greater, so a stamp exactly 24 hours old still suppresses the tip.
                if (currentDate.getTime() - lastDate.getTime() > 24 * 3600 * 1000) {
                    // Clearing the stamp matters because setBackUpSetting writes only into an
                    // empty key. Without this step, the old stamp would never be replaced and the
                    // tip would keep showing.
                    SharePreferencesUtil.putString("flag_sdk_backup_setting_date", "");
                    return true;
                } else {
                    return false;
                }
            } else {
                return true;
            }
        }
        return true;
    }

    /**
     * Applies the same 24-hour rule as isShowBackupTips, using the download flag and the download
     * date key.
     */
    public static boolean isShowDownloadTips() {
        if (SharePreferencesUtil.getBoolean("flag_mcs_sdk_download_setting", false)) {
            String today = DateUtil.getToday("yyyyMMddHHmmss");
            String closeDate = SharePreferencesUtil.getString("flag_sdk_download_setting_date", "");
            if (!StringUtil.isEmpty(closeDate)) {
                Date lastDate = DateUtil.getDateFromString(closeDate, "yyyyMMddHHmmss");
                Date currentDate = DateUtil.getDateFromString(today, "yyyyMMddHHmmss");
                if (currentDate.getTime() - lastDate.getTime() > 24 * 3600 * 1000) {
                    SharePreferencesUtil.putString("flag_sdk_download_setting_date", "");
                    return true;
                } else {
                    return false;
                }
            } else {
                return true;
            }
        }
        return true;
    }

    /**
     * The current time is written only when no stamp exists. Repeated calls inside a window
     * therefore keep the first stamp instead of extending the window.
     */
    public static void setBackUpSetting() {
        String closeDate = 	SharePreferencesUtil.getString("flag_sdk_backup_setting_date", "");
        if ( StringUtil.isEmpty(closeDate)) {
            String today = DateUtil.getToday("yyyyMMddHHmmss");
            SharePreferencesUtil.putString("flag_sdk_backup_setting_date", today);
        }

    }

    /**
     * Same first-stamp-wins rule as setBackUpSetting, applied to the download date key.
     */
    public static void setDownloadSetting() {
        String closeDate = SharePreferencesUtil.getString("flag_sdk_download_setting_date", "");
        if (StringUtil.isEmpty(closeDate)) {
            String today = DateUtil.getToday("yyyyMMddHHmmss");
            SharePreferencesUtil.putString("flag_sdk_download_setting_date", today);
        }
    }


    public static void showCloseServiceDialog(Activity activity) {
        // A null or destroyed activity ends the call before any builder is created.
        if (activity==null||activity.isDestroyed()){
            return;
        }
        // The left button is hidden and the right button has no click listener, so this dialog
        // only informs. Both back and outside touch are allowed.
        new CloudSdkDialog.Builder(activity)
                .canBack(true)
                .setTouchOutside(true)
                .setTitle("温馨提示")
                .setMessage("彩云业务已关闭，若需要恢复使用，请联系555-0100开通。")
                .showLeft(false)
                .setRight("我知道了")
                .setWidthScale(0.6f)
                .setAutoDismiss(true)
                .create().show();
    }


    /**
     * The OK button closes the dialog and then calls listener with a null view. The close icon
     * closes it without calling listener. Both act only on the dialog created by the same call, and
     * do nothing once that dialog is no longer added.
     */
    public static void showPermissionConfirmDialog(Context context, String title, View.OnClickListener listener) {
        // The layout is inflated with no parent and must contain tv_title, tv_content, btn_ok and
        // iv_close. A missing id yields null, and the next call on it throws NullPointerException.
        View content = View.inflate(context, R.layout.dialog_permission_tip, null);
        TextView tv_title = content.findViewById(R.id.tv_title);
        tv_title.setText("权限提示");
        TextView tv_content = content.findViewById(R.id.tv_content);
        // The title argument becomes the body text, while the heading text is fixed.
        tv_content.setText(title);
        TextView tv_btn = content.findViewById(R.id.btn_ok);
        tv_btn.setText("知道了");
        // The button handlers act on the dialog created by the same call.
        CloudSdkBaseDialog dialog = new CloudSdkBaseDialog.Builder(context)
                .setWidthScale(0.8f)
                .canBack(false)
                .setTouchOutside(false)
                .setCustomView(content)
                .create();
        content.findViewById(R.id.btn_ok).setOnClickListener(view -> {
            if (dialog.isAdded()) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(null);
                }
            }

        });

        content.findViewById(R.id.iv_close).setOnClickListener(view -> {
            if (dialog.isAdded()) {
                dialog.dismiss();
            }

        });

        // Both click handlers are attached before show, so a visible button always has its
        // handler.
        dialog.show();

    }

    public static void showUnRegisterDialog(Activity activity) {
        // Same early return as in showCloseServiceDialog.
        if (activity==null||activity.isDestroyed()){
            return;
        }
        new CloudSdkDialog.Builder(activity)
                .canBack(true)
                .setTouchOutside(true)
                .setTitle("和彩云开户")
                .setMessage("您即将使用由示例通信公司提供的免费和彩云存储服务，点击确认即可开启使用。")
                .setLeft("取消")
                .setRight("确认")
                .setWidthScale(0.6f)
                .setAutoDismiss(true)
                .setOnRightClickListener(dialog -> {
                    // Confirming navigates to the given route path through ActivityUtil, and the
                    // cancel button has no listener.
                    ActivityUtil.startActivity("/community/cloudSdk/CloudSdkSmsLoginActivity");
                })
                .create().show();
    }

}
