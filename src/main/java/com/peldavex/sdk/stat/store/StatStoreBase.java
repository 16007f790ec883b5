/*
 * Declares an empty public class with no fields or methods.
 */
package com.peldavex.sdk.stat.store;

public class StatStoreBase {
}
