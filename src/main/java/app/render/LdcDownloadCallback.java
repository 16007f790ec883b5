/*
 * Handles the result of one download attempt started by LdcDownloader. It checks that the saved
 * file decodes as a bitmap, then hands it to LdcLoader. On a bad file or an HTTP error it advances
 * the owner's shared urlIndex and calls download again, until every URL has been tried.
 */
package app.render;

import android.graphics.BitmapFactory;

import com.peldavex.sdk.common.callback.DownloadListener;

import java.io.File;

final class LdcDownloadCallback extends com.zhy.http.okhttp.callback.FileCallBack
{
    final LdcDownloader owner;
    final String key;
    final DownloadListener listener;

    /**
     * The key kept here is the raw id, not the dash-stripped one, so a retry goes back through
     * download's checks and normalisation.
     */
    LdcDownloadCallback(LdcDownloader owner, String cacheDir, String fileName, String key, DownloadListener listener) {
        super(cacheDir, fileName);
        this.owner = owner;
        this.key = key;
        this.listener = listener;
    }

    @Override
    public final void onResponse(File response, int id) {
        File file = (File)response;
        // A file BitmapFactory cannot decode counts as a failed attempt. After the last URL the
        // index is reset to 0 for later calls, the listener gets error 2, and the bad file is
        // deleted.
        if(BitmapFactory.decodeFile(file.getAbsolutePath()) == null) {
            Logger.debug("downloadLdc", "The file is not bitmap." + this.owner.urls[this.owner.urlIndex]);
            this.owner.urlIndex += 1;
            if(this.owner.urlIndex < this.owner.urls.length) {
                this.owner.download(this.key, this.listener);
                return;
            }
            
            this.owner.urlIndex = 0;
            if(this.listener != null) {
                this.listener.onError(2);
            }
            file.delete();
            return;
        } else {
            // The listener is told of success before loading. An exception it throws is swallowed,
            // so LdcLoader.load still runs.
            try {
                if(this.listener != null) {
                    this.listener.onSuccess();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            LdcLoader.load(this.owner.context, file);
            Logger.debug("downloadLdc", "Ldc download success :" + file.getAbsolutePath() + ", " + this.owner.urls[this.owner.urlIndex]);
        }
    }
    
    @Override
    public final void onError(okhttp3.Call call, Exception error, int id) {
        // Network errors follow the same rotation as a bad bitmap, ending in error 2, but no file
        // is deleted here.
        Logger.debug("downloadLdc", "Ldc download filed." + this.owner.urls[this.owner.urlIndex] + error);
        ++this.owner.urlIndex;
        if(this.owner.urlIndex < this.owner.urls.length) {
            this.owner.download(this.key, this.listener);
            return;
        }
        
        this.owner.urlIndex = 0;
        if(this.listener != null) {
            this.listener.onError(2);
        }
    }
}
