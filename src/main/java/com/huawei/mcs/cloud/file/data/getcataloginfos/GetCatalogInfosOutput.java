/*
 * XML binding for a getCatalogInfos reply: the result root wraps getCatalogInfosRes, which wraps a
 * catalogInfoList of catalogInfo entries. Both levels are optional, so readers must check each for
 * null before using the array.
 */
package com.huawei.mcs.cloud.file.data.getcataloginfos;

import com.huawei.mcs.cloud.file.data.CatalogInfo;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementArray;
import org.simpleframework.xml.Root;

/**
 * Reply of getCatalogInfos: the folders found for the asked id.
 */
@Root(name = "result", strict = false)
public class GetCatalogInfosOutput
{
    @Element(name = "getCatalogInfosRes", required = false)
    public GetCatalogInfosRes getCatalogInfosRes;

    @Root(name = "getCatalogInfosRes", strict = false)
    public static class GetCatalogInfosRes
    {
        @ElementArray(name = "catalogInfoList", entry = "catalogInfo", required = false)
        public CatalogInfo[] catalogInfoList;
    }
}
