/*
 * DBFlow row holding one launch-page URL, keyed by an auto-increment _id; LaunchPageDB_Table maps
 * it onto table_launch_page.
 */
package com.norvatia.gamemarket.model;

public class LaunchPageDB extends com.raizlabs.android.dbflow.structure.BaseModel {
    private int _id;

    private String url;

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
