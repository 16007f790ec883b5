/*
 * Holds one string key paired with a value of any type, as two public fields.
 */
package com.peldavex.sdk.stat.model;

public class KeyedValue<T> {
    public String key;
    public T value;
}
