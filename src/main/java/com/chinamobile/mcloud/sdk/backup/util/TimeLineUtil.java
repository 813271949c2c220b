/*
 * Builds display text for timeline events: the oldest timestamp to query from and the name shown
 * for who acted on an event. getOperName picks by event type between three sources: a member list
 * parsed from the event's extInfo, a delete-share sentence from string resources, or the
 * operator's name looked up in the device contacts. When no contact name is found, the raw member
 * or operator value is shown instead. All members are static and no state is kept between calls.
 */
package com.chinamobile.mcloud.sdk.backup.util;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;

import com.chinamobile.mcloud.sdk.backup.R;
import com.chinamobile.mcloud.sdk.backup.bean.sms.EventInfoModel;
import com.chinamobile.mcloud.sdk.base.util.DateUtil;
import com.huawei.tep.utils.StringUtil;

/**
 * 时间轴 Util
 * 
 */
public class TimeLineUtil {

    /**
     * log
     */
    private static final String TAG = "TimeLineUtil";

    /**
     * 展示文件个数
     */
    private static final int EVENT_TOTAL_FILES = 8;

    /**
     * 展示图片数量
     */
    private static final int EVENT_TOTAL_IMAGES = 4;

    /**
     * 展示非图片数量
     */
    private static final int EVENT_TOTAL_NON_IMAGES = 4;

    /**
     * 图片，文件类型
     */
    private static final int EVENT_FILE_TYPE = 1;

    /**
     * 文档，文件类型
     */
    private static final int EVENT_DOCUMENT_TYPE = 2;

    /**
     * 接口中需要的字段
     */
    private static final int EVENT_INFO_LENGTH = 160;

    /**
     * 最早时间,时间轴显示包括最近的两个月的
     * 
     * @param sCurTime 当前时间
     * @return 时间戳格式的久时间
     */
    public static String getOldestTime(String sCurTime) {
        // Stays "0" when DateUtil throws, so callers always get a timestamp string and the failure
        // only reaches the log.
        String ret = "0";
        try {
            // 获取两个月以前的时间戳
            ret = DateUtil.getTwoMonthAgoTimestamp(sCurTime);
        } catch (Exception ex) {
            LogUtil.e(TAG, "getOldestTime occur exception:" + ex.toString());
        }
        return ret;
    }

    /**
     * 事件展示
     * 
     * @param context Context
     * @param model EventInfoModel
     */
    public static String getOperName(Context context, EventInfoModel model) {
        // Types 17 and 15 both show the member list from extInfo, type 38 builds delete-share
        // text, and every other type shows the operator; model must be non-null.
        if (model.getEventType() == 17) {
            // 获取收藏信息显示
            return getShowShareUser(context, model.getExtInfo());

        }
        else if (model.getEventType() == 15) {
            // 获取收藏信息显示
            return getShowShareUser(context, model.getExtInfo());
        } else if (model.getEventType() == 38) {
            return getDeleteShareMsgInfo(context, model).toString();
        } else {
            return getShareOperUser(context, model);
        }
    }

    /**
     * 获取操作人的展示名称
     * 
     * @param context Context
     * @param eventInfoModel EventInfoModel
     * @return content
     */
    public static String getShareOperUser(Context context, EventInfoModel eventInfoModel) {
        String operator = eventInfoModel.getOperator();
        String eventOwner = eventInfoModel.getEventOwner();

        String sOperatorName = null;
        // A missing operator or owner, or an owner acting on their own event, shows the resource
        // text for oneself instead of a contact lookup.
        if (operator == null || eventOwner == null || eventOwner.equals(operator)) {
            sOperatorName = context.getString(R.string.timeline_show_oper_info_oper_self);
        } else {
            sOperatorName = ContactUtils.getContactName(context, operator);
        }

        // Falls back to the raw operator value when the contact lookup gives null or empty.
        if (StringUtil.isNullOrEmpty(sOperatorName)) {
            sOperatorName = operator;
        }

        String contentUser = sOperatorName;
        // addPurpleColor returns its argument unchanged, so content is the plain name.
        String content = addPurpleColor(contentUser);
        return content;
    }

