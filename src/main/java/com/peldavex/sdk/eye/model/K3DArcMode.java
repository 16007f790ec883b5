/*
 * Two arc modes, selected through LocateSlantParam.getArcMode.
 */
package com.peldavex.sdk.eye.model;

/**
 * How GazeLocator computes pitch: TYPE2 scales the eye-distance term by distanceX / reference
 * distance.
 */
public enum K3DArcMode {
    E3D_LOC_TYPE1, E3D_LOC_TYPE2
}
