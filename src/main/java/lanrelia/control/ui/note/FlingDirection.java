/*
 * Declares two fling directions as enum constants: right, then left.
 */
package lanrelia.control.ui.note;

public enum FlingDirection {
    FLING_RIGHT,
    FLING_LEFT
}
