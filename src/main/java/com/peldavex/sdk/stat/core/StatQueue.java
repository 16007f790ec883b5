/*
 * Synchronized wrapper over an ArrayDeque used as a stack: add pushes and pop removes at the same
 * end, so items come out last-in first-out.
 */
package com.peldavex.sdk.stat.core;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.List;
import java.util.NoSuchElementException;

public class StatQueue<T> {
    private ArrayDeque<T> queue = new ArrayDeque<>();

    public synchronized void add(T object) {
        // ArrayDeque rejects null, so adding null throws NullPointerException. For example, add A,
        // add B, then pop returns B.
        queue.push(object);
    }

    public synchronized T pop() {
        T object = null;
        try {
            object = queue.pop();
        } catch (NoSuchElementException e) {
            // empty queue yields null
        }
        return object;
    }
    public boolean isNotEmpty(){
        return !queue.isEmpty();
    }

    public synchronized List<T> toList() {
        // Snapshot in pop order. Returns null rather than an empty list when the queue is empty,
        // and the returned list is fixed-size.
        Object[] objects = queue.toArray();
        if (objects == null || objects.length == 0) {
            return null;
        }
        List<T> list = Arrays.asList((T[]) objects);
        return list;
    }

    public synchronized void clear() {
        queue.clear();
    }
}
