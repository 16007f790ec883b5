/*
 * Process-wide singleton: start runs an EngineCheckTask at most once until markStopped clears
 * running, and sends its results to a ValidationCallback bound to this manager. startLoading and
 * resetLoading share the loading flag so that a ConfigLoader is started only while the flag is
 * false.
 */
package app.render;

import android.content.Context;

/**
 * 实现SDK的接口管理
 */
public final class SdkManager {

    public static SdkManager instance;
    private CheckTask worker;
    ResultListener callback;
    Context context; 
    WzConfig config;
    private volatile boolean running = false;
    volatile boolean loading;
    /**
     * Built during construction with this manager, so the same listener serves every check task.
     */
    private ResultListener listener = new ValidationCallback(this);

	private SdkManager() {
	}

    public synchronized static SdkManager getInstance() {
        if (null == instance) {
            instance = new SdkManager();
        }
        return instance;
    }

	final synchronized void markStopped() {
		running = false;
	}

    // Starts one load at a time; the flag is cleared by resetLoading
    static void startLoading(SdkManager manager) {
        if (!manager.loading) {
            manager.loading = true;
            Loader loader = new ConfigLoader();
            // The callback is attached before load so results reach LoaderCallback for this
            // manager.
            loader.setCallback(new LoaderCallback(manager));
            loader.load();
        }
    }

    static boolean resetLoading(SdkManager manager) {
        manager.loading = false;
        // Always returns false after clearing the flag.
        return false;
    }

    public synchronized  final void start(ResultListener callback, Context context) {
    	// Runs even when already running, so the first call to start builds WzConfig from its
    	// resource.
    	this.config=WzConfig.getInstance();
        if (this.running) {
            return;
        }
        this.running = true;
        this.context = context;
        this.callback = callback;
        this.worker = new EngineCheckTask(this.context);
        this.worker.setCallback(this.listener);

        // check is called only after setCallback, so results go to the listener.
        this.worker.check();
    }

}
