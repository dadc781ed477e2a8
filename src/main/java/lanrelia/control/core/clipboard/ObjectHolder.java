/*
 * Empty interface; ObjectManager keeps a holder field of this type.
 */
package lanrelia.control.core.clipboard;

public interface ObjectHolder {
}
