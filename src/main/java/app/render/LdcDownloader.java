/*
 * Fetches a bitmap for a device id over HTTP GET into a fixed file under external storage. It
 * tries a list of URLs in turn. The index of the current URL lives here, and LdcDownloadCallback
 * advances it and calls download again on failure, so one downloader should not run two downloads
 * at once.
 */
package app.render;

import android.content.Context;

import com.peldavex.sdk.common.callback.DownloadListener;

import java.io.File;

public class LdcDownloader
{
    /**
     * Read and changed by LdcDownloadCallback; urlIndex always points at the URL for the next or
     * current attempt.
     */
    String[] urls;
    int urlIndex;
    
    Context context;
    
    private String tag;
    private String fileName;
    private String cacheDir;
    
    public LdcDownloader(Context context) {
        this.tag = LdcDownloader.class.getSimpleName();
        // The download lands in <storage root>/K3DX/config/ldc.bmp. Each attempt overwrites the
        // same file.
        this.cacheDir = StorageUtils2.getStorageRoot() + File.separator + "K3DX" + File.separator + "config";
        this.fileName = "ldc.bmp";
        // The three hosts are the setting "peldavex.server", by default the server stand-in on this machine.
        String server = System.getProperty("peldavex.server", "http://127.0.0.1:8765");
        this.urls = new String[] { server + "/kdx3d/getdata.php", server + "/kdx3d/getdata.php", server + "/kdx3d/getdata.php" };
        this.urlIndex = 0;
        
        this.context = context;
    }
    
    public final LdcDownloader download(String id, DownloadListener listener) {
        // A null or empty id fails at once with error code 1 and sends no request.
        if (null == id || id.isEmpty()) { 
            if (listener != null)  listener.onError(1);
            return this;
        }

        // Dashes are removed before sending, so "ab-12-cd" is sent as id=ab12cd.
        String normalizedId = id.replaceAll("-", "");
        
        // An exception while creating the directory or starting the request gives error 3.
        // Failures after the request starts reach the callback instead.
        try {
            StorageUtils2.ensureDirectory(this.cacheDir);
            com.zhy.http.okhttp.OkHttpUtils.get()
                    .addParams("id", normalizedId)
                    .url(this.urls[this.urlIndex])
                    .build()
                    .execute(new LdcDownloadCallback(this, this.cacheDir, this.fileName, id, listener));
        } catch (Exception e) {
            if(listener != null) {
                listener.onError(3);
            }
            Logger.debug("downloadLdc", "HTTP Exception." + e);
            e.printStackTrace();
        }
        // Returns itself so calls can be chained.
        return this;
    }
}
