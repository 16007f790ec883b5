package com.mobile.sdk.configuration;

/**
 * Configuration file names; the files are located in K3DX/config on external storage.
 * <code>
 <ul>
 <li>3d.properties : film parameters</li>
 <li>eye.properties: eye-tracking parameters</li>
 </ul>
 * </code>
 */
public interface ConfigFileNames {
    /**
     * Both providers join these with PropertyStore.getConfigPath() to locate their file.
     */
    public static final String FILM_FILE_NAME = "3d.properties";
    public static final String EYE_FILE_NAME = "eye.properties";
}
