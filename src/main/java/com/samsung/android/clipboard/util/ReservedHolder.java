/*
 * Declares an empty final class with no fields or methods.
 */
package com.samsung.android.clipboard.util;

public final class ReservedHolder {
}
