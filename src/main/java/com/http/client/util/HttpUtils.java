/*
 * Static helpers used around requests: merging string maps, merging FileParams sets, and picking a
 * MediaType from a file name.
 */
package com.http.client.util;

import com.a.a.body.FileParams;

import java.net.URLConnection;
import java.util.LinkedHashMap;

import okhttp3.MediaType;

public class HttpUtils
{
    /**
     * Writes the new entries into the base map and returns it, creating a base map only when there
     * is something to add. Later values win: {a=1,b=2} merged with {b=3,c=4} gives {a=1,b=3,c=4},
     * with b keeping its position. If both maps are null, the result is null.
     */
    public static LinkedHashMap<String, String> mergeMaps(LinkedHashMap<String, String> baseLinkedHashMap, LinkedHashMap<String, String> newLinkedHashMap)
    {
        if ((newLinkedHashMap == null) || (newLinkedHashMap.isEmpty()))
            return baseLinkedHashMap;

        if (baseLinkedHashMap == null)
            baseLinkedHashMap = new LinkedHashMap<>();


        for (String key : newLinkedHashMap.keySet())
        {
            String value = newLinkedHashMap.get(key);

            baseLinkedHashMap.put(key, value);
        }

        return baseLinkedHashMap;
    }

    public static FileParams mergeParams(FileParams baseParams, FileParams newParams)
    {
        // null/empty check.
        if ((newParams == null) || (newParams.isEmpty()))
            return baseParams;

        // init fileParams if required.
        if (baseParams == null)
            baseParams = new FileParams();

        baseParams.addAll(newParams);

        return baseParams;
    }

    public static MediaType getMediaType(String paramString)
    {
        // A '#' is removed before the lookup. When the platform's file name map has no type for
        // the name, application/octet-stream is used. A null name throws at replace.
        String str = URLConnection.getFileNameMap().getContentTypeFor(paramString.replace("#", ""));
        if (str == null)
            str = "application/octet-stream";
        return MediaType.parse(str);
    }
}
