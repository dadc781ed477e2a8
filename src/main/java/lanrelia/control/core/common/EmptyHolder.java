/*
 * Declares an empty final class with no members or behaviour.
 */
package lanrelia.control.core.common;

public final class EmptyHolder {
}
