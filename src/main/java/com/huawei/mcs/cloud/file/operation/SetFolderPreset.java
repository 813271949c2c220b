package com.huawei.mcs.cloud.file.operation;

import com.huawei.mcs.cloud.file.base.CacheDbUtil;
import com.huawei.mcs.contact.util.ThreadUtils;

/**
 * Resolves, off the calling thread, the preset folders an operation targets (a preset key is
 * looked up on the server once and kept), then tells the operation to go on.
 */
public class SetFolderPreset
{
    public interface SetFolderPresetListener
    {
        void setPresetSuccess();
    }

    public void saveFolderPreset(final String[] paths, final SetFolderPresetListener listener)
    {
        ThreadUtils.execute(new Runnable()
        {
            @Override
            public void run()
            {
                if (paths != null)
                {
                    for (String path : paths)
                    {
                        if (path != null && !path.startsWith("/"))
                        {
                            CacheDbUtil.getFileNodeByRemotePath(path.endsWith("/") ? path : path + "/", true);
                        }
                    }
                }
                listener.setPresetSuccess();
            }
        });
    }
}
