/*
 * Item handler registered for the paste content type; it holds only its owner.
 */
package lanrelia.control.ui.clipboard.insert;

final class PasteItemHandler implements ItemHandler {
    final InsertObjectController owner;

    PasteItemHandler(InsertObjectController owner) {
        this.owner = owner;
    }
}
