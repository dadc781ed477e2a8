/*
 * ObjectHolder tied to its owning PasteSession; it adds no behavior of its own.
 */
package lanrelia.control.ui.clipboard;

import lanrelia.control.core.clipboard.ObjectHolder;

final class SessionListener implements ObjectHolder {
  final PasteSession session;

  SessionListener(PasteSession session) {
    this.session = session;
  }
}
