/*
 * Copies values from a loaded PropertyStore into FilmParameter and EyeParameter fields, converting
 * text to numbers and giving zero for missing or malformed values. After the typed fields it
 * copies every store entry into the parameter's map through set, so get works for any key in the
 * file. Filling relies on the store being loaded: an unloaded store returns null for every key,
 * which leaves all numbers at zero.
 */
package com.mobile.sdk.configuration;

import java.util.Iterator;
import java.util.Map.Entry;

public class ParameterFiller {

    /**
     * Null gives 0 silently. Unparsable text such as "1.5" prints a stack trace and gives 0.
     */
    private static int parseInt(String s) {
        if(s == null) return 0;
        try{
            return Integer.parseInt(s);
        }catch(NumberFormatException e){
            e.printStackTrace();
            return 0;
        }
    }

    private static float parseFloat(String s){
        if(s == null) return 0F;
        try{
            return Float.parseFloat(s);
        }catch(NumberFormatException e){
            e.printStackTrace();
            return 0F;
        }
    }

    /**
     * Each of slant, pitch, cview, filmType and vod falls back to a second key when the first is
     * missing or empty. For example, without slant, def.slant is used, and if both are absent the
     * field is 0.
     */
    protected static void fillFilmParameter(FilmParameter filmParameter, PropertyStore store) {

        String slant = store.getProperty("slant");
        if(slant == null || slant.isEmpty()){
            slant = store.getProperty("def.slant");
        }
        filmParameter.slant = parseFloat(slant);

        String pitch = store.getProperty("pitch");
        if(pitch == null || pitch.isEmpty()){
            pitch = store.getProperty("def.pitch");
        }
        filmParameter.pitch = parseFloat(pitch);

        String cview = store.getProperty("cview");
        if(cview == null || cview.isEmpty()){
            cview = store.getProperty("def.ctview");
        }
        filmParameter.ctview = parseFloat(cview);

        String ftype = store.getProperty("filmType");
        if(ftype == null || ftype.isEmpty()){
            ftype = store.getProperty("film_type");
        }

        filmParameter.filmType = parseInt(ftype);

        String vodStr = store.getProperty("vod");
        if(vodStr == null || vodStr.isEmpty()){
            vodStr = store.getProperty("def.vod");
        }
        // vod is a float read through parseInt, so "400" gives 400.0 while "400.5" gives 0.
        filmParameter.vod = parseInt(vodStr);

        filmParameter.rgbmod = parseFloat(store.getProperty("rgbmod"));
        filmParameter.eid = store.getProperty("eid");
        filmParameter.id = store.getProperty("id");
        filmParameter.fps = parseInt(store.getProperty("fps"));
        filmParameter.enable = parseInt(store.getProperty("enable"));

        // The provider attaches the store before filling, so each set also writes the entry back
        // into the store with its own text, leaving the values unchanged.
        Iterator<Entry<Object, Object>> itr = store.entries()
                .iterator();
        while (itr.hasNext()) {
            Entry<Object, Object> entry = itr.next();
            filmParameter.set("" + entry.getKey(), "" + entry.getValue());
        }
    }
    public static void saveFilmParameter(FilmParameter filmParameter,
                                         PropertyStore store) {
    }

    protected static void fillEyeParameter(EyeParameter eyeParameter, PropertyStore store) {
        eyeParameter.CameraX = parseFloat(store.getProperty("CameraX"));
        eyeParameter.CameraY = parseFloat(store.getProperty("CameraY"));
        eyeParameter.PitchA = parseFloat(store.getProperty("PitchA"));
        eyeParameter.PitchB = parseFloat(store.getProperty("PitchB"));
        eyeParameter.Slant = parseFloat(store.getProperty("Slant"));
        eyeParameter.Period = parseFloat(store.getProperty("Period"));
        eyeParameter.DistanceX = parseFloat(store.getProperty("DistanceX"));
        eyeParameter.Offset = parseFloat(store.getProperty("Offset"));
        eyeParameter.ArcMode = parseInt(store.getProperty("ArcMode"));
        // ArcMode is read twice, as an int into the deprecated field and as raw text into arcMode,
        // so non-numeric text survives only in arcMode.
        eyeParameter.arcMode = store.getProperty("ArcMode");
        eyeParameter.ec = parseInt(store.getProperty("ec"));
        eyeParameter.eyetrackDebug = parseInt(store.getProperty("eyetrack_debug"));

        Iterator<Entry<Object, Object>> itr = store.entries().iterator();
        while (itr.hasNext()) {
            Entry<Object, Object> entry = itr.next();
            eyeParameter.set("" + entry.getKey(), "" + entry.getValue());
        }
    }

    public static void saveEyeParameter(EyeParameter eyeParameter,
                                        PropertyStore store) {
    }
}
