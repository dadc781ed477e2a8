/*
 * Property handler registered for the none content type; it holds only its owner.
 */
package lanrelia.control.ui.clipboard.insert;

final class NonePropertyHandler implements PropertyHandler {
    final InsertObjectController owner;

    NonePropertyHandler(InsertObjectController owner) {
        this.owner = owner;
    }
}
