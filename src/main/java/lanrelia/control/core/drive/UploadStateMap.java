/*
 * Declares an empty package-private final class with no fields or methods.
 */
package lanrelia.control.core.drive;

final class UploadStateMap {
}
