/*
 * Item handler bound to its owning InsertObjectController; it has no methods of its own.
 */
package lanrelia.control.ui.clipboard.insert;

final class BasicItemHandler implements ItemHandler {
    final InsertObjectController owner;

    BasicItemHandler(InsertObjectController owner) {
        this.owner = owner;
    }
}
