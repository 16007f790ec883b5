/*
 * Installed app record holding a package name and a version code; a null package name reads back
 * as an empty string.
 */
package com.norvatia.gamemarket.model.entity;

public class InstalledGame {
    private String appPkg;
    private int appVerCode;

    public String getAppPkg() {
        return appPkg == null ? "" : appPkg;
    }

    public void setAppPkg(String appPkg) {
        this.appPkg = appPkg;
    }

    public int getAppVerCode() {
        return appVerCode;
    }

    public void setAppVerCode(int appVerCode) {
        this.appVerCode = appVerCode;
    }
}
