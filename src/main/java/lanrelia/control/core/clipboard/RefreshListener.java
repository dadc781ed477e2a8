/*
 * Single no-argument refresh callback, held by ObjectManager as refreshListener.
 */
package lanrelia.control.core.clipboard;

public interface RefreshListener {
   void onRefresh();
}
