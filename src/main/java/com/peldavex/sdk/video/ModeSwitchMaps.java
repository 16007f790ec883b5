/*
 * Builds one int array per enum type, indexed by each constant's ordinal, that gives each listed
 * constant a small positive case number and leaves every other ordinal at 0. Code in the package
 * can switch on these numbers instead of on the enum constants directly. All tables are filled
 * once, in the static initializer, when the class is first used. Each assignment sits in its own
 * try, so a constant missing at run time throws NoSuchFieldError only for that entry: that entry
 * is skipped and stays 0, and the rest of the table is still filled.
 */
package com.peldavex.sdk.video;

import com.peldavex.sdk.common.EDisplayMode;
import com.peldavex.sdk.common.EOrientation;
import com.peldavex.sdk.common.ESourceType;
import com.peldavex.sdk.common.EViewPoint;
import com.peldavex.sdk.video.consts.DisplayMode;
import com.peldavex.sdk.video.consts.ScaleMode;

// Ordinal lookup tables used by switches over the SDK's enums.
final class ModeSwitchMaps {
    /**
     * The array is sized by values().length, so every ScaleMode ordinal has a slot. An unmapped
     * constant reads 0, which matches no case in a switch.
     */
    static final int[] scaleModeMap = new int[ScaleMode.values().length];
    static final int[] orientationMap;
    static final int[] viewPointMap;
    static final int[] sourceTypeMap;
    static final int[] displayModeMap;
    static final int[] commonDisplayModeMap;

    static {
        // Case numbers start at 1, so 0 stays free to mean "not mapped".
        try {
            scaleModeMap[ScaleMode.SCALE_MODE_RATIO_MAX_FULL.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {}
        try {
            scaleModeMap[ScaleMode.SCALE_MODE_RATIO_MIN_FULL.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {}
        // Example: if ORIENTATION_PORTRAIT has ordinal 0, then orientationMap[0] becomes 2, and a
        // switch on orientationMap[o.ordinal()] takes its case 2 for that orientation.
        orientationMap = new int[EOrientation.values().length];
        try {
            orientationMap[EOrientation.ORIENTATION_LANDSCAPE.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {}
        try {
            orientationMap[EOrientation.ORIENTATION_PORTRAIT.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {}
        try {
            orientationMap[EOrientation.ORIENTATION_REVERSE_LANDSCAPE.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {}
        try {
            orientationMap[EOrientation.ORIENTATION_REVERSE_PORTRAIT.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {}
        viewPointMap = new int[EViewPoint.values().length];
        try {
            viewPointMap[EViewPoint.VP01.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {}
        try {
            viewPointMap[EViewPoint.VP02.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {}
        sourceTypeMap = new int[ESourceType.values().length];
        try {
            sourceTypeMap[ESourceType.SRC_TYPE_SBS_HALF.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {}
        try {
            sourceTypeMap[ESourceType.SRC_TYPE_SBS_FULL.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {}
        try {
            sourceTypeMap[ESourceType.SRC_TYPE_TB_HALF.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {}
        try {
            sourceTypeMap[ESourceType.SRC_TYPE_TB_FULL.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {}
        try {
            sourceTypeMap[ESourceType.SRC_TYPE_SBS_RL.ordinal()] = 5;
        } catch (NoSuchFieldError ignored) {}
        try {
            sourceTypeMap[ESourceType.SRC_TYPE_SBS_RL_FULL.ordinal()] = 6;
        } catch (NoSuchFieldError ignored) {}
        try {
            sourceTypeMap[ESourceType.SRC_TYPE_BT.ordinal()] = 7;
        } catch (NoSuchFieldError ignored) {}
        try {
            sourceTypeMap[ESourceType.SRC_TYPE_SK9.ordinal()] = 8;
        } catch (NoSuchFieldError ignored) {}
        try {
            sourceTypeMap[ESourceType.SRC_TYPE_NORMAL.ordinal()] = 9;
        } catch (NoSuchFieldError ignored) {}
        // DisplayMode and EDisplayMode are separate enums with their own ordinals, so each needs
        // its own table, even though both map M_2D to 1 and M_3D to 2.
        displayModeMap = new int[DisplayMode.values().length];
        try {
            displayModeMap[DisplayMode.M_2D.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {}
        try {
            displayModeMap[DisplayMode.M_3D.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {}
        try {
            displayModeMap[DisplayMode.M_VR.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {}
        commonDisplayModeMap = new int[EDisplayMode.values().length];
        try {
            commonDisplayModeMap[EDisplayMode.M_2D.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {}
        try {
            commonDisplayModeMap[EDisplayMode.M_3D.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {}
    }
}
