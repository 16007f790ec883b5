package com.norvatia.gamemarket.utils;

import android.content.Context;
import android.graphics.Typeface;

public class FontUtils {
    private static Typeface mediumTypeface;
    private static Typeface regularTypeface;

    public static Typeface getRegularTypeface() {
        return regularTypeface;
    }

    public static Typeface getMediumTypeface() {
        return mediumTypeface;
    }

    public static void setupFontRegularTypeface(Context context) {
        try {
            regularTypeface = Typeface.createFromAsset(context.getAssets(),
                    "font/NotoSansHans-Regular.otf");

        } catch (Exception e) {
            regularTypeface = null;
        }
    }

    public static void setupFontMediumTypeface(Context context) {
        try {
            mediumTypeface = Typeface.createFromAsset(context.getAssets(),
                    "font/NotoSansHans-Medium.otf");

        } catch (Exception e) {
            mediumTypeface = null;
        }
    }



}
