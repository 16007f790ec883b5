package com.mobile.sdk.configuration;

import java.util.Iterator;
import java.util.Map.Entry;

public class ParameterFiller {

    /**
     * Null or non-numeric text becomes 0; the exception is printed, not thrown. For example "7.5"
     * gives 0.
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

    /**
     * Null or unparsable text gives 0F.
     */
    private static float parseFloat(String s){
        if(s == null) return 0F;
        try{
            return Float.parseFloat(s);
        }catch(NumberFormatException e){
            e.printStackTrace();
            return 0F;
        }
    }

    protected static void fillFilmParameter(FilmParameter paramFilmParameter, PropertyStore paramPropertyStore) {

        String slant = paramPropertyStore.getProperty("slant");
        // A missing or empty key falls back to its "def." variant.
        if(slant == null || slant.isEmpty()){
            slant = paramPropertyStore.getProperty("def.slant");
        }
        paramFilmParameter.slant = parseFloat(slant);

        String pitch = paramPropertyStore.getProperty("pitch");
        if(pitch == null || pitch.isEmpty()){
            pitch = paramPropertyStore.getProperty("def.pitch");
        }
        paramFilmParameter.pitch = parseFloat(pitch);

        String cview = paramPropertyStore.getProperty("cview");
        if(cview == null || cview.isEmpty()){
            // The fallback key is def.ctview, not def.cview.
            cview = paramPropertyStore.getProperty("def.ctview");
        }
        paramFilmParameter.ctview = parseFloat(cview);

        String ftype = paramPropertyStore.getProperty("filmType");
        if(ftype == null || ftype.isEmpty()){
            // filmType falls back to film_type and has no "def." variant.
            ftype = paramPropertyStore.getProperty("film_type");
        }

        paramFilmParameter.filmType = parseInt(ftype);

        String vodStr = paramPropertyStore.getProperty("vod");
        if(vodStr == null || vodStr.isEmpty()){
            vodStr = paramPropertyStore.getProperty("def.vod");
        }
        // Integer parse into a float field, so "400" gives 400.0 while "400.5" gives 0.
        paramFilmParameter.vod = parseInt(vodStr);

        // These keys have no fallback.
        paramFilmParameter.rgbmod = parseFloat(paramPropertyStore.getProperty("rgbmod"));
        paramFilmParameter.eid = paramPropertyStore.getProperty("eid");
        paramFilmParameter.id = paramPropertyStore.getProperty("id");
        paramFilmParameter.fps = parseInt(paramPropertyStore.getProperty("fps"));
        paramFilmParameter.enable = parseInt(paramPropertyStore.getProperty("enable"));

        // Copies every stored entry into the parameter as text; set also writes each one back to
        // the attached store.
        Iterator<Entry<Object, Object>> itr = paramPropertyStore.entries()
                .iterator();
        while (itr.hasNext()) {
            Entry<Object, Object> entry = itr.next();
            paramFilmParameter.set("" + entry.getKey(), "" + entry.getValue());
        }
    }
    public static void saveFilmParameter(FilmParameter paramFilmParameter,
                                         PropertyStore paramPropertyStore) {
    }

    /**
     * Eye keys have no "def." fallbacks, so a missing key becomes 0 or null.
     */
    protected static void fillEyeParameter(EyeParameter paramEyeParameter, PropertyStore paramPropertyStore) {
        paramEyeParameter.CameraX = parseFloat(paramPropertyStore.getProperty("CameraX"));
        paramEyeParameter.CameraY = parseFloat(paramPropertyStore.getProperty("CameraY"));
        paramEyeParameter.PitchA = parseFloat(paramPropertyStore.getProperty("PitchA"));
        paramEyeParameter.PitchB = parseFloat(paramPropertyStore.getProperty("PitchB"));
        paramEyeParameter.Slant = parseFloat(paramPropertyStore.getProperty("Slant"));
        paramEyeParameter.Period = parseFloat(paramPropertyStore.getProperty("Period"));
        paramEyeParameter.DistanceX = parseFloat(paramPropertyStore.getProperty("DistanceX"));
        paramEyeParameter.Offset = parseFloat(paramPropertyStore.getProperty("Offset"));
        // The same key is read twice: once as an int, which is 0 when not a whole number, and once
        // as raw text.
        paramEyeParameter.ArcMode = parseInt(paramPropertyStore.getProperty("ArcMode"));
        paramEyeParameter.arcMode = paramPropertyStore.getProperty("ArcMode");
        paramEyeParameter.ec = parseInt(paramPropertyStore.getProperty("ec"));
        // The stored key uses an underscore: eyetrack_debug.
        paramEyeParameter.eyetrackDebug = parseInt(paramPropertyStore.getProperty("eyetrack_debug"));

        Iterator<Entry<Object, Object>> itr = paramPropertyStore.entries().iterator();
        while (itr.hasNext()) {
            Entry<Object, Object> entry = itr.next();
            paramEyeParameter.set("" + entry.getKey(), "" + entry.getValue());
        }
    }

    public static void saveEyeParameter(EyeParameter paramEyeParameter,
                                        PropertyStore paramPropertyStore) {
    }
}
