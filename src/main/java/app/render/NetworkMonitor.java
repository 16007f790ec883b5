/*
 * Implements CheckTask, but run and check have empty bodies; setCallback stores the listener in a
 * protected field, and isNetworkAvailable asks ConnectivityManager through the stored context.
 */
package app.render;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络监听
 *
 */
public class NetworkMonitor implements CheckTask {

	protected ResultListener listener;

	protected Context context; 

	public NetworkMonitor(Context context) {
		this.context = context;
	}

	@Override
	public void run() {


	}

	

	@Override
	public final void setCallback(ResultListener listener) {
		this.listener = listener;
	}

	protected final boolean isNetworkAvailable() {

		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		if (networkInfo == null) {
			return false;
		}

		// No active network gives false; otherwise it is true when the network reports itself
		// available or connected.
		return networkInfo.isAvailable() || networkInfo.isConnected();
	}


	@Override
	public void check() {
		
	}

}
