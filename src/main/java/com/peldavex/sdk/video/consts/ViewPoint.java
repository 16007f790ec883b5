/*
 * Enum of the two viewpoint constants VP01 and VP02, with no behaviour of its own.
 */
package com.peldavex.sdk.video.consts;

public enum ViewPoint {
    VP01, VP02
}
