/*
 * Builds a list of names from a space-separated config file kept in the game root directory.
 * loadGlesList first refreshes that file and then hands off to readGlesList to parse it. It
 * downloads the file over HTTP when NetworkUtils reports a connection. When offline and the file
 * is absent, it copies a bundled copy through FileUtils instead. readGlesList and readGlesDdList
 * share one line format, and each keeps the first token of lines that have at least two tokens.
 * isNetworkAvailable is a separate check built on ConnectivityManager.
 */
package com.norvatia.gamemarket.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class GlesConfigLoader {

    public static List<String> loadGlesList(Context context) {
        // The returned directory path is joined directly with the file name, and readGlesList
        // builds the same filePath + ".gles.cfg" path, so both work on one file.
        String filePath = FileUtils.ensureDir(FileUtils.getGameRootDir());
        String glesUrl = "http://203.0.113.10/third/vendor/model/gles.cfg";

        File file = new File(filePath + ".gles.cfg");
        // The online branch overwrites the cached file on every call. Exceptions are only printed,
        // so a failed download falls through to reading whatever file already exists.
        if (NetworkUtils.isConnected()) {
            if (!glesUrl.startsWith("http://"))
                glesUrl = "http://" + glesUrl;
            try {
                URL url = new URL(glesUrl);
                Log.d("Z+Game 3dService", "url:" + url.toString());
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                InputStream input = connection.getInputStream();
                File dir = new File(filePath);
                if (!dir.exists())
                    dir.mkdir();
                // createNewFile does nothing if the file already exists. The FileOutputStream then
                // truncates it, so the new download replaces the old content.
                file.createNewFile();
                OutputStream output = new FileOutputStream(file);
                byte bt[] = new byte[1024];
                int c;
                // Copies in 1024-byte chunks until read returns -1 at end of stream. A chunk can
                // be shorter than the buffer, hence write(bt, 0, c).
                while ((c = input.read(bt)) != -1) {
                    output.write(bt, 0, c);
                }
                output.close();
                input.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                // Offline, an existing cached file is kept as is, and the bundled copy is written
                // only when no file is there yet.
                if (!file.exists()) {
                    FileUtils.copyGlesConfig(context, (filePath + ".gles.cfg"));
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return readGlesList();
    }

    public static List<String> readGlesList() {
        List<String> glesList = new ArrayList<>();
        BufferedReader reader = null;
        FileReader fileReader = null;
        try {
            String filePath = FileUtils.ensureDir(FileUtils.getGameRootDir());
            File file = new File(filePath + ".gles.cfg");
            fileReader = new FileReader(file);
            reader = new BufferedReader(fileReader);//构造一个BufferedReader类来读取文件
            String line = null;
            while ((line = reader.readLine()) != null) {
                // The comment test checks the raw line, so only lines whose first character is '#'
                // are skipped and a line like " # a b" is parsed. Blank or whitespace-only lines
                // are dropped.
                if (!line.startsWith("#") && line.trim().length() != 0) {
                    String[] keys = line.split(" ");
                    // Lines are split on single spaces. "abc 1" gives ["abc","1"] and adds "abc";
                    // "abc" alone gives one token and is skipped; " abc 1" gives ["","abc","1"]
                    // and adds an empty string.
                    if (keys.length > 1) {
                        glesList.add(keys[0].trim());
                        Log.d("Z+Game 3dService", "readLine:" + keys[0].trim());
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, including a missing file, is printed and the list built so far is
            // returned. Callers therefore get an empty or partial list rather than an exception.
            e.printStackTrace();
        } finally {
            // Closing the BufferedReader also closes the FileReader it wraps, so the second close
            // finds it already closed.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fileReader != null) {
                try {
                    fileReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return glesList;
    }

    public static List<String> readGlesDdList() {
        List<String> glesList = new ArrayList<>();
        BufferedReader reader = null;
        FileReader fileReader = null;
        try {
            String filePath = FileUtils.ensureDir(FileUtils.getGameRootDir());
            File file = new File(filePath + ".gles_dd.cfg");
            // Unlike readGlesList, a missing file returns an empty list at once, and nothing in
            // this class creates this file.
            if(!file.exists()){
                return glesList;
            }
            fileReader = new FileReader(file);
            reader = new BufferedReader(fileReader);//构造一个BufferedReader类来读取文件
            String line = null;
            while ((line = reader.readLine()) != null) {
                if (!line.startsWith("#") && line.trim().length() != 0) {
                    String[] keys = line.split(" ");
                    if (keys.length > 1) {
                        glesList.add(keys[0].trim());
                        Log.d("Z+Game 3dService", "readLine:" + keys[0].trim());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fileReader != null) {
                try {
                    fileReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return glesList;
    }

    public static boolean isNetworkAvailable(Context context) {
        boolean isAvailable = false;
        // Returns false for a null context or when there is no active network; otherwise it
        // reports NetworkInfo.isAvailable.
        if (null != context) {
            ConnectivityManager connectMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connectMgr.getActiveNetworkInfo();
            if (null != info) {
                isAvailable = info.isAvailable();
            }
        }
        return isAvailable;
    }

}
