/*
 * Property handler registered for the paste content type; it holds only its owner.
 */
package lanrelia.control.ui.clipboard.insert;

final class StrokePropertyHandler implements PropertyHandler {
    final InsertObjectController owner;

    StrokePropertyHandler(InsertObjectController owner) {
        this.owner = owner;
    }
}
