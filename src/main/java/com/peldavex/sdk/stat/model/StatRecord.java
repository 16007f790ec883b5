/*
 * Public-field holder for a named record; toString prints only the category and the time,
 * separated by a comma.
 */
package com.peldavex.sdk.stat.model;

import java.util.Date;

public class StatRecord {
    public String name;
    public String category;
    public Date time;

    @Override
    public String toString() { return category + "," + time; }
}
