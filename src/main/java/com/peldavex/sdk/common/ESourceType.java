/*
 * Enumerates the layouts an input source may arrive in, from side-by-side and top-bottom to 2D,
 * shake and unknown.
 */
package com.peldavex.sdk.common;

public enum ESourceType {    SRC_TYPE_SBS_HALF, SRC_TYPE_SBS_FULL, SRC_TYPE_TB_HALF,
    SRC_TYPE_TB_FULL, SRC_TYPE_SK9, SRC_TYPE_NORMAL, SRC_TYPE_SBS_RL, SRC_TYPE_SBS_RL_FULL,
    SRC_TYPE_BT, SRC_TYPE_2D_Z, SRC_TYPE_LRTwo, SRC_TYPE_LOADING, SRC_TYPE_SHAKE, SRC_TYPE_UNKNOWN

}
