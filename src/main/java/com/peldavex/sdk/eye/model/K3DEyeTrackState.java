/*
 * Holds no transition logic; whoever owns the state moves it through the cycle.
 */
package com.peldavex.sdk.eye.model;

/**
 * Life cycle of a tracker: STOPPED -> STARTING -> STARTED -> STOPPING -> STOPPED.
 */
public enum K3DEyeTrackState {
    STOPPED, STARTING, STARTED, STOPPING
}
