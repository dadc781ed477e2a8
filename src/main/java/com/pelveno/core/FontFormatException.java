/*
 * Checked exception signalling a font byte range that can't be read.
 */
package com.pelveno.core;

final class FontFormatException extends Exception {
}
