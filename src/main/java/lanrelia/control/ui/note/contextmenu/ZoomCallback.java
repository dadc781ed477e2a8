/*
 * ScaleHandler calls these when a pinch begins and when it ends.
 */
package lanrelia.control.ui.note.contextmenu;

public interface ZoomCallback {
    void onZoomStart();

    void onZoomEnd();
}
