/*
 * Reads and writes one java.util.Properties file on external storage and announces it to the media
 * scanner. setLocation picks the directory and file name. load replaces the in-memory properties
 * from disk and sets the loaded flag that getProperty and setProperty check, and save writes the
 * properties back and then reloads them. A shared instance is available through getInstance, while
 * the providers create their own.
 */
package com.mobile.sdk.configuration;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public final class PropertyStore {

    /**
     * Created lazily by getInstance; reset drops it so the next call builds a new one.
     */
    static PropertyStore instance;
	private Properties properties;
	private String fileName;
	private String directory;
	private boolean custom;
	private boolean loaded;

    public static PropertyStore getInstance(){
        if(instance == null){
            instance = new PropertyStore();
        }
        return instance;
    }

    public static void reset(){
        instance = null;
    }

    /**
     * Creates the directory if absent. A missing file is created, along with an empty hidden copy
     * whose name has a leading dot, only when custom is false. With custom true, a missing file is
     * returned as is and load fails on opening it.
     */
    private File ensureConfigFile() throws IOException {
		File dir = new File(directory);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File file = new File(directory + File.separator + fileName);
        if(!file.exists() && !custom) {
            File hiddenfile = new File(directory + File.separator + "." + fileName);
            if (!hiddenfile.exists()) {
                hiddenfile.createNewFile();
            }
            file = new File(directory + File.separator + fileName);

            if (!file.exists()) {
                file.createNewFile();
            }
        }
		return file;
	}

	public synchronized String getProperty(String key) {
		// Until a load succeeds every key reads as null, which also avoids touching properties
		// before it exists.
		if (!loaded)
			return null;
		String result = properties.getProperty(key);
		return result;
	}



    /**
     * Tries four independent notices, each in its own try so one failure does not stop the rest.
     * On API 19 and above it sends a scan-file broadcast for the config file; it then sends
     * mounted broadcasts for the directory and for the storage root, and runs a MediaScanner
     * session over those three paths. A null context does nothing.
     */
    protected  void notifyMediaScanner(Context context){
        if(context == null){
            return;
        }

        try{
            Log.d("","_acme sendIntent");

            int sdk = Build.VERSION.SDK_INT;
            if( sdk >= 19 ) {
                Intent scanFileIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                Uri uri = Uri.fromFile(new File(directory + File.separator + fileName));
                scanFileIntent.setData(uri);
                context.sendBroadcast(scanFileIntent);
            }
        }catch(Exception e){
            e.printStackTrace();
            Log.d("","_acme scanner:"+e);
        }
        try{
            Intent scanIntent = new Intent(Intent.ACTION_MEDIA_MOUNTED,Uri.parse("file://" + directory));
            Log.d("","_acme sendIntent0");

            context.sendBroadcast(scanIntent);
        }catch(Exception e){
            Log.d("","_acme sendIntent2:"+e);
        }
        try{

            Intent scanIntent = new Intent(Intent.ACTION_MEDIA_MOUNTED,Uri.parse("file://" + getExternalStoragePath()));
            Log.d("","_acme sendIntent3");

            context.sendBroadcast(scanIntent);
        }catch(Exception e){
            Log.d("","_acme sendIntent3:"+e);
        }

        try{
            Log.d("","_acme sendIntent mediaScannerConnection 1");

            try{
                Log.d("","_acme sendIntent mediaScannerConnection 2");
                String[] files = new String[3];
                files[0] = getExternalStoragePath();
                files[1] = directory;
                files[2] = directory + File.separator + fileName;
                String[] types = null;
                MediaScanner ms  = new MediaScanner();
                MediaScannerConnection.OnScanCompletedListener l = new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        Log.d("TAG-acme","_acme sendIntent scan4444:"+path);
                    }
                };
                ms.scanFiles(context,files,types,l);
                Log.d("","_acme sendIntent mediaScannerConnection 3");
            }catch(Exception e){
                Log.d("TAG-acme","_acme sendIntent scan1:"+e);
            }
        }
        finally {

        }

    }

    /**
     * Also sets custom to true, so callers that want missing files created must call
     * setCustom(false) afterwards, as the providers' constructors do.
     */
    public void setLocation(String dir,String file){
        fileName = file;
        directory = dir;
        custom = true;
    }

	public boolean isExternalStorageMounted() {
		return Environment.getExternalStorageState().equalsIgnoreCase("mounted");
	}

	public File getExternalStorageDirectory() {
		return Environment.getExternalStorageDirectory();
	}

	public synchronized void setProperty(String key,
			String value) {
		// Writes are dropped while the store is not loaded, so a set before load or after a failed
		// load is lost.
		if (!loaded)
			return;
		properties.setProperty(key, value);
	}

	public String getExternalStoragePath(){
		String path = null;
		if(isExternalStorageMounted()){
			File file = getExternalStorageDirectory();
			path = file.getAbsolutePath();
		}
		return path;
	}

	/**
	 * Returns the entry set of the current properties. It needs a prior load, since properties is
	 * created there.
	 */
	protected Set<Map.Entry<Object, Object>> entries() {
		return properties.entrySet();
	}

	/**
	 * The default folder is <storage>/K3DX/config; if storage is not mounted, the prefix is the
	 * text null.
	 */
	public String getConfigPath(){
		return getExternalStoragePath() + File.separator + "K3DX" + File.separator
				+ "config";
	}

	/**
	 * A fresh Properties on each call drops keys from any earlier load. An IOException, such as a
	 * missing custom file, leaves it empty with loaded false.
	 */
	public synchronized boolean load() {
		properties = new Properties();
		try {
			properties.load(new FileInputStream(ensureConfigFile()));
			loaded = true;

		} catch (IOException e) {
			e.printStackTrace();
			loaded = false;
		}
		return loaded;
	}

	public synchronized void save() {
		FileOutputStream outputStream = null;
		FileOutputStream outStream=null;
		try {
			File file = ensureConfigFile();
			outputStream = new FileOutputStream(file);
			Date date = new Date();
			properties.store(outputStream, "" + date);
			// files in the default config folder also get a hidden ".ok" copy
			if(file.getAbsolutePath().contains(getExternalStoragePath() + File.separator + "K3DX" + File.separator
                    + "config")){
                // The copy goes to the K3DX folder, not config. For example, 3d.properties gives
                // <storage>/K3DX/.3d.properties.ok, stamped with the same date comment.
                outStream = new FileOutputStream(getExternalStoragePath() + File.separator + "K3DX" + File.separator
                        + "."+fileName+".ok");
                properties.store(outStream, "" + date);
            }
            for(Map.Entry<Object,Object> e:properties.entrySet()){

            }
            // Reloading replaces the properties object, so parameters holding this store read the
            // values as written.
            load();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}finally {
			if(outputStream!=null) {
				try {
					outputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if(outStream!=null) {
				try {
					outStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void setCustom(boolean custom) {
		this.custom = custom;
	}
}
