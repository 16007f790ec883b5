/*
 * A thin front for callers: each method hands straight to a ConfigStore built from the given
 * context, which throws if the context is null.
 */
package com.peldavex.mobile.config3d;

import android.content.Context;

public final class ViewPointStore {

	ConfigStore store;
	
	public ViewPointStore(Context context) {
		super();
		store = new ConfigStore(context);
	}

	public final ViewPoint readViewPoint() {
		return store.readViewPoint();
	}
	
	public final int readNavFlag() {
		return store.readNavFlag();
	}
	
	public final void setViewPoint(ViewPoint vp) {
		store.writeViewPoint(vp);
	}
	
	public final void write3DNavFlag(int flag) {
		store.writeNavFlag(flag);
	}

}
