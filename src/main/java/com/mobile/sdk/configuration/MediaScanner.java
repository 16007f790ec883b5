/*
 * Starts media scans for a set of paths in three ways. scanFiles and scanFilesQuiet build a
 * MediaScanSession around a new MediaScannerConnection and connect it, while scanFilesSimple uses
 * the platform's static scanFile helper. scanFiles also keeps the connection and context in fields
 * and registers itself as finish listener. scanFilesQuiet keeps neither and hands the context to
 * the session instead.
 */
package com.mobile.sdk.configuration;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.util.Log;

public class MediaScanner implements ScanFinishListener {
    MediaScannerConnection connection = null;
    public Context context;
    public void release(){
        MediaScannerConnection c = connection;
        Log.d("","leak finish");
    }

    public void scanFiles(Context context, String[] files, String[] types, MediaScannerConnection.OnScanCompletedListener l
    ){
        // A null context returns without scanning. Setup errors are logged and swallowed, so
        // callers get no failure signal.
        if(context == null){
            return;
        }
        try{
            Log.d("","scan file sendIntent111");

            MediaScanSession session = new MediaScanSession(files,types,l);
            session.setScanFinishListener(this);
            connection = new MediaScannerConnection(context,session);
            // The session needs the connection before connect, since onMediaScannerConnected calls
            // scanNext, which uses it.
            session.connection = connection;
            this.context = context;
            connection.connect();

        }catch(Exception e){
            Log.d("","scan file sendIntent111 error:"+e);
        }finally {

        }
    }
    public static void scanFilesSimple(Context context, String[] files
    ){
        // Scans with no MIME types and logs each finished path.
        MediaScannerConnection.scanFile(context,files,null,new MediaScannerConnection.OnScanCompletedListener() {
            @Override
            public void onScanCompleted(String path, Uri uri) {
                Log.i("TAG-acme", "Finished scanning " + path);
            }
        });
    }

    public void scanFilesQuiet(Context context, String[] files, String[] types, MediaScannerConnection.OnScanCompletedListener l
    ){
        if(context == null){
            return;
        }
        try{
            Log.d("","scan file sendIntent111");

            MediaScanSession session = new MediaScanSession(files,types,l);
            MediaScannerConnection sessionConnection = new MediaScannerConnection(context,session);
            session.connection = sessionConnection;
            session.context =context;
            sessionConnection.connect();

        }catch(Exception e){
            Log.d("","scan file sendIntent111 error:"+e);
        }finally {

        }
    }

    @Override
    public void onScanFinished() {

    }
}
