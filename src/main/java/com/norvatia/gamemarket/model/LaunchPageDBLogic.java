/*
 * Static helpers that store and read launch-page URLs through DBFlow. They convert between
 * LaunchPageDB rows and LaunchPageResponse objects, whose result field carries the URL. Saving
 * appends a row. Reads take either the first row or every row matching a URL, and the delete
 * clears the whole table.
 */
package com.norvatia.gamemarket.model;

import com.norvatia.gamemarket.model.entity.response.LaunchPageResponse;
import com.raizlabs.android.dbflow.sql.language.Delete;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.util.ArrayList;
import java.util.List;

public class LaunchPageDBLogic {
    /**
     * Each call inserts a new row, because the fresh object's _id is 0 and exists() treats that as
     * not stored; earlier URLs stay until deleteAllLaunchPageList runs.
     */
    public static void addLaunchPage(com.norvatia.gamemarket.model.entity.response.LaunchPageResponse launchPage) {
        LaunchPageDB dbLaunchPage = new LaunchPageDB();
        dbLaunchPage.setUrl(launchPage.getResult());
        dbLaunchPage.save();
    }

    /**
     * Returns null when the table is empty; with several rows, only the first row the query
     * returns is used.
     */
    public static LaunchPageResponse getLaunchPageFromDb() {
        List<LaunchPageDB> launchPageDBList = SQLite.select().from(LaunchPageDB.class).queryList();
        com.norvatia.gamemarket.model.entity.response.LaunchPageResponse launchPage = null;

        if (launchPageDBList != null && launchPageDBList.size() > 0) {
            launchPage = new com.norvatia.gamemarket.model.entity.response.LaunchPageResponse();
            LaunchPageDB launchPageDB = launchPageDBList.get(0);
            launchPage.setResult(launchPageDB.getUrl());
        }

        return launchPage;
    }

    /**
     * Never returns null: no match gives an empty list, and duplicate rows for the same URL give
     * one response each.
     */
    public static List<com.norvatia.gamemarket.model.entity.response.LaunchPageResponse> getLaunchPageWithUrlFromDb(String url) {
        List<LaunchPageDB> launchPageDBList = SQLite.select().from(LaunchPageDB.class).where(LaunchPageDB_Table.url.eq(url)).queryList();
        List<com.norvatia.gamemarket.model.entity.response.LaunchPageResponse> launchPageLists = new ArrayList<>();

        if (launchPageDBList != null && launchPageDBList.size() > 0) {
            for (LaunchPageDB launchPageDB : launchPageDBList) {
                com.norvatia.gamemarket.model.entity.response.LaunchPageResponse launchPage = new com.norvatia.gamemarket.model.entity.response.LaunchPageResponse();
                launchPage.setResult(launchPageDB.getUrl());
                launchPageLists.add(launchPage);
            }
        }
        return launchPageLists;
    }

    public static void deleteAllLaunchPageList() {
        new Delete().from(LaunchPageDB.class).execute();
    }
}
