/*
 * Lazily loads film and eye parameters once per process into static fields, together with a
 * six-value display table chosen by device model. Either getter calls ensureLoaded on first use.
 * ensureLoaded loads whichever parameter object is missing and then builds displayParams when it
 * is still null or the film type is 0. reset clears only the two parameter objects, so the next
 * getter reloads them while displayParams keeps its values.
 */
package com.peldavex.weaving.params;

import android.os.Build;

import com.mobile.sdk.configuration.EyeParameter;
import com.mobile.sdk.configuration.EyeParameterProvider;
import com.mobile.sdk.configuration.FilmParameter;
import com.mobile.sdk.configuration.FilmParameterProvider;

public final class DeviceParams {

    private static FilmParameter filmParameter;
    private static EyeParameter eyeParameter;

    public static void ensureLoaded() {
        if (filmParameter == null) {
            FilmParameterProvider provider = new FilmParameterProvider();
            filmParameter = provider.loadParameter();
        }

        if (eyeParameter == null) {
            EyeParameterProvider provider = new EyeParameterProvider();
            eyeParameter = provider.loadParameter();
        }

        // The model table is rebuilt when it has not been built yet or the loaded film type is 0.
        if (filmParameter.filmType == 0 || displayParams == null) {
            loadModelParams();
        }
    }

    public static FilmParameter getFilmParameter() {
        if (filmParameter == null) {
            ensureLoaded();
        }

        return filmParameter;
    }

    public static EyeParameter getEyeParameter() {
        if (eyeParameter == null) {
            ensureLoaded();
        }

        return eyeParameter;
    }

    /**
     * displayParams is left untouched here.
     */
    public static void reset() {
        filmParameter = null;
        eyeParameter = null;
    }

    /**
     * Six values in applyParams order (xl, yl, zl, xs, xz, bz); null until loadModelParams runs.
     */
    public static float[] displayParams;

    /**
     * Matches Build.MODEL case-insensitively, so "see k600" gets 65, 0, 5.5, 33, 2.8, 2.2.
     * Unlisted models get the same values as "K3DX-V5G". Always returns 0.
     */
    public static int loadModelParams() {
        String deviceModel = Build.MODEL;

        if (deviceModel.equalsIgnoreCase("K3DX-V5G")) {
            applyParams(70, 0, 6, 33, 2.6f, 2f);
        } else if (deviceModel.equalsIgnoreCase("EGD S1")) {
            applyParams(52, 0, 9.6f, 33, 2.8f, 2.2f);
        } else if (deviceModel.equalsIgnoreCase("See K550")) {
            applyParams(52, 0, 9.6f, 33, 2.8f, 2.2f);
        } else if (deviceModel.equalsIgnoreCase("See K600")) {
            applyParams(65, 0, 5.5f, 33, 2.8f, 2.2f);
        } else if (deviceModel.equalsIgnoreCase("See K700")) {
            applyParams(51, 0, 7.6f, 33, 2.8f, 2.2f);
        } else if (deviceModel.equalsIgnoreCase("X1")) {
            applyParams(58, 0, 9.9f, 33, 2.8f, 2.2f);
        } else if (deviceModel.equalsIgnoreCase("ZTE C2017")) {
            applyParams(68, 0, 8.1f, 26, 2.8f, 2.2f);
        } else {
            applyParams(70, 0, 6, 33, 2.6f, 2f);
        }

        return 0;
    }

    /**
     * Allocates a new array on each call and replaces the static reference, so code holding the
     * old array keeps the old values.
     */
    private static void applyParams(float xl, float yl, float zl, float xs, float xz, float bz) {
        displayParams = new float[6];
        displayParams[0] = xl;
        displayParams[1] = yl;
        displayParams[2] = zl;
        displayParams[3] = xs;
        displayParams[4] = xz;
        displayParams[5] = bz;
    }
}
