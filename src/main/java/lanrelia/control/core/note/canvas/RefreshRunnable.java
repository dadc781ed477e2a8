/*
 * Runnable the overlay posts to the main looper so refreshSettingViews runs there.
 */
package lanrelia.control.core.note.canvas;

final class RefreshRunnable implements Runnable {
    final SettingsOverlay owner;
    RefreshRunnable(SettingsOverlay overlay) { this.owner = overlay; }
    @Override public final void run() { owner.refreshSettingViews(); }
}
