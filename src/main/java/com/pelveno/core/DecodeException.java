/*
 * An unchecked exception that carries only a message, so callers need not declare it.
 */
package com.pelveno.core;

final class DecodeException extends RuntimeException {
    DecodeException(String message) {
        super(message);
    }
}
