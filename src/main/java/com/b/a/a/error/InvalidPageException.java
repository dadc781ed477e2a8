package com.b.a.a.error;

/** A page number outside the document. */
public class InvalidPageException extends RuntimeException {
    public InvalidPageException() {
    }
}
