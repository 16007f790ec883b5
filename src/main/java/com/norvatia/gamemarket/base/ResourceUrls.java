package com.norvatia.gamemarket.base;

/**
 * 一些资源文件的下载地址，如GLES配置文件
 */

public class ResourceUrls {

    /**
     * GLES配置文件下载地址
     */
    public static final String GLES_CONFIG_URL = "http://203.0.113.10/third/vendor/model/gles.cfg";
    /**
     * GLES配置文件名后缀
     */
    public static final String GLES_CONFIG_SUFFIX = ".gles.cfg";
    /**
     * 另一份GLES配置文件名后缀
     */
    public static final String GLES_DD_CONFIG_SUFFIX = ".gles_dd.cfg";

    /**
     * 服务端资源根目录地址
     */
    public static final String BASE_URL = "http://203.0.113.10/GameMarket/";

}
