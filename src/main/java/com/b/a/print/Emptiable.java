package com.b.a.print;

/**
 * Implemented by objects that can report an empty state.
 */
public interface Emptiable {
  /**
   * Checks whether the state is considered as empty.
   *
   * @return true if it is considered empty.
   */
  public boolean isEmpty();
}
