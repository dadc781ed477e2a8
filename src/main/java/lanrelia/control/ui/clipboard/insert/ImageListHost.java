/*
 * Declares no members; ImageListDialog implements it.
 */
package lanrelia.control.ui.clipboard.insert;

public interface ImageListHost
{
}
