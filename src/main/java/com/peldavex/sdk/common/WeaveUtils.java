/*
 * Converts between integer weave codes, the EWeave enum and the video SDK's Weave enum, and
 * classifies weaves as slanted or not. Codes -2 and -1 are unknown and normal, 0 to 3 are the base
 * weaves, and each plug variant is its base code plus 100. For example, 101 maps to SLANT_PLUG in
 * both enums, and toCode(SLANT_PLUG) gives back 101. The slant checks accept the same four entries
 * in every form: codes 1, 3, 101 and 103.
 */
package com.peldavex.sdk.common;

import com.peldavex.sdk.video.common.Weave;

public class WeaveUtils {

    /**
     * Passing null throws NullPointerException, because switching on a null enum does.
     */
    public static int toCode(EWeave weave) {
        switch (weave) {
            case UNKOWN:
                return -2;
            case NORMAL:
                return -1;
            case INTERLACE:
                return 0;
            case SLANT:
                return 1;
            case OLED_INTERLANCE:
                return 2;
            case OLED_SLANT:
                return 3;
            case INTERLACE_PLUG:
                return 100;
            case SLANT_PLUG:
                return 101;
            case OLED_INTERLANCE_PLUG:
                return 102;
            case OLED_SLANT_PLUG:
                return 103;
            // Every enum constant has its own case, so this branch is only a fallback that keeps
            // the method returning a value.
            default:
                return -2;
        }
    }

    /**
     * SDK分光片ID转换为EWeave
     *
     * @param code
     * @return
     */
    public static EWeave fromCode(int code) {
        // Any code outside the ten listed, such as 4 or 99, becomes UNKOWN, so a round trip
        // through toCode yields -2, not the original value.
        switch (code) {
            case -2:
                return EWeave.UNKOWN;
            case -1:
                return EWeave.NORMAL;
            case 0:
                return EWeave.INTERLACE;
            case 1:
                return EWeave.SLANT;
            case 2:
                return EWeave.OLED_INTERLANCE;
            case 3:
                return EWeave.OLED_SLANT;
            case 100:
                return EWeave.INTERLACE_PLUG;
            case 101:
                return EWeave.SLANT_PLUG;
            case 102:
                return EWeave.OLED_INTERLANCE_PLUG;
            case 103:
                return EWeave.OLED_SLANT_PLUG;
            default:
                return EWeave.UNKOWN;

        }
    }

    public static boolean isNotSlantCode(int id) {
        return !isSlantCode(id);
    }

    /**
     * True only for the codes of SLANT, OLED_SLANT and their plug variants; for example, 2
     * (OLED_INTERLANCE) gives false.
     */
    public static boolean isSlantCode(int id) {
        switch (id) {
            case 1:
            case 3:
            case 101:
            case 103:
                return true;
            default:
                return false;
        }
    }

    /**
     * Uses the same code table as fromCode but returns the video package's Weave, with unlisted
     * codes falling to UNKOWN.
     */
    public static Weave toSdkWeave(int code) {
        switch (code) {
            case -2:
                return Weave.UNKOWN;
            case -1:
                return Weave.NORMAL;
            case 0:
                return Weave.INTERLACE;
            case 1:
                return Weave.SLANT;
            case 2:
                return Weave.OLED_INTERLANCE;
            case 3:
                return Weave.OLED_SLANT;
            case 100:
                return Weave.INTERLACE_PLUG;
            case 101:
                return Weave.SLANT_PLUG;
            case 102:
                return Weave.OLED_INTERLANCE_PLUG;
            case 103:
                return Weave.OLED_SLANT_PLUG;
            default:
                return Weave.UNKOWN;
        }
    }

    public static boolean isSlantEWeave(EWeave weave) {
        switch (weave) {
            case SLANT:
            case OLED_SLANT:
            case SLANT_PLUG:
            case OLED_SLANT_PLUG:
                return true;
            default:
                return false;
        }
    }

    public static boolean isNotSlantEWeave(EWeave weave) {
        return !isSlantEWeave(weave);
    }

    /**
     * Same slant test as isSlantEWeave, applied to the video SDK's Weave enum.
     */
    public static boolean isSlantWeave(Weave weave) {
        switch (weave) {
            case SLANT:
            case OLED_SLANT:
            case SLANT_PLUG:
            case OLED_SLANT_PLUG:
                return true;
            default:
                return false;
        }
    }

    public static boolean isNotSlantWeave(Weave weave) {
        return !isSlantWeave(weave);
    }

}
