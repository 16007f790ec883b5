/*
 * Public-field holder for one statistic event; its toString prints only the type, so logs show
 * none of the other fields.
 */
package com.peldavex.sdk.stat.model;

import java.util.Date;

public class StatEvent {
    public String type;
    public String key;
    public String extra;
    public Date time;
    public long duration;
    public String source;

    @Override
    public String toString() {
        return "type:" + type;
    }
}
