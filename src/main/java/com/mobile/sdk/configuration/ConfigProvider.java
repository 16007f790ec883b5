/*
 * Contract for loading, editing and saving one configuration file, and for parsing film codes.
 */
package com.mobile.sdk.configuration;

import android.content.Context;

public interface ConfigProvider<T> {
    void setValue(String key, String value);
    void save();
    T load();
    void setContext(Context context);
    FilmCodeResult parseCode(String code);

}
