/*
 * Binds a PropertyStore to eye.properties in the config folder and hands out an EyeParameter
 * filled from it. save writes the store back only after a load has created that parameter.
 */
package com.mobile.sdk.configuration;

import android.content.Context;

public class EyeParameterProvider implements ConfigProvider {

	private PropertyStore store;
	private EyeParameter eyeParameter;
    private Context context;

    public EyeParameterProvider() {
		store = new PropertyStore();
		store.setLocation(store.getConfigPath(), ConfigFileNames.EYE_FILE_NAME);
		store.setCustom(false);
	}


	/**
	 * Each call re-reads the file and returns a new object wired to the same store, so earlier
	 * objects still see the store's current values through get.
	 */
	public EyeParameter loadParameter() {
		store.load();
		eyeParameter = new EyeParameter();
		eyeParameter.setConfigWR(store);
		ParameterFiller.fillEyeParameter(eyeParameter, store);
        store.notifyMediaScanner(context);
        return eyeParameter;
	}

    @Override
    public FilmCodeResult parseCode(String code) {
        return null;
    }

    @Override
	public void setValue(String key, String value) {
		store.setLocation(key, value);
	}

	@Override
	public void save() {
		if (eyeParameter != null) {
			ParameterFiller.saveEyeParameter(eyeParameter, store);
			store.save();
		}
	}

	@Override
	public Object load() {
		return loadParameter();
	}

	@Override
	public void setContext(Context context) {
			this.context = context;
	}
}
