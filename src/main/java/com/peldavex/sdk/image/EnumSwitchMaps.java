/*
 * Builds int tables once, when the class loads, for five SDK enums, indexed by each constant's
 * ordinal, so a switch can map a constant to a fixed case number starting at 1. Each table is
 * sized to its enum's values() length, so any constant not listed reads 0, which matches no case.
 * Every store has its own try, so a constant missing from the enum at run time (NoSuchFieldError)
 * leaves only that slot at 0 and the other entries are still filled.
 */
package com.peldavex.sdk.image;

import com.peldavex.sdk.common.EDisplayMode;
import com.peldavex.sdk.common.EOrientation;
import com.peldavex.sdk.common.ESourceType;
import com.peldavex.sdk.common.EViewPoint;
import com.peldavex.sdk.common.EWeave;

// Ordinal lookup tables for switches over the SDK enums
final class EnumSwitchMaps {

    /**
     * Sized here at declaration, while the other four tables are assigned in the static block;
     * Java runs both in textual order, so this array exists before its first store.
     */
    static final int[] orientationMaps = new int[EOrientation.values().length];
    /**
     * Final with no initializer: the static block assigns each of these exactly once, just before
     * filling it.
     */
    static final int[] displayModeMaps;
    static final int[] sourceTypeMaps;
    static final int[] weaveMaps;
    static final int[] viewPointMaps;

    static {
        try {
            // Example: if ORIENTATION_LANDSCAPE has ordinal 0, orientationMaps[0] becomes 1, and a
            // switch reading that slot takes case 1.
            orientationMaps[EOrientation.ORIENTATION_LANDSCAPE.ordinal()] = 1;
        }
        catch (final NoSuchFieldError ignored) {
        }
        try {
            orientationMaps[EOrientation.ORIENTATION_PORTRAIT.ordinal()] = 2;
        }
        catch (final NoSuchFieldError ignored) {
        }
        try {
            orientationMaps[EOrientation.ORIENTATION_REVERSE_LANDSCAPE.ordinal()] = 3;
        }
        catch (final NoSuchFieldError ignored) {
        }
        try {
            orientationMaps[EOrientation.ORIENTATION_REVERSE_PORTRAIT.ordinal()] = 4;
        }
        catch (final NoSuchFieldError ignored) {
        }
        // Each table must be allocated before its first try block; a store into a null array would
        // throw NullPointerException, which these catches do not handle.
        displayModeMaps = new int[EDisplayMode.values().length];
        try {
            displayModeMaps[EDisplayMode.M_2D.ordinal()] = 1;
        }
        catch (final NoSuchFieldError ignored) {
        }
        try {
            displayModeMaps[EDisplayMode.M_3D.ordinal()] = 2;
        }
        catch (final NoSuchFieldError ignored) {
        }
        // Twelve cases numbered 1 to 12 in the order of these stores; the numbers are case labels,
        // not ordinals, so reordering the enum changes only the indexes they are stored at.
        sourceTypeMaps = new int[ESourceType.values().length];
        try {
            sourceTypeMaps[ESourceType.SRC_TYPE_SBS_HALF.ordinal()] = 1;
        }
        catch (final NoSuchFieldError ignored) {
        }
        try {
            sourceTypeMaps[ESourceType.SRC_TYPE_SBS_FULL.ordinal()] = 2;
        }
        catch (final NoSuchFieldError ignored) {
        }
        try {
            sourceTypeMaps[ESourceType.SRC_TYPE_TB_HALF.ordinal()] = 3;
        }
        catch (final NoSuchFieldError ignored) {
        }
        try {
            sourceTypeMaps[ESourceType.SRC_TYPE_TB_FULL.ordinal()] = 4;
        }
        catch (final NoSuchFieldError ignored) {
        }
        try {
            sourceTypeMaps[ESourceType.SRC_TYPE_SBS_RL.ordinal()] = 5;
        }
        catch (final NoSuchFieldError ignored) {
        }
        try {
            sourceTypeMaps[ESourceType.SRC_TYPE_SBS_RL_FULL.ordinal()] = 6;
        }
        catch (final NoSuchFieldError ignored) {
        }
        try {
            sourceTypeMaps[ESourceType.SRC_TYPE_SK9.ordinal()] = 7;
        }
        catch (final NoSuchFieldError ignored) {
        }
        try {
            sourceTypeMaps[ESourceType.SRC_TYPE_NORMAL.ordinal()] = 8;
        }
        catch (final NoSuchFieldError ignored) {
        }
        try {
            sourceTypeMaps[ESourceType.SRC_TYPE_2D_Z.ordinal()] = 9;
        }
        catch (final NoSuchFieldError ignored) {
        }
        try {
            sourceTypeMaps[ESourceType.SRC_TYPE_LRTwo.ordinal()] = 10;
        }
        catch (final NoSuchFieldError ignored) {
        }
        try {
            sourceTypeMaps[ESourceType.SRC_TYPE_LOADING.ordinal()] = 11;
        }
        catch (final NoSuchFieldError ignored) {
        }
        try {
            sourceTypeMaps[ESourceType.SRC_TYPE_SHAKE.ordinal()] = 12;
        }
        catch (final NoSuchFieldError ignored) {
        }
        // Ten weave cases, 1 to 10, in store order; the constant names must match the enum's own
        // names exactly, or the lookup throws NoSuchFieldError and that slot stays 0.
        weaveMaps = new int[EWeave.values().length];
        try {
            weaveMaps[EWeave.UNKOWN.ordinal()] = 1;
        }
        catch (final NoSuchFieldError ignored) {
        }
        try {
            weaveMaps[EWeave.NORMAL.ordinal()] = 2;
        }
        catch (final NoSuchFieldError ignored) {
        }
        try {
            weaveMaps[EWeave.INTERLACE.ordinal()] = 3;
        }
        catch (final NoSuchFieldError ignored) {
        }
        try {
            weaveMaps[EWeave.SLANT.ordinal()] = 4;
        }
        catch (final NoSuchFieldError ignored) {
        }
        try {
            weaveMaps[EWeave.OLED_INTERLANCE.ordinal()] = 5;
        }
        catch (final NoSuchFieldError ignored) {
        }
        try {
            weaveMaps[EWeave.OLED_SLANT.ordinal()] = 6;
        }
        catch (final NoSuchFieldError ignored) {
        }
        try {
            weaveMaps[EWeave.INTERLACE_PLUG.ordinal()] = 7;
        }
        catch (final NoSuchFieldError ignored) {
        }
        try {
            weaveMaps[EWeave.SLANT_PLUG.ordinal()] = 8;
        }
        catch (final NoSuchFieldError ignored) {
        }
        try {
            weaveMaps[EWeave.OLED_INTERLANCE_PLUG.ordinal()] = 9;
        }
        catch (final NoSuchFieldError ignored) {
        }
        try {
            weaveMaps[EWeave.OLED_SLANT_PLUG.ordinal()] = 10;
        }
        catch (final NoSuchFieldError ignored) {
        }
        // Only two view points are mapped; any other constant in EViewPoint keeps 0 and falls to a
        // switch's default.
        viewPointMaps = new int[EViewPoint.values().length];
        try {
            viewPointMaps[EViewPoint.VP01.ordinal()] = 1;
        }
        catch (final NoSuchFieldError ignored) {
        }
        try {
            viewPointMaps[EViewPoint.VP02.ordinal()] = 2;
        }
        catch (final NoSuchFieldError ignored) {
        }
    }
}
