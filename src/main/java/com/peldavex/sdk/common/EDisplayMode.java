/*
 * Display-mode constants in ordinal order: 2D, 3D, then VR.
 */
package com.peldavex.sdk.common;

/**
 * Display mode of a weaving view: plain 2D, woven 3D, or VR.
 */
public enum EDisplayMode {
    M_2D, M_3D, M_VR
}
