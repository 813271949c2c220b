/*
 * Serializes an account and a list of task references into a syncUploadTaskInfo XML body, with one
 * liteTaskInfo element per task carrying its taskID, contentID and path.
 */
package com.huawei.mcs.cloud.trans.data.syncuploadtaskinfo;

import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.cloud.trans.data.LiteTaskInfo;
import com.huawei.mcs.cloud.trans.data.XmlText;

/**
 * Asks how far unfinished upload tasks got.
 */
public class SyncUploadTaskInfoInput extends McsInput
{
    public String account;

    public LiteTaskInfo[] taskList;

    @Override
    public String pack()
    {
        StringBuilder sb = new StringBuilder("<syncUploadTaskInfo>");
        XmlText.tag(sb, "account", account);
        int length = taskList == null ? 0 : taskList.length;
        sb.append("<taskList length=\"").append(length).append("\">");
        for (int i = 0; i < length; i++)
        {
            LiteTaskInfo info = taskList[i];
            // A null entry still yields an empty liteTaskInfo pair, so the element count always
            // matches the length attribute. For example, three entries with one null give length
            // "3" and three elements.
            sb.append("<liteTaskInfo>");
            if (info != null)
            {
                XmlText.tag(sb, "taskID", info.taskID);
                XmlText.tag(sb, "contentID", info.contentID);
                XmlText.tag(sb, "path", info.path);
            }
            sb.append("</liteTaskInfo>");
        }
        return sb.append("</taskList></syncUploadTaskInfo>").toString();
    }
}
