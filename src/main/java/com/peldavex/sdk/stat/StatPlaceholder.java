/*
 * An empty final class that declares no fields, constructors or methods.
 */
package com.peldavex.sdk.stat;

public final class StatPlaceholder {
}
