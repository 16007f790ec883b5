/*
 * Loads 3d.properties from the config folder into a FilmParameter and turns film codes into
 * FilmCodeResult values. parseCode first tries the rule-based decoder seeded with FILM_DEFAULTS
 * and falls back to K3DXCrypt when that yields no rules or throws. decodeFilmCode runs only the
 * decryptor. loadParameter needs setContext beforehand for its media-scan notice to run.
 */
package com.mobile.sdk.configuration;

import android.content.Context;
import android.util.Log;

import com.peldavex.code.CodeGenerator;
import com.peldavex.code.CodeRule;
import com.peldavex.param.FilmParam2;
import com.peldavex.param.K3DXCrypt;

import java.util.List;

public class FilmParameterProvider implements ConfigProvider {
    private PropertyStore store;
    private FilmParameter filmParameter;

    /**
     * Rule template passed to CodeGenerator.parseRules before decoding. parseCode matches keys
     * case-insensitively, so Slant here is caught by the slant branch.
     */
    static final String FILM_DEFAULTS = "Ver=0#1.0;Rgbmode=3#1.0;Slant=0.7655#-7.4;Pitch=1.2345#6.4;Cview=20.5#3.1;VOD=400#3.0";

    static final String FACE_DEFAULTS = "slant=0.26777#-8.5;pitch=4.26251#7.5;period=120.01#5.2;centerview=13.5#3.1;facewidth=65.55#5.2;kpf=0.00004261#9.8;eyedistance=64.8#3.1;cam_x=960#-4.0;cam_y=-47#-4.0";
    private Context context;

    public FilmParameterProvider() {
        store = new PropertyStore();
        store.setLocation(store.getConfigPath(), ConfigFileNames.FILM_FILE_NAME);
        store.setCustom(false);
        // Loads the native decryption library when the provider is built, ahead of parseCode's
        // fallback decryption.
        K3DXCrypt.loadNativeLibrary();
    }

    /**
     * Decrypts the raw code bytes without the trailing newline that parseCode appends. Returns
     * null for a null or empty code, and an all-zero result with null source when decryption
     * yields null.
     */
    public static FilmCodeResult decodeFilmCode(String code){
        if (code == null || code.isEmpty()) return null;
        FilmCodeResult ret = new FilmCodeResult();

        Log.d("","filmCode11 44:"+code);
        FilmParam2 decrypted = K3DXCrypt.decryptParam(code.getBytes());
        if(decrypted != null){
            ret.slant = decrypted.getSlant();
            ret.cview = decrypted.getCview();
            ret.pitch = decrypted.getPitch();
            ret.distance = decrypted.getDistance();
            ret.filmType = decrypted.getRgbId();
            ret.rgbMode = decrypted.getRgbId();
            ret.offset = decrypted.getThick();
            ret.source = "SH";

        }
        return ret;
    }

    /**
     * Order matters: the store is loaded before the parameter is attached and filled, because
     * filling reads through the store and getProperty returns null until a load succeeds.
     */
    public FilmParameter loadParameter() {
        store.load();
        filmParameter = new FilmParameter();
        filmParameter.setConfigWR(store);
        ParameterFiller.fillFilmParameter(filmParameter, store);
        store.notifyMediaScanner(context);
        return filmParameter;
    }

    @Override
    public FilmCodeResult parseCode(String code) {
        // A null or empty code returns null rather than an empty result.
        if(code == null || code.isEmpty())return null;
        FilmCodeResult result = new FilmCodeResult();
        try{

            CodeGenerator generator = CodeGenerator.create();
            // Seeds the generator with the defaults and decodes the code against them. A null
            // result, no rules or an exception sends control to the decryption fallback.
            CodeGenerator rest = generator.parseRules(FILM_DEFAULTS).decode(code);
            if (rest != null && rest.getRules() != null && !rest.getRules().isEmpty()) {
                List<CodeRule> rules = rest.getRules();
                for (int i = 0; i < rules.size(); i++) {
                    CodeRule rule = rules.get(i);
                    String key = rule.getKey();
                    if ("slant".equalsIgnoreCase(key)) {
                        result.slant = (float) rule.getValue();
                    } else if ("pitch".equalsIgnoreCase(key)) {
                        result.pitch = (float) rule.getValue();
                    } else if ("period".equalsIgnoreCase(key)) {
                        result.period = (float) rule.getValue();
                    } else if ("centerview".equalsIgnoreCase(key) || "Cview".equalsIgnoreCase(key)) {
                        result.cview = (float) rule.getValue();
                    } else if ("facewidth".equalsIgnoreCase(key)) {
                        result.faceWidth = (float) rule.getValue();
                    } else if ("kpf".equalsIgnoreCase(key)) {
                        result.kpf = (float) rule.getValue();
                    } else if ("eyedistance".equalsIgnoreCase(key)) {
                        result.distance = (float) rule.getValue();
                    } else if ("cam_x".equalsIgnoreCase(key)) {
                        result.camX = (float) rule.getValue();
                    } else if ("cam_y".equalsIgnoreCase(key)) {
                        result.camY = (float) rule.getValue();
                    } else if ("Rgbmode".equalsIgnoreCase(key)) {
                        result.rgbMode = (float) rule.getValue();
                    } else if ("VOD".equalsIgnoreCase(key)) {
                        result.vod = "" + rule.getValue();
                    }

                }

                // A successful rule decode is tagged NJ and returns here, skipping decryption.
                result.code = "" + rest.getVersion();
                result.source = "NJ";
                return result;
            }
        }catch(Exception e){
            // not a rule-based code, fall back to the encrypted format
        }

        Log.d("","filmCode11 33:"+code);
        // The code gets a trailing newline before decryption. Fields filled before an exception in
        // the rule loop remain; decryption overwrites only the fields below; a null decryption
        // returns result with source still null.
        FilmParam2 decrypted = K3DXCrypt.decryptParam((code+"\n").getBytes());
        if(decrypted != null){
            result.slant = decrypted.getSlant();
            result.cview = decrypted.getCview();
            result.pitch = decrypted.getPitch();
            result.distance = decrypted.getDistance();
            result.filmType = decrypted.getRgbId();
            result.rgbMode = decrypted.getRgbId();
            result.offset = decrypted.getThick();
            result.source = "SH";

        }

        return result;
    }


    @Override
    public void setValue(String key, String value) {
        // Redirects the store to a new directory (key) and file name (value). setLocation also
        // marks the store custom, so a missing file there is no longer created on load.
        store.setLocation(key, value);
    }

    @Override
    public void save() {
        // What reaches the file is the store's properties, which FilmParameter.set updates
        // directly.
        if (filmParameter != null) {
            ParameterFiller.saveFilmParameter(filmParameter, store);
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