    private static SpannableString getDeleteShareMsgInfo(Context context, EventInfoModel eventInfoModel) {
        SpannableString operStr = null;
        String operator = eventInfoModel.getOperator();
        String eventOwner = eventInfoModel.getEventOwner();
        String spaceName = eventInfoModel.getSpaceOwner();
        // Only when the owner is the operator is the send text used, filled with the space owner;
        // an empty or null owner always takes the receive text with the operator's contact name.
        if (!TextUtils.isEmpty(eventOwner) && eventOwner.equals(operator)) {
            String content = context.getString(R.string.timeline_show_oper_info_delete_share_send,
                addPurpleColor(spaceName));
            operStr = new SpannableString(content);
        } else {
            String contentUser = ContactUtils.getContactName(context, operator);
            String content = context.getString(R.string.timeline_show_oper_info_delete_share_receive, contentUser);
            operStr = new SpannableString(content);
        }
        return operStr;
    }

    public static String addPurpleColor(String str) {
        return str;
    }

    /**
     * 获取收藏展示信息
     * 
     * @param context Context
     * @param extInfo info
     * @return user info
     */
    public static String getShowShareUser(Context context, String extInfo) {
        // The returned array can be empty, e.g. when rsharelst is just "|", which split turns into
        // zero elements, so the length check is needed.
        String[] postStringLst = getRShareLst(extInfo);
        String content = "";
        if (postStringLst != null && postStringLst.length >= 1) {
            if (postStringLst.length >= 1) {
                String sUserName = ContactUtils.getContactName(context, postStringLst[0]);
                if (StringUtil.isNullOrEmpty(sUserName)) {
                    sUserName = postStringLst[0];
                }
                String sHead = "";
                // A single member matching the stored phone number shows "我"; two or more give
                // e.g. "a等2个好友" for members a and b.
                if (postStringLst.length == 1) {
                    String phoneNumber = ConfigUtil.LocalConfigUtil.getString(context, "phone_number", "");
                    // contains is used, so a contact name that includes the stored number also
                    // matches; with no contact name, sUserName is the raw number itself.
                    if (!TextUtils.isEmpty(phoneNumber) && sUserName.contains(phoneNumber)) {
                        sHead = "我";
                    } else {
                        sHead = sUserName;
                    }
                } else {
                    sHead = sUserName + "等" + postStringLst.length + "个好友";
                }
                content = sHead;
            }
        }
        return content;
    }

    /**
     * 由extinfo信息拿到符合规则的成员数组
     * 
     * @param extInfo 原始数据
     * @return 联系人数组
     */
    public static String[] getRShareLst(String extInfo) {
        // Returned as-is for null input or when no rsharelst item is found, so callers get [""]
        // rather than null.
        String[] reArray = new String[] { "" };
        if (extInfo == null) {
            LogUtil.e(TAG, "getRShareLst error,extInfo = " + extInfo);
            return reArray;
        }
        // Example: {"rsharelst":"+86a|b","k":"v"} becomes rsharelst:a|b,k:v after removing quotes,
        // braces and every "+86", then splits on commas into items.
        String str = extInfo.replaceAll("\"", "");
        str = str.replaceAll("\\{", "");
        str = str.replaceAll("\\}", "");
        str = str.replace("+86", "");
        String[] dataStr = str.split(",");
        if (dataStr != null && dataStr.length != 0) {
            String rsharelst = null;
            // If several items start with rsharelst:, the last one wins; a comma inside a value
            // splits it into separate items.
            for (String item : dataStr) {
                if (item.startsWith("rsharelst:")) {
                    // Takes everything after the first colon, so colons later in the value are
                    // kept.
                    rsharelst = item.substring(item.indexOf(":") + 1);
                }
            }

            if (rsharelst != null) {
                if (rsharelst.contains("|")) {
                    reArray = rsharelst.split("\\|");
                } else {
                    // A single member is written into the default one-element array.
                    reArray[0] = rsharelst;
                }
            }
        }
        return reArray;
    }

}
