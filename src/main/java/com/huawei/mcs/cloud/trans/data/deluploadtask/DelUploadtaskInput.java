/*
 * Builds the delUploadtask request body from account, fileName and uploadTaskID, each escaped
 * through XmlText.tag. A null field is sent as an empty element.
 */
package com.huawei.mcs.cloud.trans.data.deluploadtask;

import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.cloud.trans.data.XmlText;

/**
 * Drops an unfinished upload task on the server.
 */
public class DelUploadtaskInput extends McsInput
{
    public String account;

    public String fileName;

    public String uploadTaskID;

    @Override
    public String pack()
    {
        StringBuilder sb = new StringBuilder("<delUploadtask>");
        XmlText.tag(sb, "account", account);
        XmlText.tag(sb, "fileName", fileName);
        XmlText.tag(sb, "uploadTaskID", uploadTaskID);
        return sb.append("</delUploadtask>").toString();
    }
}
