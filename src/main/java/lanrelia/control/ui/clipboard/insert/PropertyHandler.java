/*
 * Marker interface for property handlers that are keyed by content type code.
 */
package lanrelia.control.ui.clipboard.insert;

interface PropertyHandler {
}
