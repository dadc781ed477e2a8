/*
 * Shown and dismissed callbacks; ObjectManager.refreshPanel invokes onDismissed.
 */
package lanrelia.control.core.clipboard;

public interface PanelListener {
   void onShown();

   void onDismissed();
}
