/*
 * Declares an empty final class with no fields or methods.
 */
package com.samsung.android.compat;

public final class StubCompat {
}
