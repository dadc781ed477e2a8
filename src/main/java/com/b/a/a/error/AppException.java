package com.b.a.a.error;

/**
 * Checked exception carrying an error message.
 */
public final class AppException extends Exception {
  /**
   * Creates an instance of AppException
   *
   * @param msg the error message
   */
  public AppException(String msg) {
    // The message is kept by Exception and returned by getMessage().
    super(msg);
  }
}
