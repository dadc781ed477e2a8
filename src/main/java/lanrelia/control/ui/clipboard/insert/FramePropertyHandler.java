/*
 * Property handler holding only a reference to its owning InsertObjectController.
 */
package lanrelia.control.ui.clipboard.insert;

final class FramePropertyHandler implements PropertyHandler {
    final InsertObjectController owner;

    FramePropertyHandler(InsertObjectController owner) {
        this.owner = owner;
    }
}
