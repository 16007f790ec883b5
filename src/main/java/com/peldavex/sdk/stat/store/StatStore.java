package com.peldavex.sdk.stat.store;

import java.util.List;

/**
 * Keyed element store; events are put under timestamp strings.
 */
public interface StatStore<T> {
    void put(String key, T element);

    T remove(String key);

    T get(String key);

    // get all elements
    List<T> getAll();

    // clear all elements
    public void clear();
}
