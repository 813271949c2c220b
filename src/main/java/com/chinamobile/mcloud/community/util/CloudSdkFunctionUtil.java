/*
 * Maps a module type to the beans the UI shows. getFunctionBean fills a card entry with an id, an
 * icon, a fixed name and the name or message texts saved in preferences. getMainFunctionBean
 * builds a home grid entry with a fixed title, function id and icon. Both return null for types
 * they have no entry for.
 */
package com.chinamobile.mcloud.community.util;

import com.chinamobile.mcloud.community.data.MainFunctionItemBean;
import com.chinamobile.mcloud.community.widget.CloudSdkFunctionCardView;
import com.chinamobile.mcloud.sdk.base.data.sdk.McsCloudModuleType;
import com.chinamobile.mcloud.sdk.base.util.SharePreferencesUtil;
import com.chinamobile.mcloud.sdk.common.R;
import com.chinamobile.mcloud.sdk.common.data.SdkCardFunctionBean;

/** The card entry of each module, with the texts the card last showed for it. */
public class CloudSdkFunctionUtil {
    public static SdkCardFunctionBean getFunctionBean(McsCloudModuleType type) {
        SdkCardFunctionBean bean = new SdkCardFunctionBean();
        // type is 0 for every card entry built here.
        bean.type = 0;
        switch (type) {
            case FILE:
                bean.id = CloudSdkFunctionCardView.ID_PERSONAL;
                bean.iconResId = R.mipmap.icon_files_folder;
                bean.name = "个人云";
                // Texts come from preferences, so the card shows what was stored last; the empty
                // default shows no message.
                bean.message = SharePreferencesUtil.getString("function_card_personal_message", "");
                break;
            case BACKUP:
                bean.id = CloudSdkFunctionCardView.ID_BACKUP;
                bean.iconResId = R.mipmap.ic_trans_msc;
                bean.name = "手机备份";
                // Backup keeps no stored text: its message is always empty.
                bean.message = "";
                break;
            case FAMILY:
                bean.id = CloudSdkFunctionCardView.ID_FAMILY;
                bean.iconResId = R.mipmap.ic_trans_home;
                // Until a name is stored, the default shows a count of zero, e.g. 家庭云：0个.
                bean.name = SharePreferencesUtil.getString("function_card_family_name", "家庭云：0个");
                bean.message = SharePreferencesUtil.getString("function_card_family_message", "");
                break;
            case SHARE_GROUP:
                bean.id = CloudSdkFunctionCardView.ID_SHARE_GROUP;
                bean.iconResId = R.mipmap.ic_trans_group;
                bean.name = SharePreferencesUtil.getString("function_card_share_group_name", "共享群：0个");
                bean.message = SharePreferencesUtil.getString("function_card_share_group_message", "");
                break;
            default:
                // MEMBER and any other type have no card entry.
                return null;
        }
        return bean;
    }

    /** The home grid entry of a module; null for a type the grid has none for. */
    public static MainFunctionItemBean getMainFunctionBean(McsCloudModuleType type) {
        switch (type) {
            case FILE:
                // Grid titles are fixed strings; unlike the card, nothing is read from
                // preferences.
                return new MainFunctionItemBean("个人云", MainFunctionItemBean.FUNCTION_ID_PERSONAL, R.mipmap.icon_files_folder);
            case FAMILY:
                return new MainFunctionItemBean("家庭云", MainFunctionItemBean.FUNCTION_ID_FAMILY, R.mipmap.ic_trans_home);
            case SHARE_GROUP:
                return new MainFunctionItemBean("共享群", MainFunctionItemBean.FUNCTION_ID_SHARE_GROUP, R.mipmap.ic_trans_group);
            case BACKUP:
                return new MainFunctionItemBean("手机备份", MainFunctionItemBean.FUNCTION_ID_BACKUP, R.mipmap.ic_trans_msc);
            // MEMBER appears only in the grid; getFunctionBean gives null for it.
            case MEMBER:
                return new MainFunctionItemBean("会员中心", MainFunctionItemBean.FUNCTION_ID_MEMBER, R.mipmap.home_service_icon);
            default:
                // Types other than these five have no grid entry.
                return null;
        }
    }

    /** The home grid entries that are no module: 1 is "mine" (the account panel). */
    public static MainFunctionItemBean getMainFunctionBean(int type) {
        // Any type but 1 gives null; the mine entry reuses the personal cloud folder icon.
        return type == 1 ? new MainFunctionItemBean("我的", MainFunctionItemBean.FUNCTION_ID_MINE, R.mipmap.icon_files_folder) : null;
    }
}
