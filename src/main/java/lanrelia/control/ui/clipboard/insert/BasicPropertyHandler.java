/*
 * Property handler bound to its InsertObjectController, registered for both text content types.
 */
package lanrelia.control.ui.clipboard.insert;

final class BasicPropertyHandler implements PropertyHandler {
    final InsertObjectController owner;

    BasicPropertyHandler(InsertObjectController owner) {
        this.owner = owner;
    }
}
