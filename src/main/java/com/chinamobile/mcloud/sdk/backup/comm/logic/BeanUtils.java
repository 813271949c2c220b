/*
 * Copies a catalog's id, name, parent, update time and fixed flag into a new model.
 */
package com.chinamobile.mcloud.sdk.backup.comm.logic;

import com.chinamobile.mcloud.sdk.backup.bean.CloudFileInfoModel;
import com.huawei.mcs.cloud.file.data.CatalogInfo;

/** Turns the engine's beans into the backup module's. */
public class BeanUtils {
    public static CloudFileInfoModel turnCatalogInfoToCloudFile(CatalogInfo catalog) {
        CloudFileInfoModel model = new CloudFileInfoModel();
        // A null catalog still yields a model, with every field left at its default.
        if (catalog != null) {
            model.setFileID(catalog.catalogID);
            model.setName(catalog.catalogName);
            model.setParentCatalogID(catalog.parentCatalogID);
            model.setUpdateTime(catalog.updateTime);
            model.setFixedDir(catalog.isFixedDir);
        }
        return model;
    }
}
